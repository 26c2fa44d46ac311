package store

/** A cached state; [version] orders the data states. */
abstract class StoreState(val version: Int)

class EmptyState private constructor() : StoreState(0) {
    companion object {
        @JvmField
        val instance = EmptyState()
    }
}

class DataState(version: Int) : StoreState(version)

class CompletedState(version: Int) : StoreState(version)

class ErrorState(version: Int) : StoreState(version)
