package com.example.iptvdemo

// --- Data models ---
data class StreamStatus(
    val processId: Int,
    val listenAddress: String?,
    val multicastAddress: String?,
    val activeClients: Int,
    val clients: List<Client>
)
