// Stand-in for the app's backend, used by tests and the start command: the salesman area's endpoints
// (salesmen, activity centre, achievements, daily materials). Days in the seed count from today (-3 = three days ago).
package com.xs.stub

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** A salesman of an org; [bound] false once unbound. */
class Salesman(
    var id: String = "", var orgId: String = "", var bussinessManName: String = "", var userName: String = "",
    var bindTime: String = "", var remark: String = "", var bound: Boolean = true,
)

class Chart(var id: String = "", var imageUrl: String = "", var jumpUrl: String = "")

/** An activity running from [startDay] to [endDay]. */
class Activity(
    var id: String = "", var acNo: String = "", var acName: String = "", var acType: String = "", var acTypeName: String = "",
    var acImageUrl: String? = null, var startDay: Int = 0, var endDay: Int = 0, var jumpToH5AcUrl: String = "",
)

/** An org's part in an activity and what it earned there. */
class Join(var orgId: String = "", var acNo: String = "", var profit: Double = 0.0)

/** One day's figures of an org; [type] 0 direct, 1 team. */
class Achievement(
    var orgId: String = "", var type: Int = 0, var day: Int = 0, var tradeAmount: Double = 0.0, var tradeCount: Int = 0,
    var profit: Double = 0.0, var activeAmount: Double = 0.0, var activeCount: Int = 0,
)

class Material(var id: String = "", var materialContent: String = "", var picturePath: String = "", var day: Int = 0)

/** The salesman area's state, seeded from seed-salesman.json. */
class SalesmanState(
    var salesmen: MutableList<Salesman> = ArrayList(),
    var charts: MutableList<Chart> = ArrayList(),
    var activities: MutableList<Activity> = ArrayList(),
    var joins: MutableList<Join> = ArrayList(),
    var achievements: MutableList<Achievement> = ArrayList(),
    var materials: MutableList<Material> = ArrayList(),
)

internal fun StubServer.salesman(): SalesmanState =
    state.area("salesman") { StubState.seed("seed-salesman.json", SalesmanState::class.java) }

private fun dayMillis(day: Int) = System.currentTimeMillis() + day * 86_400_000L
private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())
private fun money(v: Double) = "%.2f".format(v)

private fun StubCall.page(rows: List<Any>): Map<String, Any> {
    val size = str("rows").toIntOrNull() ?: 10
    val from = ((str("page").toIntOrNull() ?: 1) - 1) * size
    return linkedMapOf("total" to rows.size, "rows" to rows.drop(from).take(size))
}

private fun man(s: Salesman) = linkedMapOf(
    "id" to s.id, "bussinessManName" to s.bussinessManName, "userName" to s.userName, "bindTime" to s.bindTime, "remark" to s.remark,
)

private fun yearOf(ms: Long) = Calendar.getInstance().apply { timeInMillis = ms }.get(Calendar.YEAR)

internal fun StubServer.salesmanEndpoints(): Map<String, Endpoint> = mapOf(
    "agent/querySalesManCollect" to post {
        val mine = salesman().salesmen.filter { it.orgId == user.orgId }
        val month = now().take(7)
        linkedMapOf(
            "newCount" to mine.count { it.bound && it.bindTime.startsWith(month) }.toString(),
            "totalCount" to mine.count { it.bound }.toString(),
            "unbindCount" to mine.count { !it.bound }.toString(),
        )
    },
    "agent/querySalesMan" to post {
        val name = str("bussinessManName").trim()
        page(salesman().salesmen.filter { it.orgId == user.orgId && it.bound && it.bussinessManName.contains(name) }
            .sortedByDescending { it.bindTime }.map(::man))
    },
    "agent/queryUnbindSalesMan" to post {
        page(salesman().salesmen.filter { it.orgId == user.orgId && !it.bound }.reversed().map(::man))
    },
    "agent/addSalesMan" to post {
        val name = str("bussinessManName").trim()
        val phone = str("userName").trim()
        if (name.isEmpty()) fail("请输入业务员姓名")
        if (!phone.matches(Regex("1\\d{10}"))) fail("手机号格式不正确")
        if (salesman().salesmen.any { it.bound && it.userName == phone }) fail("该手机号已绑定业务员")
        salesman().salesmen += Salesman("S" + System.nanoTime(), user.orgId, name, phone, now())
        null
    },
    "agent/unbindSalesMan" to post {
        val s = salesman().salesmen.firstOrNull { it.id == str("id") && it.orgId == user.orgId && it.bound } ?: fail("业务员不存在")
        s.bound = false
        s.remark = str("remark")
        // the unbound list shows the last unbound first
        salesman().salesmen.remove(s)
        salesman().salesmen += s
        null
    },
    "agent/activity/queryRotationChart" to post { salesman().charts },
    "agent/activity/queryActivityList" to post {
        val year = str("actDate").toIntOrNull() ?: yearOf(System.currentTimeMillis())
        val joins = salesman().joins.filter { it.orgId == user.orgId }.associateBy { it.acNo }
        val list = salesman().activities.filter { yearOf(dayMillis(it.startDay)) <= year && yearOf(dayMillis(it.endDay)) >= year }
        val joined = list.mapNotNull { joins[it.acNo] }
        linkedMapOf(
            "activityNum" to joined.size.toString(),
            "activityProfitAmount" to money(joined.sumOf { it.profit }),
            "list" to list.map {
                linkedMapOf(
                    "id" to it.id, "acNo" to it.acNo, "acName" to it.acName, "acType" to it.acType, "acTypeName" to it.acTypeName,
                    "acImageUrl" to it.acImageUrl, "startTime" to dayMillis(it.startDay), "endTime" to dayMillis(it.endDay),
                    "isJoin" to if (joins.containsKey(it.acNo)) "Y" else "N", "acStatus" to if (it.endDay < 0) "0" else "1",
                    "jumpToH5AcUrl" to it.jumpToH5AcUrl, "isNormalItem" to 0,
                )
            },
        )
    },
    "agent/achievement/queryTotal" to post {
        val days = str("days").toIntOrNull() ?: 7
        val type = str("type").toIntOrNull() ?: 0
        val rows = salesman().achievements.filter { it.orgId == user.orgId && it.type == type && -it.day < days }
        linkedMapOf(
            "tradeAmount" to money(rows.sumOf { it.tradeAmount }), "tradeCount" to rows.sumOf { it.tradeCount }.toString(),
            "profit" to money(rows.sumOf { it.profit }), "activeAmount" to money(rows.sumOf { it.activeAmount }),
            "activeCount" to rows.sumOf { it.activeCount }.toString(),
        )
    },
    "source/material/querySourceMaterial" to post {
        page(salesman().materials.sortedByDescending { it.day }.map {
            linkedMapOf("id" to it.id, "orgId" to user.orgId, "materialContent" to it.materialContent,
                "picturePath" to it.picturePath, "createTime" to dayMillis(it.day).toString())
        })
    },
)
