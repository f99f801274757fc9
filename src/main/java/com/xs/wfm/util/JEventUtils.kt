package com.xs.wfm.util

import android.content.Context
import com.xs.template.utils.KLog

/** Counts analytics events; no analytics SDK is built in, so the event is logged. */
object JEventUtils {
    fun onCountEvent(context: Context, eventId: String) {
        KLog.i("JEventUtils", "count event $eventId")
    }
}
