package boundary

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

/** Gives a WebView provider's object, reached through [InvocationHandler]s, the shape of a boundary interface. */
object BoundaryReflection {
    @JvmStatic
    fun <T> castTo(type: Class<T>, handler: InvocationHandler?): T? {
        if (handler == null) return null
        return type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type), handler))
    }
}
