package com.xs.template.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    /** Throws ParseException when [text] does not start with a date in [pattern]. */
    @JvmStatic
    fun string2Date(text: String?, pattern: String): Date = SimpleDateFormat(pattern, Locale.getDefault()).parse(text ?: "")!!

    @JvmStatic
    fun date2String(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /** Milliseconds as "yyyy-MM-dd HH:mm:ss". */
    @JvmStatic
    fun formatDateTimeMill(time: Long): String = date2String(Date(time), "yyyy-MM-dd HH:mm:ss")
}
