/*
 * Tests ShareHelper in three roles, all set up through the same fields: a builder that groups
 * keyed primitive entries by output prefix, a checked builder of AesCtrHmacParams, and the share
 * plug-in that starts a chooser for text or for files copied into the cache share folder. Each
 * test fills appContext, activity, tagSize, hashType and variant with what that role needs before
 * calling.
 */
package B0

import C0.AesCtrHmacParams
import C0.AlgorithmOption.SHA256
import C0.AlgorithmOption.TINK
import I0.KeyRegistry
import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.net.Uri
import com.google.crypto.tink.proto.KeyData
import com.google.crypto.tink.proto.KeyStatusType
import com.google.crypto.tink.proto.Keyset
import com.google.crypto.tink.proto.OutputPrefixType
import com.google.crypto.tink.shaded.protobuf.ByteString
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import o1.ShareCallbackHolder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@Suppress("DEPRECATION")
@RunWith(RobolectricTestRunner::class)
class ShareHelperTest {
    /**
     * Only the id, status and output prefix type differ between the keys these tests build.
     */
    private fun key(id: Int, prefix: OutputPrefixType, status: KeyStatusType = KeyStatusType.ENABLED) =
        Keyset.Key.newBuilder().setKeyId(id).setStatus(status).setOutputPrefixType(prefix).setKeyData(
            KeyData.newBuilder().setTypeUrl("type.googleapis.com/google.crypto.tink.AesGcmKey")
                .setValue(ByteString.copyFrom(ByteArray(16))).setKeyMaterialType(KeyData.KeyMaterialType.SYMMETRIC)
        ).build()

    private fun message(block: () -> Unit) = assertThrows(Exception::class.java, block).message

    @Test
    fun addPrimitiveGroupsEntriesByPrefix() {
        val map = ConcurrentHashMap<Any, Any>()
        val entries = ArrayList<Any>()
        // In this test, activity holds the map from prefix to entries, and tagSize holds every
        // entry in the order it was added.
        val set = ShareHelper().apply { activity = map; tagSize = entries }
        set.addPrimitive("full", null, key(258, OutputPrefixType.TINK), true)
        val primary = set.hashType as PrimitiveEntry
        // A TINK prefix is 0x01 followed by the key id as four big-endian bytes. 258 is
        // 0x00000102, so the prefix is 1, 0, 0, 1, 2.
        assertArrayEquals(byteArrayOf(1, 0, 0, 1, 2), primary.prefix)
        assertEquals(258, (primary.key as KeyRegistry.LegacyKey).serialization.pendingTransfers)
        // Both entries share one prefix, so that group equals the whole entry list so far, and the
        // group is read-only.
        set.addPrimitive(null, "primitive", key(258, OutputPrefixType.TINK), false)
        val same = map[PrefixKey(byteArrayOf(1, 0, 0, 1, 2))] as List<*>
        assertEquals(entries, same)
        assertThrows(UnsupportedOperationException::class.java) { (same as MutableList<Any?>).clear() }

        // A RAW key has an empty prefix, and the id read back from its stored key is null rather
        // than 7.
        set.addPrimitive("raw", null, key(7, OutputPrefixType.RAW), false)
        assertEquals(null, ((map[PrefixKey(ByteArray(0))] as List<*>)[0] as PrimitiveEntry).let {
            (it.key as KeyRegistry.LegacyKey).serialization.pendingTransfers
        })
        set.addPrimitive("legacy", null, key(7, OutputPrefixType.LEGACY), false)
        // A LEGACY prefix is 0x00 followed by the same four id bytes. This is entry 3, after the
        // two TINK entries and the RAW one.
        assertArrayEquals(byteArrayOf(0, 0, 0, 0, 7), (entries[3] as PrimitiveEntry).prefix)

        assertEquals("only ENABLED key is allowed",
            message { set.addPrimitive("x", null, key(8, OutputPrefixType.RAW, KeyStatusType.DISABLED), false) })
        assertEquals("at least one of the `fullPrimitive` or `primitive` must be set",
            message { set.addPrimitive(null, null, key(8, OutputPrefixType.RAW), false) })
        // The first call, which passed true, already set the primary entry, so a second primary is
        // refused.
        assertEquals("you cannot set two primary primitives",
            message { set.addPrimitive("x", null, key(9, OutputPrefixType.RAW), true) })
        assertEquals(5, entries.size)
        // A null map is how the builder marks itself as built, and after that adds are refused.
        set.activity = null
        assertEquals("addPrimitive cannot be called after build",
            message { set.addPrimitive("x", null, key(9, OutputPrefixType.RAW), false) })
    }

