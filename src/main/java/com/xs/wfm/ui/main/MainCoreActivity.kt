/*
 * Hosts the main screen: a pager of four tab fragments that cannot be swiped, driven by a custom
 * bottom bar, plus back-key and forced-logout handling. onCreate restores a cached poster list
 * from shared preferences, and initView wires the tab rows, builds the pager and can jump to a tab
 * given in the "page" intent extra. switchIndex is the one path for changing tabs: it recolors
 * every tab, records lastPotion and moves the pager. onKeyDown reads lastPotion to decide which
 * fragment sees the back key first. Which fragment list backs the pager depends on
 * isSalesmanChecked(), which is read each time it is needed.
 */
package com.xs.wfm.ui.main

import android.os.Build
import android.util.Log
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.pnikosis.materialishprogress.ProgressWheel
import com.talnevel.utilslib.widget.common.UenViewPager
import com.xs.template.UenApp
import com.xs.template.base.BaseFragment
import com.xs.template.config.AppConfig
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.invisible
import com.xs.template.ext.showToast
import com.xs.template.ext.takeColor
import com.xs.template.utils.KLog
import com.xs.template.utils.SpHelper
import com.xs.wfm.base.DataCacheManager
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.ShareMaterialBean
import com.xs.wfm.ui.login.LoginActivity
import com.xs.wfm.ui.login.LoginViewModel
import com.xs.wfm.ui.login.onekey.UenOneKeyLoginManager
import com.xs.wfm.ui.main.fragment.DataCenterFragment
import com.xs.wfm.ui.main.fragment.HomeFragmentV2
import com.xs.wfm.ui.main.fragment.MineFragmentV2
import com.xs.wfm.ui.main.fragment.ShopMallFragment
import com.xs.wfm.util.AndroidBug5497Workaround
import com.xs.wfm.util.NavigationBarUtils
import com.xs.wfm.util.isSalesmanChecked
import com.xs.wfm.util.show
import com.xscashier.zs.R
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX
import com.zackratos.ultimatebarx.ultimatebarx.bean.BarConfig
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import android.os.Bundle

class MainCoreActivity : UenLoadingActivity() {
    /**
     * Time of the last back press that showed the exit toast; a second press within WAIT_TIME of
     * it exits.
     */
    private var exitTime: Long = 0
    /**
     * Time of the last single tap on the shop tab. It is reset to 0 after a reload, so a third
     * quick tap starts a new pair instead of reloading again.
     */
    var firstTime: Long = 0
    /**
     * Same double-tap timestamp as firstTime, but for the data tab.
     */
    var ftData: Long = 0
    /**
     * Index last passed to switchIndex, starting at 0; onKeyDown uses it to route the back key.
     */
    private var lastPotion = 0
    /**
     * Kept in a field so reload() and onFragmentKeyDown() reach the same instance the pager shows.
     */
    private val shopMallFragment = ShopMallFragment.getInstance()
    var dataCenterFragment = DataCenterFragment.getInstance()

    /**
     * List order matches the tab indices 0..3 used by switchIndex and the click listeners.
     */
    private var fragments =
        arrayListOf<BaseFragment>(
            HomeFragmentV2(),
            shopMallFragment,
            dataCenterFragment,
            MineFragmentV2()
        )

    /**
     * Pager list used when isSalesmanChecked() is true. Slots 1 and 2 are plain placeholders
     * because initNavigator hides the shop and data tabs in that mode. The home and mine entries
     * are separate instances from those in fragments.
     */
    private var checkFragments = arrayListOf<Fragment>(
        HomeFragmentV2(), Fragment(), Fragment(), MineFragmentV2()
    )

    /**
     * Built on first use by calling the factory directly rather than through a ViewModelProvider,
     * so the instance belongs to this activity object only.
     */
    private val viewModel by lazy { ViewModelProvider.AndroidViewModelFactory(application).create(LoginViewModel::class.java) }

    /**
     * Window in milliseconds for the double-back-press exit.
     */
    private val WAIT_TIME = 2000L

