/*
 * Wraps a single nullable string, creditCardRateDf, in an immutable data class.
 */
package com.xs.wfm.bean

data class UpdateZhanyeRateRequest(
    val creditCardRateDf: String?
)
