/*
 * A screen base that puts a shared title bar above each subclass layout. onCreate sets
 * template_activity_base, inflates bindLayout into its template_content container, wires the back
 * button to back, and then runs initView. The fullScreen and statusBar options are read inside
 * onCreate, so their setters only take effect when called before it. EventBus registration lasts
 * from the end of onCreate until onDestroy, and only subclasses that declare @Subscribe methods
 * are registered. The title helpers look up their views by id on each call and do nothing when the
 * layout lacks them.
 */
package com.xs.template.base

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import com.xs.template.R
import com.xs.template.ext.hide
import com.xs.template.ext.show
import org.greenrobot.eventbus.EventBus

/**
 * Base of every screen: a title bar above the layout of [bindLayout]; [initView] runs once the content is set.
 * Subclasses with @Subscribe methods are registered on EventBus while they live.
 */
abstract class UenBaseActivity : AppCompatActivity() {

    companion object {
        const val TAG = "UenBaseActivity"
    }

    private var fullScreen = false
    private var statusBar = true
    private var swipeBackEnable = true

    abstract fun bindLayout(): Int

    abstract fun initView()

    open fun showLoadingView() {}

    open fun closeLoadingView() {}

    fun closeLoading() = closeLoadingView()

    /** Call before super.onCreate. */
    fun setFullScreen(full: Boolean) {
        fullScreen = full
    }

    /** Call before super.onCreate: false leaves the status bar to the subclass. */
    fun setStatusBar(show: Boolean) {
        statusBar = show
    }

    fun setSwipeBackEnable(enable: Boolean) {
        swipeBackEnable = enable
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The fullscreen flag goes on the window before super.onCreate and before any content is
        // set.
        if (fullScreen) window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        // Gives a white status bar with dark icons. The light status bar flag needs API 23, hence
        // the version check; fullscreen skips this step.
        if (statusBar && !fullScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor = Color.WHITE
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        setContentView(R.layout.template_activity_base)
        // Attaching to template_content places the subclass layout under the title bar; initView
        // runs afterwards so that these views can be found.
        layoutInflater.inflate(bindLayout(), findViewById<ViewGroup>(R.id.template_content), true)
        findViewById<View>(R.id.template_title_back)?.setOnClickListener { back(it) }
        initView()
        if (hasSubscribers(UenBaseActivity::class.java) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    open fun back(view: View) {
        finish()
    }

    fun hideTitle() {
        findViewById<View>(R.id.template_title_bar)?.visibility = View.GONE
    }

    fun setTitleText(title: String?) {
        findViewById<View>(R.id.template_title_bar)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.template_title_text)?.text = title
    }

    /** [type] "1" shows the title in bold. */
    fun setTitleText(title: String?, type: String) {
        setTitleText(title)
        // Any type other than "1" turns bold off, so this same call can also reset it.
        findViewById<TextView>(R.id.template_title_text)?.paint?.isFakeBoldText = type == "1"
    }

    fun setRightTitleText(text: String) {
        findViewById<TextView>(R.id.template_title_right)?.apply {
            this.text = text
            visibility = View.VISIBLE
        }
    }

    fun setRightTitleColor(@ColorInt color: Int) {
        findViewById<TextView>(R.id.template_title_right)?.setTextColor(color)
    }

    fun setRightClick(action: () -> Unit) {
        // Replaces any earlier click handler on the right title.
        findViewById<View>(R.id.template_title_right)?.setOnClickListener { action() }
    }

    fun show(view: View?) {
        // A null view is ignored.
        view?.show()
    }

    fun hide(view: View?) {
        view?.hide()
    }
}
