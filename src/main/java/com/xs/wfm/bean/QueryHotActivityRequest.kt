/*
 * Hot activity query carrying only a nullable Page2 for paging.
 */
package com.xs.wfm.bean

data class QueryHotActivityRequest(
    val page: Page2?
)
