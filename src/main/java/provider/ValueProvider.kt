package provider

import javax.inject.Provider

typealias ValueProvider = Provider<Any?>
