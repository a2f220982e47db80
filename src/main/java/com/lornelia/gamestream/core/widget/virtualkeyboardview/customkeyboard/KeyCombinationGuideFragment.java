package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lornelia.base.db.SPController;
import com.lornelia.base.db.SPControllerLocal;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapters.BottomReachedListener;

public class KeyCombinationGuideFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private ViewGroup guideLayout1;
    private ViewGroup guideLayout2;
    private BottomReachedListener callback;
    /**
     * Takes no arguments, because the only outside input is the callback set later through
     * setCallback.
     */
    public static KeyCombinationGuideFragment newInstance(){
        KeyCombinationGuideFragment fragment = new KeyCombinationGuideFragment();
        return fragment;
    }

    /**
     * Only the first page is made visible here; the second page's starting visibility comes from
     * the layout.
     */
    private void initViews() {
        guideLayout1 = (ViewGroup) rootView.findViewById(R.id.layout_guide1);
        guideLayout2 = (ViewGroup) rootView.findViewById(R.id.layout_guide2);
        rootView.findViewById(R.id.tv_guide11_next_step).setOnClickListener(this);
        rootView.findViewById(R.id.tv_i_know).setOnClickListener(this);
        guideLayout1.setVisibility(View.VISIBLE);
    }

    public void setCallback(BottomReachedListener listener) {
        callback = listener;
    }

    @Override
    public void onClick(View v) {
        int viewId= v.getId();
        if (viewId==R.id.tv_guide11_next_step){
            guideLayout1.setVisibility(View.GONE);
            guideLayout2.setVisibility(View.VISIBLE);
        }else if(viewId==R.id.tv_i_know){
            guideLayout2.setVisibility(View.GONE);
            // The host is told before the flag is written, so a callback that reads
            // key_combination_guide still sees the old value.
            if (callback != null) {
                callback.onBottomReached();
            }
            if (GameStreamActivity.isLocalMode) {
                SPControllerLocal.getInstance().setBooleanValue("key_combination_guide",false);
            } else {
                SPController.getInstance().setBooleanValue("key_combination_guide",false);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates once and reuses the view afterwards, detaching it from any previous parent so
        // it can be returned again. Because initViews runs only on the first inflation, the page
        // state survives view re-creation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dl_gkeyboard_combination_guide, container, false);
            initViews();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }
}
