/*
 * Value holder for source, destination and channel strings; equality compares all three.
 */
package com.example.iptvdemo

data class Client(
    val source: String,
    val destination: String,
    val channel: String
)
