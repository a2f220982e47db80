package com.lornelia.gamestream.core.widget.vkeyboard.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lornelia.gamestream.core.R;

/**
 * A step of the keyboard picker's first-use guide, shown in the guide layout: a tip placed
 * {@code offsetX} px from the left (under the button it explains) and a button to go on.
 * This step explains the text keyboard; the GuideType dialogs are the other steps.
 */
public class BaseKeyboardDialog extends Fragment {

    /** The "go on" button of a guide step. */
    public interface ActionCallback {
        void onAction();
    }

    protected static final String ARG_OFFSET_X = "offset_x";

    private ActionCallback actionCallback;

    public static BaseKeyboardDialog newInstance(int offsetX) {
        return withOffset(new BaseKeyboardDialog(), offsetX);
    }

    protected static <T extends BaseKeyboardDialog> T withOffset(T fragment, int offsetX) {
        Bundle args = new Bundle();
        args.putInt(ARG_OFFSET_X, offsetX);
        fragment.setArguments(args);
        return fragment;
    }

    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    /** The tip of this step. */
    protected int getTipRes() {
        return R.string.dl_keyboard_guide_text_keyboard;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dl_keyboard_guide_step, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tip = view.findViewById(R.id.dl_guide_tip);
        tip.setText(getTipRes());
        int offsetX = getArguments() == null ? 0 : getArguments().getInt(ARG_OFFSET_X);
        tip.setTranslationX(offsetX);
        view.findViewById(R.id.dl_guide_next).setOnClickListener(v -> {
            if (actionCallback != null) {
                actionCallback.onAction();
            }
        });
    }
}
