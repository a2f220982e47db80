/*
 * An SVGA image view that, each time it is attached to a window, loads a bundled expand animation
 * and tells its listener which expand style was set.
 */
package com.lornelia.cloud.wiget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lornelia.cloud.util.SvgaLoader;
import com.opensource.svgaplayer.SVGAImageView;

public class ExpandPopSgImageView extends SVGAImageView {

    private OnExpandListener callback;
    private int expandStyle;
    public ExpandPopSgImageView(@org.jetbrains.annotations.NotNull Context context, @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before the view is attached, because onAttachedToWindow calls the callback
     * without a null check.
     */
    public void setExpandCallback(OnExpandListener expandCallback,int style){
        this.callback=expandCallback;
        this.expandStyle=style;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SvgaLoader.getInstance().loadAssetSvga("svga_expand_start_bg.svga",this);
        callback.onExpand(expandStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public interface OnExpandListener{
        void onExpand(int style);
    }
}
