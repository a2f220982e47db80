/*
 * Loads and saves the hung-up time for one user and shows it in a list whose rows come from the
 * dl_hung_up_time string array, with the last row standing for a custom time. onCreate wires the
 * adapter and both request listeners, then loadTimeOff fetches the current type and value and
 * marks the matching row. Tapping a preset row saves it at once; tapping the last row opens a
 * dialog whose result is either shown locally or saved. timeOffItems, presetIndex,
 * selectedCustomValue and customTimeValue carry state between clicks and request callbacks, and
 * onDestory cancels outstanding requests.
 */
package com.lornelia.gamestream.core.ui.selecthunguptime;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lornelia.base.IActivityPresenter;
import com.lornelia.base.io.DLFailLog;
import com.lornelia.base.io.exception.DLException;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.adapter.SelectHungUpTimeAdapter;
import com.lornelia.gamestream.core.api.SiteApi;
import com.lornelia.gamestream.core.api.listener.OnGetTimeOffListener;
import com.lornelia.gamestream.core.api.listener.OnSetTimeOffListener;
import com.lornelia.gamestream.core.io.selecthunguptime.SelectHungUpTimeBean;
import com.lornelia.gamestream.core.io.sessionapp.GetTimeOffRes;
import com.lornelia.gamestream.core.io.sessionapp.SetTimeOffRes;
import com.lornelia.gamestream.core.ui.dialog.SelectCustomHungUpTimeDialog;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.gamestream.core.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectHungUpTimePresenter implements IActivityPresenter {
    private final SelectHungUpTimeActivity activity;
    private final SelectHungUpTimeView view;
    /**
     * Holds the rows the adapter shows; buildTimeOffList refills this same list and
     * applyCustomTime edits it in place.
     */
    private List<SelectHungUpTimeBean> timeOffItems;
    private SelectHungUpTimeAdapter adapter;
    private int presetIndex = 0; //预设的选中项
    private int selectedCustomValue = 0; //自定义选中的value
    private OnGetTimeOffListener timeOffGetListener;
    private OnSetTimeOffListener timeOffSetListener;
    private String userName;
    /**
     * The custom value passed to the latest onTimeSelected; the save-success callback applies it
     * again.
     */
    private int customTimeValue;
    /**
     * Created on the first tap of the custom row and reused afterwards.
     */
    private SelectCustomHungUpTimeDialog customTimeDialog;

    SelectHungUpTimePresenter(SelectHungUpTimeActivity activity, SelectHungUpTimeView view) {
        this.activity = activity;
        this.view = view;
        timeOffItems = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        view.setHungUpTitle();
        adapter = new SelectHungUpTimeAdapter(activity, view.getRecyclerView(), new SelectHungUpTimeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Position size-1 is the custom row, lower positions are presets, and any other
                // position is ignored. Analytics logs "5" for the custom row and pos+1 for
                // presets, so row 0 logs "1".
                if (pos == timeOffItems.size() - 1) {
                    if (customTimeDialog == null) {
                        customTimeDialog = new SelectCustomHungUpTimeDialog();
                    }
                    customTimeDialog.showSelectCHUTDialog(activity.getSupportFragmentManager(), selectedCustomValue, new SelectCustomHungUpTimeDialog.OnSelectTimeListener() {
                        @Override
                        public void onValue(boolean isOK, int value) {
                            // The dialog's value is kept as selectedCustomValue after it has been
                            // applied or saved, so the next opening of the dialog starts from it.
                            onTimeSelected(isOK, value);
                            selectedCustomValue = value;
                        }
                    });
                    Map<String, Object> map = new HashMap<>(1);
                    map.put("timed_shutdown_result", "5");
                    DLAnalysisAgent.getInstance().AnalysysTrack(activity, "setting_timed_shutdown",map);
                } else if (pos < timeOffItems.size() - 1) {
                    // A preset choice clears the custom value, so onTimeSelected saves this row
                    // index with a value of 0.
                    selectedCustomValue = 0;
                    presetIndex = pos;
                    onTimeSelected(false, 0);
                    Map<String, Object> map = new HashMap<>(1);
                    map.put("timed_shutdown_result", pos + 1 + "");
                    DLAnalysisAgent.getInstance().AnalysysTrack(activity, "setting_timed_shutdown",map);
                }

            }
        });
        view.getRecyclerView().addItemDecoration(new DividerItemDecoration(activity, 1, R.drawable.dl_shape_select_hung_up_divider));
        view.getRecyclerView().setLayoutManager(new LinearLayoutManager(activity));
        view.getRecyclerView().setAdapter(adapter);
        Intent i = activity.getIntent();
        userName = i.getStringExtra(SelectHungUpTimeActivity.EXTRA_USER_NAME);
        timeOffGetListener = new OnGetTimeOffListener() {
            @Override
            public void onGetTimeOffFailed(DLFailLog dlFailLog) {
                DLException dlException = DLException.getException(activity, dlFailLog.getThrowable());
                // Exception types 1 and 2 show the network-error view and types 3 and 4 the
                // general error view, both retrying loadTimeOff on tap; other types change nothing
                // on screen.
                if (dlException.getExceptionType() == 1 || dlException.getExceptionType() == 2) {
                    activity.showNetError("", v -> loadTimeOff());
                } else if (dlException.getExceptionType() == 3 || dlException.getExceptionType() == 4) {
                    activity.showError("", v -> loadTimeOff());
                }
            }

            @Override
            public void onGetTimeOffSuccess(GetTimeOffRes getTimeOffRes) {
                if (getTimeOffRes != null && getTimeOffRes.isSuccess()) {
                    // The server type is used directly as the selected row index, so the custom
                    // tip appears only when the type equals the last row's index; for a custom
                    // type the value is kept for the dialog, otherwise the type becomes
                    // presetIndex.
                    showTimeOff(getTimeOffRes.getType(), getTimeOffRes.getValue());
                    if (getTimeOffRes.getType() == 4) { //如果是自定义时间
                        selectedCustomValue = getTimeOffRes.getValue();
                    } else {
                        presetIndex = getTimeOffRes.getType();
                    }
                    view.hideloading();
                } else {
                    activity.showError("", v -> loadTimeOff());
                }
            }

        };
        timeOffSetListener = new OnSetTimeOffListener() {
            @Override
            public void onSetTimeOffFaild(DLFailLog dlFailLog) {
                // A failed save only updates the loading dialog's text; the list keeps its
                // previous selection.
                if (activity.getLoadingDialog() != null) {
                    activity.getLoadingDialog().setContentText(activity.getString(R.string.dl_setup_failed));
                    activity.getLoadingDialog().changePromptType(0);
                }
            }

            @Override
            public void onSetTimeOffSuccess(SetTimeOffRes setTimeOffRes) {
                if (setTimeOffRes != null && setTimeOffRes.isSuccess()) {
                    if (activity.getLoadingDialog() != null) {
                        activity.getLoadingDialog()
                                .setContentText(activity.getString(R.string.dl_set_up_successfully));
                        activity.getLoadingDialog().changePromptType(0);
                        // The list is redrawn only when a loading dialog exists. With
                        // customTimeValue 0 it is rebuilt from presetIndex; otherwise the custom
                        // row is selected and the preset rows are cleared.
                        applyCustomTime(customTimeValue);
                    }
                } else {
                    if (activity.getLoadingDialog() != null) {
                        activity.getLoadingDialog().setContentText(activity.getString(R.string.dl_setup_failed));
                        activity.getLoadingDialog().changePromptType(0);
                    }
                }
            }
        };
        loadTimeOff();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestory() {
        if (timeOffGetListener != null) {
            SiteApi.getInstance().cancelRequestByTag(timeOffGetListener.toString());
            timeOffGetListener = null;
        }
        if (timeOffSetListener != null) {
            SiteApi.getInstance().cancelRequestByTag(timeOffSetListener.toString());
            timeOffSetListener = null;
        }
    }

    @Override
    public void releaseResouse() {

    }

    private void showTimeOff(int presetIndex, int customValue) {
        adapter.setData(buildTimeOffList(presetIndex, customValue));
    }

    private void loadTimeOff() {
        // Shows the page loading view before the request; the get listener hides it on success or
        // replaces it with an error view.
        view.showloading(null);
        SiteApi.getInstance().getTimeOff(userName, timeOffGetListener);
    }

    private void saveTimeOff(String presetIndex, String customValue) {
        // The set listener later changes this loading dialog's text to success or failure.
        view.showLoadingDialog(activity.getResources().getString(R.string.dl_loading));
        SiteApi.getInstance().setTimeOff(userName, presetIndex, customValue, timeOffSetListener);
    }

    private void onTimeSelected(boolean isOK, int customValue) {
        // A nonzero custom value always saves the last row's index; with five rows, for example, a
        // custom value of 90 sends "4" and "90", while picking preset row 2 sends "2" and "0".
        int presetIndex = customValue == 0 ? this.presetIndex : timeOffItems.size() - 1;
        this.customTimeValue = customValue;
        // When the dialog reports isOK, the value is only shown in the list and no save request is
        // made; otherwise it is sent to the server and shown after the save succeeds.
        if (!isOK) {
            saveTimeOff(String.valueOf(presetIndex), String.valueOf(customValue));
        } else {
            applyCustomTime(customValue);
        }
    }

    private void applyCustomTime(int customValue) {
        // A value of 0 rebuilds every row from presetIndex; any other value unselects all preset
        // rows and marks the last row with the formatted time. It indexes size-1, so showTimeOff
        // must already have filled the list.
        if (customValue == 0) {
            adapter.setData(buildTimeOffList(presetIndex, 0));
        } else {
            int size = timeOffItems.size();
            for (int i = 0; i < size - 1; i++) {
                SelectHungUpTimeBean otherItem = timeOffItems.get(i);
                otherItem.setSelected(false);
                adapter.updateItem(i, otherItem);
            }
            SelectHungUpTimeBean itemData = timeOffItems.get(size - 1);
            itemData.setSelected(true);
            itemData.setTip(CommonUtils.getCustomTime(activity, customValue));
            adapter.updateItem(timeOffItems.size() - 1, itemData);
        }
    }

    /**
     * Returns timeOffItems itself after refilling it. Row 0 carries the default tip, the row at
     * presetIndex is selected, and only when that row is the last one does it get the custom tip.
     * With a five-row array, presetIndex 4 selects the last row and formats customValue as its
     * tip, while presetIndex 1 selects row 1 and leaves the custom row without a tip.
     */
    private List<SelectHungUpTimeBean> buildTimeOffList(int presetIndex, int customValue) {
        timeOffItems.clear();

        String[] sList = activity.getResources().getStringArray(R.array.dl_hung_up_time);
        List<String> hours = Arrays.asList(sList);
        int size = hours.size();
        for (int i = 0; i < size; i++) {
            SelectHungUpTimeBean timeBean = new SelectHungUpTimeBean();
            timeBean.setContent(hours.get(i));
            if (i == 0) {
                timeBean.setTip(activity.getResources().getString(R.string.dl_tip_default));
            } else {
                timeBean.setTip("");
            }
            if (i == presetIndex) {
                timeBean.setSelected(true);
            } else {
                timeBean.setSelected(false);
            }
            if (i == size - 1 && i == presetIndex) { //自定义
                timeBean.setTip(CommonUtils.getCustomTime(activity, customValue));
            }
            timeOffItems.add(timeBean);
        }
        return timeOffItems;
    }

}
