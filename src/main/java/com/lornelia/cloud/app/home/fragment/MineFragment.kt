/*
 * WalletPresenter is the fragment's MVP presenter, and a second MinePresenter is attached and
 * detached along with the view. initViewAndData wires the profile, check-in and redeem clicks.
 * initRequest loads the wallet and banner only for a logged-in user. showAccount runs on setup and
 * on each resume. It switches between the account line and the login button, and it requests data
 * again when it sees that a login happened since the last pass. Presenter callbacks then fill
 * views looked up from mView.
 */
package com.lornelia.cloud.app.home.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lornelia.cloud.R
import com.lornelia.cloud.app.tvlogin.TvLoginActivity
import com.lornelia.cloud.bean.BannerInfo
import com.lornelia.cloud.bean.DailyCheckBeanNew
import com.lornelia.cloud.bean.MemberDiscountInfo
import com.lornelia.cloud.bean.MineInfoBean
import com.lornelia.cloud.bean.MineListInfo
import com.lornelia.cloud.bean.MineModuleBean
import com.lornelia.cloud.bean.WalletInfoBean
import com.lornelia.cloud.core.base.BaseMvpFragment
import com.lornelia.cloud.desktop.connect.MinePresenter
import com.lornelia.cloud.desktop.connect.WalletPresenter
import com.lornelia.cloud.home.mine.contract.MineContract
import com.lornelia.cloud.home.mine.contract.WalletContract
import com.lornelia.cloud.util.AppPrefs
import com.lornelia.cloud.util.AppUtils2
import com.lornelia.cloud.util.BannerClickHandler
import com.lornelia.cloud.util.GlideUtils
import com.lornelia.cloud.wiget.dialog.CitySettingDialog
import com.lornelia.cloud.wiget.dialog.DailyCheckDialog
import com.lornelia.cloud.wiget.dialog.SexSettingDialog

/**
 * The "个人中心" tab of the TV home: the account that is logged in with its wallet (WalletPresenter
 * loads both), or a button to the TV login; the profile settings (sex, city), the daily check-in and
 * redeem codes and the mine ad slot's banner (MinePresenter's requests).
 */
class MineFragment : BaseMvpFragment<WalletPresenter>(), WalletContract.View, MineContract.View {

