/*
 * Shows a plain loading dialog built from the net loading layout and the shared base dialog style,
 * with no controls or state.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.lornelia.gamestream.core.R;

public class NetLoadingDialog extends Dialog {
    public NetLoadingDialog(@NonNull Context context) {
        super(context, R.style.dl_style_base_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dl_dialog_net_loading);

        // Animations are set only when a window exists, reusing the dialog style resource as the
        // animation style.
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.dl_style_base_dialog);  //添加动画
        }

    }
}
