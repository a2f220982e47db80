/*
 * Full-width popup that shows the given text in its tv_content view.
 */
package com.lornelia.cloud.wiget.popup;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.cloud.R;

public class ServiceDescPopup extends BasePopup {
    public ServiceDescPopup(Context context, String content) {
        super(context, R.layout.pop_service_des);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        TextView contentTv = findView(R.id.tv_content);
        contentTv.setText(content);
    }
}
