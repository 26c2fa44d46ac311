// Stand-in for share_plus's receiver of the share sheet's answer: it keeps the component the user chose.
package dev.fluttercommunity.plus.share

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent

class SharePlusPendingIntent : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        @Suppress("DEPRECATION")
        val chosen = intent.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
        result = chosen?.flattenToString() ?: ""
    }

    companion object {
        /** The flattened name of the last chosen component. */
        @JvmStatic
        var result = ""
    }
}
