/*
 * Lets the user pick a gyroscope mode, a target angle and a sensitivity. Each choice goes straight
 * to SensorController and is saved to SPControllerLocal when GameStreamActivity.isLocalMode is
 * set, otherwise to SPController. onCreate calls initViews, which wires both radio groups to
 * onCheckedChanged and the scale view to a sensitivity listener, then checks the buttons that
 * match the saved values. Those checks fire onCheckedChanged, which applies and saves the values
 * again; the restoring flag keeps mode restoration from sending analytics events. setAngleVisible
 * shows the angle choices only for the fourth mode and shifts margins to close the gap.
 */
package com.lornelia.gamestream.core.widget.virtualkeyboardview.gyroscope;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lornelia.base.db.SPController;
import com.lornelia.base.db.SPControllerLocal;
import com.lornelia.games.analysis.DLAnalysisAgent;
import com.lornelia.gamestream.core.R;
import com.lornelia.gamestream.core.binding.helper.SensorController;
import com.lornelia.gamestream.core.ui.gamestream.GameStreamActivity;
import com.lornelia.gamestream.core.utils.CommonUtils;
import com.lornelia.dlbaselib.dialog.BaseDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 重力感应弹窗
 */
public class GyroscopeSettingsDialog extends BaseDialog implements RadioGroup.OnCheckedChangeListener {

    private final Context context;
    private RadioGroup angleGroup;
    private LinearLayout.LayoutParams sensitivityLayoutParams;
    private LinearLayout.LayoutParams angleTextLayoutParams;
    private LinearLayout.LayoutParams modeLayoutParams;
    private LinearLayout sensitivityLayout;
    private LinearLayout modeLayout;
    private RadioButton modeCloseButton;
    private RadioButton modeOneButton;
    private RadioButton modeTwoButton;
    private RadioButton modeThreeButton;
    private RadioButton angle0Button;
    private RadioButton angle30Button;
    private RadioButton angle45Button;
    private RadioButton angle60Button;
    private RadioButton angle75Button;
    private TextView angleText;
    /**
     * True only while restoreMode runs, so the check changes it causes skip the analytics calls in
     * onCheckedChanged.
     */
    private boolean restoring;

    public GyroscopeSettingsDialog(@NonNull final Context context) {
        super(context, R.style.dl_style_base_dialog);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dl_dialog_sensor;
    }


    /**
     * Called from onCreate after super.onCreate. The findViewById results here fill the fields
     * that setAngleVisible and both restore methods use, so none of them may run before this.
     */
    private void initViews() {
        setTitle(context.getString(R.string.dl_sensor_title));
        RadioGroup modeGroup = (RadioGroup) findViewById(R.id.dl_dialog_sensor_mode_group);
        modeCloseButton = (RadioButton) findViewById(R.id.dl_dialog_sensor_mode_close);
        modeOneButton = (RadioButton) findViewById(R.id.dl_dialog_sensor_mode1);
        modeTwoButton = (RadioButton) findViewById(R.id.dl_dialog_sensor_mode2);
        modeThreeButton = (RadioButton) findViewById(R.id.dl_dialog_sensor_mode3);
        angleGroup = (RadioGroup) findViewById(R.id.dl_dialog_sensor_angle_group);
        angle0Button = (RadioButton) findViewById(R.id.dl_dialog_sensor_menu_angle_0);
        angle30Button = (RadioButton) findViewById(R.id.dl_dialog_sensor_menu_angle_30);
        angle45Button = (RadioButton) findViewById(R.id.dl_dialog_sensor_menu_angle_45);
        angle60Button = (RadioButton) findViewById(R.id.dl_dialog_sensor_menu_angle_60);
        angle75Button = (RadioButton) findViewById(R.id.dl_dialog_sensor_menu_angle_75);
        angleText = (TextView) findViewById(R.id.dl_dialog_sensor_angle_text);
        modeLayout = (LinearLayout) findViewById(R.id.dl_dialog_sensor_mode_layout);
        sensitivityLayout = (LinearLayout) findViewById(R.id.dl_dialog_sensor_sensitivity_layout);
        SelectScaleView sensitivityView = (SelectScaleView) findViewById(R.id.dl_dialog_sensor_scale_sensitivity);
        modeGroup.setOnCheckedChangeListener(this);
        angleGroup.setOnCheckedChangeListener(this);
        // The layout params are kept so that setAngleVisible can change margins in place and
        // reapply them.
        modeLayoutParams = (LinearLayout.LayoutParams) modeLayout.getLayoutParams();
        sensitivityLayoutParams = (LinearLayout.LayoutParams) sensitivityLayout.getLayoutParams();
        angleTextLayoutParams = (LinearLayout.LayoutParams) angleText.getLayoutParams();
        sensitivityView.setOnScaleSelectionListener(new SelectScaleView.OnScaleSelectionListener() {
            @Override
            public void onScaleSelected(int index) {
                // The scale reports a zero-based index; the sensor gets it plus one, and storage
                // keeps the raw index. Picking the fourth stop saves 3 and sets sensitivity 4.
                SensorController.getInstance().setSensitivity(index + 1);
                if(GameStreamActivity.isLocalMode){
                    SPControllerLocal.getInstance().setGyroscopeSensitivity(index);

                } else{
                    SPController.getInstance().setGyroscopeSensitivity(index);

                }
            }
        });
        // The listeners are already attached, so checking a saved button runs onCheckedChanged.
        // The flag mutes the analytics in those runs, but the mode is still reapplied to the
        // sensor and saved again.
        restoring = true;
        restoreMode();
        restoring = false;
        // Runs after the flag is cleared, which changes nothing here because the angle branches
        // send no analytics.
        restoreAngle();
        // Ten stops, with the saved zero-based index as the default stop. configure ignores a
        // negative stored value.
        sensitivityView.configure(10, GameStreamActivity.isLocalMode?SPControllerLocal.getInstance().getGyroscopeSensitivity():SPController.getInstance().getGyroscopeSensitivity());
    }

