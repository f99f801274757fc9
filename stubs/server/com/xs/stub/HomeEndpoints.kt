// Stand-in for the app's backend, used by tests and the start command: the home area's endpoints.
package com.xs.stub

import java.math.BigDecimal
import java.time.LocalDate

class HomeMenu(var menuName: String = "", var menuIcon: String = "", var menuStatus: String = "1", var menuLink: String = "")

class HomePoster(
    var id: String = "", var materialNo: String = "", var materialPicUrl: String = "", var collectNum: String = "0",
    var shareNum: String = "0", var classificationNo: String = "",
)

/** One day's figures of a user, [daysAgo] before today. */
class HomeDay(
    var userId: String = "", var daysAgo: Long = 0, var tradeAmt: String = "0", var profitAmt: String = "0",
    var shopCount: Int = 0, var orgCount: Int = 0,
)

/** A notice for the users of [orgId] ("" for all); [type] "1" popup, "2" bill, "3" team; read, deleted and popped by userId. */
class HomeNotice(
    var id: String = "", var type: String = "1", var noticeName: String = "", var noticeContent: String = "",
    var startTime: String = "", var orgId: String = "", var readBy: MutableSet<String> = HashSet(),
    var deletedBy: MutableSet<String> = HashSet(), var poppedTo: MutableSet<String> = HashSet(),
)

/** The home area's state, seeded from seed-home.json; [jpush] registration ids by userId. */
class HomeState(
    var menus: MutableList<HomeMenu> = ArrayList(),
    var posters: List<HomePoster> = emptyList(),
    var days: MutableList<HomeDay> = ArrayList(),
    var notices: MutableList<HomeNotice> = ArrayList(),
    var jpush: MutableMap<String, String> = HashMap(),
) {
    /** The user's notices, newest first. */
    fun notices(u: User) = notices.filter { (it.orgId.isEmpty() || it.orgId == u.orgId) && u.userId !in it.deletedBy }
        .sortedByDescending { it.startTime }

    fun notice(u: User, id: String) = notices(u).firstOrNull { it.id == id } ?: fail("消息不存在")
}

internal fun StubServer.home(): HomeState = state.area("home") { StubState.seed("seed-home.json", HomeState::class.java) }

private fun HomeNotice.view(u: User) = linkedMapOf(
    "type" to type, "id" to id, "noticeName" to noticeName, "noticeContent" to noticeContent,
    "readType" to if (u.userId in readBy) "1" else "0", "startTime" to startTime,
)

/** countType "1" today, "2" this month; totals over all days. */
private fun StubCall.homeCount(days: List<HomeDay>): Map<String, String> {
    val today = LocalDate.now()
    val type = str("countType")
    if (type != "1" && type != "2") fail("统计类型错误")
    val mine = days.filter { it.userId == user.userId }
    val period = mine.filter {
        val day = today.minusDays(it.daysAgo)
        if (type == "1") day == today else day.year == today.year && day.month == today.month
    }
    fun sum(f: (HomeDay) -> String) = period.fold(BigDecimal.ZERO) { a, d -> a + BigDecimal(f(d)) }.setScale(2).toPlainString()
    return linkedMapOf(
        "tradeAmt" to sum { it.tradeAmt }, "profitAmt" to sum { it.profitAmt },
        "orgCount" to period.sumOf { it.orgCount }.toString(), "shopCount" to period.sumOf { it.shopCount }.toString(),
        "orgTotal" to mine.sumOf { it.orgCount }.toString(), "shopTotal" to mine.sumOf { it.shopCount }.toString(),
    )
}

internal fun StubServer.homeEndpoints(): Map<String, Endpoint> = mapOf(
    "homeMenu/menuList" to post { home().menus },
    "mobile/chat/jpushUniqueIdenti" to post {
        if (str("registrationId").isBlank()) fail("设备标识不能为空")
        home().jpush[user.userId] = str("registrationId")
        ""
    },
    "share/material/queryShareMaterial" to post {
        val kind = body.getAsJsonObject("data")?.get("classificationNo")?.takeUnless { it.isJsonNull }?.asString ?: ""
        val page = body.getAsJsonObject("page")
        val no = page?.get("page")?.asInt ?: 1
        val rows = page?.get("rows")?.asInt ?: 10
        val all = home().posters.filter { kind.isEmpty() || it.classificationNo == kind }
        linkedMapOf("total" to all.size, "rows" to all.drop((no - 1).coerceAtLeast(0) * rows).take(rows))
    },
    "agentCount/queryHomeCount" to post { homeCount(home().days) },
    // each popup or bill notice pops up once per user
    "noticeManageinfo/selectNewNotice/v2" to post {
        home().notices(user).filter { (it.type == "1" || it.type == "2") && user.userId !in it.readBy && it.poppedTo.add(user.userId) }
            .map { it.view(user) }
    },
    "noticeManageinfo/selectUnreadNoticeNub/v2" to post { home().notices(user).count { user.userId !in it.readBy } },
    "noticeManageinfo/selectNotice/v2" to post { home().notices(user).firstOrNull()?.view(user) },
    "noticeManageinfo/queryPageData/v2" to post {
        val no = body.get("page")?.asInt ?: 1
        val rows = body.get("rows")?.asInt ?: 10
        if (no < 1 || rows < 1) fail("分页参数错误")
        home().notices(user).drop((no - 1) * rows).take(rows).map { it.view(user) }
    },
    "noticeManageinfo/selectByNoticeId/v2" to post {
        home().notice(user, str("noticeId")).also { it.readBy += user.userId }.view(user)
    },
    "noticeManageinfo/daleteByNoticeId/v2" to post {
        home().notice(user, str("noticeId")).deletedBy += user.userId
        emptyMap<String, String>()
    },
)
