package gatt

import app.device.bridge.ServiceAdapter
import observable.ResultFactory

/** Kind 5: maps an item of [owner]'s stream to a Source of that one item. */
class AdapterFunction(val owner: ServiceAdapter, val kind: Int) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = ResultFactory.shared.create(item)
}
