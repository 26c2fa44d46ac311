package C0

/** AES-CTR-HMAC parameters: key and tag sizes in bytes, the output variant and the HMAC hash. */
data class AesCtrHmacParams(
    val aesKeySize: Int,
    val hmacKeySize: Int,
    val tagSize: Int,
    val variant: AlgorithmOption,
    val hashType: AlgorithmOption
)
