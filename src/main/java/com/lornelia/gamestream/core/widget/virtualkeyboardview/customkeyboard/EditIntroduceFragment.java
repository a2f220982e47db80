/*
 * Runs a one-way, click-driven editing tutorial over the virtual keyboard: tapping each step's
 * button hides the current panel and shows the next one, from panel 1 through 2 and 3 to the
 * KeyboardAliasGuide and finally panel 5. Moving past panels 1 and 2 posts a VkeyboardEditState on
 * the default EventBus. Finishing panel 5 tells the host through the BottomReachedListener. When
 * the fragment is created with the EDIT_GUIDE tag, finishing also clears the first-edit flag in
 * the store chosen by GameStreamActivity.isLocalMode.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lornelia.base.db.SPController;
import com.lornelia.base.db.SPControllerLocal;
import org.greenrobot.eventbus.EventBus;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.bean.VkeyboardEditState;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapters.BottomReachedListener;

public class EditIntroduceFragment extends Fragment implements View.OnClickListener {

    /**
     * Tag values for newInstance. Only EDIT_GUIDE is compared in onClick, so any other tag,
     * EDIT_COURSE included, finishes without touching the stored flag.
     */
    public final static String EDIT_COURSE = "editCourse";

    public final static String EDIT_GUIDE = "editGuide";

    private final static String ARG_EDIT_TAG = "editArgTag";
    private final static String ARG_ROCKER_KEYBOARD = "key_is_rocker_keyboard";
    private View rootView;

    private ViewGroup step1Layout;
    private ViewGroup step2Layout;
    private ViewGroup step3Layout;
    private ViewGroup step5Layout;

    private KeyboardAliasGuide aliasGuide;

    /**
     * Set by the host through setCallback and may stay null, so each use is null-checked.
     */
    private BottomReachedListener callback;

    @Override
    public void onClick(View v) {
        // All four step buttons share this listener. The branch is chosen by the clicked view's
        // id, and an unmatched id does nothing.
        int viewId = v.getId();
        if (viewId == R.id.dl_gkeyboard_edit_step_1) {
            step1Layout.setVisibility(View.GONE);
            step2Layout.setVisibility(View.VISIBLE);

            // State 1 is posted as panel 2 appears and state 0 as panel 3 appears, so subscribers
            // see the two values in that order during one pass.
            EventBus.getDefault().post(new VkeyboardEditState(1));
        } else if (viewId == R.id.dl_gkeyboard_edit_step_2) {
            step2Layout.setVisibility(View.GONE);
            step3Layout.setVisibility(View.VISIBLE);

            EventBus.getDefault().post(new VkeyboardEditState(0));
        } else if (viewId == R.id.dl_gkeyboard_edit_step_3) {
            step3Layout.setVisibility(View.GONE);

            aliasGuide.setVisibility(View.VISIBLE);
        } else if (viewId == R.id.dl_gkeyboard_edit_step_5) {
            // Reads the tag that newInstance put in the arguments. The flag goes to
            // SPControllerLocal in local mode and to SPController otherwise, so each mode keeps
            // its own value.
            if (EDIT_GUIDE.equals(getArguments().getString(ARG_EDIT_TAG))) {
                if (GameStreamActivity.isLocalMode) {
                    SPControllerLocal.getInstance().setBooleanValue("key_is_first_edit_gkeyboard", false);
                } else {
                    SPController.getInstance().setBooleanValue("key_is_first_edit_gkeyboard", false);
                }
            }

            step5Layout.setVisibility(View.GONE);
            // The host is notified last, after the flag is written and panel 5 is hidden.
            if (callback != null) {
                callback.onBottomReached();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so initViews and its listeners and
        // starting visibility run only once. A reused view is detached from its old parent first,
        // because a View that has a parent cannot be added to another container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dl_gkeyboard_edit_introduce, container, false);
            initViews(rootView);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    private void initViews(View rootView) {
        step1Layout = (ViewGroup) rootView.findViewById(R.id.dl_gkeyboard_edit_introduce_1);
        step1Layout.setVisibility(View.VISIBLE);

        step2Layout = (ViewGroup) rootView.findViewById(R.id.dl_gkeyboard_edit_introduce_2);
        step3Layout = (ViewGroup) rootView.findViewById(R.id.dl_gkeyboard_edit_introduce_3);
        aliasGuide = (KeyboardAliasGuide) rootView.findViewById(R.id.dl_gkeyboard_edit_introduce_4);
        step5Layout = (ViewGroup) rootView.findViewById(R.id.dl_gkeyboard_edit_introduce_5);
        // The alias guide is set to its first step now, while it is still hidden, so it is ready
        // when panel 3 is passed. Its NextStepListener is the link that hands control on to panel
        // 5.
        aliasGuide.showStep(1,getChildFragmentManager());
        aliasGuide.setListener(new KeyboardAliasGuide.NextStepListener() {
            @Override
            public void onNextStep() {
                aliasGuide.setVisibility(View.GONE);
                step5Layout.setVisibility(View.VISIBLE);
            }
        });
        rootView.findViewById(R.id.dl_gkeyboard_edit_step_1).setOnClickListener(this);
        rootView.findViewById(R.id.dl_gkeyboard_edit_step_2).setOnClickListener(this);
        rootView.findViewById(R.id.dl_gkeyboard_edit_step_3).setOnClickListener(this);
        rootView.findViewById(R.id.dl_gkeyboard_edit_step_5).setOnClickListener(this);
        // Consume all touches so they don't reach the views underneath the guide
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Stores the tag and the rocker flag in the arguments Bundle, which the framework keeps when
     * it re-creates the fragment.
     */
    public static EditIntroduceFragment newInstance(String from, boolean isRockerKeyboard) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_EDIT_TAG, from);
        bundle.putBoolean(ARG_ROCKER_KEYBOARD, isRockerKeyboard);
        EditIntroduceFragment fragment = new EditIntroduceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setCallback(BottomReachedListener listener) {
        callback = listener;
    }
}
