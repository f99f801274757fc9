/*
 * Formats money strings with thousands separators and two decimals, rounding half up; anything
 * that does not parse counts as zero.
 */
package com.xs.template.utils

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

object AmountUtil {

    /** "1234567.8" as "1,234,567.80"; an empty or non-numeric amount as "0.00". */
    fun formatAmountWithComma(amount: String?): String {
        val value = amount?.trim()?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        return DecimalFormat("#,##0.00").apply { roundingMode = RoundingMode.HALF_UP }.format(value)
    }
}
