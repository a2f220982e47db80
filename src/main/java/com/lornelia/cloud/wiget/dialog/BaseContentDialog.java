/*
 * Builds a dialog from a shared frame layout with a title and close button, placing a
 * caller-supplied content layout inside it. The constructor inflates the frame off-window, and
 * findViewInContent searches that frame, so subclasses can wire views before showing. show()
 * displays the dialog, then installs the frame as the window content and sizes the window from
 * widthSize and heightSize. Those two fields are indexes into the Dimens.PX dimension table, not
 * pixels.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalong.matisse.util.Dimens;
import com.lornelia.cloud.R;

/**
 * 根据不同设计图，构建缩放dialog
 */

public class BaseContentDialog extends AlertDialog {
    //header View
    private final View closeView;
    private final TextView titleView;
    /**
     * These defaults match the initial widthSize and heightSize below.
     */
    protected final int designWidth = 620;
    protected final int designHeight = 507;
    private final View rootView;
    private int widthSize = 620;
    private int heightSize = 507;

    public BaseContentDialog(Context context, int contentLayoutId) {
        // The back key closes the dialog, but touches outside do not.
        super(context, R.style.loading_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        rootView = getLayoutInflater().inflate(R.layout.dialog_baseview, null);
        View contentView = getLayoutInflater().inflate(contentLayoutId, null);
        // The content goes into the frame's container view. This works before show because the
        // search runs on rootView directly, not on the window.
        ViewGroup container = (ViewGroup) findViewInContent(R.id.dialog_baseView_contentView);
        container.addView(contentView);
        titleView = (TextView) findViewInContent(R.id.dialog_baseView_title);
        closeView = findViewInContent(R.id.dialog_baseView_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public View findViewInContent(int viewId) {
        return rootView.findViewById(viewId);
    }

    public int getColorRes(int colorId) {
        return getContext().getResources().getColor(colorId);
    }

    public String getStringRes(int strId) {
        return getContext().getResources().getString(strId);
    }

    /**
     * The argument is an index into Dimens.PX, and the resource at that index is then resolved to
     * pixels; e.g. the default 620 reads Dimens.PX[620]. An index outside the array throws.
     */
    public int getDimensionByIndex(int width) {
        return getContext().getResources().getDimensionPixelSize(Dimens.PX[width]);
    }

    @Override
    public void show() {
        // Skips showing when the context is a finishing Activity. Any exception from showing or
        // sizing is caught and dropped, so show() can return without a visible dialog.
        try {
            if (getContext() instanceof Activity) {
                boolean finishing = ((Activity) getContext()).isFinishing();
                if (finishing) return;
            }
            super.show();
            // Must follow super.show(). Window content and size are applied here on every show, so
            // setSize calls made before show take effect.
            applySize();
        } catch (Exception e) {
        }
    }

    /**
     * 设置dialog大小
     */
    public void setSize(int width, int height) {
        // Negative values are ignored and the previous size is kept. Both values are Dimens.PX
        // indexes.
        if (width < 0 || height < 0) {
            return;
        }
        this.widthSize = width;
        this.heightSize = height;
    }

    /**
     * 设置标题是否可见
     */
    public void setTitleVisible(boolean visiable) {
        titleView.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }

    private void applySize() {
        getWindow().setContentView(rootView);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = getDimensionByIndex(widthSize);
        p.height = getDimensionByIndex(heightSize);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(p);
    }

    public void setTitleText(String title) {
        // A null title keeps the existing text.
        if (title != null) {
            titleView.setText(title);
        }
    }

    public void setCloseVisible(boolean visiable) {
        closeView.setVisibility(visiable ? View.VISIBLE : View.GONE);
    }
}
