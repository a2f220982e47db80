/*
 * Focusable layout that inflates its own content and, when it gains focus, sweeps a child view
 * with id light across its width while changing its alpha. Each focus gain stores a new animator
 * in the shared animator field, and focus loss cancels whichever animator is stored there. The
 * light is shown when the animation starts and hidden when it ends.
 */
package com.lornelia.cloud.wiget.widgets;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lornelia.cloud.R;

public class ImgConstraintLayout extends ConstraintLayout implements View.OnFocusChangeListener {
    private ValueAnimator animator;

    public ImgConstraintLayout(Context context) {
        this(context,null);
    }

    public ImgConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_img_constra, this);
        setFocusable(true);
        setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(v!=null){
            if(hasFocus){
                // The listener is registered on the layout itself, so v is this view and the light
                // is found in the inflated content. startShineAnimation dereferences the result,
                // so that content must contain the light id.
                View viewById = v.findViewById(R.id.light);
                startShineAnimation(viewById);
            }else{
                cancelShineAnimation();
            }
        }
    }
    private void startShineAnimation(View light){
        //设置光源布局在最上层
        light.bringToFront();
        //获取控件宽度
        int width = getWidth();
        int finalWidth=width;
        // The light travels from width+30 px left of the origin to width+30 px right of it, so it
        // starts and ends outside the view's bounds.
        animator = ValueAnimator.ofFloat(Integer.valueOf(-width - 30).floatValue(), Integer.valueOf(width + 30).floatValue());
        //获取动画播放 前后 的监听。
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                light.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android's Animator also calls onAnimationEnd after cancel, so losing focus hides
                // the light as well.
                light.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        //添加插值器
        animator.setInterpolator(new AccelerateDecelerateInterpolator());

        //获取监听动画
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = Float.valueOf(animation.getAnimatedValue() + "");
                light.setTranslationX(animatedValue);
                //透明度渐进
                float alpha;
                //计算移动距离占总距离的百分比
                float percent=animatedValue/finalWidth;
                // Alpha peaks at 0.8 when the light is at the origin and falls to 0.3 at plus or
                // minus the width. For example, with width 400 and value 200 the percent is 0.5
                // and alpha is 0.55.
                if(percent>0){
                    alpha = (float) ((1-percent)/2+0.3);
                }else{
                    alpha = (float) ((1+percent)/2+0.3);
                }
                light.setAlpha(alpha);
            }
        });
        //动画时间
        float tem=(width/355);
        // width/355 is integer division. A 400 px view gives tem 1 and 1000 ms, a 710 px view
        // gives 1250 ms, and any view narrower than 355 px gives 750 ms.
        float scale=1+(tem-1)*0.25f;
        float time=1000*scale;
        animator.setDuration(Float.valueOf(time).longValue());
        //300毫秒后开始执行
        animator.setStartDelay(300);
        animator.start();
    }
    private void cancelShineAnimation(){
        if(animator!=null){
            animator.cancel();
        }
    }
}
