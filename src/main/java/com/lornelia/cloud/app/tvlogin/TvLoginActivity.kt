package com.lornelia.cloud.app.tvlogin

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.lornelia.cloud.R
import com.lornelia.cloud.app.home.newhomepage.HomePageActivityNew
import com.lornelia.cloud.app.webview.WebViewActivity
import com.lornelia.cloud.bean.MineInfoBean
import com.lornelia.cloud.core.base.BaseAcitivity
import com.lornelia.cloud.util.AppConstants
import com.lornelia.cloud.util.AppPrefs
import com.lornelia.cloud.util.AppUtils2
import com.lornelia.cloud.util.ToastUtils
import com.lornelia.dlbaselib.immersion.ImmersionBar
import com.lornelia.dlbaselib.dialog.HintDialog2
import com.tencent.smtt.sdk.WebStorage

/**
 * Login screen driven by an on-screen keypad held in a RecyclerView. In inputMode 0 it collects an
 * 11-digit phone number, and a successful code request switches it to inputMode 1, where five
 * digits are collected and sent to the presenter for login. Any login status callback finishes
 * this screen and opens the home page.
 */
class TvLoginActivity : BaseAcitivity<TvLoginPresenter>(), TvLoginContract.View2 {

    @BindView(R.id.et_phone)
    lateinit var et_phone: EditText

    @BindView(R.id.tv_login_cb)
    lateinit var mCb: CheckBox

    @BindView(R.id.rl_login_cb)
    lateinit var mRlCb: RelativeLayout

    @BindView(R.id.tv_login_rv)
    lateinit var mRv: RecyclerView

    @BindView(R.id.tv_tv_yzm1)
    lateinit var mTv1: TextView

    @BindView(R.id.tv_tv_yzm2)
    lateinit var mTv2: TextView

    @BindView(R.id.tv_tv_yzm3)
    lateinit var mTv3: TextView

    @BindView(R.id.tv_tv_yzm4)
    lateinit var mTv4: TextView

    @BindView(R.id.tv_tv_yzm5)
    lateinit var mTv5: TextView

    @BindView(R.id.tv_has_send_verification_code)
    lateinit var mTvHasCode: TextView

    @BindView(R.id.main_tv_time)
    lateinit var mTvtime: TextView

    @BindView(R.id.tv_ll_yzm)
    lateinit var mVerification: LinearLayoutCompat

    @BindView(R.id.tv_login_privacy_statement)
    lateinit var tv_privacy_agreement: TextView

    @BindView(R.id.tv_send_code)
    lateinit var tv_send_code: TextView

    @BindView(R.id.tv_login_terms_of_service)
    lateinit var tv_user_agreement: TextView

    /**
     * Created in initViews. showSendCodeResult and refreshKeyboard reach into it by position, so
     * it must exist before any presenter callback arrives.
     */
    lateinit var mKeyboardAdapter: KeyboardAdapter
    /** 0=输入手机号，1=输入验证码 */
    var inputMode = 0
    /** 当前已输入的验证码位数字 */
    var inputCode = ""

    /** 重发验证码60s倒计时 */
    private var countdown = 60
    /**
     * The only message type the countdown handler reacts to; resetCountdown removes pending ticks
     * by this value.
     */
    private val MSG_COUNTDOWN = 1

