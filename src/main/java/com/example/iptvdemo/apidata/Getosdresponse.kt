/*
 * Holds a message plus its duration, time gap, repeat count and force flag.
 */
package com.example.iptvdemo.apidata

data class Getosdresponse(
    val duration: Int,
    val time_gap: Int,
    val force: Boolean,
    val no_of_time: Int,
    val message: String
)
