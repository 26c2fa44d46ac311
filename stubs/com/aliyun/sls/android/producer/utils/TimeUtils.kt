// Stand-in for the Aliyun log producer's TimeUtils: the server-time request, a plain HTTP GET.
package com.aliyun.sls.android.producer.utils

import java.net.HttpURLConnection
import java.net.URL

object TimeUtils {
    /** Sends a GET to [url] with the header pairs name, value, …; its answer is not used. */
    @JvmStatic
    fun requestServerTime(url: String, headers: Array<String>) {
        val c = URL(url).openConnection() as HttpURLConnection
        try {
            for (i in 0 until headers.size / 2) c.setRequestProperty(headers[2 * i], headers[2 * i + 1])
            c.responseCode
        } finally {
            c.disconnect()
        }
    }
}