    /**
     * Reads the saved angle (0 if none) and checks its button. Any value other than 0, 30, 45, 60
     * or 75 leaves no angle checked.
     */
    private void restoreAngle(){
        int angle;
        if (GameStreamActivity.isLocalMode){
            angle = SPControllerLocal.getInstance().getIntValue("key_gyroscope_default_angle",0);
        }else{
            angle = SPController.getInstance().getIntValue("key_gyroscope_default_angle",0);
        }
        if(angle == 0){
            angle0Button.setChecked(true);
        } else if(angle == 30){
            angle30Button.setChecked(true);
        } else if(angle == 45){
            angle45Button.setChecked(true);
        } else if(angle == 60){
            angle60Button.setChecked(true);
        } else if(angle == 75){
            angle75Button.setChecked(true);
        }
    }

    /**
     * Saved modes run from 1 to 4, default 1. Mode 1 is the close button and 2 to 4 are the three
     * mode buttons; only 4 shows the angle controls. Any other value checks nothing and leaves the
     * angle views as the layout defines them.
     */
    private void restoreMode() {
        int mode;
        if(GameStreamActivity.isLocalMode){
            mode = SPControllerLocal.getInstance().getIntValue("key_gyroscope_mode", 1);
        } else{
            mode = SPController.getInstance().getIntValue("key_gyroscope_mode", 1);
        }
        if (mode == 1) {
            setAngleVisible(false);
            modeCloseButton.setChecked(true);
        } else if (mode == 2) {
            setAngleVisible(false);
            modeOneButton.setChecked(true);
        } else if (mode == 3) {
            setAngleVisible(false);
            modeTwoButton.setChecked(true);
        } else if (mode == 4) {
            setAngleVisible(true);
            modeThreeButton.setChecked(true);
        }
    }

