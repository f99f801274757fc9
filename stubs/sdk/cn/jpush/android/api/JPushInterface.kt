// Stand-in for JPush (a push service): the registration id is a random id made once per install and kept.
package cn.jpush.android.api

import android.content.Context
import java.util.UUID

object JPushInterface {
    @JvmStatic
    fun getRegistrationID(context: Context): String {
        val prefs = context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE)
        return prefs.getString("rid", null) ?: UUID.randomUUID().toString().replace("-", "").take(19)
            .also { prefs.edit().putString("rid", it).apply() }
    }
}
