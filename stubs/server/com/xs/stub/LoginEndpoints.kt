// Stand-in for the app's backend, used by tests and the start command: the login area's endpoints.
package com.xs.stub

internal fun StubServer.loginEndpoints(): Map<String, Endpoint> = mapOf(
    // The Shanyan stand-in's token is "shanyan:<number>"; a registered number gets a one-time tradeNo for doLogin.
    "agent/auth/mobileQuery" to post(Access.OPEN) {
        val mobile = str("flashToken").removePrefix("shanyan:")
        if (mobile == str("flashToken") || !mobile.matches(PHONE)) fail("一键登录凭证无效，请重试")
        val registered = state.users.any { it.userName == mobile }
        linkedMapOf("isRegister" to if (registered) "1" else "0", "mobile" to mobile,
            "tradeNo" to if (registered) state.issueTradeNo(mobile) else null)
    },
    "agent/auth/checkBindMobileVerifyCode" to post(Access.CHECK_TOKEN) {
        val mobile = str("mobile").trim()
        val user = state.users.firstOrNull { it.orgId == str("orgId") && it.bindFlag == "0" } ?: fail("没有待绑定手机号的账号")
        if (state.user(mobile) != null) fail("该手机号已被使用")
        if (!state.useSms(mobile, str("type"), str("code"))) fail("验证码错误或已失效")
        user.userName = mobile
        user.bindFlag = "1"
        "success"
    },
    "agent/auth/retPasswordByUserName" to post(Access.CHECK_TOKEN) {
        val phone = str("phone").trim()
        val user = state.user(phone) ?: fail("该手机号未注册")
        if (str("password").isBlank()) fail("密码不能为空")
        if (!state.useSms(phone, FORGET_PASSWORD_SMS, str("code"))) fail("验证码错误或已失效")
        user.password = str("password")
        "success"
    },
)

private val PHONE = Regex("1\\d{10}")
private const val FORGET_PASSWORD_SMS = "100011"
