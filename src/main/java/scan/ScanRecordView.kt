/*
 * Typed accessors to a parsed advertisement; service data and manufacturer data come both as whole
 * collections and looked up by UUID or id, and any result may be null.
 */
package scan

import android.os.ParcelUuid
import android.util.SparseArray

/** A read-only view of a parsed BLE scan record. */
interface ScanRecordView {
    fun getDeviceName(): String?
    fun getServiceUuids(): List<ParcelUuid>?
    fun getAdvertisingBytes(): ByteArray?
    fun getServiceData(): Map<ParcelUuid, ByteArray>?
    fun getServiceSolicitationUuids(): List<ParcelUuid>?
    fun getManufacturerSpecificData(): SparseArray<ByteArray>?
    fun getServiceData(uuid: ParcelUuid): ByteArray?
    fun getManufacturerSpecificData(id: Int): ByteArray?
}
