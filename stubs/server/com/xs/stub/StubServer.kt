// Stand-in for the app's backend (https://<pay host>/api/wfmasst/...), used by tests and the start command.
// MockWebServer over TLS on localhost; every endpoint answers from StubState (seed.json) and the request.
package com.xs.stub

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Headers
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import java.util.Properties
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.SSLContext

/** A request as received: [path] without query, e.g. "/api/wfmasst/agent/auth/doLogin"; [endpoint] after the base path. */
class StubRequest(val method: String, val path: String, val endpoint: String, val headers: Headers, val body: String)

/** A business failure: answered as HTTP 200 with this code and message. */
class StubFailure(val code: String, message: String) : RuntimeException(message)

enum class Access { CHECK_TOKEN, OPEN, TOKEN }
class Endpoint(val method: String, val access: Access, val handler: StubCall.() -> Any?)

fun post(access: Access = Access.TOKEN, handler: StubCall.() -> Any?) = Endpoint("POST", access, handler)
fun get(access: Access = Access.TOKEN, handler: StubCall.() -> Any?) = Endpoint("GET", access, handler)

/** Ends a handler with a business failure. */
fun fail(message: String, code: String = "500"): Nothing = throw StubFailure(code, message)

/** What a handler sees: the parsed JSON body and, for token endpoints, the signed-in user. */
class StubCall(val request: RecordedRequest, val body: JsonObject, private val signedIn: User?) {
    val user: User get() = signedIn ?: throw StubFailure("401", StubServer.TOKEN_INVALID)
    fun str(name: String): String = body.get(name)?.takeUnless { it.isJsonNull }?.asString ?: ""
}

class StubServer(val port: Int = configuredPort()) {
    val state: StubState = StubState.fromSeed()
    val requests: MutableList<StubRequest> = CopyOnWriteArrayList()

    private var server: MockWebServer? = null
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

    /**
     * Endpoint path (after /api/wfmasst/) -> handler: the core ones here, each area's in its own file
     * (<Area>Endpoints.kt, a StubServer extension answering from its own state, see [StubState.area]).
     */
    private val endpoints: Map<String, Endpoint> by lazy {
        coreEndpoints + loginEndpoints() + homeEndpoints() + mineEndpoints() + shopEndpoints() + walletEndpoints() +
            salesmanEndpoints()
    }

    private val coreEndpoints: Map<String, Endpoint> = mapOf(
        "agent/auth/getLoginBeforeConfig" to post(Access.CHECK_TOKEN) { state.config },
        "advertisement/queryAdvertisementInfo" to post(Access.CHECK_TOKEN) { queryAds() },
        "appsetting/updatePhoneVersion" to post(Access.CHECK_TOKEN) { updatePhoneVersion() },
        "agent/auth/doLogin" to post(Access.CHECK_TOKEN) { doLogin() },
        "agent/auth/refreshToken" to post(Access.CHECK_TOKEN) { refreshToken() },
        "agent/auth/fetch" to get { fetch() },
        "mobile/chat/sendValidatorCodeSms" to post(Access.CHECK_TOKEN) { sendSms() },
        // checks without using up: the code may still be needed by the call that follows
        "agent/auth/checkVerifyCode" to post(Access.CHECK_TOKEN) {
            if (str("code").isBlank() || state.smsCode(str("mobile"), str("type")) != str("code")) fail("验证码错误或已失效")
            "success"
        },
    )

