package l1

import io.flutter.plugin.common.MethodChannel

/** Holds a pending method call's result until its answer is posted. */
class ResultHolder(val result: MethodChannel.Result)
