/*
 * Extension helpers: nullable system-service lookups on a Context, in-place list mapping, and
 * showing a toast from a resource id.
 */
package unnamed

import android.content.Context
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import android.widget.Toast

val Context.telephonyManager get() = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
val Context.wifiManager get() = getSystemService(Context.WIFI_SERVICE) as WifiManager?

fun <T> MutableList<T>.replaceEach(mutator: (T) -> T) = apply {
    // Overwrites each element at its own index, so the list keeps its size; apply returns this
    // same list.
    forEachIndexed { i, item ->
        this[i] = mutator(item)
    }
}

fun Context.toast(res: Int, duration: Int = Toast.LENGTH_SHORT): Toast {
    return Toast.makeText(this, res, duration).apply { show() }
}
