package com.xs.wfm.bean

/**
 * rows is mutable because RecommendEveryDayAdapter.appendData adds later pages into it.
 */
data class QuerySourceMaterialResponse(
    val total: Int? = null,
    val rows: MutableList<QuerySourceMaterialResponseItem>? = null
)