    @Test
    fun buildChecksEveryFieldAndTheTagSize() {
        // From the messages checked below, these fields are the AES key size 16, HMAC key size 32,
        // tag size 16, hash SHA256 and variant TINK.
        fun params() = ShareHelper().apply { appContext = 16; activity = 32; tagSize = 16; hashType = SHA256; variant = TINK }
        assertEquals(AesCtrHmacParams(16, 32, 16, TINK, SHA256), params().build())
        // A SHA256 output is 32 bytes, so a 33-byte tag is rejected.
        assertEquals("Invalid tag size in bytes 33; can be at most 32 bytes for SHA256",
            message { params().apply { tagSize = 33 }.build() })
        assertTrue(message { params().apply { hashType = TINK }.build() }!!.startsWith("unknown hash type"))
        // Each lambda clears one field, and each message names the field that was cleared.
        val unset = listOf<ShareHelper.() -> Unit>({ appContext = null }, { activity = null }, { tagSize = null },
            { hashType = null }, { variant = null }).map { message { params().apply(it).build() } }
        assertEquals(listOf("AES key size", "HMAC key size", "tag size", "hash type", "variant").map { "$it is not set" }, unset)
    }

    @Test
    fun shareSendsTextOrCopiesThroughTheProvider() {
        val app = RuntimeEnvironment.getApplication()
        val answers = mutableListOf<Any?>()
        val holder = ShareCallbackHolder().apply { pendingResult = MethodChannel.Result { answers += it } }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // For sharing, tagSize holds the pending-result holder. hashType lazily gives the provider
        // authority, and variant lazily gives the PendingIntent flag.
        val helper = ShareHelper().apply {
            appContext = app; this.activity = activity; tagSize = holder
            hashType = lazy { app.packageName + ".flutter.share_provider" }; variant = lazy { PendingIntent.FLAG_MUTABLE }
        }
        // Shares, then unwraps the chooser that the helper started for result and returns the
        // share intent inside it.
        fun sent(args: Map<String, Any?>): Intent {
            helper.share(args)
            val chooser = shadowOf(activity).nextStartedActivityForResult
            assertEquals(22643, chooser.requestCode)
            return chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)!!
        }

        val text = sent(mapOf("text" to "hi"))
        assertEquals(listOf(Intent.ACTION_SEND, "text/plain", "hi"), listOf(text.action, text.type, text.getStringExtra(Intent.EXTRA_TEXT)))
        // When both are given, uri wins over text as the EXTRA_TEXT.
        assertEquals("u", sent(mapOf("uri" to "u", "text" to "t")).getStringExtra(Intent.EXTRA_TEXT))

        // A sibling of the share folder is not inside it.
        val dir = File(app.cacheDir, "share_plus_old").apply { mkdirs() }
        val files = listOf("a.txt", "b.png", "c.jpg").map { File(dir, it).apply { writeText(it) } }
        // The file is copied into cache/share_plus, and the provider's "cache" root serves the
        // copy, so the URI names share_plus and not the source folder.
        val one = sent(mapOf("paths" to listOf(files[0].path), "mimeTypes" to listOf("text/plain")))
        assertEquals(Uri.parse("content://velmerix.flutter.flutter.share_provider/cache/share_plus/a.txt"),
            one.getParcelableExtra(Intent.EXTRA_STREAM))
        assertEquals("a.txt", File(app.cacheDir, "share_plus/a.txt").readText())
        assertTrue(one.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val two = sent(mapOf("paths" to files.drop(1).map { it.path }, "mimeTypes" to listOf("image/png", "image/jpeg")))
        assertEquals(listOf(Intent.ACTION_SEND_MULTIPLE, "image/*", 2),
            listOf(two.action, two.type, two.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM)!!.size))
        assertEquals("Error sharing files: No files found", message { helper.share(mapOf("paths" to listOf<String>())) })
        // A path inside the share folder that does not exist is rejected.
        assertTrue(message { helper.share(mapOf("paths" to listOf(File(app.cacheDir, "share_plus/x").path))) }!!
            .startsWith("Shared file can not be located"))

        // Without an activity, the share starts from the application with FLAG_ACTIVITY_NEW_TASK.
        // Across both calls, the pending result gets the unavailable code only once.
        helper.activity = null
        helper.share(mapOf("text" to "x"))
        helper.share(mapOf("text" to "y"))
        assertEquals(listOf("dev.fluttercommunity.plus/share/unavailable"), answers)
        assertTrue(shadowOf(app).nextStartedActivity.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun mimeRootIsTheTypeBeforeTheSlash() {
        // The root is the part before the slash. A null type, or one with no slash, gives "*".
        assertEquals(listOf("image", "*", "*"), listOf("image/png", null, "text").map { ShareHelper.mimeRoot(it) })
    }
}
