/*
 * Tests FsManagerPlugin's constructors and static helpers under Robolectric. It looks up tint
 * lists by resource id against a themed context, builds a button colour list, and tints drawables.
 * It also checks how Tink key parts are validated and read back, reads a scan record through its
 * getters, and builds GATT operations from providers. Each test builds its own plugin object from
 * the fields shown, so no state carries over between tests.
 */
package velmerix.flutter

import android.R.attr.state_enabled
import android.R.attr.state_focused
import android.R.attr.state_pressed
import android.bluetooth.BluetoothAdapter
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.os.ParcelUuid
import android.util.SparseArray
import android.view.ContextThemeWrapper
import bleconnection.ConnectionOptions
import com.google.crypto.tink.proto.KeyData.KeyMaterialType.SYMMETRIC
import com.google.crypto.tink.proto.OutputPrefixType.RAW
import com.google.crypto.tink.proto.OutputPrefixType.TINK
import com.google.crypto.tink.shaded.protobuf.ByteString
import com.google.crypto.tink.util.Bytes
import gattcallback.GattCallbackRelay
import java.security.GeneralSecurityException
import javax.inject.Provider
import operations.GattOperation
import operations.OperationSettings
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBluetoothGatt
import scheduling.WorkScheduler
import schedulers.SchedulerDefaults
import tasks.TaskCallback

@RunWith(RobolectricTestRunner::class)
class FsManagerPluginExtrasTest {
    // The theme comes with the caller's context (an activity's), as the application context has none of its own.
    private val ctx = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
    /**
     * Type URL and two-byte value used to build every key in these tests.
     */
    private val url = "type.googleapis.com/google.crypto.tink.AesGcmKey"
    private val value = ByteString.copyFrom(byteArrayOf(1, 2))

    @Test
    fun tintListById() {
        val plugin = FsManagerPlugin()
        // The default colour tells each list apart: single ids, then one id of each group.
        val defaults = mapOf(0x7f070014 to 0xFF9E9E9E, 0x7f070046 to 0x4D000000, 0x7f070045 to 0xFFF1F1F1,
            0x7f070008 to 0xFFD6D7D7, 0x7f070002 to 0, 0x7f070007 to 0xFFFF4081, 0x7f070043 to 0xFF424242,
            0x7f070044 to 0xFF424242, 0x7f070040 to 0xFF3F51B5, 0x7f070018 to 0xFF757575, 0x7f070047 to 0xFF616161,
            0x7f070003 to 0xFF8A8A8A)
        // The id is the assertion message, so a failure names the list that broke.
        defaults.forEach { (id, color) -> assertEquals("$id", color.toInt(), plugin.getTintList(ctx, id)!!.defaultColor) }
        val thumb = plugin.getTintList(ctx, 0x7f070045)!!
        // An empty state set falls to the list's last entry, which is not its default colour.
        assertEquals(0xFFBDBDBD.toInt(), thumb.getColorForState(intArrayOf(), 0))
        assertEquals(0xFF3F51B5.toInt(), thumb.getColorForState(intArrayOf(state_enabled, android.R.attr.state_checked), 0))
        // An id with no list gives null.
        assertNull(plugin.getTintList(ctx, 0x7f070001))

        val key = FsManagerPlugin.create(url, value, SYMMETRIC, TINK, 42)
        assertEquals(0xFF9E9E9E.toInt(), key.getTintList(ctx, 0x7f070014)!!.defaultColor)
        // A plugin built as a key answers a known id but throws ClassCastException for an unknown
        // one.
        assertThrows(ClassCastException::class.java) { key.getTintList(ctx, 0x7f070001) }
    }

    @Test
    fun buttonColorList() {
        val list = FsManagerPlugin.createColorStateList(ctx, 0xFF2196F3.toInt())
        // Disabled is colorButtonNormal at Material's disabledAlpha 0.26; the highlight #40000000 darkens the base.
        assertEquals(0x42D6D7D7, list.getColorForState(intArrayOf(state_pressed), 0))
        assertEquals(0xFF1870B6.toInt(), list.getColorForState(intArrayOf(state_enabled, state_pressed), 0))
        assertEquals(0xFF1870B6.toInt(), list.getColorForState(intArrayOf(state_enabled, state_focused), 0))
        // Pressed and focused share the darker colour, while enabled alone gives the base colour
        // passed in.
        assertEquals(0xFF2196F3.toInt(), list.getColorForState(intArrayOf(state_enabled), 0))
    }