    override fun onCreate(savedInstanceState: Bundle?) {
        /**
         * 引入的修复 5497bug
         */
        super.onCreate(savedInstanceState)
        AndroidBug5497Workaround.assistActivity(this)
        //获取缓存
        val data = SpHelper.getString("meirifenxiang_list")
        if (data.isNotEmpty()) {
            KLog.d(TAG, "poster-11")
            try {
                val gson = Gson()
                // The TypeToken keeps the generic element type for Gson. Any exception from
                // parsing or the cast is caught and ignored, so posterList keeps its previous
                // value.
                val share = gson.fromJson<ArrayList<ShareMaterialBean>>(
                    data,
                    object : TypeToken<ArrayList<ShareMaterialBean>>() {}.type
                ).toMutableList()
                XsConstant.AppConfig.posterList = share as ArrayList<ShareMaterialBean>
            } catch (e: Exception) {
            }


        }
    }

    override fun bindLayout() = R.layout.layout_main_core_activity
    override fun initView() {
        // Marks one-key login as unavailable and closes any auth screen the one-key login SDK
        // still has open.
        UenOneKeyLoginManager.isAvailable = false
        OneKeyLoginManager.getInstance().finishAuthActivity()
        hideTitle()
        initStatusBarColor(0)
        initNavigator()
        initViewPager()
        setSwipeBackEnable(false)
        // getIntExtra defaults to 0, so without a "page" extra tab 0, already chosen by
        // initViewPager, is simply selected again. The null-safe run only skips the call when
        // intent is null.
        intent?.getIntExtra("page", 0)?.run(::switchIndex)
        viewModel.refreshFetch()
    }

    private fun initNavigator() {
        findViewById<LinearLayout?>(R.id.ll_home_main)?.click { switchIndex(0) }
        // Visibility rules: in salesman mode both shop and data are hidden. Otherwise
        // mallShowSwitch "2" hides only the shop tab, leaving data as the layout defines it, and
        // any other value shows both.
        if (isSalesmanChecked()) {
            findViewById<LinearLayout>(R.id.ll_shop_main).hide()
            findViewById<LinearLayout>(R.id.ll_data_main).hide()
        } else {
            if (XsConstant.AppConfig.mallShowSwitch == "2") {
                findViewById<LinearLayout>(R.id.ll_shop_main).hide()
            } else {
                findViewById<LinearLayout>(R.id.ll_shop_main).show()
                findViewById<LinearLayout>(R.id.ll_data_main).show()
            }

        }
        // Double-tap example: taps at t=1000 and t=1300 differ by 300 < 500, so the second tap
        // reloads and resets firstTime to 0. A tap at t=1600 then differs by 1600 and only records
        // the time. The first tap ever compares against 0, so it never reloads.
        findViewById<LinearLayout?>(R.id.ll_shop_main)?.setOnClickListener {
            switchIndex(1)
            // a second tap within 500 ms triggers a reload
            if (System.currentTimeMillis() - firstTime < 500) {
                KLog.d(TAG, "shop-----reload")
                findViewById<ImageView>(R.id.iv_shop_main)?.invisible()
                findViewById<ProgressWheel?>(R.id.progressWheel)?.show()
                // The spinner replaces the icon for a fixed 1000 ms as feedback, independent of
                // when reload() finishes.
                findViewById<ProgressWheel?>(R.id.progressWheel)?.postDelayed({
                    findViewById<ProgressWheel?>(R.id.progressWheel)?.hide()
                    findViewById<ImageView>(R.id.iv_shop_main)?.show()

                }, 1000)
                shopMallFragment.reload()
                firstTime = 0


            } else {
                firstTime = System.currentTimeMillis()
                KLog.d(TAG, "shop-----再点一次reload")
            }

        }
        // Same double-tap reload scheme as the shop tab, using ftData, iv_data_main and pwData.
        findViewById<LinearLayout?>(R.id.ll_data_main)?.setOnClickListener {
            switchIndex(2)
            if (System.currentTimeMillis() - ftData < 500) {
                KLog.d(TAG, "data-----reload")
                findViewById<ImageView>(R.id.iv_data_main)?.invisible()
                findViewById<ProgressWheel?>(R.id.pwData)?.show()
                findViewById<ProgressWheel?>(R.id.pwData)?.postDelayed({
                    findViewById<ProgressWheel?>(R.id.pwData)?.hide()
                    findViewById<ImageView>(R.id.iv_data_main)?.show()

                }, 1000)
                dataCenterFragment.reload()
                ftData = 0


            } else {
                ftData = System.currentTimeMillis()
                KLog.d(TAG, "data-----再点一次reload")
            }
        }
        findViewById<LinearLayout?>(R.id.ll_mine_main)?.click { switchIndex(3) }
    }

