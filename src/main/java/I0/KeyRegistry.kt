package I0

import velmerix.flutter.FsManagerPlugin
import java.security.GeneralSecurityException
import java.util.concurrent.ConcurrentHashMap

/** Key parsers by type URL. A serialized key whose type has no parser is kept as a [LegacyKey]. */
class KeyRegistry {
    private val parsers = ConcurrentHashMap<String, (FsManagerPlugin) -> Any>()

    fun register(typeUrl: String, parser: (FsManagerPlugin) -> Any) {
        parsers[typeUrl] = parser
    }

    @Throws(GeneralSecurityException::class)
    fun parse(serialization: FsManagerPlugin): Any? {
        val parser = parsers[serialization.context as String] ?: return LegacyKey(serialization)
        return parser(serialization)
    }

    /** A key known only by its serialization. */
    class LegacyKey(val serialization: FsManagerPlugin)

    companion object {
        @JvmField
        val global = KeyRegistry()
    }
}
