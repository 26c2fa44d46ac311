package app.device.bridge

import core.AdapterState
import core.CompositeHolder
import java.util.concurrent.Callable

/** Kind 2: tells whether the held adapter is ready. */
class TaskWrapper(private val holder: CompositeHolder, val kind: Int) : Callable<Any?> {
    override fun call(): Any? = (holder.buffer as AdapterState).isReady()
}