    @SuppressLint("HandlerLeak")
    private var countdownHandler: Handler? = object : Handler() {
        @RequiresApi(api = Build.VERSION_CODES.M)
        override fun handleMessage(msg: Message) {
            val what = msg.what
            if (what == MSG_COUNTDOWN) {
                // Each tick shows the current value, schedules the next tick one second later and
                // then decrements. Starting from 60 the button shows 60, 59 … 1 and finally 0,
                // which re-enables it. That 0 tick still schedules one more message, which finds
                // countdown at -1 and ends the chain.
                if (countdown >= 0) {
                    updateSendCodeButton(countdown)
                    sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000)
                    countdown--
                }
            }
        }
    }

    /**
     * Lets content draw under a transparent status bar with light status bar text.
     */
    private fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(false)
            .statusBarColor(R.color.transparent)
            .init()
    }
    /**
     * Only stops pending ticks and rewinds the counter; it does not restore the send button's text
     * or enabled state, so callers that need the button back set it themselves, as the back key
     * does.
     */
    private fun resetCountdown() {
        countdown = 60
        countdownHandler?.let { handler ->
            handler.removeMessages(MSG_COUNTDOWN)
        }
    }

    /** 根据 inputCode 刷新验证码显示 */
    private fun refreshCodeViews() {
        // Rewrites every slot from inputCode, so slots after a deleted digit are blanked too.
        // Length 5 has no branch because this is only called after a digit is removed, when the
        // length is at most 4.
        when (inputCode.length) {
            0 -> {
                mTv1.setText(null)
                mTv2.setText(null)
                mTv3.setText(null)
                mTv4.setText(null)
                mTv5.setText(null)
            }
            1 -> {
                mTv1.setText(inputCode.substring(0, 1))
                mTv2.setText(null)
                mTv3.setText(null)
                mTv4.setText(null)
                mTv5.setText(null)
            }
            2 -> {
                mTv1.setText(inputCode.substring(0, 1))
                mTv2.setText(inputCode.substring(1, 2))
                mTv3.setText(null)
                mTv4.setText(null)
                mTv5.setText(null)
            }
            3 -> {
                mTv1.setText(inputCode.substring(0, 1))
                mTv2.setText(inputCode.substring(1, 2))
                mTv3.setText(inputCode.substring(2, 3))
                mTv4.setText(null)
                mTv5.setText(null)
            }
            4 -> {
                mTv1.setText(inputCode.substring(0, 1))
                mTv2.setText(inputCode.substring(1, 2))
                mTv3.setText(inputCode.substring(2, 3))
                mTv4.setText(inputCode.substring(3, 4))
                mTv5.setText(null)
            }
        }
    }

    private fun bindListeners() {
        // Both agreement links open in WebViewActivity with a localized title; only the terms URL
        // comes from AppConstants.
        tv_user_agreement.setOnClickListener {
            WebViewActivity.startActivity(
                mContext,
                mContext.getString(R.string.terms_of_service_title),
                AppConstants.serviceClauseUrl
            )
        }
        tv_privacy_agreement.setOnClickListener {
            WebViewActivity.startActivity(
                mContext,
                mContext.getString(R.string.privacy_statement_title),
                "https://docs.example/privacy-policy.html"
            )
        }

        // 协议获得焦点时放大并高亮
        tv_user_agreement.onFocusChangeListener = View.OnFocusChangeListener { view, b ->
            if (b) {
                AppUtils2.scaleView(view, 1.2f)
                tv_user_agreement.setBackgroundResource(R.drawable.border_white)
                tv_user_agreement.setTextColor(Color.parseColor("#333333"))
            } else {
                // Scale 1.0 undoes the focused enlargement. Both agreement links share this exact
                // focus styling, so a change to one usually belongs in both.
                AppUtils2.scaleView(view, 1.0f)
                tv_user_agreement.setBackgroundResource(R.drawable.border_gray)
                tv_user_agreement.setTextColor(Color.parseColor("#ccebebeb"))
            }
        }
        // 协议获得焦点时放大并高亮
        tv_privacy_agreement.onFocusChangeListener = View.OnFocusChangeListener { view, b ->
            if (b) {
                AppUtils2.scaleView(view, 1.2f)
                tv_privacy_agreement.setBackgroundResource(R.drawable.border_white)
                tv_privacy_agreement.setTextColor(Color.parseColor("#333333"))
            } else {
                AppUtils2.scaleView(view, 1.0f)
                tv_privacy_agreement.setBackgroundResource(R.drawable.border_gray)
                tv_privacy_agreement.setTextColor(Color.parseColor("#ccebebeb"))
            }
        }

        // A number shorter than 11 characters only shows a toast. With the agreement box unticked,
        // the request waits on the dialog, where button 2 ticks the box and continues. With the
        // box already ticked, every number, TEST_PHONE included, goes to requestImageCode.
        tv_send_code.setOnClickListener {
            val phone = et_phone.text.toString()
            if (phone.isNotEmpty() && phone.length >= 11) {
                if (!mCb.isChecked) {
                    // 未勾选协议，弹窗确认
                    val dialog = HintDialog2(this)
                    dialog.setContentText("获取验证码前请阅读并勾选协议")
                    dialog.setButtonTexts("取消", "已阅读")
                    dialog.setHintListener(object : HintDialog2.OnHintButtonListener {
                        override fun onHintBtnClicked(which: Int) {
                            if (which == 2) {
                                mCb.isChecked = true
                                // 协议已确认，继续发送验证码
                                if (phone == TEST_PHONE) {
                                    // On the dialog path TEST_PHONE skips the presenter: it
                                    // reports a successful send locally, which switches to code
                                    // entry, and stores the current time under
                                    // key_send_sms_code_time.
                                    showSendCodeResult(0, "")
                                    AppPrefs.putPrefApp("key_send_sms_code_time", System.currentTimeMillis())
                                } else {
                                    mPresenter?.requestImageCode(phone)
                                }
                            }
                        }
                    })
                    dialog.show()
                } else {
                    mPresenter?.requestImageCode(phone)
                }
            } else {
                showToast("请输入正确的手机号")
            }
        }

        // Focus is shown on the surrounding layout rather than on the checkbox itself.
        mCb.onFocusChangeListener = View.OnFocusChangeListener { view, b ->
            if (b) {
                mRlCb.setBackgroundResource(R.drawable.cb_fouce)
            } else {
                mRlCb.setBackgroundResource(R.drawable.cb_un_fouce)
            }
        }
        // The send button uses the same 1.2x focus scaling as the agreement links.
        tv_send_code.onFocusChangeListener = View.OnFocusChangeListener { view, b ->
            if (b) {
                AppUtils2.scaleView(view, 1.2f)
                tv_send_code.setBackgroundResource(R.drawable.bg_dialog_send_code)
            } else {
                AppUtils2.scaleView(view, 1.0f)
                tv_send_code.setBackgroundResource(R.drawable.bg_dialog_send_code_unfocus)
            }
        }

        et_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Runs on every change whose result has exactly 11 characters, moving focus to the
            // send button so the remote can press it next.
            override fun afterTextChanged(s: Editable) {
                val phone = s.toString()
                if (phone.length == 11) {
                    tv_send_code.requestFocus()
                }
            }
        })
    }

    /**
     * Order matters. The twelve keys fill the grid in this order: index 9 is the clear key (type
     * 1), which showSendCodeResult turns into the back key (type 3), and index 11 is delete (type
     * 2). Digits are built without a type argument, and initViews treats any type other than 1, 2
     * or 3 as a digit.
     */
    private fun buildKeyItems(): ArrayList<KeyItem> {
        val list = ArrayList<KeyItem>()
        list.add(KeyItem("1"))
        list.add(KeyItem("2"))
        list.add(KeyItem("3"))
        list.add(KeyItem("4"))
        list.add(KeyItem("5"))
        list.add(KeyItem("6"))
        list.add(KeyItem("7"))
        list.add(KeyItem("8"))
        list.add(KeyItem("9"))
        list.add(KeyItem("清空", 1))
        list.add(KeyItem("0"))
        list.add(KeyItem("删除", 2))
        return list
    }

    /** 显示最新输入的一位验证码，输满5位后发起登录 */
    private fun updateLastDigit() {
        // Called right after one digit is appended, so only the newest slot is written. Reaching
        // five digits shows a prompt dialog and logs in. TEST_PHONE with code 88888 uses password
        // login; anything else goes to loginBySmsCode with the phone text still held by the hidden
        // field.
        when (inputCode.length) {
            1 -> mTv1.setText(inputCode)
            2 -> mTv2.setText(inputCode.substring(1, 2))
            3 -> mTv3.setText(inputCode.substring(2, 3))
            4 -> mTv4.setText(inputCode.substring(3, 4))
            5 -> {
                mTv5.setText(inputCode.substring(4, 5))
                showPromptDialog("")
                if(et_phone.text.toString()==TEST_PHONE &&inputCode== "88888"){
                    mPresenter?.login(TEST_PHONE, TEST_PASSWORD)
                }else{
                    mPresenter?.loginBySmsCode(et_phone.text.toString(), inputCode)
                }
            }
        }
    }

    /**
     * Clears web storage in both the SDK's WebStorage and the platform's android.webkit
     * WebStorage, then closes this screen and opens the home page.
     */
    override fun showLoading() {
        WebStorage.getInstance().deleteAllData()
        android.webkit.WebStorage.getInstance().deleteAllData()

        finish()
        HomePageActivityNew.finishAndLaunch(this)
    }

    /**
     * Drops pending countdown ticks so no delayed message updates the views of a destroyed
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        resetCountdown()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    override fun setDateTime(timeString: String?) {
        // A null time string clears the label instead of leaving old text.
        mTvtime.text = timeString ?: ""
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    fun updateSendCodeButton(seconds: Int) {
        // A value of 0 restores the default label and re-enables the button. Any other value, e.g.
        // 42, shows the formatted seconds and disables the button, so a code cannot be requested
        // again mid-countdown.
        if (seconds == 0) {
            // 倒计时结束，恢复按钮状态
            tv_send_code.text = mContext.getString(R.string.try_send_code)
            tv_send_code.isEnabled = true
            tv_send_code.isClickable = true
        } else {
            // 更新倒计时显示
            tv_send_code.text = mContext.getString(R.string.try_send_code_seconds, seconds.toString())
            tv_send_code.isEnabled = false
            tv_send_code.isClickable = false
        }
    }

    override fun showSendCodeResult(code: Int, msg: String) {
        // Code 0 switches to code entry: the phone field is hidden but keeps its text for the tip
        // and for the later login, key 9 becomes the back key, and the countdown starts from 60.
        // Any other code only toasts msg and stays in phone mode.
        if (code == 0) {
            // 验证码发送成功，切换为验证码输入模式
            inputMode = 1
            inputCode = ""
            countdown = 60


            et_phone.visibility = View.GONE
            mTvHasCode.visibility = View.VISIBLE
            mVerification.visibility = View.VISIBLE
            mTvHasCode.text = String.format(resources.getString(R.string.has_send_verification_code_tip),et_phone.text.toString())
            // 切换清空键为"返回"
            mKeyboardAdapter.getItem(9)?.text = "返回"
            mKeyboardAdapter.getItem(9)?.type = 3
            mKeyboardAdapter.notifyItemChanged(9)

            // 开始倒计时
            countdownHandler?.sendEmptyMessage(MSG_COUNTDOWN)
            ToastUtils.show(getString(R.string.send_code_success))
        }  else {
            // 请求失败
            ToastUtils.show(msg)
        }
    }

    /**
     * The isLogin value is not read: every call hides the loading dialog, finishes this screen and
     * opens the home page.
     */
    override fun onLoginStatusChanged(isLogin: Boolean) {
        hideLoadingDialog()
        finish()
        HomePageActivityNew.finishAndLaunch(this)
    }

    override fun showUserInfo(infoBean: MineInfoBean) {
    }

    /**
     * Builds and wires the keypad before binding the other listeners. refreshKeyboard runs after
     * setAdapter, so its posted update targets an attached adapter.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        initImmersionBar()
        // RecyclerView 设置数字键盘
        mKeyboardAdapter = KeyboardAdapter(mRv)
        mKeyboardAdapter.setNewData(buildKeyItems())
        mKeyboardAdapter.setOnItemClickListener { adapter, view, position ->
            val item = mKeyboardAdapter.getItem(position) as KeyItem?
            when (item?.type) {
                // In code mode index 9 holds type 3, so the clear key only acts in phone mode;
                // clearing an already empty field is skipped.
                1 -> {
                    // 清空
                    if (inputMode == 0) {
                        if (!et_phone.text.isNullOrEmpty()) {
                            et_phone.setText(null)
                        }
                    }
                }
                // Delete trims one character. In mode 0 it trims the phone field; in mode 1 it
                // trims inputCode and redraws all slots. An empty code just blanks all five slots.
                2 -> {
                    // 删除
                    if (inputMode == 0) {
                        if (et_phone.text.isNotEmpty()) {
                            et_phone.setText(et_phone.text.subSequence(0, et_phone.text.length - 1).toString())
                        }
                    } else {
                        if (inputCode.isEmpty()) {
                            mTv1.setText(null)
                            mTv2.setText(null)
                            mTv3.setText(null)
                            mTv4.setText(null)
                            mTv5.setText(null)
                        } else {
                            inputCode = inputCode.substring(0, inputCode.length - 1)
                            refreshCodeViews()
                        }
                    }
                }
                // Back undoes showSendCodeResult: it stops the countdown, clears the phone field
                // and code slots, restores the send button by hand and turns index 9 back into the
                // clear key. inputCode itself is not emptied here; the next successful send
                // empties it.
                3 -> {
                    // 返回：回到输入手机号模式
                    resetCountdown()
                    inputMode = 0
                    et_phone.setText(null)
                    et_phone.visibility = View.VISIBLE
                    mTvHasCode.visibility = View.GONE
                    mVerification.visibility = View.GONE
                    mTv1.setText(null)
                    mTv2.setText(null)
                    mTv3.setText(null)
                    mTv4.setText(null)
                    mTv5.setText(null)
                    tv_send_code.text = "发送取验证码"
                    tv_send_code.isEnabled = true
                    tv_send_code.isClickable = true
                    // 将返回键恢复为"清空"
                    item.text = "清空"
                    item.type = 1
                    mKeyboardAdapter.notifyItemChanged(9)
                }
                else -> {
                    // 普通数字键
                    if (inputMode == 0) {
                        // 输入手机号模式 — 检查手机号长度
                        var phoneStr = et_phone.text.toString()
                        if (phoneStr.isEmpty()) phoneStr = ""
                        // At 11 characters further digit keys do not append; they set the same
                        // text again and move focus back to the send button.
                        if (phoneStr.length == 11) {
                            // 手机号已输满11位，不再追加
                            et_phone.setText(phoneStr)
                            tv_send_code.requestFocus()
                        } else {
                            et_phone.setText(phoneStr + item?.text)
                        }
                    } else {
                        // 输入验证码模式
                        if (inputCode.length >= 5) return@setOnItemClickListener
                        // The length check just above caps the code at five digits, so
                        // updateLastDigit sees lengths 1 to 5, and login fires only on the digit
                        // that completes the code.
                        inputCode += item?.text
                        updateLastDigit()
                    }
                }
            }
        }
        mRv.setAdapter(mKeyboardAdapter)
        refreshKeyboard()
        bindListeners()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tv_login
    }

    /**
     * Posts to the RecyclerView's queue so the first key is redrawn after layout; any exception
     * from that update is swallowed.
     */
    fun refreshKeyboard() {
        mRv.post {
            try {
                mKeyboardAdapter.notifyItemChanged(0)
            } catch (e: Exception) {

            }
        }
    }

    /**
     * TEST_PHONE and TEST_PASSWORD are compared against user input in bindListeners and
     * updateLastDigit.
     */
    companion object LAUNCHER {
        const val TEST_PHONE = "13000000000"
        const val TEST_PASSWORD = "<test-password>"

        @JvmStatic
        fun launch(context: Context) {
            // Starts this screen with an explicit intent that carries no extras.
            val intent = Intent(context, TvLoginActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Satisfies the view contract's getContext with the activity itself.
     */
    override fun getContext(): Context = this
}
