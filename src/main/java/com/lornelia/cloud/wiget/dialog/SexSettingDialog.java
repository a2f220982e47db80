/*
 * Lets the user pick a gender from a wheel at the bottom of the screen and saves it to the server.
 * onCreate sets the layout, binds the wheel and the commit view, lays out the window and fills the
 * wheel from a string array. The commit click sends the selected position. Only a response
 * carrying a value closes the dialog and reports the server's gender string through the optional
 * GenderCallback.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lornelia.base.widget.wheelview.WheelView;
import com.lornelia.base.widget.wheelview.adapter.WheelAdapter;
import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.ModifySexBean;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.net.api.YunApi;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.util.RxUtils;
import com.lornelia.cloud.util.ScreenUtils;


import java.util.HashMap;
import java.util.Map;

public class SexSettingDialog extends AppCompatDialog {

    private final Context context;
    @BindView(R.id.wheel)
    WheelView mWheelView;

    /**
     * Loaded in initWheel; commitClick uses its length to bound the wheel position.
     */
    private String[] genderOptions;
    private GenderCallback genderCallback;

    public SexSettingDialog(@NonNull Context context) {
        super(context, R.style.loading_dialog);
        this.context=context;
    }
    private void setWindowLayout() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Full screen width with BOTTOM gravity, so the dialog spans the bottom edge instead of
        // floating in the centre.
        params.width = ScreenUtils.getScreenWidth();
        params.gravity = Gravity.BOTTOM;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);

    }

    private void initWheel() {
        // The adapter reads this array by index, so the wheel shows the entries in resource order
        // and position i maps to genderOptions[i].
        genderOptions = context.getResources().getStringArray(R.array.sex_option);
        WheelAdapter adapter = new WheelAdapter<String>() {

            @Override
            public int getItemsCount() {
                return genderOptions.length;
            }

            @Override
            public String getItem(int index) {
                return genderOptions[index];
            }

            @Override
            public int indexOf(String o) {
                return 0;
            }
        };
        mWheelView.setCyclic(false);
        mWheelView.setAdapter(adapter);
    }

    @OnClick(R.id.tv_commit)
    public void commitClick(View v){
        int index=mWheelView.getCurrentItem();
        // A negative position or one past the last option makes the click do nothing.
        if (index<0||index>=genderOptions.length){
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // The API value is one-based: the first wheel entry sends "1", the second sends "2".
        params.put("gender", (index+1)+"");
        ApiFactory.createService(ApiFactory.getGatewayBaseUrl(), YunApi.class)
                .modifyUserSex(params)
                .compose(RxUtils.applyIoMain())
                .compose(RxUtils.handleResponse())
                .subscribe(new CommonSubscriber<ResponseResult<ModifySexBean>>() {

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull ResponseResult<ModifySexBean> modifySexBeanResponseResult) {
                        // Only onNext is overridden here; on each emitted result, handleResponse
                        // decides whether to close.
                        handleResponse(modifySexBeanResponseResult);
                    }
                });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sex_setting);
        ButterKnife.bind(this);
        setWindowLayout();
        initWheel();
    }
    public void setGenderCallback(GenderCallback genderCallback) {
        this.genderCallback = genderCallback;
    }

    public interface GenderCallback {
        void onGenderSelected(String sex);
    }
    private void handleResponse(ResponseResult<ModifySexBean> modifySexBeanResponseResult) {
        // A result without a value keeps the dialog open, so the user can commit again.
        ModifySexBean modifySexBean = modifySexBeanResponseResult.getValueOrNull();
        if (modifySexBean == null) {
            return;
        }
        String gender = modifySexBean.getGender();
        dismiss();
        if (genderCallback != null) {
            // The callback receives the gender string from the server response, not the wheel
            // label, and it runs after dismiss.
            genderCallback.onGenderSelected(gender);
        }
    }
}