    @Test
    fun tintDrawable() {
        val drawable = BitmapDrawable(ctx.resources, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        val sibling = drawable.constantState!!.newDrawable()
        // A null mode gives the same filter as SRC_IN.
        FsManagerPlugin.tintDrawable(drawable, Color.RED, null)
        assertEquals(PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), drawable.colorFilter)
        // The sibling shares the constant state but gets no filter, so the tint stays on the
        // drawable it was applied to.
        assertNull(sibling.colorFilter)
        FsManagerPlugin.tintDrawable(sibling, Color.RED, PorterDuff.Mode.SRC_IN)
        // The same colour and mode give the very same filter instance.
        assertSame(drawable.colorFilter, sibling.colorFilter)
    }

    @Test
    fun keySerialization() {
        assertEquals("Keys with output prefix type raw should not have an id requirement.",
            assertThrows(GeneralSecurityException::class.java) { FsManagerPlugin.create(url, value, SYMMETRIC, RAW, 42) }.message)
        assertEquals("Keys with output prefix type different from raw should have an id requirement.",
            assertThrows(GeneralSecurityException::class.java) { FsManagerPlugin.create(url, value, SYMMETRIC, TINK, null) }.message)
        val key = FsManagerPlugin.create(url, value, SYMMETRIC, TINK, 42)
        // The key's parts are read back through the plugin's fields in this order: the URL, the
        // URL's bytes as Tink Bytes, the value, the material type, the prefix type and the id.
        assertEquals(listOf(url, Bytes.copyFrom(url.toByteArray()), value, SYMMETRIC, TINK, 42),
            listOf(key.context, key.logStreamHandler, key.mainHandler, key.streamHandler, key.transfers, key.pendingTransfers))
    }

    @Test
    fun scanRecordData() {
        val uuid = ParcelUuid.fromString("0000180f-0000-1000-8000-00805f9b34fb")
        val maker = SparseArray<ByteArray>().apply { put(0x59, byteArrayOf(7)) }
        val raw = byteArrayOf(2, 1, 6)
        // Arguments in order: service UUIDs, solicitation UUIDs, manufacturer data, service data,
        // name and raw bytes.
        val record = FsManagerPlugin(arrayListOf(uuid), null, maker, hashMapOf(uuid to byteArrayOf(9)), "Dev", raw)
        assertEquals(listOf("Dev", listOf(uuid), null, raw, maker), with(record) {
            listOf(getDeviceName(), getServiceUuids(), getSolicitationUuids(), getBytes(), getManufacturerDataArray())
        })
        assertArrayEquals(byteArrayOf(7), record.getManufacturerData(0x59))
        // A manufacturer id that is not present gives null.
        assertNull(record.getManufacturerData(0x4c))
        assertArrayEquals(byteArrayOf(9), record.getServiceData(uuid))
        assertArrayEquals(byteArrayOf(9), record.getServiceDataMap()!![uuid] as ByteArray)
        // A null UUID gives null.
        assertNull(record.getServiceData(null))
    }

    @Test
    fun gattOperationProvider() {
        val device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55")
        var gatt = ShadowBluetoothGatt.newInstance(device)
        val callback = TaskCallback(null, "00:11:22:33:44:55", "/lfs/a.bin", 28)
        val provider = FsManagerPlugin(Provider { ConnectionOptions() }, Provider { gatt }, Provider { GattCallbackRelay() },
            Provider { OperationSettings() }, Provider { WorkScheduler() }, callback)
        // Each get builds a new operation and calls every provider again, so the GATT swapped in
        // between is the one the second operation holds.
        val first = provider.get() as GattOperation
        gatt = ShadowBluetoothGatt.newInstance(device)
        val second = provider.get() as GattOperation
        assertNotSame(first.options, second.options)
        assertSame(gatt, second.gatt)
        assertNotSame(first.gatt, second.gatt)
        // The scheduler is the shared default, not the WorkScheduler from the provider. The
        // callback is passed through unchanged.
        assertSame(SchedulerDefaults.SHARED, second.scheduler)
        assertSame(callback, second.callback)
    }
}
