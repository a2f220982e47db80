/*
 * Shows a bottom-anchored picker with a province wheel and a city wheel, both filled from the
 * bundled city.json asset. onCreate sets the layout, binds the wheels, stretches the window across
 * the screen and then parses the asset. The province adapter is installed once. Each province
 * selection swaps in a new city adapter built from that province's city list. Tapping commit reads
 * the names under both wheels and hands them to the listener without closing the dialog.
 */
package com.lornelia.cloud.wiget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lornelia.base.widget.wheelview.WheelView;
import com.lornelia.base.widget.wheelview.adapter.WheelAdapter;
import com.lornelia.cloud.R;
import com.lornelia.cloud.bean.CityInfoBean;
import com.lornelia.cloud.util.JsonUtils;
import com.lornelia.cloud.util.ScreenUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 选择所在城市弹窗
 */
public class CitySelectedDialog extends AppCompatDialog {
    /**
     * Kept only to open the asset file in loadCityData.
     */
    private final Context context;

    @BindView(R.id.wheel_province)
    WheelView mWlProvince;
    @BindView(R.id.wheel_city)
    WheelView mWlCity;

    public CitySelectedDialog(@androidx.annotation.NonNull Context context) {
        super(context, R.style.loading_dialog);
        this.context = context;
    }

    /**
     * 读取本地 json 文件数据
     */
    private void loadCityData() {
        // Lines are joined without their breaks, which JSON tolerates as whitespace. Any failure
        // in here is caught and printed, and the wheels are left without adapters; this includes a
        // missing asset, bad JSON, or an empty province list hitting get(0) in setupProvinces.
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
        // Clearing the decor view padding lets the content reach the full screen width set above.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(wl);
    }

    private void initData() {
        loadCityData();
    }

    /**
     * commitClick calls this directly, so setListener has to run before the commit button can be
     * tapped.
     */
    private OnCitySelectedListener listener;

    public void setListener(OnCitySelectedListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.tv_commit)
    public void commitClick(View v) {
        // A null name fails the instanceof test and becomes an empty string, so the listener
        // receives "" rather than null for a missing province or city name.
        int currentCityIndex = mWlCity.getCurrentItem();
        Object provinceAdapterItem = mWlProvince.getAdapter().getItem(mWlProvince.getCurrentItem());
        String curProvinceValue = provinceAdapterItem instanceof String ? (String) provinceAdapterItem : "";
        Object cityDataItem = mWlCity.getAdapter().getItem(currentCityIndex);
        String curCityValue = cityDataItem instanceof String ? (String) cityDataItem : "";
        listener.onCitySelected(curProvinceValue, curCityValue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, and binding must come before initData,
        // because the adapters are put on the bound wheels.
        setContentView(R.layout.dialog_city_setting);
        ButterKnife.bind(this);
        setupWindow();
        initData();
    }

    /**
     * The adapter reads model on every call rather than copying the names, and indexOf answers 0
     * for any value. Calling onProvinceSelected(0, ...) at the end fills the city wheel for the
     * first province before the user touches the province wheel.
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
        // Reset to the first entry before the new adapter goes in, so an index left over from
        // another province's longer list is not reused. For example, position 7 from a ten-city
        // province does not exist in a three-city one.
        mWlCity.setCurrentItem(0);
        mWlCity.setCyclic(false);
        mWlCity.setAdapter(cityAdapter);
    }

    /**
     * 监听用户城市选择.
     */
    public interface OnCitySelectedListener {
        void onCitySelected(String provinceName, String cityName);
    }
}
