/*
 * Shows a merchant-opening result screen whose text, icon and button depend on a status code taken
 * from the launching intent. initView reads the title, status and shopId extras, falling back to
 * empty strings, then sets the page title and branches on the status. Codes "0" and "1" leave the
 * layout untouched. Codes "2" and "3" show a review-time description. Any other value hides that
 * description. In the last three cases the complete button closes the screen.
 */
package com.xs.wfm.ui.agent

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.kproduce.roundcorners.RoundButton
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.show
import com.xs.wfm.base.UenLoadingActivity
import com.xscashier.zs.R

/**
 * @des  商户信息
 **/
class CommitStatusActivity : UenLoadingActivity() {

    /**
     * Set in initView from the STATUS extra; an absent extra gives "" and so takes the else
     * branch.
     */
    private var status:String = ""
    /**
     * Read from the "shopId" extra, empty when absent.
     */
    private var shopId:String = ""

    /**
     * Intent extra keys, plus the status codes that initView compares against.
     */
    companion object{
        const val TITLE:String = "title"
        const val STATUS:String  =  "status"
        const val CHANGE:String = "2"
        const val COMPANY : String = "1"
        const val INDIVIDUAL:String = "3"
        const val SMALL:String = "0"
    }
    override fun bindLayout(): Int = R.layout.activity_commit_status

    override fun initView() {
        val title = intent?.getStringExtra(TITLE)?:""
        status = intent?.getStringExtra(STATUS)?:""
        shopId = intent?.getStringExtra("shopId") ?: ""
        // Swipe-back is turned off for this screen.
        setSwipeBackEnable(false)
        // A missing or empty title extra falls back to the default merchant-info title.
        if (title.isNotEmpty()) {
            setTitleText(title)
        } else {
            setTitleText("商户信息")
        }

      // For example, "3" matches INDIVIDUAL and shows the description, while "" reaches else and
      // hides it.
      when(status){
          // SMALL and COMPANY keep the layout's defaults and attach no handler to the complete
          // button.
          SMALL->{
          }
          COMPANY->{
          }
          // CHANGE and INDIVIDUAL run identical steps, so a change to one should be made in both.
          CHANGE->{
              findViewById<TextView>(R.id.tv_auth_status).text = "商户开通"
              show(findViewById<TextView>(R.id.tv_desc_auth_status))
              findViewById<TextView>(R.id.tv_desc_auth_status).text="平台审核预计1-3个工作日，审核通过后请告知商户登录新闪收银进行人脸验证完成商家服务开通。"
              findViewById<ImageView>(R.id.iv_auth_status).setImageResource(R.drawable.ic_auth_success)
              findViewById<RoundButton>(R.id.btn_auth_complete).click {
                  finish()
              }
          }
          INDIVIDUAL->{
              findViewById<TextView>(R.id.tv_auth_status).text = "商户开通"
              show(findViewById<TextView>(R.id.tv_desc_auth_status))
              findViewById<TextView>(R.id.tv_desc_auth_status).text="平台审核预计1-3个工作日，审核通过后请告知商户登录新闪收银进行人脸验证完成商家服务开通。"
              findViewById<ImageView>(R.id.iv_auth_status).setImageResource(R.drawable.ic_auth_success)
              findViewById<RoundButton>(R.id.btn_auth_complete).click {
                  finish()
              }
          }
          else->{
              findViewById<TextView>(R.id.tv_auth_status).text = "商户开通"
              // Unlike the branches above, this one hides the description.
              hide(findViewById<TextView>(R.id.tv_desc_auth_status))
              findViewById<ImageView>(R.id.iv_auth_status).setImageResource(R.drawable.ic_auth_success)
              findViewById<RoundButton>(R.id.btn_auth_complete).click { finish() }
          }
      }
    }

    /**
     * Only delegates to the base class's back handling.
     */
    override fun back(view: View) {
        super.back(view)
    }
}
