/*
 * Shows whether a Steam account is bound and lets the user bind or unbind it from a single button.
 * The screen never renders the info the presenter returns; every refresh re-reads a cached
 * SteamAccountInfo from AppPrefs under "key_steam_account". That cached value, kept in
 * accountInfo, decides both the layout and whether a button tap binds or unbinds. A successful
 * bind triggers a presenter fetch, whose result comes back through showAccountInfo, and a
 * successful unbind clears stored games before refreshing.
 */
package com.lornelia.cloud.app.home.gamelib.steamaccount

import android.os.Bundle
import android.widget.Toast
import com.lornelia.cloud.R
import com.lornelia.cloud.app.accountassistant.util.GameAccountStore
import com.lornelia.cloud.bean.SteamAccountInfo
import com.lornelia.cloud.core.base.BaseAcitivity
import com.lornelia.cloud.util.AppPrefs
import com.lornelia.cloud.util.CommonUtils2
import com.lornelia.cloud.util.ScreenUtils
import com.lornelia.cloud.util.StatisticsReporter
import com.lornelia.cloud.wiget.dialog.HintDialog
import kotlinx.android.synthetic.main.activity_steam_account.*

class SteamAccountActivity : BaseAcitivity<SteamAccountPresenter>(), SteamAccountContract.View {

    // Built on first access without synchronization, so it must only be touched from the main
    // thread; it is not cancelable, so the user has to choose one of the two buttons.
    private val unbindDialog: HintDialog by lazy(LazyThreadSafetyMode.NONE) {
        HintDialog(this).apply {
            setCancelable(false)
            setRightButtonEnabled(false)
            setContentText("是否确定解除steam账号关联？")
            setButtonTexts("取消", "确定")
            setRightButtonColor(resources.getColor(R.color.cl_3781FF))
        }
    }

    // Null means no account is cached; it is overwritten on every refresh and decides what the
    // button does.
    var accountInfo: SteamAccountInfo? = null

    override fun getLayoutId(): Int = R.layout.activity_steam_account

    // A failed bind changes nothing here; on success the fetch result returns through
    // showAccountInfo.
    override fun onBindFinished(success: Boolean) {
        if (success) {
            StatisticsReporter.reportBindingLift(true, 4)
            mPresenter.getSteamAccountInfo()
        }
    }

    // The stored games are removed before refreshing, and the views then show whatever the
    // preferences hold at that point.
    override fun onUnbindFinished(success: Boolean) {
        if (success) {
            GameAccountStore.removeSteam11Games(this)
            StatisticsReporter.reportBindingLift(false, 4)
            refreshAccountViews()
        }
    }

    override fun showToast(msg: String?) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
    }

    // The argument is ignored; the views are rebuilt from the cached preferences value.
    override fun showAccountInfo(info: SteamAccountInfo?) {
        refreshAccountViews()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        refreshAccountViews()
    }

    // This is the first use of unbindDialog, so the dialog is built here and its listener is
    // attached only once.
    override fun initViewClick() {
        super.initViewClick()
        unbindDialog.setButtonClickListener(object : HintDialog.ButtonClickListener {
            override fun onHintBtnClicked(id: Int) {
                // Only a click reported with id 2 starts the unbind; any other id just closes the
                // dialog.
                if (id == 2) {
                    mPresenter.unbindAccount()
                }
            }
        })
        // With no cached account a tap binds straight away, otherwise unbinding needs
        // confirmation; the isShowing check stops repeated taps from calling show again.
        steam_account_tv_btn.setOnClickListener {
            if (accountInfo == null) {
                StatisticsReporter.reportTabLocation(6)
                mPresenter.bindAccount()
            } else {
                StatisticsReporter.reportTabLocation(7)
                if (!unbindDialog.isShowing) {
                    unbindDialog.show()
                }
            }
        }
    }

    // Reloads accountInfo first so the layout and the next button tap agree on the same state; a
    // bound account shows its avatar at 40dp and its realname.
    private fun refreshAccountViews() {
        accountInfo = AppPrefs.getObject(this, "key_steam_account", SteamAccountInfo::class.java)
        if (accountInfo == null) {
            steam_account_iv.setImageResource(R.mipmap.steam_logo)
            steam_account_tv_name.text = "绑定steam账号，畅玩游戏"
            steam_account_tv_btn.text = "登录"
            steam_account_tv_btn.setTextColor(resources.getColor(R.color.white))
            steam_account_tv_btn.background = resources.getDrawable(R.drawable.enable_feedback_submit)
        } else {
            CommonUtils2.loadImage(mContext, accountInfo?.avatar, steam_account_iv, ScreenUtils.dpToPx(40f))
            steam_account_tv_name.text = accountInfo?.realname
            steam_account_tv_btn.text = "解绑"
            steam_account_tv_btn.setTextColor(resources.getColor(R.color.cl_3781FF))
            steam_account_tv_btn.background = resources.getDrawable(R.drawable.unbind_steam_account_border)
        }
    }
}
