package C0

/** The hash types and the output variants of AES-CTR-HMAC parameters. */
enum class AlgorithmOption {
    SHA1, SHA224, SHA256, SHA384, SHA512,
    TINK, CRUNCHY, NO_PREFIX
}
