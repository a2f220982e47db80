/*
 * Shows three kinds of UI prompts: a HintDialog whose right button runs an ActionCallback, a
 * MessageDialog fragment that sends the user to QuickLoginActivity, and a PopupWindow of two
 * highlighted description lines placed above an anchor view. The popup helper dims the host window
 * to 0.9 alpha through PopupHelper before showing, and its dismiss listener restores 1.0. This
 * keeps the two alpha calls paired for the whole life of the popup.
 */
package com.lornelia.cloud.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.quicklogin.QuickLoginActivity;
import com.lornelia.cloud.core.common.callback.ActionCallback;
import com.lornelia.cloud.wiget.dialog.BaseDialogFragment;
import com.lornelia.cloud.wiget.dialog.HintDialog;
import com.lornelia.cloud.wiget.dialog.MessageDialog;

public class DialogUtil {

    /**
     * 弹出提示框
     *
     * @param context
     * @param content
     */
    public static void showHintDialog(final Context context, CharSequence content, final ActionCallback listener) {
        // Passing null as the button text keeps HintDialog's own button labels, because the
        // override below needs a non-empty string.
        showHintDialogWithCancel(context, content, null, listener);
    }


    public static void showHintDialogWithCancel(Context context, CharSequence content, String btnRightStr, final ActionCallback listener) {
        HintDialog hintDialog = new HintDialog(context);
        hintDialog.setContentText(content);
        // When a right label is given, the left button shows the localized cancel string.
        if (StringUtils.isNotEmpty(btnRightStr)) {
            hintDialog.setButtonTexts(ResourceUtils.getFormattedString(R.string.cancel), btnRightStr);
        }
        hintDialog.setButtonClickListener(new HintDialog.ButtonClickListener() {
            @Override
            public void onHintBtnClicked(int which) {
                // Only BTN_RIGHT reaches the callback, and any other button index is ignored here.
                // With a null listener, the right button runs nothing either.
                switch (which) {
                    case HintDialog.BTN_RIGHT:
                        if (listener != null) {
                            listener.callback();
                        }
                        break;
                }
            }
        });
        hintDialog.show();
    }

    /**
     * 显示注册提示框
     *
     * @param activity
     */
    public static void showRegisterHintDialog(final FragmentActivity activity) {
        // MessageDialog inflates the layout and hands it back through onResult, where the image
        // click is wired. The dialog dims the background by 0.6, can be cancelled, and takes its
        // margin from the px30 dimension truncated to int.
        MessageDialog.newInstance()
                .setMessageRes(R.layout.dialog_hint_register)
                .setListener(new MessageDialog.Listener() {
                    @Override
                    public void onResult(BaseDialogFragment.ViewHolder holder, final BaseDialogFragment dialog) {
                        // 提示注册的对话框
                        holder.setOnClick(R.id.hint_imageview, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The activity starts before the dialog is dismissed, and only
                                // when onResult supplied a dialog.
                                if (dialog != null) {
                                    QuickLoginActivity.start(activity, 1);
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                })
                .setDimAmount(0.6f)
                .setCancelableFlag(true)
                .setMargin((int) (activity.getResources().getDimension(R.dimen.px30)))
                .showDialog(activity.getSupportFragmentManager());
    }

    /**
     * 弹出资产说明的PopupWindow
     *
     */
    public static PopupWindow showLocalDescPopup(final Context context, View view) {
        View popupView = LayoutInflater.from(context).inflate(R.layout.popup_asset_description, null);
        TextView tvLocalDes = popupView.findViewById(R.id.tv_local_des);
        TextView tvCurrencyDes = popupView.findViewById(R.id.tv_currency_des);

        SpannableString ss = new SpannableString(context.getString(R.string.remote_computer_dialog_local_title));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#4674e7"));
        // The first seven characters of the local title, and below the first five of the currency
        // title, get the highlight colour. Each string must be at least that long, or setSpan
        // throws.
        ss.setSpan(colorSpan, 0, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvLocalDes.setText(ss);

        SpannableString ss2 = new SpannableString(context.getString(R.string.remote_computer_dialog_currency_title));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#4674e7"));
        ss2.setSpan(colorSpan2, 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvCurrencyDes.setText(ss2);

        //设置背景
        PopupHelper.setWindowAlpha(context, 0.9f);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setAnimationStyle(0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true); // TRUE点击外部，会自动dismiss
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        // A touch outside the popup is consumed: the touched view gets performClick and the popup
        // is dismissed, which fires the listener that restores window alpha.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    v.performClick();
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        showPopupAboveView(view, popupWindow);
        // The listener is registered right after showing, before any outside touch can arrive, so
        // every dismiss restores full window alpha.
        popupWindow.setOnDismissListener(() -> PopupHelper.setWindowAlpha(context, 1.0f));
        return popupWindow;
    }

    /**
     * 按view在屏幕上的坐标计算位置并显示
     *
     */
    private static void showPopupAboveView(View view, PopupWindow popupWindow) {
        // The anchor must already be measured and attached, because its measured width and its
        // screen position feed the x and y.
        int width = view.getMeasuredWidth();
        int loc[] = new int[2];
        view.getLocationOnScreen(loc);
        View content = popupWindow.getContentView();
        // Measuring the content with unspecified specs gives its natural size before it is shown,
        // and both the centring and the height offset need that size.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // For a view at (100, 800) with a width of 200, the popup is centered on x = 200 with its bottom at y = 800.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, loc[0] + (width - content.getMeasuredWidth()) / 2, loc[1] - content.getMeasuredHeight());
    }
}
