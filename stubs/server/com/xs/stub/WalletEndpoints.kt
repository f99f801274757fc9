// Stand-in for the app's backend, used by tests and the start command: the wallet area's endpoints
// (bills, withdrawals, cards, recognition, real-name / company authentication, settlement account, merchants).
// Balances and the org's statuses live in the mine area's state (MineEndpoints.kt), which these endpoints change.
// A query with nothing stored answers {} and a write answers a text: the client's callbacks take non-null data.
package com.xs.stub

import com.google.gson.JsonObject
import java.math.BigDecimal
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.util.Base64
import java.util.Locale
import java.util.UUID

class WalletType(var type: String = "", var describe: String = "")

/** A bill of an org; [month]/[day] place a seeded bill relative to now. */
class WalletBill(
    var orgId: String = "", var month: Long = 0, var day: String = "", var tradeTime: String = "", var tradeType: String = "",
    var amount: String = "", var tradeResult: String = "1", var tradeResultName: String = "成功",
)

class WalletBank(var bin: String = "", var bankName: String = "", var bankCode: String = "", var parentBankNo: String = "", var cardType: String = "")
class WalletBranch(var bankNo: String = "", var bankName: String = "", var parentBankNo: String = "", var province: String = "", var city: String = "")

/** A photo the recognition service can read ([kind] idFront, idBack, bankCard or licence) and what it shows. */
class WalletDocument(
    var photo: String = "", var kind: String = "", var idNo: String = "", var idName: String = "", var address: String = "",
    var validity: String = "", var cardNo: String = "", var busLicName: String = "", var busLicNum: String = "",
)

class WalletMerchant(
    var orgId: String = "", var shopId: String = "", var shopName: String = "", var shopType: String = "", var status: String = "",
    var contactName: String = "", var contactPhone: String = "", var address: String = "", var remark: String = "",
)

/** The wallet area's state, seeded from seed-wallet.json; records by orgId as the client sent them. */
class WalletState(
    var inTypes: List<WalletType> = emptyList(), var outTypes: List<WalletType> = emptyList(), var withdrawFee: String = "0.00",
    var bills: MutableList<WalletBill> = ArrayList(), var banks: List<WalletBank> = emptyList(),
    var branches: List<WalletBranch> = emptyList(), var documents: List<WalletDocument> = emptyList(),
    var merchants: List<WalletMerchant> = emptyList(), var realNames: MutableMap<String, JsonObject> = HashMap(),
    var companies: MutableMap<String, JsonObject> = HashMap(), var corporateAccounts: MutableMap<String, JsonObject> = HashMap(),
    var cards: MutableMap<String, JsonObject> = HashMap(),
) {
    fun bank(cardNo: String) = banks.filter { cardNo.startsWith(it.bin) }.maxByOrNull { it.bin.length }
    fun isIncome(type: String) = inTypes.any { it.type == type }
}

internal fun StubServer.wallet(): WalletState = state.area("wallet") {
    StubState.seed("seed-wallet.json", WalletState::class.java).apply {
        bills.filter { it.tradeTime.isEmpty() }.forEach { it.tradeTime = "${YearMonth.now().minusMonths(it.month)}-${it.day}" }
    }
}

private val PHONE = Regex("1\\d{10}")
private fun money(v: BigDecimal) = "%,.2f".format(Locale.US, v)
private fun num(s: String?) = s.orEmpty().replace(",", "").toBigDecimalOrNull() ?: BigDecimal.ZERO
private fun dashes(date: String) = date.trim().replace(".", "-")

private fun StubCall.query(name: String) = request.requestUrl?.queryParameter(name).orEmpty()

private fun JsonObject.s(name: String) = get(name)?.takeUnless { it.isJsonNull }?.asString.orEmpty()
private fun JsonObject.types(name: String, key: String) = get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject.s(key) }.orEmpty()

/** Stores an uploaded photo under /static/wallet/ and gives its URL. */
private fun StubServer.store(base64: String): String {
    val bytes = try { Base64.getDecoder().decode(base64) } catch (e: IllegalArgumentException) { fail("图片格式有误") }
    if (bytes.isEmpty()) fail("请上传图片")
    return "wallet/${UUID.randomUUID()}.jpg".also { state.files[it] = bytes }.let { "https://{host}${StubServer.STATIC}$it" }
}

