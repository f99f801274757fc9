package com.xs.wfm.webview

/** The map that Alipay's PayTask.payV2 returns; resultStatus "9000" means paid. */
class PayResult(raw: Map<String?, String?>) {
    val resultStatus: String = raw["resultStatus"].orEmpty()
    val result: String = raw["result"].orEmpty()
}
