/*
 * Shows a one-screen skill-circle guide. It puts a sample key, built from a fresh KeyConfig, on a
 * CustomKeyViewNew and toggles its circle selection. A tap anywhere on the root layout ends the
 * guide, which notifies the host through the BottomReachedListener and then sets
 * key_skill_circle_guide to false. That flag is written to the store chosen by
 * GameStreamActivity.isLocalMode.
 */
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
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.KeyConfig;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapters.BottomReachedListener;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget.CustomKeyViewNew;

public class SkillCircleGuideFragment extends Fragment {

	private View rootView;
	
	private BottomReachedListener callback;
	
	private CustomKeyViewNew customKeyView;
	
    public static SkillCircleGuideFragment newInstance() {
    	SkillCircleGuideFragment fragment = new SkillCircleGuideFragment();
        return fragment;
    }
    
    private void initViews() {
    	// The listener sits on the llt_rootview container, so a tap anywhere on it ends the guide
    	// rather than a dedicated button.
    	rootView.findViewById(R.id.llt_rootview).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                if (callback != null) {
                    callback.onBottomReached();
                }
                if (GameStreamActivity.isLocalMode) {
                    SPControllerLocal.getInstance().setBooleanValue("key_skill_circle_guide",false);
                } else {
                    SPController.getInstance().setBooleanValue("key_skill_circle_guide",false);
                }
			}
		});
    	
    	customKeyView = (CustomKeyViewNew) rootView.findViewById(R.id.customKey);
    	// The sample key is fully configured and passed to setKeyConfig before toggleCircleSelect
    	// runs. The toggle is therefore applied to a view that already holds this key.
    	KeyConfig k = new KeyConfig();
    	k.setKeyName("K");
    	k.setKeyShape(2);
    	k.setKeyStyle(0);
    	k.setComboIndex(1);
    	k.setKeyMode(1);
    	customKeyView.setKeyConfig(k);
    	customKeyView.toggleCircleSelect();
    }

	public void setCallback(BottomReachedListener listener) {
		callback = listener;
	}
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates once and reuses the view, detaching it from an old parent, so the sample key is
        // built only on the first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dl_gkeyboard_skill_guide, container, false);
            initViews();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }
}