    /**
     * Shared by both radio groups: the id argument is replaced by the group's checked id and then
     * matched against buttons from either group. Mode branches call setAngleVisible, set the
     * SensorController mode and save it. The close, first and second mode buttons also send an
     * analytics event with the values 0, 1 and 2; the third mode sends none. Angle branches set
     * and save the target angle.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // When the group has no checked button this is -1, which matches no branch, so nothing is
        // applied.
        id = radioGroup.getCheckedRadioButtonId();
        if (id == R.id.dl_dialog_sensor_mode1) {
            setAngleVisible(false);
            // Button mode1 maps to sensor mode 2. Each mode button's stored value is one above its
            // label, and the close button is 1.
            SensorController.getInstance().setMode(2);
            if (GameStreamActivity.isLocalMode){
                SPControllerLocal.getInstance().setIntValue("key_gyroscope_mode", 2);
            }else{
                SPController.getInstance().setIntValue("key_gyroscope_mode", 2);
            }
            Map<String, Object> map = new HashMap<>(1);
            map.put("control_panel_gyro", "1");
            if (!restoring) DLAnalysisAgent.getInstance().AnalysysTrack(getContext(), "control_panel_gyro", map);
        } else if (id == R.id.dl_dialog_sensor_mode2) {
            setAngleVisible(false);
            SensorController.getInstance().setMode(3);
            if (GameStreamActivity.isLocalMode){
                SPControllerLocal.getInstance().setIntValue("key_gyroscope_mode", 3);
            }else{
                SPController.getInstance().setIntValue("key_gyroscope_mode", 3);
            }
            Map<String, Object> map = new HashMap<>(1);
            map.put("control_panel_gyro", "2");
            if (!restoring) DLAnalysisAgent.getInstance().AnalysysTrack(getContext(), "control_panel_gyro", map);
        } else if (id == R.id.dl_dialog_sensor_mode3) {
            setAngleVisible(true);
            SensorController.getInstance().setMode(4);
            if (GameStreamActivity.isLocalMode){
                SPControllerLocal.getInstance().setIntValue("key_gyroscope_mode", 4);
            }else{
                SPController.getInstance().setIntValue("key_gyroscope_mode", 4);
            }
        } else if (id == R.id.dl_dialog_sensor_mode_close) {
            setAngleVisible(false);
            SensorController.getInstance().setMode(1);
            if (GameStreamActivity.isLocalMode){
                SPControllerLocal.getInstance().setIntValue("key_gyroscope_mode", 1);
            }else{
                SPController.getInstance().setIntValue("key_gyroscope_mode", 1);
            }
            Map<String, Object> map = new HashMap<>(1);
            map.put("control_panel_gyro", "0");
            if (!restoring) DLAnalysisAgent.getInstance().AnalysysTrack(getContext(), "control_panel_gyro", map);
        } else if (id == R.id.dl_dialog_sensor_menu_angle_0) {
            SensorController.getInstance().setTargetAngle(0);
            if (GameStreamActivity.isLocalMode){
                SPControllerLocal.getInstance().setIntValue("key_gyroscope_default_angle", 0);
            }else{
                SPController.getInstance().setIntValue("key_gyroscope_default_angle", 0);
            }
        } else if (id == R.id.dl_dialog_sensor_menu_angle_30) {
            SensorController.getInstance().setTargetAngle(30);
            if (GameStreamActivity.isLocalMode){
                SPControllerLocal.getInstance().setIntValue("key_gyroscope_default_angle", 30);
            }else{
                SPController.getInstance().setIntValue("key_gyroscope_default_angle", 30);
            }
        } else if (id == R.id.dl_dialog_sensor_menu_angle_45) {
            SensorController.getInstance().setTargetAngle(45);
            if (GameStreamActivity.isLocalMode){
                SPControllerLocal.getInstance().setIntValue("key_gyroscope_default_angle", 45);
            }else{
                SPController.getInstance().setIntValue("key_gyroscope_default_angle", 45);
            }
        } else if (id == R.id.dl_dialog_sensor_menu_angle_60) {
            SensorController.getInstance().setTargetAngle(60);
            if (GameStreamActivity.isLocalMode){
                SPControllerLocal.getInstance().setIntValue("key_gyroscope_default_angle", 60);
            }else{
                SPController.getInstance().setIntValue("key_gyroscope_default_angle", 60);
            }
        } else if (id == R.id.dl_dialog_sensor_menu_angle_75) {
            SensorController.getInstance().setTargetAngle(75);
            if (GameStreamActivity.isLocalMode){
                SPControllerLocal.getInstance().setIntValue("key_gyroscope_default_angle", 75);
            }else{
                SPController.getInstance().setIntValue("key_gyroscope_default_angle", 75);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * The usage event is sent after the base show, every time the dialog is shown.
     */
    @Override
    public void show() {
        super.show();
        if (context != null) {
            DLAnalysisAgent.getInstance().UMMobclickAgentOnEvent(context, "TLY_rk");
        }
    }

    /**
     * Showing the angle text and group gives the mode and sensitivity blocks smaller top margins
     * (15 and 19 dp) and the angle text a 22 dp margin. Hiding them with GONE raises those two
     * margins to 35 and 39 dp. The angle text margin is left as it is while hidden, since a GONE
     * view takes no space.
     */
    private void setAngleVisible(boolean showAngle) {
        if (showAngle) {
            angleText.setVisibility(View.VISIBLE);
            angleGroup.setVisibility(View.VISIBLE);
            modeLayoutParams.setMargins(0, CommonUtils.dip2px(getContext(), 15), 0, 0);
            modeLayout.setLayoutParams(modeLayoutParams);
            sensitivityLayoutParams.setMargins(0, CommonUtils.dip2px(getContext(), 19), 0, 0);
            sensitivityLayout.setLayoutParams(sensitivityLayoutParams);
            angleTextLayoutParams.setMargins(0, CommonUtils.dip2px(getContext(), 22), 0, 0);
            angleText.setLayoutParams(angleTextLayoutParams);
        } else {
            angleText.setVisibility(View.GONE);
            angleGroup.setVisibility(View.GONE);
            modeLayoutParams.setMargins(0, CommonUtils.dip2px(getContext(), 35), 0, 0);
            modeLayout.setLayoutParams(modeLayoutParams);
            sensitivityLayoutParams.setMargins(0, CommonUtils.dip2px(getContext(), 39), 0, 0);
            sensitivityLayout.setLayoutParams(sensitivityLayoutParams);
        }
    }
}
