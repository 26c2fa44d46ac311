/*
 * Declares accessors for a BLE advertisement's parsed fields: name, service UUIDs and data,
 * solicitation UUIDs, manufacturer data and the raw bytes.
 */
package scan

import android.os.ParcelUuid
import android.util.SparseArray

/** A parsed scan record of a BLE advertisement. */
interface ScanRecordData {
    fun getDeviceName(): String?
    fun getServiceUuids(): List<*>?
    fun getBytes(): ByteArray?
    fun getServiceDataMap(): Map<*, *>?
    fun getServiceData(uuid: ParcelUuid?): ByteArray?
    fun getManufacturerData(manufacturerId: Int): ByteArray?
    fun getSolicitationUuids(): List<*>?
    fun getManufacturerDataArray(): SparseArray<*>?
}
