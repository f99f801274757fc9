/*
 * Checks email format by regex: null fails, and the last domain label needs two or more letters.
 */
package com.xs.template.utils

object VerifyUtils {
    private val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$")

    @JvmStatic
    fun checkEmail(email: String?): Boolean = email != null && EMAIL.matches(email)
}
