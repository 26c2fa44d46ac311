// Stand-in for share_plus's file provider (androidx's FileProvider): the app that gets a share reads each shared
// copy through it by its content URI.
package dev.fluttercommunity.plus.share

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import u.ProviderRoots
import java.io.File
import java.io.FileNotFoundException

class ShareFileProvider : ContentProvider() {
    override fun onCreate(): Boolean = true

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val root = ProviderRoots.load(context!!, uri.authority!!).roots[uri.pathSegments.firstOrNull()]
            ?: throw FileNotFoundException("No root for $uri")
        val file = File(root, uri.pathSegments.drop(1).joinToString("/")).canonicalFile
        if (!file.toPath().startsWith(root.toPath())) throw SecurityException("$uri is outside its root")
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }

    /**
     * FileProvider gives the file's MIME type from its extension; this stub always gives null.
     */
    override fun getType(uri: Uri): String? = null

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException("Read only")

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
        throw UnsupportedOperationException("Read only")

    /**
     * FileProvider's delete removes the file; this stub throws.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
        throw UnsupportedOperationException("Read only")
}
