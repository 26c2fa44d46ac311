package provision

typealias InstanceFactory = dagger.internal.Factory<Any>