    /**
     * Owned by this fragment. It is attached once the view exists and detached before
     * super.onDestroyView, so its callbacks only arrive while mView can be searched.
     */
    private val minePresenter = MinePresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        minePresenter.attachView(this)
    }

    override fun onDestroyView() {
        minePresenter.detachView()
        super.onDestroyView()
    }

    override fun getLayoutById(): Int {
        return R.layout.fragment_mine
    }

    override fun initViewAndData() {
        showAccount()
        // Without a view, nothing is wired; showAccount above has already returned for the same
        // reason.
        val root = mView ?: return
        val sex = root.findViewById<TextView>(R.id.mine_tv_sex)
        sex.setOnClickListener {
            val dialog = SexSettingDialog(mContext)
            dialog.setGenderCallback { gender ->
                val options = resources.getStringArray(R.array.sex_option)
                // The gender string is 1-based: "2" gives index 1 and shows options[1]. A null or
                // non-numeric value gives 0 - 1 = -1, and that index, or one past the array, falls
                // back to the plain sex label.
                val index = (gender?.toIntOrNull() ?: 0) - 1
                sex.text = if (index in options.indices) options[index] else getString(R.string.mine_sex)
            }
            dialog.show()
        }
        val city = root.findViewById<TextView>(R.id.mine_tv_city)
        city.setOnClickListener {
            val dialog = CitySettingDialog(mContext)
            dialog.setListener { birthCity -> city.text = birthCity }
            dialog.show()
        }
        root.findViewById<View>(R.id.mine_tv_checkin).setOnClickListener { minePresenter.loadDailyCheck() }
        root.findViewById<View>(R.id.mine_tv_redeem).setOnClickListener {
            val code = root.findViewById<EditText>(R.id.mine_et_redeem).text.toString().trim()
            // A blank or whitespace-only code sends nothing. A checked code comes back through
            // onPackCodeChecked, which redeems it.
            if (code.isNotEmpty()) {
                minePresenter.checkPackCode(code)
            }
        }
    }

    override fun initRequest() {
        // Logged out, nothing is requested, and the wallet line stays as showAccount cleared it.
        if (AppUtils2.isLoggedIn()) {
            mPresenter?.initRequest()
            minePresenter.loadBanner()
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
            // Recognises the text that the logged-out pass left behind, which means the user has
            // logged in since this view was last shown.
            val wasLoggedOut = account.text.toString() == getString(R.string.mine_not_logged_in)
            // The stored phone number is only a placeholder. It is written when the line is empty
            // or still says logged out, so a nickname that showMineInfo set earlier is not
            // overwritten on resume.
            if (TextUtils.isEmpty(account.text) || wasLoggedOut) {
                account.text = AppPrefs.getPrefFrom(mContext, "UserPhoneNum", "") as String
            }
            // Only the change from logged out to logged in triggers a new load, so an ordinary
            // resume does not request the data again.
            if (wasLoggedOut) {
                initRequest()
            }
            login.visibility = android.view.View.GONE
        } else {
            account.setText(R.string.mine_not_logged_in)
            root.findViewById<TextView>(R.id.mine_tv_wallet).text = ""
            login.visibility = android.view.View.VISIBLE
            // Set again on every logged-out pass; each call replaces the earlier listener.
            login.setOnClickListener { TvLoginActivity.launch(mContext) }
        }
    }

    override fun showMineInfo(mineInfo: MineInfoBean) {
        val root = mView ?: return
        // An empty or null nickname falls back to the account's uname.
        val name = if (TextUtils.isEmpty(mineInfo.nickname)) mineInfo.uname else mineInfo.nickname
        root.findViewById<TextView>(R.id.mine_tv_account).text = name
    }

    override fun showWalletInfo(walletInfo: WalletInfoBean?) {
        val root = mView ?: return
        // A null wallet leaves the previous wallet text unchanged.
        walletInfo ?: return
        root.findViewById<TextView>(R.id.mine_tv_wallet).text =
            getString(R.string.mine_wallet, walletInfo.bean, walletInfo.duration)
    }

    /** A checked code is redeemed at once. */
    override fun onPackCodeChecked(code: String) {
        minePresenter.exchangeRedeemCode(code)
    }

    /** The redeemed minutes show in the wallet. */
    override fun onRedeemCodeExchanged() {
        mView?.findViewById<EditText>(R.id.mine_et_redeem)?.setText("")
        // Requests the wallet again so showWalletInfo rewrites the line with the new balance.
        mPresenter?.initRequest()
    }

    override fun showDailyCheck(dailyCheck: DailyCheckBeanNew) {
        DailyCheckDialog(mContext, dailyCheck).show()
    }

    /** The mine ad slot's banner; a tap goes to the slot's click (web page, bulletin ...). */
    override fun showBanner(banner: BannerInfo.BannerInfoDetial?) {
        // The image keeps its layout visibility until a non-null banner arrives.
        val image = mView?.findViewById<ImageView>(R.id.mine_iv_banner) ?: return
        banner ?: return
        image.visibility = View.VISIBLE
        GlideUtils.loadAutoPlaceholder(mContext, banner.ad_image, image)
        // The listener holds this call's banner; a later banner replaces both the image and the
        // listener.
        image.setOnClickListener { BannerClickHandler.onBannerClick(mContext, banner, BannerClickHandler.AD_TYPE_EIGHT) }
    }

    // MinePresenter.initRequest (the phone mine page's header and modules) is not called on the TV
    // tab, so these stay empty.
    override fun showMemberDiscount(discountInfo: MemberDiscountInfo?) {
    }

    override fun onMineBackgroundUpdated(bgPath: String?) {
    }

    override fun showModules(modules: MutableList<MineModuleBean>?) {
    }

    override fun showFunctionList(functions: MineListInfo?) {
    }

    companion object {
        @JvmStatic
        fun newInstance(): MineFragment {
            return MineFragment()
        }
    }
}
