package di

import javax.inject.Provider

typealias ConfigProvider = Provider<*>
