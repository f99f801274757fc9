// Stand-in for Walle (reads the channel written into the APK's signing block): this APK carries no channel.
package com.meituan.android.walle

import android.content.Context

object WalleChannelReader {
    @JvmStatic
    fun getChannel(context: Context): String? = null
}
