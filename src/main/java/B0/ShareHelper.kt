/*
 * Backs two separate paths with one set of untyped fields. addPrimitive and build assemble keyset
 * primitives and AES-CTR-HMAC parameters, while share copies files into a cache folder and opens
 * an Android share chooser. Each path reads the same five fields under its own type. addPrimitive
 * treats activity as a map from prefix to entries, tagSize as the entry list and hashType as the
 * primary entry, and build reads all five as sizes and algorithm options. share reads appContext
 * and activity as contexts, tagSize as a callback holder, and hashType and variant as lazy values.
 * Before a path is called, the fields must hold the types that path expects.
 */
package B0

import C0.AesCtrHmacParams
import C0.AlgorithmOption
import I0.KeyRegistry
import velmerix.flutter.FsManagerPlugin
import com.google.crypto.tink.proto.Keyset
import com.google.crypto.tink.proto.KeyStatusType
import com.google.crypto.tink.proto.OutputPrefixType
import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.net.Uri
import dev.fluttercommunity.plus.share.SharePlusPendingIntent
import o1.ShareCallbackHolder
import u.ProviderRoots
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.util.ArrayList
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class ShareHelper {

    // These fields are shared by the primitive builder, the parameters builder and the share flow.
    @JvmField
    var appContext: Any? = null
    @JvmField
    var activity: Any? = null
    @JvmField
    var tagSize: Any? = null
    @JvmField
    var hashType: Any? = null
    @JvmField
    var variant: Any? = null

    /**
     * Records one enabled key with its primitives, grouped under its output prefix so entries can
     * be looked up by the bytes that start a ciphertext. A non-null activity field marks the
     * builder as still open, and at least one of the two primitives must be non-null.
     */
    @Throws(GeneralSecurityException::class)
    fun addPrimitive(fullPrimitive: Any?, primitive: Any?, key: Keyset.Key, isPrimary: Boolean) {
        if (activity == null) {
            throw IllegalStateException("addPrimitive cannot be called after build")
        }
        if (fullPrimitive == null && primitive == null) {
            throw GeneralSecurityException("at least one of the `fullPrimitive` or `primitive` must be set")
        }
        if (key.getStatus() != KeyStatusType.ENABLED) {
            throw GeneralSecurityException("only ENABLED key is allowed")
        }
        val keyId = key.getKeyId()
        val prefixMode = key.getOutputPrefixType()
        // RAW keys are parsed with no id requirement; every other prefix mode binds the key id to
        // the parsed key.
        val idRequirement = if (prefixMode == OutputPrefixType.RAW) null else keyId
        val parsedKey = KeyRegistry.global.parse(
            FsManagerPlugin.create(
                key.getKeyData().getTypeUrl(),
                key.getKeyData().getValue(),
                key.getKeyData().getKeyMaterialType(),
                key.getOutputPrefixType(),
                idRequirement
            )
        )
        // Ordinal 1 writes marker byte 1 and then the big-endian key id, ordinals 2 and 4 write
        // marker byte 0 and then the id, and ordinal 3 adds no prefix. For key id 42 with ordinal
        // 1 the prefix is 01 00 00 00 2A. Ordinal 0 or any other value throws.
        val prefix: ByteArray = when (key.getOutputPrefixType().ordinal) {
            1 -> ByteBuffer.allocate(5).put(1.toByte()).putInt(key.getKeyId()).array()
            2 -> ByteBuffer.allocate(5).put(0.toByte()).putInt(key.getKeyId()).array()
            3 -> ParsedKey.emptyPrefix
            4 -> ByteBuffer.allocate(5).put(0.toByte()).putInt(key.getKeyId()).array()
            else -> throw GeneralSecurityException("unknown output prefix type")
        }
        val entry = PrimitiveEntry(
            fullPrimitive, primitive, prefix, key.getStatus(), key.getOutputPrefixType(),
            key.getKeyId(), key.getKeyData().getTypeUrl(), parsedKey
        )
        val map = activity as ConcurrentHashMap<Any, Any>
        val entries = tagSize as ArrayList<Any>
        val added = ArrayList<Any>()
        added.add(entry)
        val entryPrefix = entry.prefix
        // The map key wraps a copy of the prefix bytes, so the key stays the same if the entry's
        // array is later changed.
        val prefixCopy = if (entryPrefix != null) Arrays.copyOf(entryPrefix, entryPrefix.size) else null
        val prefixKey = PrefixKey(prefixCopy)
        // put first installs a one-element list. If entries already existed under the same prefix,
        // that list is replaced by the old entries plus this one, in insertion order. Stored lists
        // are unmodifiable, so they cannot be changed through the map.
        val previous = map.put(prefixKey, Collections.unmodifiableList(added)) as List<*>?
        if (previous != null) {
            val merged = ArrayList<Any?>()
            merged.addAll(previous)
            merged.add(entry)
            map.put(prefixKey, Collections.unmodifiableList(merged))
        }
        // Every entry is also appended to the flat list in the order added, whatever its prefix.
        entries.add(entry)
        // Only one primary is accepted; a second primary call throws after its entry has already
        // been stored in the map and the list.
        if (isPrimary) {
            if (hashType != null) {
                throw IllegalStateException("you cannot set two primary primitives")
            }
            hashType = entry
        }
    }

    /**
     * Turns the five fields into parameters. It throws GeneralSecurityException when any field is
     * null, when the hash is not one of the five SHA options, or when the tag is longer than the
     * hash output.
     */
    @Throws(GeneralSecurityException::class)
    fun build(): AesCtrHmacParams {
        val aesKeySize = this.appContext as Int? ?: throw GeneralSecurityException("AES key size is not set")
        val hmacKeySize = this.activity as Int? ?: throw GeneralSecurityException("HMAC key size is not set")
        val tagBytes = this.tagSize as Int? ?: throw GeneralSecurityException("tag size is not set")
        val hash = this.hashType as AlgorithmOption? ?: throw GeneralSecurityException("hash type is not set")
        val keyVariant = this.variant as AlgorithmOption? ?: throw GeneralSecurityException("variant is not set")

        // Pairs each hash with its digest length in bytes and its name, for use in the error
        // message.
        val hashForTag = when (hash) {
            AlgorithmOption.SHA1 -> 20 to "SHA1"
            AlgorithmOption.SHA224 -> 28 to "SHA224"
            AlgorithmOption.SHA256 -> 32 to "SHA256"
            AlgorithmOption.SHA384 -> 48 to "SHA384"
            AlgorithmOption.SHA512 -> 64 to "SHA512"
            else -> throw GeneralSecurityException("unknown hash type; must be SHA1, SHA224, SHA256, SHA384 or SHA512")
        }

        // A tag may be shorter than the digest but not longer: with SHA256, a 32-byte tag passes
        // and a 33-byte tag throws.
        if (tagBytes > hashForTag.first) {
            throw GeneralSecurityException(
                "Invalid tag size in bytes %d; can be at most ${hashForTag.first} bytes for ${hashForTag.second}".format(
                    tagBytes
                )
            )
        }
        return AesCtrHmacParams(aesKeySize, hmacKeySize, tagBytes, keyVariant, hash)
    }

    /**
     * Prefers the activity when one is set and falls back to the application context otherwise.
     */
    val context: Context
        get() = this.activity as Activity? ?: this.appContext as Context

    /**
     * Copied files live in the share_plus folder under the cache directory of that context.
     */
    val shareDirectory: File
        get() = File(context.cacheDir, "share_plus")

    /**
     * Shares either text or files. Without a paths argument it sends plain text. Otherwise each
     * file is copied into the share folder, exposed through a content URI and sent with read
     * permission, and the chosen target is reported through the broadcast IntentSender.
     */
    @Throws(IOException::class)
    fun share(arguments: Map<String, Any?>) {
        // Copies from the previous share are removed first, but only when the folder exists and
        // lists at least one entry; an empty folder is left in place.
        val shareDir = this.shareDirectory
        val listFiles = shareDir.listFiles()
        if (shareDir.exists() && listFiles != null && listFiles.isNotEmpty()) {
            listFiles.forEach { it.delete() }
            shareDir.delete()
        }

        // Non-string items in paths or mimeTypes are dropped. A paths list holding only
        // non-strings therefore becomes empty and later throws.
        val text = arguments["text"] as String?
        val uri = arguments["uri"] as String?
        val subject = arguments["subject"] as String?
        val title = arguments["title"] as String?
        val paths = (arguments["paths"] as List<*>?)?.filterIsInstance<String>()
        val mimeTypes = (arguments["mimeTypes"] as List<*>?)?.filterIsInstance<String>()

        val uris = paths?.map { path ->
            val file = File(path)
            // Files already inside the share folder are rejected, because that folder is wiped at
            // the start of each share and is the copy target. A path whose canonical form cannot
            // be resolved is allowed through.
            var inShareDirectory = false
            try {
                val filePath = file.canonicalPath
                inShareDirectory = filePath.startsWith(shareDirectory.canonicalPath + File.separator)
            } catch (e: IOException) {
                // An unresolvable path counts as outside the share directory
            }
            if (inShareDirectory) {
                throw IOException("Shared file can not be located in '${shareDirectory.canonicalPath}'")
            }
            val targetDir = shareDirectory
            if (!targetDir.exists()) {
                targetDir.mkdirs()
            }
            // Each copy keeps only the file name. Two paths with the same name make the second
            // copyTo throw, because it does not overwrite an existing file by default.
            val targetFile = File(targetDir, file.name)
            file.copyTo(targetFile)

            // Build a content URI for the copy from the provider's configured roots
            val mapping = ProviderRoots.load(context, (hashType as Lazy<*>).value as String)
            val canonicalPath = try {
                targetFile.canonicalPath
            } catch (e: IOException) {
                throw IllegalArgumentException("Failed to resolve canonical path for $targetFile")
            }
            // Picks the configured root with the longest path that contains the copy. With roots
            // cache at /d/cache and share at /d/cache/share_plus, the copy
            // /d/cache/share_plus/a.png matches both, and share wins as the longer path.
            var root: Map.Entry<*, *>? = null
            for (candidate in (mapping.roots as Map<*, *>).entries) {
                val rootPath = (candidate.value as File).path
                if (ProviderRoots.normalizePath(canonicalPath).startsWith(ProviderRoots.normalizePath(rootPath) + "/")
                    && (root == null || rootPath.length > (root.value as File).path.length)
                ) {
                    root = candidate
                }
            }
            if (root == null) {
                throw IllegalArgumentException("Failed to find configured root that contains $canonicalPath")
            }
            val rootPath = (root.value as File).path
            // Strips the root path and its separator. Root /d/cache/share_plus with copy
            // /d/cache/share_plus/a.png gives a.png, and the URI path becomes share/a.png.
            val relativePath = if (rootPath.endsWith("/")) canonicalPath.substring(rootPath.length)
            else canonicalPath.substring(rootPath.length + 1)
            // The root name is fully encoded, while the relative path keeps its slashes unencoded.
            val encodedPath = Uri.encode(root.key as String) + "/" + Uri.encode(relativePath, "/")
            Uri.Builder().scheme("content").authority(mapping.authority).encodedPath(encodedPath).build()
        }

        val intent = Intent()

        // With no paths argument, uri takes precedence over text as EXTRA_TEXT.
        if (uris == null) {
            intent.action = Intent.ACTION_SEND
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, uri ?: text)
            if (!subject.isNullOrBlank()) intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            if (!title.isNullOrBlank()) intent.putExtra(Intent.EXTRA_TITLE, title)
        } else if (uris.isEmpty()) {
            throw IOException("Error sharing files: No files found")
        } else {
            if (uris.size == 1) {
                intent.action = Intent.ACTION_SEND
                intent.type = mimeTypes?.firstOrNull() ?: "*/*"
                intent.putExtra(Intent.EXTRA_STREAM, uris.first())
            } else {
                intent.action = Intent.ACTION_SEND_MULTIPLE
                // Same type stays, same root becomes "root/*", anything else "*/*"
                val mime = mimeTypes?.takeIf { it.isNotEmpty() }?.let { types ->
                    if (types.size == 1) types.first()
                    else types.reduce { acc, mString ->
                        if (acc == mString) {
                            acc
                        } else if (mimeRoot(acc) == mimeRoot(mString)) {
                            "${mimeRoot(mString)}/*"
                        } else {
                            return@reduce "*/*"
                        }
                    }
                } ?: "*/*"

                intent.type = mime
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
            }
            // Single- and multi-file shares can also carry text, subject and title, and the flag
            // gives receivers read access to the URIs.
            if (!text.isNullOrBlank()) intent.putExtra(Intent.EXTRA_TEXT, text)
            if (!subject.isNullOrBlank()) intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            if (!title.isNullOrBlank()) intent.putExtra(Intent.EXTRA_TITLE, title)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        val launchContext = this.appContext as Context
        // The title is also used as the chooser title.
        val shareIntent = Intent.createChooser(
            intent,
            title,
            getSharedIntentSender(launchContext)
        )

        // Every app that the chooser intent resolves to gets read and write permission on each
        // copied file URI, in addition to the read flag set on the intent.
        uris?.let { shareUris ->
            context.packageManager
                .queryIntentActivities(
                    shareIntent,
                    PackageManager.MATCH_DEFAULT_ONLY
                )
                .forEach { resInfo ->
                    val packageName = resInfo.activityInfo.packageName
                    shareUris.forEach { fileUri ->
                        context.grantUriPermission(
                            packageName,
                            fileUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        )
                    }
                }
        }

        val currentActivity = this.activity as Activity?
        if (currentActivity != null) {
            // 22643 is the request code of the share result
            currentActivity.startActivityForResult(shareIntent, 22643)
        } else {
            // Starting an activity from a non-activity context needs a new task. With no activity
            // there is no activity result, so the pending call is answered at once with the
            // unavailable marker. compareAndSet ensures that answer is given at most once.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val callbackHolder = this.tagSize as ShareCallbackHolder
            if (callbackHolder.completed.compareAndSet(false, true)) {
                val pending = callbackHolder.pendingResult
                if (pending != null) {
                    pending.success("dev.fluttercommunity.plus/share/unavailable")
                    callbackHolder.pendingResult = null
                }
            }
            launchContext.startActivity(shareIntent)
        }
    }

    /**
     * Builds the sender that receives the chosen target. Request code 0 with FLAG_UPDATE_CURRENT
     * reuses the same broadcast PendingIntent on every share, and variant supplies the remaining
     * flags.
     */
    private fun getSharedIntentSender(context: Context): IntentSender {
        val intent = Intent(context, SharePlusPendingIntent::class.java)
        val flags = ((this.variant as Lazy<*>).value as Number).toInt() or
                PendingIntent.FLAG_UPDATE_CURRENT
        return PendingIntent.getBroadcast(context, 0, intent, flags).intentSender
    }

    companion object {
        /**
         * Returns the part before the first slash: image/png gives image, while null or a string
         * without a slash gives *.
         */
        @JvmStatic
        fun mimeRoot(mime: String?): String {
            return mime?.takeIf { it.contains("/") }
                ?.let { it.substring(0, it.indexOf("/")) }
                ?: "*"
        }
    }
}
