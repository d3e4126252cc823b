package com.example.iptvdemo.activity

import android.net.Uri
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Thin wrapper that returns checkServerReachable's result for the same address.
 */
internal fun LiveExoPlayerActivity.serverReachable(liveIp: String): Boolean {
    return checkServerReachable(liveIp)
}

/** True when a TCP connection to [address] (a URL, host or host:port) opens within 3 s. */
fun isTcpReachable(address: String): Boolean {
    val uri = Uri.parse(if (address.contains("://")) address else "http://$address")
    val host = uri.host ?: return false
    val port = if (uri.port > 0) uri.port else if (uri.scheme == "https") 443 else 80
    return try {
        Socket().use { it.connect(InetSocketAddress(host, port), 3000) }
        true
    } catch (e: Exception) {
        false
    }
}