/** The document a photo shows (matched by its bytes), else the recognition failure. */
private fun StubServer.recognise(base64: String, kind: String, what: String): Pair<WalletDocument, String> {
    val url = store(base64)
    val text = String(Base64.getDecoder().decode(base64), Charsets.UTF_8)
    return (wallet().documents.firstOrNull { it.kind == kind && it.photo == text } ?: fail("未识别到$what，请重新拍摄")) to url
}

private fun StubServer.bankOf(cardNo: String): WalletBank = wallet().bank(cardNo) ?: fail("未查询到开户银行，请核对卡号")

private fun cardInfo(b: WalletBank) = linkedMapOf(
    "bankName" to b.bankName, "bankNo" to b.parentBankNo, "bankCode" to b.bankCode, "parentBankNo" to b.parentBankNo, "cardType" to b.cardType,
)

/** The amount of a withdrawal the org may make now. */
private fun StubServer.withdrawable(call: StubCall): BigDecimal {
    val p = mine().profile(call.user)
    val b = mine().balance(call.user)
    val amount = call.str("amount").toBigDecimalOrNull()?.takeIf { it.signum() > 0 } ?: fail("请输入提现金额")
    val company = p.orgType == "02"
    if (if (company) p.settleCardStatus != "2" else p.checkStatus != "00" || p.settleCard != "1") fail("请先完善结算账户信息")
    val min = if (company) b.pubWithDrawMin else b.priWithDrawMin
    val max = if (company) b.pubWithDrawMax else b.priWithDrawMax
    if (amount < num(min)) fail("单笔提现金额不能低于${min}元")
    if (amount > num(max)) fail("单笔提现金额不能高于${max}元")
    if (amount > num(b.availableBalance)) fail("可提现余额不足")
    if (amount <= num(wallet().withdrawFee)) fail("提现金额须大于手续费")
    return amount
}

private fun StubServer.bills(call: StubCall): List<Map<String, Any?>> {
    val w = wallet()
    val page = call.str("page").toIntOrNull() ?: 1
    val rows = call.str("rows").toIntOrNull() ?: 10
    val month = call.str("billMonth")
    val tradeType = call.str("tradeType")
    val ins = call.body.types("inList", "type")
    val outs = call.body.types("outList", "type")
    // no type picked: every bill; else a bill shows when its side's "all" entry (index 0) or its own type is picked
    fun typeShown(b: WalletBill) = ins.isEmpty() && outs.isEmpty() ||
        (if (w.isIncome(b.tradeType)) ins.contains(w.inTypes[0].type) || ins.contains(b.tradeType)
        else outs.contains(w.outTypes[0].type) || outs.contains(b.tradeType))
    val shown = w.bills.filter {
        it.orgId == call.user.orgId && it.tradeTime.startsWith(month) && (tradeType.isEmpty() || it.tradeType == tradeType) && typeShown(it)
    }.sortedByDescending { it.tradeTime }
    val name = (w.inTypes + w.outTypes).associate { it.type to it.describe }
    return shown.drop((page - 1) * rows).take(rows).groupBy { it.tradeTime.take(7) }.map { (m, list) ->
        val display = "${m.take(4)}年${m.drop(5).toInt()}月"
        val all = shown.filter { it.tradeTime.startsWith(m) }
        fun total(income: Boolean) = "¥" + money(all.filter { w.isIncome(it.tradeType) == income }.sumOf { num(it.amount) })
        linkedMapOf("billMonth" to display, "expenditure" to total(false), "income" to total(true), "agentBillList" to list.map {
            val income = w.isIncome(it.tradeType)
            linkedMapOf(
                "billMonth" to display, "tradeAmount" to (if (income) "+" else "-") + money(num(it.amount)), "tradeTime" to it.tradeTime,
                "tradeType" to it.tradeType, "direction" to if (income) "1" else "2", "tradeTypeName" to name[it.tradeType],
                "imageUrl" to null, "tradeResult" to it.tradeResult, "tradeResultName" to it.tradeResultName,
            )
        })
    }
}