    fun start(): StubServer {
        check(server == null) { "already started" }
        installTrust()
        server = MockWebServer().apply {
            useHttps(serverCertificates.sslSocketFactory(), false)
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = handle(request)
            }
            start(InetAddress.getByName("localhost"), this@StubServer.port)
        }
        return this
    }

    fun shutdown() {
        server?.shutdown()
        server = null
    }

    /** Full URL of an endpoint, e.g. url("agent/auth/fetch"). */
    fun url(endpoint: String = ""): String = "https://$hostPort$BASE$endpoint"

    private val hostPort get() = "localhost:$port"

    // ---- dispatching ----

    private fun handle(request: RecordedRequest): MockResponse {
        val path = (request.path ?: "").substringBefore('?')
        val endpointPath = path.removePrefix(BASE)
        val text = request.body.readUtf8()
        requests += StubRequest(request.method ?: "", path, endpointPath, request.headers, text)
        if (path.startsWith(STATIC) && request.method == "GET") {
            val file = state.files[path.removePrefix(STATIC)] ?: return MockResponse().setResponseCode(404)
            return MockResponse().setBody(okio.Buffer().write(file))
        }
        val endpoint = endpoints[endpointPath].takeIf { path.startsWith(BASE) }
            ?: return MockResponse().setResponseCode(404)
        if (endpoint.method != request.method) return MockResponse().setResponseCode(405)
        val body = try {
            if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
        } catch (e: RuntimeException) { // not JSON, or not an object
            return reply(envelope("500", "请求格式错误", null))
        }
        val user = signedInUser(request)
        val preLogin = endpoint.access == Access.OPEN ||
            endpoint.access == Access.CHECK_TOKEN && request.getHeader("check_token") == "check"
        if (user == null && !preLogin) return reply(envelope("401", TOKEN_INVALID, null))
        val data = try {
            synchronized(state) { endpoint.handler(StubCall(request, body, user)) }
        } catch (f: StubFailure) {
            return reply(envelope(f.code, f.message ?: "", null))
        } catch (e: RuntimeException) { // a fault of the stand-in itself: make it visible
            e.printStackTrace()
            return MockResponse().setResponseCode(500).setBody(e.toString())
        }
        return reply(envelope("200", "success", data))
    }

    private fun reply(envelope: Map<String, Any?>): MockResponse {
        // "{host}" in seeded URLs stands for this server
        val json = gson.toJson(envelope).replace("{host}", hostPort)
        return MockResponse().setResponseCode(200).setHeader("Content-Type", "application/json;charset=UTF-8").setBody(json)
    }

    private fun signedInUser(request: RecordedRequest): User? {
        val auth = request.getHeader("Authorization") ?: return null
        return state.userOfToken(auth.removePrefix("Bearer").trim())
    }

    private fun envelope(code: String, message: String, data: Any?) =
        linkedMapOf("code" to code, "message" to message, "data" to data)

    // ---- handlers ----

    private fun StubCall.queryAds(): List<Ad> {
        val type = str("advertisementTypeCode")
        val activity = str("advertisementActivityType")
        return state.ads.filter {
            it.advertisementTypeCode == type && (activity.isEmpty() || it.advertisementActivityType == activity)
        }
    }

    private fun StubCall.updatePhoneVersion(): Map<String, Any?> {
        val v = state.version
        val client = str(VERSION_FIELD)
        val upToDate = client.isNotBlank() && compareVersions(client, v.phoneVersion) >= 0
        val first = v.projectList.firstOrNull()
        return linkedMapOf(
            "state" to if (upToDate) "2" else v.state,
            "phoneVersion" to v.phoneVersion,
            "versionDetail" to v.versionDetail,
            "downLoadUrl" to v.downLoadUrl,
            "projectH5Link" to first?.projectH5Link,
            "projectH5Md5" to first?.projectH5Md5,
            "projectList" to v.projectList,
        )
    }

    private fun StubCall.doLogin(): Map<String, Any?> {
        val username = str("username").trim()
        val code = str("code")
        val tradeNo = str("tradeNo")
        val user = state.user(username)
        when {
            tradeNo.isNotBlank() -> {
                val mobile = state.tradeNos.remove(tradeNo)
                if (mobile == null || mobile != username) fail("一键登录凭证无效，请重试")
                if (user == null) fail("该手机号未注册")
            }
            code.isNotBlank() -> {
                if (user == null) fail("该手机号未注册")
                if (!state.useSms(username, SMS_LOGIN, code)) fail("验证码错误或已失效")
            }
            else -> if (user == null || user.password.isEmpty() || user.password != str("password")) fail("用户名或密码错误")
        }
        return loginResult(user!!, state.issueTokens(user))
    }

    private fun StubCall.refreshToken(): Map<String, Any?> {
        val old = state.tokens.firstOrNull {
            it.refreshToken == str("refresh_token") && it.refreshExpiresAt > System.currentTimeMillis()
        } ?: fail("登录已失效，请重新登录")
        val user = state.userById(old.userId) ?: fail("用户不存在")
        state.tokens.remove(old)
        return loginResult(user, state.issueTokens(user))
    }

    private fun loginResult(user: User, token: Token) = linkedMapOf(
        "access_token" to token.accessToken,
        "refresh_token" to token.refreshToken,
        "scope" to token.scope,
        "expires_in" to (token.expiresAt - System.currentTimeMillis() + 999) / 1000,
        "token_type" to "bearer",
        "bindFlag" to user.bindFlag,
        "orgId" to user.orgId,
        "role" to user.role,
    )

    private fun StubCall.fetch(): Map<String, Any?> {
        val u = user
        return linkedMapOf(
            "baseUser" to linkedMapOf(
                "role" to u.role, "orgLvl" to u.orgLvl, "merBusPicSwitch" to u.merBusPicSwitch,
                "userId" to u.userId, "userName" to u.userName.ifEmpty { u.accountName },
            ),
            "permissions" to emptyList<String>(),
            "roles" to emptyList<Int>(),
            "orgDevPolicyFlag" to "1",
            "mallShowSwitch" to state.config.mallShowSwitch,
        )
    }

    private fun StubCall.sendSms(): Any? {
        val mobile = str("mobile").trim()
        val type = str("type")
        if (!mobile.matches(Regex("1\\d{10}"))) fail("手机号格式不正确")
        if (type.isBlank()) fail("验证码类型不能为空")
        // codes for an existing account need a registered phone; bind / new-phone codes need a free one
        val registered = state.users.any { it.userName == mobile }
        if (type in SMS_FOR_REGISTERED && !registered) fail("该手机号未注册")
        if (type in SMS_FOR_NEW_PHONE && registered) fail("该手机号已被使用")
        state.issueSms(mobile, type)
        return emptyMap<String, Any>() // a CommonBlankRequest
    }

    companion object {
        const val BASE = "/api/wfmasst/"
        /** Files (APKs, H5 packages, images) served from StubState.files by their path after this prefix. */
        const val STATIC = "/static/"
        const val TOKEN_INVALID = "登录已失效，请重新登录"
        const val DEFAULT_PORT = 18443
        const val SMS_LOGIN = "100006"
        private val SMS_FOR_REGISTERED = setOf("100006", "100011", "100036")
        private val SMS_FOR_NEW_PHONE = setOf("100030", "100037")
        /** The app version field of the app's VersionRequest bean (com.xs.wfm.bean.VersionRequest.version). */
        private const val VERSION_FIELD = "version"


        /** Port of the `pay` entry of src/main/assets/hosts.properties (Maven's basedir), else 18443. */
        fun configuredPort(): Int {
            val base = System.getProperty("basedir")?.let(::File)
            val file = listOfNotNull(base, File("")).map { File(it, "src/main/assets/hosts.properties") }
                .firstOrNull { it.isFile } ?: return DEFAULT_PORT
            val props = Properties().apply { file.reader(Charsets.UTF_8).use { load(it) } }
            return props.getProperty("pay")?.trim()?.substringAfterLast(':')?.toIntOrNull() ?: DEFAULT_PORT
        }

        /** Numeric comparison of dotted versions ("1.10.0" > "1.9.3"). */
        fun compareVersions(a: String, b: String): Int {
            val x = a.split('.').map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
            val y = b.split('.').map { it.filter(Char::isDigit).toIntOrNull() ?: 0 }
            for (i in 0 until maxOf(x.size, y.size)) {
                val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
                if (c != 0) return c
            }
            return 0
        }

        // One certificate per JVM: the JVM's trust settings are read once, so restarts must keep it. Each Robolectric
        // sandbox loads this class anew, so the certificate is kept in a system property that they all share.
        private val certificate: HeldCertificate by lazy {
            synchronized(System.getProperties()) {
                System.getProperty(CERTIFICATE)?.let { return@lazy HeldCertificate.decode(it) }
                HeldCertificate.Builder().commonName("localhost").addSubjectAlternativeName("localhost")
                    .duration(3650, java.util.concurrent.TimeUnit.DAYS).build()
                    .also { System.setProperty(CERTIFICATE, it.certificatePem() + it.privateKeyPkcs8Pem()) }
            }
        }
        private const val CERTIFICATE = "stub.server.certificate"
        private val serverCertificates by lazy { HandshakeCertificates.Builder().heldCertificate(certificate).build() }
        private val clientCertificates by lazy {
            HandshakeCertificates.Builder().addTrustedCertificate(certificate.certificate).build()
        }
        private val trustInstalled by lazy {
            val password = "changeit"
            val file = File.createTempFile("stub-server-trust", ".p12").apply { deleteOnExit() }
            KeyStore.getInstance("PKCS12").apply {
                load(null, password.toCharArray())
                setCertificateEntry("stub-server", certificate.certificate)
                file.outputStream().use { store(it, password.toCharArray()) }
            }
            System.setProperty("javax.net.ssl.trustStore", file.absolutePath)
            System.setProperty("javax.net.ssl.trustStorePassword", password)
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
            SSLContext.setDefault(clientCertificates.sslContext())
            true
        }

        fun installTrust() = check(trustInstalled)
    }
}
