package com.lornelia.cloud.util.adbanner;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.lornelia.cloud.util.addialog.bean.AdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's box of ad pictures: the pictures side by side in a pager, a "don't remind me
 * today" check and a close button. A tap on a picture goes to the click listener (which closes
 * the box with closeDialog when it is done); the close button closes it and tells the close
 * listener whether the check was ticked.
 */
public class AdBannerDialog extends Dialog {

    /** Told which picture was tapped. */
    public interface OnAdClickListener {
        void onAdClick(View view, AdInfo adInfo);
    }

    /** Told that the box was closed by its button, and whether "don't remind" was ticked. */
    public interface OnAdCloseListener {
        void onClose(boolean isNotRemind);
    }

    private final List<AdInfo> dataList;
    private OnAdClickListener onAdClickListener;
    private OnAdCloseListener onAdCloseListener;
    private final CheckBox notRemindCheck;

    public AdBannerDialog(@NonNull Activity activity, List<AdInfo> adInfos) {
        super(activity);
        this.dataList = adInfos == null ? new ArrayList<>() : new ArrayList<>(adInfos);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);

        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new AdPagerAdapter());
        root.addView(pager, new LinearLayout.LayoutParams(dp(300), dp(400)));

        notRemindCheck = new CheckBox(activity);
        notRemindCheck.setText("今日不再提醒");
        notRemindCheck.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkParams.topMargin = dp(12);
        root.addView(notRemindCheck, checkParams);

        TextView close = new TextView(activity);
        close.setText("×");
        close.setTextColor(Color.WHITE);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
        close.setGravity(Gravity.CENTER);
        close.setOnClickListener(v -> {
            dismiss();
            if (onAdCloseListener != null) {
                onAdCloseListener.onClose(notRemindCheck.isChecked());
            }
        });
        root.addView(close, new LinearLayout.LayoutParams(dp(48), dp(48)));

        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setOnAdClickListener(OnAdClickListener listener) {
        this.onAdClickListener = listener;
    }

    public void setOnAdCloseListener(OnAdCloseListener listener) {
        this.onAdCloseListener = listener;
    }

    /** Closes the box without telling the close listener (used after a picture was tapped). */
    public void closeDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    private class AdPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            AdInfo adInfo = dataList.get(position);
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(image).load(adInfo.getImageUrl()).into(image);
            image.setOnClickListener(v -> {
                if (onAdClickListener != null) {
                    onAdClickListener.onAdClick(v, adInfo);
                }
            });
            container.addView(image, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
