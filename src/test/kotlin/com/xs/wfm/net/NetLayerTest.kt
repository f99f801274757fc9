/*
 * Checks how the network layer encodes request bodies once RetrofitManager is initialised with an
 * HttpConfig that turns encryption on. The login body must arrive as an RSA-wrapped AES key, an IV
 * and AES ciphertext, while the identity call's body stays readable. StubServer is started before
 * each test, and after each test it is shut down and AppConfig is released.
 */
package com.xs.wfm.net

import android.content.pm.ApplicationInfo
import android.util.Base64
import com.google.gson.JsonParser
import com.xs.stub.StubServer
import com.xs.template.config.AppConfig
import com.xs.template.config.HttpConfig
import com.xs.template.net.RetrofitManager
import com.xs.wfm.bean.IdentityBean
import com.xs.wfm.bean.RequestLoginBean
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.security.KeyPairGenerator
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class NetLayerTest {
    private val server = StubServer()

    @Before
    fun setUp() {
        server.start()
    }

    @After
    fun tearDown() {
        server.shutdown()
        AppConfig.release()
    }

    @Test
    fun aReleaseBuildEncryptsBodiesExceptParamNotEncryptCalls() {
        val app = RuntimeEnvironment.getApplication()
        // Clears FLAG_DEBUGGABLE so the application no longer reports itself as debuggable, the
        // case the test name ties to encryption.
        app.applicationInfo.flags = app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE.inv()
        // The public half of this pair goes to the config below, and the private half later
        // unwraps the key that was sent.
        val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()
        RetrofitManager.get().init(object : HttpConfig() {
            override fun isEncrypt() = true
            override fun getPayHost() = XsHttpConfig().getPayHost()
            override fun getPublicKey(): String = Base64.encodeToString(keys.public.encoded, Base64.DEFAULT)
        })
        runBlocking {
            val repository = XsApiRepository()
            repository.login(RequestLoginBean(username = "13800000001", password = "Abc123456"))
            // The identity call's result is ignored, since only its request body as StubServer
            // received it is checked.
            runCatching { repository.identity(IdentityBean("1", "aW1hZ2Ux")) }
        }

        // Takes the first two recorded requests, login first and identity second, and throws if
        // fewer were recorded.
        val (login, identity) = server.requests
        val sent = JsonParser.parseString(login.body).asJsonObject
        // The key field is decrypted with the private RSA key, and the AES key it yields then
        // decrypts the data field under CBC with the iv field.
        val aesKey = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, keys.private) }
            .doFinal(Base64.decode(sent["key"].asString, Base64.DEFAULT))
        val plain = Cipher.getInstance("AES/CBC/PKCS5Padding")
            .apply { init(Cipher.DECRYPT_MODE, SecretKeySpec(aesKey, "AES"), IvParameterSpec(Base64.decode(sent["iv"].asString, Base64.DEFAULT))) }
            .doFinal(Base64.decode(sent["data"].asString, Base64.DEFAULT))
        assertEquals("13800000001", JsonParser.parseString(String(plain)).asJsonObject["username"].asString)
        // The body is also the failure message, and it must carry the second IdentityBean argument
        // as it was passed.
        assertTrue(identity.body, identity.body.contains("aW1hZ2Ux"))
    }
}
