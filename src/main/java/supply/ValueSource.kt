package supply

typealias ValueSource = javax.inject.Provider<*>
