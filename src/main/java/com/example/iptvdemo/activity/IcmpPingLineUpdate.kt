/*
 * Passes one line of ping output to the activity's updatePingOutput.
 */
package com.example.iptvdemo.activity

internal fun LiveExoPlayerActivity.showPingLine(line: String) {
    updatePingOutput(line)
}
