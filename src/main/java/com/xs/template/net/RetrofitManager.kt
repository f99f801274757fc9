/*
 * A process-wide holder that builds one Retrofit lazily from the current HttpConfig and caches one
 * service per interface. init swaps in a new config and drops the Retrofit and the cached
 * services. Services fetched after init use the new host and interceptors, while services already
 * held keep the old client.
 */
package com.xs.template.net

import android.content.pm.ApplicationInfo
import com.xs.template.UenApp
import com.xs.template.config.AppConfig
import com.xs.template.config.HttpConfig
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the services on the app's HttpConfig: its host as base URL, the session token on every request but
 * the pre-login ones (header check_token), and bodies encrypted with its public key in release builds.
 */
class RetrofitManager private constructor() {

    private var config = HttpConfig()
    private var retrofit: Retrofit? = null
    private val services = HashMap<Class<*>, Any>()

    @Synchronized
    fun init(config: HttpConfig) {
        this.config = config
        retrofit = null
        services.clear()
    }

    @Synchronized
    fun <T> getService(service: Class<T>): T {
        // Because getOrPut runs under the lock, each interface is created only once for each
        // config.
        @Suppress("UNCHECKED_CAST")
        return services.getOrPut(service) { retrofit().create(service) as Any } as T
    }

    private fun retrofit(): Retrofit = retrofit ?: Retrofit.Builder()
        .baseUrl(config.getPayHost())
        .client(client())
        .addConverterFactory(GsonConverterFactory.create())
        .build().also { retrofit = it }

    private fun client(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(tokenInterceptor)
        // Encryption applies only when the config asks for it and the app is not debuggable, so
        // debuggable builds send plain bodies.
        val debuggable = UenApp.application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        if (config.isEncrypt() && !debuggable) {
            builder.addInterceptor(EncryptInterceptor(config.getPublicKey()))
        }
        return builder.build()
    }

    private val tokenInterceptor = Interceptor { chain ->
        val request = chain.request()
        // A request with a check_token header, or any request while no token is held, goes out
        // unchanged, and the header itself stays on the request.
        if (request.header("check_token") != null || AppConfig.accessToken.isEmpty()) {
            chain.proceed(request)
        } else {
            // A header call replaces any Authorization header the request already had.
            chain.proceed(request.newBuilder().header("Authorization", "Bearer ${AppConfig.accessToken}").build())
        }
    }

    companion object {
        private val instance = RetrofitManager()

        @JvmStatic
        fun get() = instance
    }
}
