/*
 * Encrypts strings with AES and decrypts them again, using a key made from the bytes of a
 * constant. The ciphertext is carried as URL-safe Base64 with no padding and no line wraps, so a
 * string from encrypt can be passed straight to decrypt.
 */
package com.example.iptvdemo

import android.util.Base64

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object EncryptionUtil {
    private const val SECRET_KEY1 = "REPLACE_WITH_KEY"

    fun decrypt(encryptedData: String): String {
        val keySpec = SecretKeySpec(SECRET_KEY1.toByteArray(), "AES")
        val cipher = Cipher.getInstance("AES")
        cipher.init(Cipher.DECRYPT_MODE, keySpec)
        // The decode flags must match the ones encrypt uses when encoding, or the bytes handed to
        // the cipher will differ from the bytes it produced.
        val decryptedData = cipher.doFinal(
            Base64.decode(
                encryptedData,
                Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
            )
        )
        // The plaintext bytes are turned back into text with the platform default charset, the
        // same charset encrypt used to get bytes from its input.
        return String(decryptedData)
    }

    fun encrypt(data: String): String {
        val keySpec = SecretKeySpec(SECRET_KEY1.toByteArray(), "AES")
        val cipher = Cipher.getInstance("AES")
        cipher.init(Cipher.ENCRYPT_MODE, keySpec)
        val encryptedData = cipher.doFinal(
            data.toByteArray()
        )
        return Base64.encodeToString(
            encryptedData,
            Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
        )
    }

}
