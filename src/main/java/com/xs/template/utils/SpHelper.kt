/*
 * Reads and writes one private preferences file, looked up through the application object on every
 * call; every write uses apply(), so it reaches disk asynchronously.
 */
package com.xs.template.utils

import android.content.Context
import com.google.gson.Gson
import com.xs.template.UenApp

/** The app's shared preferences; values other than String, Boolean, Int and Long are kept as JSON. */
object SpHelper {
    private val sp get() = UenApp.application.getSharedPreferences("sp_app", Context.MODE_PRIVATE)

    fun getString(key: String): String = sp.getString(key, "") ?: ""

    /**
     * A null default, or a null stored value, comes back as "".
     */
    fun getString(key: String, default: String?): String = sp.getString(key, default) ?: ""

    fun getBoolean(key: String, default: Boolean) = sp.getBoolean(key, default)

    fun getLong(key: String, default: Long) = sp.getLong(key, default)

    fun saveValue(key: String, value: Any?) {
        sp.edit().apply {
            // Any value that is not a String, Boolean, Int or Long, including null, is stored as
            // Gson JSON text and can only be read back through getString.
            when (value) {
                is String -> putString(key, value)
                is Boolean -> putBoolean(key, value)
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                else -> putString(key, Gson().toJson(value))
            }
        }.apply()
    }

    fun remove(key: String) = sp.edit().remove(key).apply()

    fun clear() = sp.edit().clear().apply()
}
