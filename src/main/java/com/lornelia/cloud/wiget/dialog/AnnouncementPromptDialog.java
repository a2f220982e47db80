/*
 * Fills a prompt dialog from an AnnouncementInfo and shows it at once. bindAnnouncement sets the
 * title, body and confirm text, attaches a confirm handler and calls show(). After that it sets
 * the text size, image, confirm colour and the optional cancel button. Both click handlers read
 * the stored announcement when clicked and map an action type to either closing the dialog or
 * opening a web page. For any other type they leave the dialog open.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.webview.WebViewActivity;
import com.lornelia.cloud.bean.AnnouncementInfo;
import com.lornelia.gamestream.core.ui.dialog.prompt.PromptDialog;

/**
 * 公告弹窗
 */
public class AnnouncementPromptDialog extends PromptDialog {
    /**
     * Read by the click handlers at click time, so binding another announcement changes what
     * existing handlers do.
     */
    private AnnouncementInfo announcement;

    public AnnouncementPromptDialog(Context context) {
        super(context, 6);
    }

    public void bindAnnouncement(AnnouncementInfo announcement) {
        this.announcement = announcement;
        // A cancel button is shown only when the announcement supplies non-empty cancel text.
        boolean hasCancelBtn = !TextUtils.isEmpty(announcement.getActionCancelStr());

        setTitleText(announcement.getTitle());
        setContentText(announcement.getContent());
        setConfirmText(announcement.getActionOkStr());
        setConfirmListener(new PromptDialog.OnPromptClickListener() {
            @Override
            public void onClick(PromptDialog dialog) {
                // Null, empty or "0" just dismisses, and "1" dismisses and opens the ok subject in
                // WebViewActivity with an empty title. Any other value, e.g. "2", does nothing and
                // the dialog stays up.
                if (!TextUtils.isEmpty(AnnouncementPromptDialog.this.announcement.getClickActionOkType()) && !"0".equals(AnnouncementPromptDialog.this.announcement.getClickActionOkType())) {
                    //类型：1为web页面，为空或0时为关闭
                    if ("1".equals(AnnouncementPromptDialog.this.announcement.getClickActionOkType())) {
                        dialog.dismiss();
                        //跳转到web页面
                        WebViewActivity.startActivity(AnnouncementPromptDialog.this.getContext(), "", AnnouncementPromptDialog.this.announcement.getClickActionOkSubject(), AnnouncementPromptDialog.this.announcement.isShare());
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });

        // The dialog is shown before the content text size, image, button colour and cancel button
        // are set, so those changes land on a dialog that is already visible.
        show();

        getContentTv().setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.px33));
        setMessageImage(announcement.getImageUrl());
        getConfirmBtn().setTextColor(getContext().getResources().getColor(R.color.dl_red));
        if (hasCancelBtn) {
            setCancelText(announcement.getActionCancelStr());
            showCancelButton(true);
            setCancelClickListener(new PromptDialog.OnPromptClickListener() {
                @Override
                public void onClick(PromptDialog dialog) {
                    // Same type rules as the confirm handler, using the cancel type and cancel
                    // subject instead.
                    if (!TextUtils.isEmpty(AnnouncementPromptDialog.this.announcement.getClickActionCancelType()) && !"0".equals(AnnouncementPromptDialog.this.announcement.getClickActionCancelType())) {
                        //类型：1为web页面，为空或0时为关闭
                        if ("1".equals(AnnouncementPromptDialog.this.announcement.getClickActionCancelType())) {
                            dialog.dismiss();
                            //跳转到web页面
                            WebViewActivity.startActivity(AnnouncementPromptDialog.this.getContext(), "", AnnouncementPromptDialog.this.announcement.getClickActionCancelSubject(), AnnouncementPromptDialog.this.announcement.isShare());
                        }
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        } else {
            showCancelButton(false);
        }
    }

}
