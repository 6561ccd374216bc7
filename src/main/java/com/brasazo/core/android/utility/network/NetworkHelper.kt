/*
 * Finds the device's local IP address, preferring the Wi-Fi connection and otherwise scanning
 * non-virtual, non-loopback network interfaces. localIpAddress runs both lookups on the IO
 * dispatcher and emits one ActiveNetworkInfo whose type records which path succeeded; each lookup
 * also works alone and returns null when it finds nothing.
 */
package com.brasazo.core.android.utility.network

import android.app.Application
import android.content.Context
import android.net.wifi.SupplicantState
import unnamed.Logger
import unnamed.telephonyManager
import unnamed.wifiManager
import java.io.IOException
import java.net.Inet6Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

@Suppress("unused")
class NetworkHelper(val application: Application) {
    val localIpAddress
        get() = flow {
            var info = ActiveNetworkInfo()

            val wifiIpAddress = getWifiIpAddress(application)
            wifiIpAddress?.let {
                info = ActiveNetworkInfo(it, NetworkType.WIFI)
            }

            // fall back to the mobile interfaces only when wifi gave no address
            if (wifiIpAddress == null) {
                getActiveNetworkInfo(application)?.let { info = it }
            }

            Logger.logDebug("local ip address=%s", info)
            emit(info)
        }.flowOn(Dispatchers.IO)

    fun getWifiIpAddress(context: Context): String? {
        // Returns null unless Wi-Fi association has completed, so a half-connected radio reports
        // no address.
        return context.wifiManager?.connectionInfo?.takeIf {
            it.supplicantState == SupplicantState.COMPLETED
        }?.let { wifiInfo ->
            // allocate byte buffer of 4 bytes
            val buffer = ByteBuffer.allocate(4)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putInt(wifiInfo.ipAddress)
                .array()

            // The int holds the first octet in its low byte, so little-endian order restores it:
            // 0x0100A8C0 gives C0 A8 00 01, which is 192.168.0.1.
            val inetAddress = InetAddress.getByAddress(buffer)

            // hostAddress gives the numeric address text without a reverse lookup.
            inetAddress.hostAddress
        }
    }

    fun getActiveNetworkInfo(context: Context): ActiveNetworkInfo? {
        try {
            val possibleAddresses = LinkedHashMap<String, InetAddress>()
            // Keeps at most one address per interface, the first that passes faceInfo, keyed by
            // interface name in discovery order.
            for (intf in NetworkInterface.getNetworkInterfaces().toList()) {
                if (!intf.isVirtual && !intf.isLoopback) {
                    intf.inetAddresses.toList()
                        .find { it.faceInfo() }
                        ?.also {
                            possibleAddresses[intf.name] = it
                        }
                }
            }

            // get an active address that starts with v4, then rmnet_data0, else anything else that is active.
            return listOf("v4-", "rmnet_data0", "")
                .asSequence()
                .mapNotNull { key ->
                    possibleAddresses.keys.find {
                        // The empty key matches every name, so the last step falls back to the
                        // first interface collected.
                        it.startsWith(key, ignoreCase = true)
                    }?.let {
                        possibleAddresses[it]
                    }
                }
                .map { addr ->
                    // v6 addresses may carry a "%" scope suffix that is stripped
                    when (addr) {
                        is Inet6Address -> addr.hostAddress.substringBefore("%")
                        else -> addr.hostAddress
                    }
                }
                .firstOrNull()
                ?.let {
                    // Only a null telephony manager or a null operator name yields unknown.
                    val carrier = application.telephonyManager?.networkOperatorName ?: "unknown"
                    ActiveNetworkInfo(ipAddress = it, type = NetworkType.MOBILE, carrier = carrier)
                }
        } catch (e: IOException) {
            // Interface enumeration failures are logged and reported as null, the same as finding
            // nothing.
            Logger.logWarn("IO Exception when getting ip address: %s", e.message)
        }
        return null
    }

    /**
     * Rejects loopback addresses, null host text, and host text containing %dummy.
     */
    private fun InetAddress.faceInfo() = !this.isLoopbackAddress && this.hostAddress != null && !this.hostAddress.orEmpty().contains(
        "%dummy",
        ignoreCase = true
    )

    enum class NetworkType {
        NONE,
        WIFI,
        MOBILE,

    }
}
