/*
 * Dropdown guide menu whose four entries map to the ITEM_* codes passed to a GuideItemListener.
 * Each showAtAnchor call stores the listener and re-reads the STARTMODE and IS_ARCHIVE preferences
 * to show or hide the expansion mall and game save entries. It then dims the window to 0.4 and
 * shows the popup below the anchor, shifted up 10 dp. dismiss sets alpha back to 1, and onClick
 * needs showAtAnchor to have run first, since it calls the stored listener.
 */
package com.lornelia.cloud.wiget.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.dlbaselib.util.DensityUtil;

public class ServiceSettingGuidePopup extends BasePopup implements View.OnClickListener {

    public static final int ITEM_EXPAND_MALL = 0;
    public static final int ITEM_SERVER = 1;
    public static final int ITEM_SHARE = 2;
    public static final int ITEM_GAME_SAVE = 3;

    private final Context context;
    private final TextView expandMallView;
    /**
     * Null until showAtAnchor supplies it.
     */
    private GuideItemListener listener;
    private final TextView shareView;
    private final TextView gameSaveView;

    public ServiceSettingGuidePopup(Context context) {
        super(context, R.layout.pop_service_setting_guide);
        this.context = context;

        expandMallView = findView(R.id.tv_expand_mall);
        TextView serverView = findView(R.id.tv_server);
        shareView = findView(R.id.tv_share);
        gameSaveView = findView(R.id.tv_game_save);

        shareView.setOnClickListener(this);
        gameSaveView.setOnClickListener(this);

        expandMallView.setOnClickListener(this);
        serverView.setOnClickListener(this);
    }

    public void showAtAnchor(View view, GuideItemListener listener){
        this.listener = listener;

        // Read on every show, so preference changes made after construction take effect.
        int startMode = AppPrefs.getPref("STARTMODE", 0);
        expandMallView.setVisibility(startMode == -1 ?  View.GONE : View.VISIBLE);

        int saveMode = AppPrefs.getPref("IS_ARCHIVE", 0);
        gameSaveView.setVisibility(saveMode == 0 ? View.GONE : View.VISIBLE);

        setWindowAlpha(0.4f);
        // The negative y offset pulls the popup 10 dp up so that it overlaps the bottom of the
        // anchor.
        showAsDropDown(view, 0, -DensityUtil.dp2px(context, 10));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setWindowAlpha(1f);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity. The expansion mall and share entries close the popup;
        // game save and server leave it open. Any view not matched falls through to ITEM_SERVER.
        if(v.equals(expandMallView)){
            listener.onItemClick(ITEM_EXPAND_MALL);
            dismiss();
        }else if(v.equals(shareView)){
            listener.onItemClick(ITEM_SHARE);
            dismiss();
        }else if(v.equals(gameSaveView)){
            listener.onItemClick(ITEM_GAME_SAVE);
        } else{
            listener.onItemClick(ITEM_SERVER);
        }
    }

    public interface GuideItemListener{
        void onItemClick(int action);
    }
}
