package com.example.iptvdemo.apidata

//udp channel
data class UdpChannelEntity(
    val id: Int = 0,
    val category: String,
    val categoryId: Int
)
