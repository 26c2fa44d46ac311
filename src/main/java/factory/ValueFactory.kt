package factory

import dagger.internal.Factory

typealias ValueFactory = Factory<Any?>