/** Real-name check: on success the org is verified and, for a private account, the card becomes its settlement card. */
private fun StubServer.realNameAuth(call: StubCall): String {
    val body = call.body
    val idNo = body.s("cerNo")
    if (body.s("userRealName").isBlank()) fail("请填写真实姓名")
    wallet().documents.firstOrNull { it.idNo == idNo }?.let { if (it.idName != body.s("userRealName")) fail("姓名与身份证号码不一致") }
    if (!PHONE.matches(body.s("mobile"))) fail("银行预留手机号格式有误")
    val images = body.types("imgInfos", "imageType")
    val personal = body.s("accountType") != "0"
    if (!images.containsAll(listOf("4", "5", "11", if (personal) "12" else "3"))) fail("请上传完整的证件照片")
    val p = mine().profile(call.user)
    if (personal) {
        val bank = bankOf(body.s("cardNo"))
        wallet().cards[p.orgId] = card(body.s("userRealName"), body.s("cardNo"), bank, body.s("mobile"))
        p.settleCard = "1"
    }
    wallet().realNames[p.orgId] = body
    p.checkStatus = "00"
    return "认证成功"
}

private fun card(name: String, cardNo: String, bank: WalletBank, mobile: String) = JsonObject().apply {
    listOf("accountName" to name, "cardNo" to cardNo, "bankName" to bank.bankName, "bankCode" to bank.bankCode,
        "cardType" to bank.cardType, "reservedMobile" to mobile).forEach { (k, v) -> addProperty(k, v) }
}

/** Company check against the licence register: "00" passed, "01" in review (licence not registered), "02" failed. */
private fun StubServer.companyAuth(call: StubCall): String {
    val body = call.body
    val name = body.s("busLicName")
    if (!PHONE.matches(body.s("reservedMobile"))) fail("银行预留手机号格式有误")
    val registered = wallet().documents.firstOrNull { it.kind == "licence" && it.busLicNum == body.s("busLicNum") }
    val (status, reason) = when {
        body.s("accountName") != name -> "02" to "对公账户名称须与营业执照名称一致"
        registered == null -> "01" to ""
        registered.busLicName != name || registered.idName != body.s("userRealName") -> "02" to "营业执照信息与登记信息不一致"
        else -> "00" to ""
    }
    val p = mine().profile(call.user)
    wallet().companies[p.orgId] = body.deepCopy().apply { addProperty("companyStatus", status); addProperty("companyRemark", reason) }
    p.companyStatus = status
    return "提交成功"
}

/** The corporate settlement account: "2" usable, "3" refused with its reason. */
private fun StubServer.checkCorporateCard(call: StubCall): Map<String, String> {
    val body = call.body
    val p = mine().profile(call.user)
    if (p.companyStatus != "00") fail("请先完成企业认证")
    if (!body.s("cardNo").matches(Regex("\\d{8,32}"))) fail("对公账号格式有误")
    val company = wallet().companies[p.orgId]?.s("busLicName") ?: p.orgName
    val (status, reason) = when {
        body.s("accountName") != company -> "3" to "账户名称须与企业名称一致"
        wallet().banks.none { it.bankName == body.s("bankName") } -> "3" to "暂不支持该开户银行"
        else -> "2" to ""
    }
    wallet().corporateAccounts[p.orgId] = body.deepCopy().apply { addProperty("settleCardStatus", status); addProperty("reason", reason) }
    p.settleCardStatus = status
    return linkedMapOf("status" to status, "reason" to reason)
}

private fun StubServer.merchant(call: StubCall): WalletMerchant =
    wallet().merchants.firstOrNull { it.orgId == call.user.orgId && it.shopId == call.query("shopId") } ?: fail("商户不存在")

