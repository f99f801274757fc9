/*
 * One star level: level, name and rate, each a nullable string.
 */
package com.xs.wfm.bean

data class QueryAgentStarRateDetailBean(
    val starLvl: String? = null,
    val starName: String? = null,
    val rate: String? = null
)
