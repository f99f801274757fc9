// Stand-in for the app's backend: its in-memory state, used by tests and the start command.
// Seeded from seed.json (test class path); endpoints in StubServer read and change it, tests may read and seed it.
package com.xs.stub

import com.google.gson.Gson
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** An agent ("0") or salesman ("1") account. [userName] is the bound phone ("" while none is bound). */
class User(
    var userId: String = "",
    var userName: String = "",
    var accountName: String = "",
    var password: String = "",
    var orgId: String = "",
    var role: String = "0",
    var orgLvl: String = "1",
    var merBusPicSwitch: String = "0",
    var bindFlag: String = "1",
)

/** Switches answered by agent/auth/getLoginBeforeConfig. */
class LoginConfig(
    var flashFlag: String = "Y",
    var mallShowSwitch: String = "1",
    var garySwitch: String = "0",
    var vasShowSwitch: String = "1",
)

/** An ad; [advertisementTypeCode] "01" splash, "02" interstitial, "03" banner. */
class Ad(
    var advertisementInfoId: String = "",
    var advertisementTypeCode: String = "",
    var advertisementActivityType: String = "2",
    var advertisementImgUrl: String = "",
    var jumpInfo: String = "",
    var primordialTopTabState: String = "0",
    var topTabStateName: String = "",
)

/** An offline H5 package. */
class H5Project(
    var appId: String = "1",
    var id: String = "",
    var appName: String = "",
    var createTime: String = "",
    var dataStatus: String = "1",
    var projectH5Link: String = "",
    var projectH5Md5: String = "",
)

/** The newest app release; [state] "0" optional / "1" forced update, given to clients older than [phoneVersion]. */
class AppVersion(
    var state: String = "0",
    var phoneVersion: String = "",
    var versionDetail: String = "",
    var downLoadUrl: String = "",
    var projectList: MutableList<H5Project> = CopyOnWriteArrayList(),
)

class Token(
    val accessToken: String,
    val refreshToken: String,
    val userId: String,
    val scope: String,
    var expiresAt: Long,
    var refreshExpiresAt: Long,
)

class SmsCode(val code: String, var expiresAt: Long)

/** Shape of seed.json. */
class Seed(
    var scope: String = "server",
    var tokenSeconds: Long = 7200,
    var refreshSeconds: Long = 30L * 24 * 3600,
    var smsSeconds: Long = 300,
    var config: LoginConfig = LoginConfig(),
    var users: List<User> = emptyList(),
    var ads: List<Ad> = emptyList(),
    var version: AppVersion = AppVersion(),
)

class StubState(seed: Seed) {
    val scope = seed.scope
    var tokenSeconds = seed.tokenSeconds
    var refreshSeconds = seed.refreshSeconds
    var smsSeconds = seed.smsSeconds
    val config = seed.config
    val users: MutableList<User> = CopyOnWriteArrayList(seed.users)
    val ads: MutableList<Ad> = CopyOnWriteArrayList(seed.ads)
    var version = seed.version.also { it.projectList = CopyOnWriteArrayList(it.projectList) }
    val tokens: MutableList<Token> = CopyOnWriteArrayList()
    /** SMS codes by "mobile:type". */
    val smsCodes: MutableMap<String, SmsCode> = ConcurrentHashMap()
    /** One-time one-key-login tickets: tradeNo -> mobile. */
    val tradeNos: MutableMap<String, String> = ConcurrentHashMap()
    /** Static files by path, e.g. "h5/mall-h5.zip". */
    val files: MutableMap<String, ByteArray> = ConcurrentHashMap()

    init { publishStartupFiles() }

    private val random = SecureRandom()
    private val areas = ConcurrentHashMap<String, Any>()

    /** The state of one area of endpoints, made once per server by [load] (e.g. from its own seed file). */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> area(name: String, load: () -> T): T = areas.getOrPut(name, load) as T

    /** By phone or account name. */
    fun user(name: String): User? =
        if (name.isBlank()) null else users.firstOrNull { it.userName == name || it.accountName == name }

    fun userById(userId: String): User? = users.firstOrNull { it.userId == userId }

    fun issueTokens(user: User): Token {
        val now = System.currentTimeMillis()
        return Token(newId(), newId(), user.userId, scope, now + tokenSeconds * 1000, now + refreshSeconds * 1000)
            .also { tokens += it }
    }

    /** The user of a live access token, else null. */
    fun userOfToken(accessToken: String): User? =
        tokens.firstOrNull { it.accessToken == accessToken && it.expiresAt > System.currentTimeMillis() }
            ?.let { userById(it.userId) }

    /** Issues (and returns) a fresh 6-digit code for (mobile, type). */
    fun issueSms(mobile: String, type: String): String =
        "%06d".format(random.nextInt(1_000_000))
            .also { smsCodes["$mobile:$type"] = SmsCode(it, System.currentTimeMillis() + smsSeconds * 1000) }

    /** The live code last issued for (mobile, type), or null. */
    fun smsCode(mobile: String, type: String): String? =
        smsCodes["$mobile:$type"]?.takeIf { it.expiresAt > System.currentTimeMillis() }?.code

    /** Checks a code and, if right, uses it up. */
    fun useSms(mobile: String, type: String, code: String): Boolean =
        (code.isNotBlank() && smsCode(mobile, type) == code).also { if (it) smsCodes.remove("$mobile:$type") }

    fun issueTradeNo(mobile: String): String = newId().also { tradeNos[it] = mobile }

    private fun newId() = UUID.randomUUID().toString().replace("-", "")

    companion object {
        /** Reads a seed file from the class path (stubs/server/<name>) as [type]. */
        fun <T> seed(name: String, type: Class<T>): T {
            val stream = StubServer::class.java.getResourceAsStream("/$name") ?: error("$name is not on the class path")
            return stream.reader(Charsets.UTF_8).use { Gson().fromJson(it, type) }
        }

        fun fromSeed(): StubState {
            val stream = StubServer::class.java.getResourceAsStream("/seed.json")
                ?: error("seed.json is not on the class path")
            return StubState(stream.reader(Charsets.UTF_8).use { Gson().fromJson(it, Seed::class.java) })
        }
    }
}
