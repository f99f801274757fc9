// Stand-in for UpdateAppUtils (an app updater): told whether the downloaded APK is signed like the installed app.
package listener

interface Md5CheckResultListener {
    fun onResult(result: Boolean)
}
