/*
 * Queue-waiting dialog content showing the user's position, a queue title, a recharge button and a
 * cancel button. Button clicks are forwarded to one OnQueuePageEventListener, and focus changes
 * swap the wrapping layouts' backgrounds for TV-style focus. What is shown depends on
 * LoginManager.isHaveAuthority(), which is read afresh on each setter call. Because
 * setQueueOrFreeQueueVis and setSecondsIntoRechargeVis both set the recharge area's visibility,
 * whichever runs last decides it.
 */
package com.lornelia.cloud.core.common.component.dialoglayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lornelia.cloud.R;
import com.lornelia.cloud.util.LoginManager;
import com.lornelia.cloud.wiget.view.FontTagHandler;

/**
 * <p>
 *     排队提示 Dialog 控件
 * </p>
 */

public class QueuePageLayer extends LinearLayout implements View.OnClickListener{
    Context context;
    public static final float LOW_RATIO = .4f;
    public static final float HIGH_RATIO = .6f;
    boolean pending = false;
    Handler handler;

    /**
     * 充能按钮
     */
    private Button rechargeButton;
    /**
     * 充能按钮背景
     */
    RelativeLayout rechargeBgLayout;
    /**
     * 取消排队按钮
     */
    private Button cancelButton;
    /**
     * 取消排队的按钮背景
     */
    RelativeLayout cancelBgLayout;
    /**
     * 展示排队的数量
     */
    private TextView queueNumberText;
    /**
     * 排队的文本
     */
    private TextView titleText;



    private OnQueuePageEventListener eventListener;

    public QueuePageLayer(Context context) {
        super(context);
        initView(context);
    }

    public QueuePageLayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QueuePageLayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout must be inflated before the findViewById calls, or they return null. The title
     * view's id comes from another module's R class.
     */
    private void initView(Context context) {
        this.context = context;
        if(handler==null)
            handler = new Handler(Looper.getMainLooper());
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_duration_queue_up, this);
        titleText = findViewById(com.dalong.matisse.R.id.tv_title);
        queueNumberText = findViewById(R.id.tv_number_of_queues);
        rechargeButton = findViewById(R.id.rl_queue_page_recharge);
        rechargeBgLayout = findViewById(R.id.rl_queue_page_recharge_bg);
        cancelBgLayout = findViewById(R.id.tv_queue_page_cancel_queue_bg);
        cancelButton = findViewById(R.id.tv_queue_page_cancel_queue);
        rechargeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Focus lands on the button, but the highlight is drawn on its surrounding RelativeLayout,
        // so each button's listener updates its own wrapper.
        rechargeButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    rechargeBgLayout.setBackgroundResource(R.drawable.bg_px_20_fouce);
                } else {
                    rechargeBgLayout.setBackgroundResource(R.drawable.bg_px_20_un_fouce);
                }
            }
        });
        cancelButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    cancelBgLayout.setBackgroundResource(R.drawable.bg_px_20_fouce);
                } else {
                    cancelBgLayout.setBackgroundResource(R.drawable.bg_px_20_un_fouce);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks on either button are dropped silently.
        if(eventListener == null) {
            return;
        }
        if (v.equals(rechargeButton)) {
            this.eventListener.onRechargeClick();
        } else if (v.equals(cancelButton)) {
            this.eventListener.onCancelClick();
        }

    }

    /**
     * 设置排队页面事件监听
     * @param eventListener 监听器
     */
    public void setOnQueuePageEventListener(OnQueuePageEventListener eventListener){
        this.eventListener = eventListener;
    }

    /**
     * 设置 充能/取消排队 按钮监听
     */
    public interface OnQueuePageEventListener{

        void onRechargeClick();

        void onCancelClick();
    }


    /**
     * Wraps the number in a custom myfont tag that FontTagHandler renders. For "12" an authorized
     * user gets <b>第<myfont color=#FF9634 size=16px;>12</myfont>位</b>, and other users get the
     * same markup without the color attribute.
     */
    public void setQueueNumber(String queueNumber){
        if(LoginManager.isHaveAuthority()){
            queueNumberText.setText(Html.fromHtml("<b>"+"第"+"<myfont color=#FF9634 size=16px;>"+queueNumber+"</myfont>"+"位"+"</b>", null, new FontTagHandler("myfont")));
        }else{
            queueNumberText.setText(Html.fromHtml("<b>"+"第"+"<myfont size=16px;>"+queueNumber+"</myfont>"+"位"+"</b>", null, new FontTagHandler("myfont")));
        }
    }


    /**
     * For authorized users this hides the recharge area, restyles the cancel button and points all
     * four focus directions of the cancel button at itself, so D-pad focus cannot leave it. Other
     * users get the recharge area shown again and a plain-text title, but the cancel button's
     * earlier styling is not undone.
     */
    public void setQueueOrFreeQueueVis(boolean vis){
        if(LoginManager.isHaveAuthority()){
            rechargeBgLayout.setVisibility(View.GONE);
            titleText.setText(Html.fromHtml("您当前正在 "+"<b>"+"会员队列"+"</b>"));
            cancelButton.setBackgroundResource(R.drawable.border_duration_vip_queue);
            cancelButton.setNextFocusUpId(cancelButton.getId());
            cancelButton.setNextFocusLeftId(cancelButton.getId());
            cancelButton.setNextFocusRightId(cancelButton.getId());
            cancelButton.setNextFocusDownId(cancelButton.getId());
            cancelButton.setTextColor(Color.parseColor("#333333"));
        }else{
            rechargeBgLayout.setVisibility(View.VISIBLE);
            titleText.setText("您当前正在 "+"普通队列");
        }
    }

    /**
     * 加速卡队列
     */
    public void setSecondsIntoRechargeVis(int timesCard){
        if(timesCard == 1){//加速卡
            rechargeBgLayout.setVisibility(View.GONE);
            titleText.setText("加速卡队列");
        }else{
            rechargeBgLayout.setVisibility(View.VISIBLE);
        }
    }


}
