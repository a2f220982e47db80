/*
 * Binds ClassifyData categories to rows that show the category name and keep the delete icon
 * hidden. The name view is tagged with its ClassifyData, so the OnClassifyClickListener, which
 * receives only that view, can get the item back through getTag.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.customkeyboard.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.widget.virtualkeyboardview.bean.ClassifyData;

public class ClassifyAdapter extends BaseListAdapter<ClassifyData> {

    private final OnClassifyClickListener listener;

    public ClassifyAdapter(Context context, OnClassifyClickListener listener) {
        super(context, R.layout.dl_gkeyboard_saveconfig_classify_item);
        this.listener = listener;

    }

    @Override
    public void convert(ViewHolder viewHolder, final ClassifyData item, int position) {
        final TextView  classfyNameView = viewHolder.getTextView(R.id.dl_gkeyboard_savenconfig_clissify_name);

        ImageView deleteView = viewHolder.getImageView(R.id.dl_gkeyboard_saveconfig_delete);

        deleteView.setVisibility(View.GONE);
        classfyNameView.setText(item.getCate_name());
        classfyNameView.setTag(item);
        // A new click listener is set on each bind and replaces the one from the row's previous
        // item. When no listener was given, clicks do nothing.
        classfyNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != listener) {
                    listener.onClassifyClick(classfyNameView);
                }
            }
        });
    }

    public  interface OnClassifyClickListener {
        void onClassifyClick(View view);
    }
}
