package com.xs.wfm.util

import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/** AES-GCM with a key derived from the given text; the output is Base64 of IV + cipher text. */
object AESUtil {
    private fun cipher(mode: Int, key: String, iv: ByteArray) = Cipher.getInstance("AES/GCM/NoPadding").apply {
        init(mode, SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.toByteArray()), "AES"), GCMParameterSpec(128, iv))
    }

    fun encrypt(content: String, key: String): String {
        val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
        return Base64.encodeToString(iv + cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(content.toByteArray()), Base64.NO_WRAP)
    }

    fun decrypt(content: String, key: String): String {
        val bytes = Base64.decode(content, Base64.NO_WRAP)
        return String(cipher(Cipher.DECRYPT_MODE, key, bytes.copyOf(12)).doFinal(bytes, 12, bytes.size - 12))
    }
}
