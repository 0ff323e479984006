/*
 * Connectivity check and delayed posting to the main thread.
 */
package com.game.difference.image.find.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Handler
import android.os.Looper

object NetworkHandler {

    /**
     * 檢查網路是否可用。
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        // A null context counts as offline.
        if (context == null) return false

        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // From Q on, only the active network's transport is checked: cellular, Wi-Fi or Ethernet
        // count as online, any other transport or no active network as offline. Internet
        // reachability itself is not tested.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val network = connectivityManager.activeNetwork
            val capabilities =
                connectivityManager.getNetworkCapabilities(network) ?: return false

            when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                else -> false
            }
        } else {
            @Suppress("DEPRECATION")
            val networkInfo = connectivityManager.activeNetworkInfo
            // Older releases rely on the deprecated NetworkInfo connected state; no active network
            // gives false.
            networkInfo?.isConnected == true
        }
    }

    /**
     * 延遲一段時間後透過 Handler 執行 onPost。
     */
    fun runOnMainDelayed(delayMillis: Long = 100, onPost: () -> Unit) {
        // Posted to the main Looper from any thread; the default delay is 100 ms.
        Handler(Looper.getMainLooper()).postDelayed(
            InvokeRunnable(onPost),
            delayMillis
        )
    }
}
