// Stand-in for the app's backend, used by tests and the start command: the shop area's endpoints.
package com.xs.stub

/** A terminal bound to a shop, with the user (agent) whose shop it is. */
class TerminalBind(var userId: String = "", var sn: String = "", var shopId: String = "", var bindTime: String = "", var status: String = "")

class ShopSeed(var terminalBinds: MutableList<TerminalBind> = mutableListOf())

internal fun StubServer.shopEndpoints(): Map<String, Endpoint> = mapOf(
    "agentMerchant/device/query" to post {
        val shopId = str("shopId").ifBlank { fail("商户号不能为空") }
        shopState().terminalBinds.filter { it.userId == user.userId && it.shopId == shopId }
            .sortedByDescending { it.bindTime }
            .map { linkedMapOf("sn" to it.sn, "shopId" to it.shopId, "bindTime" to it.bindTime, "status" to it.status) }
    },
)

internal fun StubServer.shopState(): ShopSeed = state.area("shop") { StubState.seed("seed-shop.json", ShopSeed::class.java) }
