package com.lornelia.cloud.app.home.fragment

import android.text.TextUtils
import android.widget.TextView
import com.lornelia.cloud.R
import com.lornelia.cloud.app.tvlogin.TvLoginActivity
import com.lornelia.cloud.bean.MineInfoBean
import com.lornelia.cloud.bean.WalletInfoBean
import com.lornelia.cloud.core.base.BaseMvpFragment
import com.lornelia.cloud.desktop.connect.WalletPresenter
import com.lornelia.cloud.home.mine.contract.WalletContract
import com.lornelia.cloud.util.AppPrefs
import com.lornelia.cloud.util.AppUtils2

/**
 * The "个人中心" tab of the TV home: the account that is logged in with its wallet (WalletPresenter
 * loads both), or a button to the TV login.
 */
class MineFragment : BaseMvpFragment<WalletPresenter>(), WalletContract.View {

    override fun getLayoutById(): Int {
        return R.layout.fragment_mine
    }

    override fun initViewAndData() {
        showAccount()
    }

    override fun initRequest() {
        if (AppUtils2.isLoggedIn()) {
            mPresenter?.initRequest()
        }
    }

    override fun onResume() {
        super.onResume()
        showAccount()
    }

    private fun showAccount() {
        val root = mView ?: return
        val account = root.findViewById<TextView>(R.id.mine_tv_account)
        val login = root.findViewById<TextView>(R.id.mine_tv_login)
        if (AppUtils2.isLoggedIn()) {
            if (TextUtils.isEmpty(account.text)) {
                account.text = AppPrefs.getPrefFrom(mContext, "UserPhoneNum", "") as String
            }
            login.visibility = android.view.View.GONE
        } else {
            account.setText(R.string.mine_not_logged_in)
            root.findViewById<TextView>(R.id.mine_tv_wallet).text = ""
            login.visibility = android.view.View.VISIBLE
            login.setOnClickListener { TvLoginActivity.launch(mContext) }
        }
    }

    override fun showMineInfo(mineInfo: MineInfoBean) {
        val root = mView ?: return
        val name = if (TextUtils.isEmpty(mineInfo.nickname)) mineInfo.uname else mineInfo.nickname
        root.findViewById<TextView>(R.id.mine_tv_account).text = name
    }

    override fun showWalletInfo(walletInfo: WalletInfoBean?) {
        val root = mView ?: return
        walletInfo ?: return
        root.findViewById<TextView>(R.id.mine_tv_wallet).text =
            getString(R.string.mine_wallet, walletInfo.bean, walletInfo.duration)
    }

    companion object {
        @JvmStatic
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }
}