internal fun StubServer.walletEndpoints(): Map<String, Endpoint> = mapOf(
    "agentBill/getAcctType" to post { linkedMapOf("inList" to wallet().inTypes, "outList" to wallet().outTypes) },
    "agentBill/getAcctTypeEnum" to post { wallet().inTypes.drop(1) + wallet().outTypes.drop(1) },
    "agentBill/queryAgentBillList" to post { bills(this) },
    "agent/account/preWithdraw" to post {
        val amount = withdrawable(this)
        val fee = num(wallet().withdrawFee)
        linkedMapOf("amount" to money(amount), "fee" to money(fee), "actualAmount" to money(amount - fee))
    },
    "agent/account/applyWithdraw" to post {
        val amount = withdrawable(this)
        if (str("password") != mine().withdrawPasswords[user.userId]) fail("资金密码错误")
        mine().balance(user).apply {
            balance = money(num(balance) - amount)
            availableBalance = money(num(availableBalance) - amount)
            withdrawAmountTotal = money(num(withdrawAmountTotal) + amount)
            withdrawnBalance = money(num(withdrawnBalance) + amount)
        }
        val now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        wallet().bills += WalletBill(user.orgId, tradeTime = now, tradeType = "WITHDRAW", amount = amount.toPlainString(), tradeResult = "0", tradeResultName = "处理中")
        "提现申请已提交"
    },
    "agent/card/query" to post { wallet().cards[user.orgId] ?: JsonObject() },
    "agent/card/tied" to post {
        val p = mine().profile(user)
        val name = wallet().realNames[p.orgId]?.s("userRealName") ?: fail("请先完成实名认证")
        val cardNo = str("cardNo")
        val bank = bankOf(cardNo)
        if (wallet().branches.none { it.bankNo == str("bankNo") && it.parentBankNo == bank.parentBankNo }) fail("请选择开户支行")
        if (!PHONE.matches(str("reservedMobile"))) fail("银行预留手机号格式有误")
        wallet().cards[p.orgId] = card(name, cardNo, bank, str("reservedMobile"))
        p.settleCard = "1"
        "绑定成功"
    },
    "appAuth/bankCardRecognition" to post {
        val (doc, url) = recognise(str("imgBase64"), "bankCard", "银行卡")
        cardInfo(bankOf(doc.cardNo)) + mapOf("cardUrl" to url, "cardNo" to doc.cardNo)
    },
    "appAuth/fetchMainBank" to post { cardInfo(bankOf(str("cardNo").replace(" ", ""))) },
    "appAuth/queryBranchBank" to post {
        val rows = wallet().branches.filter {
            it.parentBankNo == str("parentBankNo") && it.bankName.contains(str("bankName")) &&
                it.province.startsWith(str("province")) && it.city.startsWith(str("city"))
        }
        linkedMapOf("total" to rows.size, "rows" to rows.map { linkedMapOf("bankNo" to it.bankNo, "bankName" to it.bankName, "parentBankNo" to it.parentBankNo) })
    },
    "appAuth/addRnImage" to post {
        val front = str("type") == "2"
        val (doc, url) = recognise(str("imgBase64"), if (front) "idFront" else "idBack", if (front) "身份证人像面" else "身份证国徽面")
        if (front) linkedMapOf("cardUrl" to url, "idNo" to doc.idNo, "idName" to doc.idName, "address" to doc.address)
        else linkedMapOf("cardUrl" to url, "validity" to doc.validity)
    },
    "appAuth/busLicenseRecognition" to post {
        val (doc, url) = recognise(str("imgBase64"), "licence", "营业执照")
        linkedMapOf(
            "cardUrl" to url, "busLicName" to doc.busLicName, "busLicNum" to doc.busLicNum, "address" to doc.address,
            "busLicValidationStart" to dashes(doc.validity.substringBefore("-")), "busLicValidation" to dashes(doc.validity.substringAfter("-")),
        )
    },
    "mobile/chat/base64/imgUpload" to post { linkedMapOf("savePath" to store(str("imgBase64"))) },
    "agent/realNameAuth" to post { realNameAuth(this) },
    "agent/queryRealNameInfo" to post { wallet().realNames[user.orgId] ?: JsonObject() },
    "agent/companyAuth" to post { companyAuth(this) },
    "agent/queryCompanyAuthInfo" to post { wallet().companies[user.orgId] ?: JsonObject() },
    "agent/getAgentBankInfo" to post { wallet().corporateAccounts[user.orgId] ?: JsonObject() },
    "agent/orgCheckCorporateCard" to post { checkCorporateCard(this) },
    "merchantMy/queryMerchantDetail" to get { merchant(this) },
    "agentMerchant/detailInfo" to get { merchant(this).also { if (it.shopType != query("shopType")) fail("商户类型不符") } },
)
