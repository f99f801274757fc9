// Stand-in for UltimateBarX (status/navigation bar styling): the settings of one bar.
package com.zackratos.ultimatebarx.ultimatebarx.bean

import androidx.annotation.ColorRes

class BarConfig {
    internal var fitWindow = true
    internal var colorRes: Int? = null
    internal var transparent = false
    internal var light = false

    fun fitWindow(fitWindow: Boolean) = apply { this.fitWindow = fitWindow }
    fun colorRes(@ColorRes colorRes: Int) = apply { this.colorRes = colorRes; transparent = false }
    fun transparent() = apply { transparent = true; colorRes = null }
    fun light(light: Boolean) = apply { this.light = light }

    companion object {
        @JvmStatic
        fun newInstance() = BarConfig()
    }
}
