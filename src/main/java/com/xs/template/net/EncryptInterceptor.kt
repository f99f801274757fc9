/*
 * An OkHttp interceptor that replaces a request body with an encrypted JSON envelope. The RSA
 * public key is parsed once, when the interceptor is built. Each request gets a fresh AES key and
 * IV, and only the AES key is sent under RSA.
 */
package com.xs.template.net

import android.util.Base64
import com.google.gson.JsonObject
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response
import okhttp3.RequestBody.Companion.toRequestBody
import okio.Buffer
import retrofit2.Invocation
import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import java.security.SecureRandom

/**
 * Encrypts a request body, unless its API method is marked [ParamNotEncrypt]: a new AES key encrypts the body
 * (AES/CBC/PKCS5Padding, random IV) and the RSA public key encrypts the AES key. Sent as JSON
 * {"key": base64 RSA(aes key), "iv": base64 iv, "data": base64 AES(body)}.
 */
class EncryptInterceptor(publicKey: String) : Interceptor {

    /**
     * Whitespace is removed first so that a key split across lines still decodes; a key that
     * cannot be parsed makes the constructor throw.
     */
    private val rsaKey = KeyFactory.getInstance("RSA")
        .generatePublic(X509EncodedKeySpec(Base64.decode(publicKey.replace("\\s".toRegex(), ""), Base64.DEFAULT)))

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = request.body
        // Retrofit tags each call with its Invocation, which gives the API method whose annotation
        // is checked; a request without that tag is encrypted.
        val plain = request.tag(Invocation::class.java)?.method()?.isAnnotationPresent(ParamNotEncrypt::class.java) == true
        // An empty body passes through. A body of unknown length, reported as -1, is still
        // encrypted.
        if (body == null || plain || body.contentLength() == 0L) return chain.proceed(request)
        val buffer = Buffer().also { body.writeTo(it) }

        // RSA with PKCS1 padding only fits short data, so it wraps the 128-bit key and never the
        // body.
        val aesKey = KeyGenerator.getInstance("AES").apply { init(128) }.generateKey()
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val data = Cipher.getInstance("AES/CBC/PKCS5Padding")
            .apply { init(Cipher.ENCRYPT_MODE, aesKey, IvParameterSpec(iv)) }
            .doFinal(buffer.readByteArray())
        val key = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            .apply { init(Cipher.ENCRYPT_MODE, rsaKey) }
            .doFinal(aesKey.encoded)
        val json = JsonObject().apply {
            addProperty("key", Base64.encodeToString(key, Base64.NO_WRAP))
            addProperty("iv", Base64.encodeToString(iv, Base64.NO_WRAP))
            addProperty("data", Base64.encodeToString(data, Base64.NO_WRAP))
        }
        val encrypted = json.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        // The request keeps its method and other headers, and the new body carries the JSON
        // content type.
        return chain.proceed(request.newBuilder().method(request.method, encrypted).build())
    }
}
