package com.lornelia.cloud.app.home.fragment

import android.widget.TextView
import com.lornelia.cloud.R
import com.lornelia.cloud.app.tvlogin.TvLoginActivity
import com.lornelia.cloud.core.base.BaseFragment2
import com.lornelia.cloud.util.AppPrefs
import com.lornelia.cloud.util.AppUtils2

/**
 * The "个人中心" tab of the TV home: the account that is logged in, or a button to the TV login.
 */
class MineFragment : BaseFragment2() {

    override fun getLayoutById(): Int {
        return R.layout.fragment_mine
    }

    override fun initViewAndData() {
        showAccount()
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
            account.text = AppPrefs.getPrefFrom(mContext, "UserPhoneNum", "") as String
            login.visibility = android.view.View.GONE
        } else {
            account.setText(R.string.mine_not_logged_in)
            login.visibility = android.view.View.VISIBLE
            login.setOnClickListener { TvLoginActivity.launch(mContext) }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }
}
