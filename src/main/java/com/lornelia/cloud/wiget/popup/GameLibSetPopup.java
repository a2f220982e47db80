/*
 * Wrap-content dropdown menu with two entries: feedback, which is passed to the listener, and
 * account management, which starts SteamAccountActivity. Each entry reports its tab location (5 or
 * 4) before dismissing. showBelow dims the window to 0.6, and the dismiss listener sets alpha back
 * to 1.
 */
package com.lornelia.cloud.wiget.popup;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lornelia.cloud.R;
import com.lornelia.cloud.app.home.gamelib.steamaccount.SteamAccountActivity;
import com.lornelia.cloud.util.StatisticsReporter;

public class GameLibSetPopup extends BasePopup{

    private GameLibSetListener listener;


    public GameLibSetPopup(Context context, GameLibSetListener listener) {
        super(context, R.layout.pop_game_lib_set);
        this.listener = listener;

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        findView(R.id.tv_game_feedback).setOnClickListener(v -> {
            StatisticsReporter.reportTabLocation(5);
            // The listener is required; a null listener given to the constructor would throw here.
            this.listener.onFeedbackClick();
            dismiss();
        });

        findView(R.id.tv_account_manger).setOnClickListener(v -> {
            StatisticsReporter.reportTabLocation(4);
            context.startActivity(new Intent(context, SteamAccountActivity.class));
            dismiss();
        });

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1f);
            }
        });
    }

    public void showBelow(View v){
        // Dims before showing; the OnDismissListener set in the constructor undoes it.
        setWindowAlpha(0.6f);
        showAsDropDown(v);
    }

    public interface GameLibSetListener{
        void onFeedbackClick();
    }
}
