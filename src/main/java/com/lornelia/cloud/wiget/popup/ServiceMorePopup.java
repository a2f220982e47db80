/*
 * Wrap-content menu of service actions whose entries are shown or hidden by constructor arguments
 * and the IS_ARCHIVE preference. The expansion mall entry is hidden when startMode is -1. Its
 * click, when the context is a NewServiceInfoActivity, asks that activity to refresh its rent
 * account, reports product position 8 and closes the popup. The share and game save entries only
 * close the popup.
 */
package com.lornelia.cloud.wiget.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.serviceinfo.serviceinfonew.NewServiceInfoActivity;
import com.lornelia.cloud.util.StatisticsReporter;
import com.lornelia.cloud.util.AppPrefs;
import com.lornelia.cloud.util.ViewUtils2;

public class ServiceMorePopup extends BasePopup {
    public ServiceMorePopup(Context context, String productCode, int startMode, boolean hiddenShare){
        super(context, R.layout.pop_service_more);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView kfView = findView(R.id.tv_kf);
        TextView expandMallView = findView(R.id.tv_expand_mall);
        TextView shareView = findView(R.id.iv_share);
        TextView gameSaveView = findView(R.id.tv_game_save);

        // Only -1 hides the entry; any other start mode shows it.
        expandMallView.setVisibility(startMode ==-1 ? View.GONE : View.VISIBLE);

        int saveMode = AppPrefs.getPref("IS_ARCHIVE", 0);
        // The preference defaults to 0, so the game save entry stays hidden until a nonzero value
        // is stored.
        gameSaveView.setVisibility(saveMode == 0 ? View.GONE : View.VISIBLE);

        ViewUtils2.setVisible(!hiddenShare, shareView);
        kfView.setOnClickListener(v -> {
        });

        expandMallView.setOnClickListener(v -> {
            // From any other context the tap does nothing and the popup stays open.
            if(context instanceof NewServiceInfoActivity){
                ((NewServiceInfoActivity)context).refreshRentAccount();
                StatisticsReporter.reportProductPosition(productCode, 8);

                ServiceMorePopup.this.dismiss();
            }
        });

        shareView.setOnClickListener(v -> {
            if(context instanceof NewServiceInfoActivity){
                dismiss();
            }
        });

        gameSaveView.setOnClickListener(v -> {
            if (context == null) return;
            dismiss();
        });
    }

}
