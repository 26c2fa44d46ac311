/*
 * Reads a file provider's path configuration into a map from root name to canonical folder. load
 * first finds the provider by its authority, then walks the FILE_PROVIDER_PATHS XML and joins each
 * recognised tag's base folder with the tag's path.
 */
package u

import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import org.xmlpull.v1.XmlPullParser
import java.io.File

/** The named root folders of a file provider, by name, as its FILE_PROVIDER_PATHS meta-data lists them. */
class ProviderRoots(val authority: String, val roots: Map<String, File>) {

    companion object {
        @JvmStatic
        fun load(context: Context, authority: String): ProviderRoots {
            // GET_META_DATA is needed, or the returned info has no meta-data for loadXmlMetaData
            // to read.
            val info = context.packageManager.resolveContentProvider(authority, PackageManager.GET_META_DATA)
                ?: throw IllegalArgumentException("No provider with authority $authority")
            val parser = info.loadXmlMetaData(context.packageManager, "android.support.FILE_PROVIDER_PATHS")
                ?: throw IllegalArgumentException("Provider $authority has no android.support.FILE_PROVIDER_PATHS meta-data")
            val roots = HashMap<String, File>()
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                // Only start tags carry roots; text and end tags are skipped.
                if (parser.eventType != XmlPullParser.START_TAG) continue
                // Unknown tags, and external folders that the context returns as null, reach
                // continue and add no root.
                val base = when (parser.name) {
                    "root-path" -> File("/")
                    "files-path" -> context.filesDir
                    "cache-path" -> context.cacheDir
                    "external-path" -> Environment.getExternalStorageDirectory()
                    "external-files-path" -> context.getExternalFilesDir(null)
                    "external-cache-path" -> context.externalCacheDir
                    else -> null
                } ?: continue
                // A later tag with the same name replaces an earlier one. A missing path gives the
                // base folder itself, and canonicalFile resolves ".." and symlinks, so files-path
                // with path "a/../b" gives filesDir/b.
                roots[parser.getAttributeValue(null, "name")] =
                    File(base, parser.getAttributeValue(null, "path") ?: "").canonicalFile
            }
            return ProviderRoots(authority, roots)
        }

        /** Drops one trailing "/". */
        @JvmStatic
        fun normalizePath(path: String): String = path.removeSuffix("/")
    }
}