    private fun initViewPager() {
        // Both lists hold four entries, so either branch keeps all four pages alive off-screen.
        if (isSalesmanChecked()) {
            Log.d("why", "initViewPager:${isSalesmanChecked()} ")
            findViewById<UenViewPager>(R.id.viewPager).offscreenPageLimit = checkFragments.size
        } else {
            findViewById<UenViewPager>(R.id.viewPager).offscreenPageLimit = fragments.size
        }
        // Swiping is disabled so pages change only through switchIndex, keeping the bar colors and
        // lastPotion in step with the pager.
        findViewById<UenViewPager>(R.id.viewPager).setCanScroll(false)
        findViewById<UenViewPager>(R.id.viewPager).adapter = PagerAdapter(supportFragmentManager)
        switchIndex(0)
    }

    /**
     * Positions outside 0..3 match no branch, so no tab is recolored, but the value is still
     * stored in lastPotion and passed to the pager.
     */
    fun switchIndex(position: Int) {
        when (position) {
            0 -> {
                homeCheck(true)
                dataClick(false)
                shopCheck(false)
                mineCheck(false)
            }
            1 -> {
                homeCheck(false)
                shopCheck(true)
                dataClick(false)
                mineCheck(false)
            }
            2 -> {
                homeCheck(false)
                shopCheck(false)
                dataClick(true)
                mineCheck(false)
            }
            3 -> {
                homeCheck(false)
                dataClick(false)
                shopCheck(false)
                mineCheck(true)
            }
        }

        lastPotion = position
        initStatusBarColor(position)
        // false disables the scroll animation, so the page switches at once.
        findViewById<UenViewPager>(R.id.viewPager).setCurrentItem(position, false)
    }

