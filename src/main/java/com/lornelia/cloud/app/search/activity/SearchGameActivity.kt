/*
 * Runs a search screen: a text field sits above a container, and FragNavController shows one of
 * three fragments in it. The recommend fragment shows while the field is empty, the hint fragment
 * while text is typed, and the result fragment after a search. initViews reads the hint and
 * trigger number extras and creates the controller, which the text and keyboard listeners call.
 * The controller writes its state into the saved bundle, and initFragNavController reads it back
 * from the bundle on recreation.
 */
package com.lornelia.cloud.app.search.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import butterknife.BindView

import com.lornelia.cloud.R
import com.lornelia.cloud.app.search.fragment.SearchHintFragment
import com.lornelia.cloud.app.search.fragment.SearchRecommendFragment
import com.lornelia.cloud.app.search.fragment.SearchResultFragment
import com.lornelia.cloud.components.FragNavController
import com.lornelia.cloud.core.base.BaseAcitivity
import com.lornelia.cloud.core.base.BasePresenter
import com.lornelia.cloud.exposure.ExposePresenter
import com.lornelia.cloud.extensions.isEmpty
import com.lornelia.cloud.extensions.addSimpleTextChangedListener
import com.lornelia.cloud.extensions.setOnNoDoubleClick
import com.lornelia.cloud.base.BaseView
import com.lornelia.cloud.framework.helpers.ui.window.KeyStyleHelper
import com.lornelia.cloud.module.home.event.ExposeEvent
import com.lornelia.cloud.util.SearchHistory
import com.lornelia.cloud.util.SoftKeyBoardListener

import kotlinx.android.synthetic.main.activity_search.*

import org.greenrobot.eventbus.EventBus

/**
 * 描述：搜索游戏页
 */
class SearchGameActivity : BaseAcitivity<BasePresenter<BaseView>>() {

    /**
     * Shown only while the field has text; the text-change listener toggles it.
     */
    @BindView(com.lornelia.cloud.tv.R.id.iv_search_delete)
    lateinit var mIvSearchDelete: ImageView

    /**
     * Serves as the field's hint and as the keyword when the field is empty.
     */
    private lateinit var mDefaultHint: String
    private lateinit var fragNavController: FragNavController
    /**
     * Comes from the launch extra, or DEFAULT_TRIGGER_NUMBER when absent, and is paired with the
     * keyword in performSearch.
     */
    private lateinit var mTriggerNumber: String

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun initViews(bundle: Bundle?) {
        // With no extra the hint is "", so an empty search then uses "" as the keyword.
        mDefaultHint = intent.getStringExtra(HINT_TEXT_EXTRA) ?: ""
        mTriggerNumber = intent.getStringExtra(TRIGGER_NUMBER_EXTRA) ?: DEFAULT_TRIGGER_NUMBER

        et_search.hint = mDefaultHint
        et_search.isFocusable = true
        et_search.isFocusableInTouchMode = true
        // Focusing the field here puts the keyboard's input into the search box.
        et_search.requestFocus()

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        initFragNavController(bundle)
    }

    override fun initViewClick() {
        iv_back.setOnNoDoubleClick {
            hideInputMethod()
            finish()
        }
        tv_search.setOnNoDoubleClick {
            performSearch(getKeyword())
        }
        // Clearing the text fires the text listener, which switches back to the recommend tab and
        // hides this button.
        iv_search_delete.setOnNoDoubleClick {
            et_search.setText("")
        }
    }

