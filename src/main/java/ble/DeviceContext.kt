package ble

import android.content.Context

/** The app context a connection is made with. */
class DeviceContext(@JvmField val context: Context)