    /**
     * getItem and getCount both check isSalesmanChecked() at call time. getItem returns the stored
     * list entries, so the pager shows the same instances the activity holds in its fields.
     */
    inner class PagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return if (isSalesmanChecked()) {
                checkFragments[position]
            } else {
                fragments[position]
            }
        }

        override fun getCount(): Int {
            return if (isSalesmanChecked()) {
                checkFragments.size
            } else {
                fragments.size
            }
        }
    }

    /**
     * All four tab helpers follow one rule: when selected, white text and the "1" icon; otherwise
     * cMainTabButton text and the "2" icon.
     */
    private fun homeCheck(flag: Boolean) {
        changeTvColor(findViewById<TextView>(R.id.tv_home_main), flag)
        if (flag) {
            findViewById<ImageView>(R.id.iv2_home_main).setImageResource(R.drawable.ic_main_1_home1)
        } else {
            findViewById<ImageView>(R.id.iv2_home_main).setImageResource(R.drawable.ic_main_1_home2)
        }
    }

    private fun shopCheck(flag: Boolean) {
        changeTvColor(findViewById<TextView>(R.id.tv_shop_main), flag)
        if (flag) {
            findViewById<ImageView>(R.id.iv_shop_main).setImageResource(R.drawable.ic_main_2_shop1)
        } else {
            findViewById<ImageView>(R.id.iv_shop_main).setImageResource(R.drawable.ic_main_2_shop2)
        }
    }

    private fun dataClick(flag: Boolean) {
        changeTvColor(findViewById<TextView>(R.id.tv_data_main), flag)
        if (flag) {
            findViewById<ImageView>(R.id.iv_data_main).setImageResource(R.drawable.ic_main_3_data1)
        } else {
            findViewById<ImageView>(R.id.iv_data_main).setImageResource(R.drawable.ic_main_3_data2)
        }
    }

    private fun mineCheck(flag: Boolean) {
        changeTvColor(findViewById<TextView>(R.id.tv_mine_main), flag)
        if (flag) {
            findViewById<ImageView>(R.id.iv_mine_main).setImageResource(R.drawable.ic_main_4_mine1)
        } else {
            findViewById<ImageView>(R.id.iv_mine_main).setImageResource(R.drawable.ic_main_4_mine2)
        }
    }

    private fun changeTvColor(tv: TextView, flag: Boolean = false) {
        tv.setTextColor(takeColor(this, if (flag) R.color.white else R.color.cMainTabButton))
    }

    /**
     * Makes the status and navigation bars transparent, then applies a transparent, non-light
     * config that does not fit the window. Finally it pads the root view so content stays above
     * the navigation bar.
     */
    private fun initStatusBarColor(position: Int) {
        UltimateBarX.with(this).transparent().applyStatusBar()
        UltimateBarX.get(this).transparent().applyNavigationBar()
        val barConfig: BarConfig = BarConfig.newInstance()
            .fitWindow(false)
            .colorRes(com.xs.template.R.color.transparent)
            .light(false)

        UltimateBarX.get(this).config(barConfig).applyStatusBar()
        setNavigationBar()
    }

    /**
     * Posts to the UI thread so callers on other threads can toggle the bottom bar; true shows it,
     * false hides it.
     */
    fun hideNavigator(visible: Boolean) {
        Log.d(TAG, "hideNavigator() called with: visible = $visible")
        runOnUiThread {
            if (visible) {
                findViewById<LinearLayout>(R.id.ll_bottom_home).show()
            } else {
                findViewById<LinearLayout>(R.id.ll_bottom_home).hide()
            }
        }
    }

    /**
     * When a navigation bar exists, the root gets bottom padding equal to its height, because the
     * bar was made transparent in initStatusBarColor; otherwise the padding is zero.
     */
    private fun setNavigationBar() {
        if (NavigationBarUtils.hasNavigationBar(this)) {
            KLog.e(" ImmersionBar.getNavigationBarHeight(this)= ${ImmersionBar.getNavigationBarHeight(this)}")
            Log.i(TAG, "setNavigationBar: setPaddingdddddd")
            findViewById<RelativeLayout>(R.id.rl_main_core).setPadding(0, 0, 0, ImmersionBar.getNavigationBarHeight(this))
        } else {
            Log.i(TAG, "setNavigationBar: setPadding")
            findViewById<RelativeLayout>(R.id.rl_main_core).setPadding(0, 0, 0, 0)
        }
    }

    /**
     * The back key is always consumed here, and other keys go to super. Exit example: a press at
     * t=10000 shows the toast and sets exitTime=10000. A press at 11500 is 1500 ≤ 2000, so the app
     * exits; a press at 12500 would instead be 2500 > 2000 and show the toast again.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            when (lastPotion) {
                1 -> {
                    // The fragment gets the back key first, and returning true consumes it.
                    // `== true` treats a null result as not handled.
                    if (shopMallFragment.onFragmentKeyDown(keyCode, event) == true) {
                        return true
                    }

                    if ((System.currentTimeMillis() - exitTime) > WAIT_TIME) {
                        "再按一次退出程序".showToast()
                        exitTime = System.currentTimeMillis()
                    } else {
                        // finishAffinity needs API 16, so older devices rely only on
                        // UenApp.exitApp().
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            finishAffinity()
                        }
                        UenApp.exitApp()
                    }
                    return true
                }
                2 -> {
                    if (dataCenterFragment.onFragmentKeyDown(
                            keyCode,
                            event
                        ) == true
                    ) {
                        return true
                    }
                    if ((System.currentTimeMillis() - exitTime) > WAIT_TIME) {
                        "再按一次退出程序".showToast()
                        exitTime = System.currentTimeMillis()
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            finishAffinity()
                        }
                        UenApp.exitApp()
                    }
                    return true
                }
                else -> {
                    if ((System.currentTimeMillis() - exitTime) > WAIT_TIME) {
                        "再按一次退出程序".showToast()
                        exitTime = System.currentTimeMillis()
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            finishAffinity()
                        }
                        UenApp.exitApp()
                    }
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    // only the first forced-offline event is handled
    private var FORCED_OFFLINE_NUM = 0

    /**
     * Runs on the main thread for every String event; strings other than "forced_offline" are
     * ignored. Because the counter is per activity instance, a new MainCoreActivity would handle
     * the event again. Logout order: clear app data, blank the stored token and user fields,
     * release AppConfig, remove the tracked activities, clear the data cache, then open
     * LoginActivity from topTask. If topTask is null, no login screen is started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun forceOffLine(busEvent: String) {
        when (busEvent) {
            "forced_offline" -> {

                if (++FORCED_OFFLINE_NUM == 1) {
                    UenApp.cleanData()
                    "请重新登录".showToast()
                    SpHelper.saveValue("token", "")
                    SpHelper.saveValue("user_name", "")
                    SpHelper.saveValue("user_phone", "")
                    AppConfig.release()
                    UenApp.removeAll()
                    DataCacheManager.clear()
                    UenApp.topTask?.startActivity<LoginActivity>()
                }
            }
        }

    }

}
