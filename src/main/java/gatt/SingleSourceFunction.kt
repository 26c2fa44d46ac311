package gatt

import observable.ResultFactory

/** Kind 5: maps an item to a Source of that one item. */
class SingleSourceFunction(val kind: Int) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = ResultFactory.shared.create(item)
}
