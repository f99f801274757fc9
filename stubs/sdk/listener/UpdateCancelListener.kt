// Stand-in for UpdateAppUtils (an app updater): told when the user declines the update.
package listener

interface UpdateCancelListener {
    fun cancel()
}
