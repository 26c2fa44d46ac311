package modules

import javax.inject.Provider

typealias GattSource = Provider<*>
typealias CallbackSource = Provider<*>
typealias OperationSource = Provider<*>
