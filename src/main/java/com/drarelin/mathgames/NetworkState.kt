/*
 * Reports what kind of transport the device's active network uses, as an integer code. On Android
 * M and later it reads the NetworkCapabilities of the active network; on older versions it reads
 * the type of activeNetworkInfo.
 */
package com.drarelin.mathgames

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

class NetworkState {

    fun getConnectionType(context: Context): Int {
        var result = 0 // Returns connection type. 0: none; 1: mobile data; 2: wifi
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A missing connectivity service or no active network leaves the result at 0.
            if (connectivityManager == null) return result
            val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            if (networkCapabilities != null) {
                // Wi-Fi is tested first, so a network that has both Wi-Fi and cellular transports
                // reports 2.
                result = if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    2
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    1
                } else {
                    0
                }
            }
        } else {
            if (connectivityManager == null) return result
            val activeNetwork = connectivityManager.activeNetworkInfo
            if (activeNetwork != null) {
                result = if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) {
                    2
                } else if (activeNetwork.type == ConnectivityManager.TYPE_MOBILE) {
                    1
                } else {
                    0
                }
            }
        }
        return result
    }
}
