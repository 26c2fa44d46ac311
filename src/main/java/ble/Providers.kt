package ble

import javax.inject.Provider

typealias IntProvider = Provider<*>

typealias ScanConfigProvider = Provider<*>
