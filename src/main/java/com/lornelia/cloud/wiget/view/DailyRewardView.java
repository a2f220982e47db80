/*
 * Shows one reward row, made of an icon, a name and a value, from a Vip object. The row layout is
 * inflated once in the constructor. setContent fills it, formatting the value by reward type.
 */
package com.lornelia.cloud.wiget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.Vip;
import com.lornelia.cloud.util.GlideUtils;

public class DailyRewardView extends LinearLayout {
    private Context context;
    private ImageView iconView;
    private TextView nameText;
    private TextView valueText;

    public DailyRewardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.view_daily_reward, this);
        iconView = findViewById(R.id.iv_icon);
        nameText = findViewById(R.id.tv_name);
        valueText = findViewById(R.id.tv_value);
    }

    @SuppressLint("SetTextI18n")
    public void setContent(Vip vip) {
        // A null reward leaves every field as it was.
        if (vip == null) {
            return;
        }
        GlideUtils.loadAny(context, vip.getIcon(), iconView);
        nameText.setText(vip.getReward_name());
        // Types 1 and 7 show the value with the minutes unit, so a value of 30 shows as "30分钟".
        // Types 2 to 6 show it with a plus sign, such as "+30".
        switch (vip.getReward_type()) {
            case 1:
            case 7:
                valueText.setText(vip.getReward_value() + "分钟");
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                valueText.setText("+" + vip.getReward_value());
                break;
            // Any other type leaves valueText untouched, so it keeps whatever text it had before.
            default:
                break;
        }
    }
}
