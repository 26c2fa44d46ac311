// Stand-in for an androidx.lifecycle function object (host app library): kind 2 maps a value to
// itself; any other kind is an opaque value that only carries its kind.
package androidx.lifecycle

class T_2(val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = value
}
