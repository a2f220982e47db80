/*
 * Offers the same province and city wheels, loaded from the bundled city.json asset, but saves the
 * choice to the server instead of only reporting it. Tapping commit sends just the selected city
 * name as birth_city through modifyUserCity. The request runs off the main thread and its result
 * is handled on the main thread. When the response carries a value, the dialog closes and the
 * listener receives the city name returned by the server; otherwise the dialog stays open.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lornelia.base.widget.wheelview.WheelView;
import com.lornelia.base.widget.wheelview.adapter.WheelAdapter;
import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.CityInfoBean;
import com.lornelia.cloud.bean.ModifyCityBean;
import com.lornelia.cloud.components.CommonSubscriber;
import com.lornelia.cloud.mode.ApiFactory;
import com.lornelia.cloud.net.api.YunApi;
import com.lornelia.cloud.net.response.ResponseResult;
import com.lornelia.cloud.util.JsonUtils;
import com.lornelia.cloud.util.RxUtils;
import com.lornelia.cloud.util.ScreenUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改城市
 */
public class CitySettingDialog extends androidx.appcompat.app.AppCompatDialog {
    /**
     * Used only to open the city.json asset.
     */
    private final Context context;

    @BindView(R.id.wheel_province)
    WheelView mWlProvince;
    @BindView(R.id.wheel_city)
    WheelView mWlCity;

    public CitySettingDialog(@androidx.annotation.NonNull Context context) {
        super(context, R.style.loading_dialog);
        this.context = context;
    }

    /**
     * 读取本地 json 文件数据
     */
    private void loadCityData() {
        // Any failure here is caught and printed, and the wheels are left empty. This includes a
        // missing asset, malformed JSON, or an empty province list reaching get(0).
        try (InputStream is = context.getAssets().open("city.json")) {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String line;
            String result = "";
            while ((line = br.readLine()) != null) {
                result += line;
            }
            CityInfoBean model = JsonUtils.INSTANCE.getGson().fromJson(result, CityInfoBean.class);
            setupProvinces(model);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupWindow() {
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.width = ScreenUtils.getScreenWidth();
        wl.gravity = Gravity.BOTTOM;
        // Zero decor padding lets the content span the full screen width set above.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(wl);
    }

    private void initData() {
        loadCityData();
    }

    @OnClick(R.id.tv_commit)
    public void commitClick(View v) {
        int currentCityIndex = mWlCity.getCurrentItem();
        Object cityDataItem = mWlCity.getAdapter().getItem(currentCityIndex);
        // A null name becomes a null map value rather than an empty string. The province on the
        // other wheel is not sent at all.
        String curCityValue = cityDataItem instanceof String ? (String) cityDataItem : null;
        Map<String, String> params = new HashMap<>();
        params.put("birth_city", curCityValue);
        // Only onNext is overridden, so onModifyResult runs only when a response reaches the
        // subscriber after handleResponse. Failures go to CommonSubscriber's own handling.
        ApiFactory.createService(ApiFactory.getGatewayBaseUrl(), YunApi.class)
                .modifyUserCity(params)
                .compose(RxUtils.applyIoMain())
                .compose(RxUtils.handleResponse())
                .subscribe(new CommonSubscriber<ResponseResult<ModifyCityBean>>() {
                    @Override
                    public void onNext(@androidx.annotation.NonNull ResponseResult<ModifyCityBean> response) {
                        onModifyResult(response);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout first, then binding, then data, because the adapters are installed on the bound
        // wheels.
        setContentView(R.layout.dialog_city_setting);
        ButterKnife.bind(this);
        setupWindow();
        initData();
    }

    /**
     * Optional; onModifyResult checks it for null.
     */
    public void setListener(OnCitySavedListener listener) {
        this.listener = listener;
    }

    private OnCitySavedListener listener;

    /**
     * Returns early without closing when the response has no value, so the user can pick again and
     * resubmit. On success the dialog is dismissed before the listener runs. The reported name is
     * the server's birth_city, not the wheel's text.
     */
    private void onModifyResult(ResponseResult<ModifyCityBean> result) {
        ModifyCityBean valueOrNull = result.getValueOrNull();
        if (valueOrNull == null) {
            return;
        }
        String birthCity = valueOrNull.getBirth_city();
        dismiss();
        if (listener != null) {
            listener.onCitySaved(birthCity);
        }
    }

    /**
     * The adapter reads model on every call, and indexOf answers 0 for any value. Calling
     * onProvinceSelected(0, ...) fills the city wheel for the first province before any scroll.
     */
    private void setupProvinces(CityInfoBean model) {
        WheelAdapter<String> provinceAdapter = new WheelAdapter<String>() {
            @Override
            public int getItemsCount() {
                return model.getProvinces().size();
            }

            @Override
            public String getItem(int index) {
                return model.getProvinces().get(index).getProvinceName();
            }

            @Override
            public int indexOf(String o) {
                return 0;
            }
        };
        mWlProvince.setCyclic(false);
        mWlProvince.setAdapter(provinceAdapter);
        mWlProvince.setOnItemSelectedListener(index -> onProvinceSelected(index, model));
        onProvinceSelected(0, model);
    }

    private void onProvinceSelected(int index, CityInfoBean model) {
        setupCities(model.getProvinces().get(index).getCitys());
    }

    private void setupCities(List<CityInfoBean.City> cities) {
        WheelAdapter<String> cityAdapter = new WheelAdapter<String>() {
            @Override
            public int getItemsCount() {
                return cities.size();
            }

            @Override
            public String getItem(int index) {
                return cities.get(index).getCitysName();
            }

            @Override
            public int indexOf(String o) {
                return 0;
            }
        };
        // Reset to the first entry before swapping adapters. This keeps a position from a longer
        // city list, such as 7 out of ten, from being carried into a province with three cities.
        mWlCity.setCurrentItem(0);
        mWlCity.setCyclic(false);
        mWlCity.setAdapter(cityAdapter);
    }

    public interface OnCitySavedListener {
        void onCitySaved(String city);
    }
}
