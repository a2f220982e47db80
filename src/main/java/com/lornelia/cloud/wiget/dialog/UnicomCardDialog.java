/*
 * Shows a two-button offer that wraps its content and sits centred on a transparent background,
 * and can be cancelled by the back key or an outside touch. Each button tells the listener, if
 * set, builds a map of page name, page sign, choice type and award keyed alongside the url given
 * at construction, and dismisses the dialog.
 */
package com.lornelia.cloud.wiget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.lornelia.cloud.R;

import java.util.HashMap;
import java.util.Map;

public class UnicomCardDialog extends AlertDialog  implements View.OnClickListener{

    /**
     * The url given at construction, used only as the $url_domain entry of the map built on each
     * click.
     */
    private final String url;
    private Listener listener;

    public UnicomCardDialog(Context context, String url) {
        super(context, R.style.loading_dialog);
        this.url = url;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The no and yes branches build the same map apart from the type value, and each tells the
        // listener before dismissing.
        if (id == R.id.btn_no){
            if (listener != null) {
                listener.onNo();
            }
            Map<String,Object> map = new HashMap<>();
            map.put("$url_domain", url);
            map.put("page_name", "联通宝卡活动"); // 页面名称
            map.put("page_sign", "aliBabyCard"); // 页面标识
            map.put("type", "残忍拒绝");
            map.put("award", "联通宝卡"); // 领取的奖品
            dismiss();
        }else if (id == R.id.btn_yes){
            if (listener != null) {
                listener.onYes();
            }

            Map<String,Object> map = new HashMap<>();
            map.put("$url_domain", url);
            map.put("page_name", "联通宝卡活动"); // 页面名称
            map.put("page_sign", "aliBabyCard"); // 页面标识
            map.put("type", "继续填写");
            map.put("award", "联通宝卡"); // 领取的奖品

            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unicom_king_card);

        // Set here rather than in the constructor, so both cancel options take effect once the
        // dialog is created.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawableResource(R.color.transparent);

        // Both dimensions wrap the content and the window is centred.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        // The buttons are found only after setContentView(), since the lookup searches that
        // content.
        findViewById(R.id.btn_no).setOnClickListener(this);
        findViewById(R.id.btn_yes).setOnClickListener(this);

    }

    public interface Listener {

        void onNo();

        void onYes();
    }
}
