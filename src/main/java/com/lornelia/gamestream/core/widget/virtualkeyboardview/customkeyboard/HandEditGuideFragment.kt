/*
 * Runs a four-step first-use guide for hand editing, overlaid on the screen and blocking touches
 * to it. The guide starts at step 1. The two next buttons advance it to step 3, a
 * KeyboardAliasGuide whose own step listener reveals step 4. Step 4's confirm button hides the
 * guide and notifies dismissListener. The inflated view is cached in contentView, so setup runs
 * once per fragment instance even if its view is recreated.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lornelia.base.db.SPController
import com.lornelia.base.db.SPControllerLocal
import com.lornelia.gamestream.core.R
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapters.BottomReachedListener

class HandEditGuideFragment : Fragment(), View.OnClickListener {

    private var contentView: View? = null

    private lateinit var guideView1: View
    private lateinit var guideView2: View
    private lateinit var guideView3: KeyboardAliasGuide//区域指引
    private lateinit var guideView4: View

    var dismissListener: BottomReachedListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflation and guide setup run only when nothing is cached; later calls reuse the same
        // view with its current step visibility.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.dl_gkeyboard_hand_edit_course, container, false)
            initGuideViews()
        } else {
            // A reused view can still be attached to the previous container, and adding a view
            // that already has a parent throws, so it is detached first.
            if (contentView!!.getParent() != null) {
                val parent = contentView!!.parent as ViewGroup
                parent.removeView(contentView)
            }
        }
        return contentView
    }

    /**
     * 处理指引界面
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initGuideViews() = contentView.run {
        // this is the nullable contentView; onCreateView assigns it before calling here, which the
        // !! relies on.
        guideView1 = this!!.findViewById(R.id.hand_edit_course_1)
        guideView1.visibility = View.VISIBLE
        // Steps 1, 2 and 4 each show their handle section and hide the edit section.
        guideView1.findViewById<View>(R.id.llt_content_handle)!!.visibility = View.VISIBLE
        guideView1.findViewById<View>(R.id.llt_edit_content)!!.visibility = View.GONE

        guideView2 = this.findViewById(R.id.hand_edit_course_2)
        guideView2.findViewById<View>(R.id.llt_content_handle)!!.visibility = View.VISIBLE
        guideView2.findViewById<View>(R.id.llt_edit_content)!!.visibility = View.GONE

        //区域指引
        guideView3 = this.findViewById<View>(R.id.hand_edit_course_3) as KeyboardAliasGuide
        guideView3.showStep(0, childFragmentManager)
        // The step 3 to step 4 transition is driven by KeyboardAliasGuide calling back, not by a
        // button here; guideView4 is only read inside the callback, after it is assigned below.
        guideView3.listener = (object : KeyboardAliasGuide.NextStepListener {
            override fun onNextStep() {
                guideView3.visibility = View.GONE
                guideView4.visibility = View.VISIBLE
            }
        })
        guideView4 = this.findViewById(R.id.hand_edit_course_4)
        guideView4.findViewById<View>(R.id.llt_content_handle)!!.visibility = View.VISIBLE
        guideView4.findViewById<View>(R.id.llt_edit_content)!!.visibility = View.GONE

        findViewById<View>(R.id.dl_handle_next_1).setOnClickListener(this@HandEditGuideFragment)
        findViewById<View>(R.id.dl_handle_next_2).setOnClickListener(this@HandEditGuideFragment)
        findViewById<View>(R.id.dl_handle_i_know).setOnClickListener(this@HandEditGuideFragment)

        // The root consumes every touch, so gestures on the guide never reach the views beneath
        // it.
        setOnTouchListener(HandEditTouchBlocker)
    }

    override fun onClick(v: View?) {
        if (v == null) return

        when (v.id) {
            R.id.dl_handle_next_1 -> {
                guideView1.visibility = View.GONE
                guideView2.visibility = View.VISIBLE
            }
            R.id.dl_handle_next_2 -> {
                guideView2.visibility = View.GONE
                guideView3.visibility = View.VISIBLE
            }
            R.id.dl_handle_i_know -> {
                // Throws if the fragment was built without arguments. Only the ARG_TAG instance
                // clears the first-edit flag: newInstance("editGuide") clears it, while any other
                // tag just dismisses.
                if (ARG_TAG == arguments!!.getString(argTagKey)) {
                    // The flag is written to the local-mode preference store or the regular one,
                    // so each mode tracks its own first edit.
                    if (GameStreamActivity.isLocalMode) {
                        SPControllerLocal.getInstance().setBooleanValue("key_is_first_edit_gkeyboard", false)
                    } else {
                        SPController.getInstance().setBooleanValue("key_is_first_edit_gkeyboard", false)
                    }
                }
                guideView4.visibility = View.GONE
                // With no listener set, the guide is only hidden.
                dismissListener?.onBottomReached()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        private const val argTagKey: String = "editArgTag"
        const val ARG_TAG = "editGuide"

        @JvmStatic
        fun newInstance(tag: String): HandEditGuideFragment {
            return createInstance(tag)
        }

        @JvmStatic
        @SuppressLint("NewApi")
        fun createInstance(arg: String): HandEditGuideFragment {

            val bundles = Bundle()
            bundles.putString(argTagKey, arg)
            val k = HandEditGuideFragment()
            k.arguments = bundles
            return k
        }
    }

}
