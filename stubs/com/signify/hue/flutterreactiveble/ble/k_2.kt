// Stand-in for the BLE plug-in's result callback: the caller's function that takes an upload result.
package com.signify.hue.flutterreactiveble.ble

fun interface k_2 {
    fun invoke(result: Any?)
}
