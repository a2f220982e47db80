/*
 * A full-screen tutorial overlay that shows a key-setting panel with most of its controls hidden
 * and fills a grid with the alias names a key can take. The constructor inflates the layout and
 * binds the views. A caller sets listener and then calls showStep with 0 or 1; each step changes
 * the tip image and the key label and builds a new alias adapter and grid. Tapping the next-step
 * text only forwards to the listener, so the caller decides which step follows. The overlay keeps
 * touches that its children do not handle, so the views underneath never receive them.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.keySetting.KeyAliasFragment
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.keySetting.KeySettingAdapters.AliasAdapter

class KeyboardAliasGuide @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): RelativeLayout(context, attrs, defStyleAttr) {
    private lateinit var mBase1: View
    private lateinit var mViewPager: ViewPager
    private lateinit var mBase0: View
    private lateinit var mRecyclerView: RecyclerView
    /**
     * Replaced by a new instance on every showStep call, so a reference kept from an earlier step
     * will no longer be the adapter the grid shows.
     */
    var aliasAdapter: AliasAdapter? = null
    /**
     * If no listener is set, tapping next step does nothing.
     */
    var listener: NextStepListener? = null
    private lateinit var mNextStep: TextView

    private val items = ArrayList<KeyAliasFragment>()
    private var mRbPic: RadioButton? = null
    private var mImgRightTip: ImageView? = null
    private var mTvKey: TextView? = null

    init {
        // Passing this as the root attaches the inflated children directly to this layout, so
        // initViews must run after it, or its lookups find nothing.
        LayoutInflater.from(context).inflate(R.layout.dl_gkeyboard_course_alias, this)
        initViews()
    }

    private fun initViews() {
        mBase0 = findViewById(R.id.base_layout0)
        mBase0.findViewById<TextView>(R.id.tv_level_num).text = "5"
        mBase1 = findViewById(R.id.base_layout)
        // INVISIBLE rather than GONE keeps the space these views take up, so the alias area stays
        // where it sits in the real panel while only it is shown.
        mBase1.findViewById<View>(R.id.llt_set_content).visibility = View.INVISIBLE
        mBase1.findViewById<View>(R.id.tv_key_tip).visibility = View.INVISIBLE
        mBase1.findViewById<View>(R.id.llt_confirm_cancel).visibility = View.INVISIBLE
        mBase1.findViewById<View>(R.id.view_key_setbg).visibility = View.INVISIBLE
        // These three are nullable and showStep reaches them with safe calls, so a layout without
        // these ids does not crash a step.
        mRbPic = mBase1.findViewById<RadioButton>(R.id.rb_pic)
        mViewPager = mBase1.findViewById<ViewPager>(R.id.vp_alias)
        mImgRightTip = findViewById<ImageView>(R.id.img_tip1)
        mTvKey = findViewById<TextView>(R.id.tv_key)
        mNextStep = findViewById(R.id.tv_next_step)
        mRecyclerView = findViewById(R.id.recycler_view)
        mNextStep.setOnClickListener {
            listener?.onNextStep()
        }

        // Swallow touch events while the guide is shown
        setOnTouchListener { _, _ -> true }
    }

    /**
     * Any step other than 0 or 1 matches no branch and leaves the overlay unchanged.
     */
    fun showStep(step: Int, fm: FragmentManager) {
        when(step) {
            0 -> {
                mRbPic?.isChecked = true
                mImgRightTip?.setImageResource(R.mipmap.dl_gkeyboard_course_alias_tip10)
                // Inside run, text, resources and setBackgroundResource refer to the TextView
                // itself.
                mTvKey?.run {
                    text = resources.getString(R.string.dl_keylabel_A)
                    setBackgroundResource(R.mipmap.dl_ic_normal_one_focus)
                }
                showEnglishAliases()
            }
            1 -> {
                // Step 0 never makes this button visible again, so once step 1 has run, it stays
                // hidden even if step 0 is shown again.
                mRbPic?.visibility = View.GONE
                mImgRightTip?.setImageResource(R.mipmap.dl_gkeyboard_course_alias_tip1)
                mTvKey?.run {
                    // The text is cleared because the key is now shown only by its background
                    // image.
                    text = ""
                    setBackgroundResource(R.mipmap.dl_gkeyboard_mouse_left_focus)
                }
                showLocalizedAliases()
            }
        }
    }

    /**
     * Shows 25 raw alias identifiers in 4 columns: 6 full rows plus a seventh row that holds only
     * "system". The first entry, no_select, is the option to leave the key without an alias.
     */
    private fun showEnglishAliases() {
        aliasAdapter = AliasAdapter(1)
        // This lookup returns the same view held in mRecyclerView.
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        val dataList = arrayListOf<String>()
        dataList.add("no_select")
        dataList.add("main_weapon")
        dataList.add("vice_weapon")
        dataList.add("aim")
        dataList.add("bag")
        dataList.add("mission")
        dataList.add("run")
        dataList.add("stand")
        dataList.add("squat")
        dataList.add("grenade")
        dataList.add("c4")
        dataList.add("jump")
        dataList.add("pickup")
        dataList.add("attack")
        dataList.add("reload")
        dataList.add("item")
        dataList.add("ultimate_skill")
        dataList.add("map")
        dataList.add("property")
        dataList.add("skill")
        dataList.add("market")
        dataList.add("friend")
        dataList.add("expression")
        dataList.add("sell")
        dataList.add("system")
        // The non-null assertion cannot throw here, because aliasAdapter was assigned at the start
        // of this method. The data is loaded before the adapter is attached to the grid.
        aliasAdapter!!.setNewData(dataList)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = aliasAdapter
    }


    /**
     * Shows 24 localized labels in 2 columns, which makes 12 rows. The order differs from the
     * English list, and there is no skill entry. The first label is a hard-coded literal, so
     * unlike the others it does not change with the device language.
     */
    private fun showLocalizedAliases() {
        aliasAdapter = AliasAdapter(0)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        val dataList = arrayListOf<String>()
        dataList.add("不选择")
        dataList.add(context.resources.getString(R.string.dl_alias_bag))
        dataList.add(context.resources.getString(R.string.dl_alias_aim))
        dataList.add(context.resources.getString(R.string.dl_alias_main_weapon))
        dataList.add(context.resources.getString(R.string.dl_alias_vice_weapon))
        dataList.add(context.resources.getString(R.string.dl_alias_system))
        dataList.add(context.resources.getString(R.string.dl_alias_attack))
        dataList.add(context.resources.getString(R.string.dl_alias_squat))
        dataList.add(context.resources.getString(R.string.dl_alias_run))
        dataList.add(context.resources.getString(R.string.dl_alias_stand))
        dataList.add(context.resources.getString(R.string.dl_alias_grenade))
        dataList.add(context.resources.getString(R.string.dl_alias_c4))
        dataList.add(context.resources.getString(R.string.dl_alias_reload))
        dataList.add(context.resources.getString(R.string.dl_alias_map))
        dataList.add(context.resources.getString(R.string.dl_alias_pickup))
        dataList.add(context.resources.getString(R.string.dl_alias_ultimate_skill))
        dataList.add(context.resources.getString(R.string.dl_alias_item))
        dataList.add(context.resources.getString(R.string.dl_alias_mission))
        dataList.add(context.resources.getString(R.string.dl_alias_property))
        dataList.add(context.resources.getString(R.string.dl_alias_expression))
        dataList.add(context.resources.getString(R.string.dl_alias_friend))
        dataList.add(context.resources.getString(R.string.dl_alias_jump))
        dataList.add(context.resources.getString(R.string.dl_alias_sell))
        dataList.add(context.resources.getString(R.string.dl_alias_market))

        aliasAdapter!!.setNewData(dataList)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = aliasAdapter
    }


    interface NextStepListener {
        fun onNextStep()
    }
}
