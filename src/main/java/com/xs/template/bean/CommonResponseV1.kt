package com.xs.template.bean

/**
 * The envelope of every reply: code "200" is success, "401" a rejected token, any other code a failure
 * whose message is shown to the user.
 */
class CommonResponseV1<T>(val code: String? = null, val message: String? = null, val data: T? = null) {

    fun isSuccess() = code == SUCCESS

    companion object {
        const val SUCCESS = "200"
        const val TOKEN_INVALID = "401"
    }
}
