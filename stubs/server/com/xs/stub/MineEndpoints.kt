// Stand-in for the app's backend, used by tests and the start command: the mine area's endpoints.
package com.xs.stub

/** An organisation's profile (agent/queryAgentBasicInfo); [starLvl] picks its settlement rates, [rate] is its default rate. */
class MineProfile(
    var orgId: String = "", var orgName: String = "", var orgNo: String = "", var orgType: String = "",
    var checkStatus: String = "", var companyStatus: String = "", var settleCard: String = "", var settleCardStatus: String = "",
    var busContact: String = "", var busPhone: String = "", var email: String = "", var recommendationCode: String = "",
    var starLvl: String = "1", var rate: String = "",
)

/** An organisation's account (agent/getMyBalance), amounts as the server sends them. */
class MineBalance(
    var orgId: String = "", var balance: String = "0.00", var availableBalance: String = "0.00",
    var withdrawAmountTotal: String = "0.00", var withdrawnBalance: String = "0.00", var frozenAmount: String = "0.00",
    var invoiceFlag: String = "0", var ifShow: String = "0", var pubWithDrawMin: String = "", var pubWithDrawMax: String = "",
    var priWithDrawMin: String = "", var priWithDrawMax: String = "",
)

class MineRateFee(var rateName: String = "", var rateFee: String = "")
class MineSettleRate(var rateName: String = "", var rateFeeTwo: List<MineRateFee> = emptyList())

/** The mine area's state, seeded from seed-mine.json; [withdrawPasswords] by userId. */
class MineState(
    var profiles: List<MineProfile> = emptyList(),
    var balances: List<MineBalance> = emptyList(),
    var withdrawPasswords: MutableMap<String, String> = HashMap(),
    var rateList: List<String> = emptyList(),
    var rateRemark: String = "",
    var settleRates: Map<String, List<MineSettleRate>> = emptyMap(),
) {
    fun profile(user: User) = profiles.firstOrNull { it.orgId == user.orgId } ?: fail("机构信息不存在")
    fun balance(user: User) = balances.firstOrNull { it.orgId == user.orgId } ?: fail("账户不存在")
}

/** The mine area's state of this server (the wallet endpoints read and change balances here). */
internal fun StubServer.mine(): MineState = state.area("mine") { StubState.seed("seed-mine.json", MineState::class.java) }

private val PHONE = Regex("1\\d{10}")

internal fun StubServer.mineEndpoints(): Map<String, Endpoint> = mapOf(
    "agent/queryAgentBasicInfo" to post {
        val p = mine().profile(user)
        linkedMapOf(
            "orgType" to p.orgType, "checkStatus" to p.checkStatus, "settleCard" to p.settleCard,
            "companyStatus" to p.companyStatus, "settleCardStatus" to p.settleCardStatus, "busPhone" to p.busPhone,
            "orgName" to p.orgName, "orgNo" to p.orgNo, "userName" to user.userName.ifEmpty { user.accountName },
            "busContact" to p.busContact, "email" to p.email, "recommendationCode" to p.recommendationCode,
        )
    },
    "agent/getMyBalance" to post { mine().balance(user) },
    "agent/updateAgentBasicInfo" to post {
        val p = mine().profile(user)
        // a field left out (null) keeps its value
        fun field(name: String) = body.get(name)?.takeUnless { it.isJsonNull }?.asString
        field("busPhone")?.let { if (it.isNotEmpty() && !PHONE.matches(it)) fail("手机号格式不正确") }
        field("busContact")?.let { p.busContact = it }
        field("busPhone")?.let { p.busPhone = it }
        field("email")?.let { p.email = it }
        "success"
    },
    "agent/queryAgentRate" to post {
        linkedMapOf("rate" to mine().profile(user).rate, "remark" to mine().rateRemark, "rateList" to mine().rateList)
    },
    "settleRate/queryMyStarSettleRate" to post {
        val lvl = mine().profile(user).starLvl
        linkedMapOf("starLvl" to lvl, "settleRateTwoMap" to mine().settleRates[lvl].orEmpty())
    },
    "agent/auth/isWithDrawPwd" to post { if (mine().withdrawPasswords[user.userId].isNullOrEmpty()) "N" else "Y" },
    "agent/auth/checkOldPassword" to post {
        if (str("oldPassword") != user.password) fail("原密码错误")
        "success"
    },
    "agent/auth/updatePasswordByUserName" to post {
        if (str("oldPassword") != user.password) fail("原密码错误")
        if (str("newPassword").length !in 8..20) fail("密码长度为8-20位")
        user.password = str("newPassword")
        "success"
    },
    "agent/auth/updateWithPwdByUserName" to post {
        val old = mine().withdrawPasswords[user.userId]
        if (old.isNullOrEmpty()) fail("尚未设置资金密码")
        if (str("oldPassword") != old) fail("原资金密码错误")
        mine().withdrawPasswords[user.userId] = withdrawPassword(str("newPassword"))
        "success"
    },
    // set (code type 100012) or forgotten (100013) withdraw password, with a code sent to the login phone
    "agent/auth/retWithDrawPwdByUserName" to post {
        val phone = str("phone")
        if (phone != user.userName) fail("手机号与当前账号不一致")
        val password = withdrawPassword(str("password"))
        if (!state.useSms(phone, "100012", str("code")) && !state.useSms(phone, "100013", str("code"))) fail("验证码错误或已失效")
        mine().withdrawPasswords[user.userId] = password
        "success"
    },
    // the new phone becomes the login name; the user's sessions end
    "agent/auth/resetPhoneNo" to post {
        val phone = str("phoneNo")
        if (!PHONE.matches(phone)) fail("手机号格式不正确")
        if (state.users.any { it.userName == phone }) fail("该手机号已被使用")
        if (!state.useSms(phone, "100037", str("code"))) fail("验证码错误或已失效")
        user.userName = phone
        state.tokens.removeIf { it.userId == user.userId }
        "success"
    },
)

private fun withdrawPassword(password: String) = password.also { if (!it.matches(Regex("\\d{6}"))) fail("资金密码为6位数字") }
