package app.device.bridge

import observable.ParentObserver
import reactive.EventObserver

/** The parent observer a ServiceAdapter observer forwards to: it keeps the upstream handle and the downstream. */
class AdapterHub(downstream: EventObserver) : ParentObserver(downstream)
