/*
 * Runs the keyboard-use tutorial across four panels. Panel 1's button reads the first-use flag,
 * which defaults to true, from SPControllerLocal in local mode or from SPController otherwise. On
 * first use the button leads on to panels 2, 3 and 4, and each step colors spans in that panel's
 * tip text through TextSpanUtil; otherwise it closes at once. Finishing panel 4 sets the flag to
 * false, so later runs stop after panel 1. Both ways out notify the host through the
 * BottomReachedListener.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lornelia.base.db.SPController;
import com.lornelia.base.db.SPControllerLocal;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.constant.ConstantData;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.Util.BitmapLoader;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapters.BottomReachedListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.util.TextSpanUtil;

public class UseIntroduceFragment extends Fragment implements View.OnClickListener {

    private View rootView;

    private ViewGroup step1Layout;
    private ViewGroup step2Layout;
    private ViewGroup step3Layout;
    private ViewGroup step4Layout;

    private TextView tips1;
    private TextView tips2;
    private TextView tips3;

    /**
     * Sampling options made once in initViews from ConstantData.DL_CONTENT_WIDTH and
     * DL_CONTENT_HEIGHT. Every decode in createBackgroundDrawable uses them.
     */
    private BitmapFactory.Options decodeOptions;

    private BottomReachedListener callback;

    /**
     * Public no-argument constructor, which the fragment framework needs in order to re-create the
     * fragment.
     */
    public UseIntroduceFragment() {
    }

    public static UseIntroduceFragment newInstance() {
        UseIntroduceFragment fragment = new UseIntroduceFragment();
        return fragment;
    }

    private void initViews(View rootView) {
        decodeOptions = BitmapLoader.getInstance().createSampledOptions(ConstantData.DL_CONTENT_WIDTH, ConstantData.DL_CONTENT_HEIGHT);
        step1Layout = (ViewGroup) rootView.findViewById(R.id.dl_gkeyboard_course_use_1);
        step2Layout = (ViewGroup) rootView.findViewById(R.id.dl_gkeyboard_course_use_2);
        step3Layout = (ViewGroup) rootView.findViewById(R.id.dl_gkeyboard_course_use_3);
        step4Layout = (ViewGroup) rootView.findViewById(R.id.dl_gkeyboard_course_use_4);

        tips1 = (TextView) rootView.findViewById(R.id.dl_gkeyboard_course_3_tips1);
        tips2 = (TextView) rootView.findViewById(R.id.dl_gkeyboard_course_3_tips2);
        tips3 = (TextView) rootView.findViewById(R.id.dl_gkeybaord_course_4_tips);

        // Only panel 1 is shown here; the other panels start as the layout declares them.
        step1Layout.setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.dl_gkeyboard_course_1_iknow).setOnClickListener(this);
        rootView.findViewById(R.id.dl_gkeyboard_course_2_next).setOnClickListener(this);
        rootView.findViewById(R.id.dl_gkeyboard_course_3_next).setOnClickListener(this);
        rootView.findViewById(R.id.dl_gkeyboard_course_4_iknow).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.dl_gkeyboard_course_1_iknow) {
            // With no stored value, as on the first run, the default of true shows the full tour.
            boolean isFirstUse = GameStreamActivity.isLocalMode ?
                    SPControllerLocal.getInstance().getBooleanValue("key_is_first_use_gkeyboard", true) :
                    SPController.getInstance().getBooleanValue("key_is_first_use_gkeyboard", true);
            if (isFirstUse) {
                step1Layout.setVisibility(View.GONE);
                step2Layout.setVisibility(View.VISIBLE);
            } else {
                step1Layout.setVisibility(View.GONE);
                if (callback != null) {
                    callback.onBottomReached();
                }
            }
        } else if (viewId == R.id.dl_gkeyboard_course_2_next) {
            step2Layout.setVisibility(View.GONE);
            step3Layout.setVisibility(View.VISIBLE);

            // The tip texts are colored only when their panel is reached. The color strings and
            // index arguments are passed unchanged to TextSpanUtil.
            TextSpanUtil.colorSpans(tips1, "#00ffc7", "#ff6161", 2, 4, 9, 11);
            TextSpanUtil.colorSpans(tips2, "#00ffc7", "#ff6161", 2, 4, 7, 9);
        } else if (viewId == R.id.dl_gkeyboard_course_3_next) {
            step3Layout.setVisibility(View.GONE);
            step4Layout.setVisibility(View.VISIBLE);

            TextSpanUtil.colorSpans(tips3, "#00ffc7", "#ff6161", 2, 6, 11, 13);
        } else if (viewId == R.id.dl_gkeyboard_course_4_iknow) {
            // Only this final step clears the first-use flag; leaving at panel 1 never writes it.
            if (GameStreamActivity.isLocalMode) {
                SPControllerLocal.getInstance().setBooleanValue("key_is_first_use_gkeyboard", false);
            } else {
                SPController.getInstance().setBooleanValue("key_is_first_use_gkeyboard", false);
            }
            step4Layout.setVisibility(View.GONE);
            if (callback != null) {
                callback.onBottomReached();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates once and keeps the view, so initViews, including building the decode options,
        // runs only on the first inflation. A reused view is detached from its old parent before
        // it is returned.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dl_gkeyboard_use_introduce, container, false);
            initViews(rootView);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    public void setCallback(BottomReachedListener listener) {
        callback = listener;
    }

    /**
     * Decodes the image through BitmapLoader with decodeOptions and wraps it using the parent's
     * resources. Because decodeOptions is set in initViews, the view must be built before this is
     * called.
     */
    private Drawable createBackgroundDrawable(ViewGroup parent, int imgResId) {
        return new BitmapDrawable(parent.getResources(), BitmapLoader.getInstance()
                .decodeResource(parent.getResources(), imgResId, decodeOptions));
    }

    /**
     * Does nothing for a null parent or one with no background. A BitmapDrawable's bitmap is
     * recycled and the background is then cleared, because a view must not draw a recycled bitmap.
     * Any other drawable is simply cleared.
     */
    private void recycleBackground(ViewGroup parent) {
        if (parent != null) {
            if (parent.getBackground() != null) {
                if (parent.getBackground() instanceof BitmapDrawable) {
                    ((BitmapDrawable) parent.getBackground()).getBitmap().recycle();
                }
                parent.setBackground(null);
            }
        }
    }
}
