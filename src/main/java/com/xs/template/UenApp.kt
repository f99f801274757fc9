package com.xs.template

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** The application base: keeps the application and the stack of live activities. */
open class UenApp : Application() {

    override fun onCreate() {
        super.onCreate()
        application = this
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { activities.add(activity) }
            override fun onActivityDestroyed(activity: Activity) { activities.remove(activity) }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }

    companion object {
        @JvmStatic
        lateinit var application: Application

        private val activities = mutableListOf<Activity>()

        /** The activity created last that is still alive. */
        @JvmStatic
        val topTask: Activity?
            get() = activities.lastOrNull()

        /** Finishes every live activity. */
        @JvmStatic
        fun removeAll() {
            activities.toList().forEach { it.finish() }
        }

        /** Finishes every activity and ends the process. */
        @JvmStatic
        fun exitApp() {
            removeAll()
            android.os.Process.killProcess(android.os.Process.myPid())
        }

        /** Deletes what the app cached on disk. */
        @JvmStatic
        fun cleanData() {
            application.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        }
    }
}
