/*
 * Holds a single boolean flag telling whether encryption is enabled.
 */
package com.example.iptvdemo.apidata

data class EncryptionStatusResponse(
    val encryptionEnabled: Boolean
)