    override fun initEvent() {
        // The keyboard's search key takes the same path as the search button; returning true
        // consumes that action.
        et_search.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch(getKeyword())
                true
            } else {
                false
            }
        }
        et_search.addSimpleTextChangedListener {
            // The casts below depend on switchTab making the requested tab current, with
            // FragmentFactory supplying the matching class for each index.
            if (isEmpty(it)) {
                fragNavController.switchTab(RECOMMEND_TAB)
                val searchRecommendFragment = fragNavController.getCurrentFragment() as SearchRecommendFragment
                mIvSearchDelete.visibility = View.GONE
            } else {
                fragNavController.switchTab(HINT_TAB)
                val searchHintFragment = fragNavController.getCurrentFragment() as SearchHintFragment
                // The hint fragment receives the full text again on every change.
                searchHintFragment.search(it.toString())
                mIvSearchDelete.visibility = View.VISIBLE
            }
        }
        // 软键盘显示或隐藏时通知当前页面
        SoftKeyBoardListener.register(this@SearchGameActivity, object : SoftKeyBoardListener.KeyBoardListener {
            // Hiding and showing post the same event, chosen by the current fragment; the hint tab
            // posts nothing.
            override fun keyBoardHide(height: Int) {
                if (fragNavController.getCurrentFragment() is SearchRecommendFragment) {
                    EventBus.getDefault().post(ExposeEvent(98))
                } else if (fragNavController.getCurrentFragment() is SearchResultFragment) {
                    EventBus.getDefault().post(ExposeEvent(97))
                }
            }

            override fun keyBoardShow(height: Int) {
                if (fragNavController.getCurrentFragment() is SearchRecommendFragment) {
                    EventBus.getDefault().post(ExposeEvent(98))
                } else if (fragNavController.getCurrentFragment() is SearchResultFragment) {
                    EventBus.getDefault().post(ExposeEvent(97))
                }
            }
        })
    }

    override fun setWindowTheme() {
        KeyStyleHelper.applyNavigationBarStyle(window)
        KeyStyleHelper.applyStatusBarStyle(window)
    }

    fun performSearch(keyword: String) {
        hideKeyBoard()
        // setText fires the text listener, which switches to the hint or recommend tab; switching
        // to RESULT_TAB afterwards overrides that choice.
        et_search.setText(keyword)
        // Moves the cursor to the end of the keyword.
        et_search.setSelection(keyword.length)
        SearchHistory.addKeyword(keyword)

        fragNavController.switchTab(RESULT_TAB)
        val searchResultFragment = fragNavController.getCurrentFragment() as SearchResultFragment
        searchResultFragment.search(keyword)

        val mPropsMap = HashMap<String, String>()
        mPropsMap["product_name"] = keyword
        mPropsMap["trigger_number"] = mTriggerNumber
    }

    /**
     * For example, an empty field with hint "abc" gives "abc", while a field holding "xyz" gives
     * "xyz".
     */
    private fun getKeyword(): String {
        return if (isEmpty(et_search.text.toString())) {
            mDefaultHint
        } else {
            et_search.text.toString()
        }
    }

    private fun hideInputMethod() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // peekDecorView gives null when the decor view doesn't exist yet, and then no keyboard is
        // hidden.
        val v = window.peekDecorView()
        if (null != v) {
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the exposure presenter when the screen pauses, but only if it was started.
        if (ExposePresenter.getInstance().isStarted) {
            ExposePresenter.getInstance().stop()
        }
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        // The controller writes into outState before super, so its entries go into the bundle that
        // gets saved.
        fragNavController.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        fragNavController.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    private fun initFragNavController(savedInstanceState: Bundle?) {
        // Three tabs, with index 0, the recommend tab, shown first unless the saved state says
        // otherwise.
        fragNavController = FragNavController(
            savedInstanceState,
            supportFragmentManager,
            R.id.fl_container,
            FragmentFactory,  // 要显示的fragment
            3,  // fragment的数量
            0 // 默认显示fragment
        )
    }

    companion object {
        /**
         * These indices must match the mapping in FragmentFactory.
         */
        private const val RECOMMEND_TAB = 0
        private const val HINT_TAB = 1
        private const val RESULT_TAB = 2

        const val HINT_TEXT_EXTRA = "hint_text"
        const val TRIGGER_NUMBER_EXTRA = "trigger_number"

        /**
         * Callers pass one of these trigger numbers to start, and it ends up in mTriggerNumber.
         */
        const val DEFAULT_TRIGGER_NUMBER = "71"
        const val SECOND_TRIGGER_NUMBER = "79"
        const val THIRD_TRIGGER_NUMBER = "76"

        /**
         * Launches the screen with the hint text and trigger number that initViews reads back.
         */
        fun start(context: Context, hintText: String, trigger: String) {
            val starter = Intent(context, SearchGameActivity::class.java)
            starter.putExtra(HINT_TEXT_EXTRA, hintText)
            starter.putExtra(TRIGGER_NUMBER_EXTRA, trigger)
            context.startActivity(starter)
        }
    }
}
