/*
 * Shows a bottom popup with three cascading wheels for province, city and district, all read from
 * the bundled area.json asset while the popup is constructed. Each LevelArea carries its children
 * in subAreaList, and selectedProvince and selectedCity track the nodes whose children fill the
 * city and district wheels. populateCascade, reached through resetCascade or the province change
 * listener, sets both fields and moves the lower wheels to their first rows; the city listeners
 * refill only the district wheel. Open it with showPicker, because the cascade state stays null
 * until the first reset, and the city listeners and the confirm button read it.
 */
package com.calmeto.mops.widget.address;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.ruwang.LevelArea;
import com.calmeto.mops.util.net.RequestSender;
import com.calmeto.mops.net.ResponseListener;
import com.calmeto.mops.ui.adapter.AreaWheelAdapter;
import com.calmeto.mops.ui.base.TitleBarListener;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.ToastUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;

public final class AddressPickerPopup extends PopupWindow implements
                                                         ResponseListener,
                                                         TitleBarListener {
    /**
     * Shared by the province and city scroll listeners; while either wheel is dragged, change
     * events from both are ignored and each finish callback does the refill.
     */
    private boolean scrolling = false;
    private WheelView provinceWheel;
    private WheelView cityWheel;
    private TextView targetView;
    private ArrayList<LevelArea> provinces;
    private String[] provinceNames;
    private WheelView areaWheel;
    private TextView sureButton;
    private TextView cancelButton;
    private RequestSender requestHelper;
    private Context context;

    private InputMethodManager inputMethodManager;

    public AddressPickerPopup(final Context context, final TextView target) {
        super(context);
        this.context = context;
        requestHelper = new RequestSender(this.context, this, this);
        targetView = target;

        inputMethodManager = (InputMethodManager) this.context
                .getSystemService(this.context.INPUT_METHOD_SERVICE);

        // The asset is read and parsed synchronously, before any view is inflated.
        provinces = loadProvinces();
        buildProvinceNames();

        View contentView = View.inflate(this.context,
                R.layout.dialog_wheel_select_address, null);
        setContentView(contentView);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);

        setBackgroundDrawable(new ColorDrawable(0x90000000));

        cityWheel = (WheelView) contentView.findViewById(R.id.id_city);
        cityWheel.setVisibleItems(5);
        cityWheel.setDrawShadows(false);
        cityWheel.setShadowColor(this.context.getResources().getColor(R.color.red),
                this.context.getResources().getColor(R.color.red),
                this.context.getResources().getColor(R.color.red));

        areaWheel = (WheelView) contentView.findViewById(R.id.id_area);
        areaWheel.setVisibleItems(3);
        areaWheel.setDrawShadows(false);

        // Only this wheel gets its adapter here; the city and district wheels are filled by the
        // first resetCascade.
        provinceWheel = (WheelView) contentView.findViewById(R.id.id_prov);
        provinceWheel.setViewAdapter(new AreaWheelAdapter(this.context,
                provinces));
        provinceWheel.setVisibleItems(5);
        provinceWheel.setDrawShadows(false);
        provinceWheel.addChangingListener(new kankan.wheel.widget.OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, final int index) {
                if (!scrolling) {
                    populateCascade(cityWheel, areaWheel, index);
                }
            }

        });
        provinceWheel.addScrollingListener(new kankan.wheel.widget.OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                // After a drag the settled index is read back from the wheel rather than taken
                // from a change event.
                resetCascade(provinceWheel, cityWheel, areaWheel);
            }
        });
        cityWheel.addChangingListener(new kankan.wheel.widget.OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, final int index) {
                if (!scrolling) {
                    // Only the district wheel is refilled; selectedProvince must already be set by
                    // an earlier cascade.
                    selectedCity = selectedProvince.subAreaList.get(index);
                    fillWheel(areaWheel, selectedCity.subAreaList);
                }
            }

        });
        cityWheel.addScrollingListener(new kankan.wheel.widget.OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;

                selectedCity = selectedProvince.subAreaList.get(cityWheel
                        .getCurrentItem());
                fillWheel(areaWheel, selectedCity.subAreaList);

            }
        });
        sureButton = (TextView) contentView.findViewById(R.id.sure);
        sureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (provinceWheel != null && provinces != null) {
                    provinceCode = provinces.get(provinceWheel
                            .getCurrentItem()).gbCode;
                }
                if (provinces != null && cityWheel != null
                        && provinceWheel != null) {
                    // The city index selects from selectedProvince's children and the district
                    // index from selectedCity's; these stay in range because fillWheel resets each
                    // lower wheel to row 0 whenever its list changes.
                    cityCode = selectedProvince.subAreaList.get(cityWheel
                            .getCurrentItem()).gbCode;
                }
                if (provinces != null && cityWheel != null
                        && provinceWheel != null && areaWheel != null) {
                    areaCode = selectedCity.subAreaList.get(areaWheel
                            .getCurrentItem()).gbCode;
                }
                Log.i("pengbei", provinceCode + "--" + cityCode + "---"
                        + areaCode);
                // The three names are joined with no separator, using the same indexes as the code
                // lookups above.
                target.setText(provinces.get(provinceWheel.getCurrentItem()).name
                        + selectedProvince.subAreaList.get(cityWheel
                                .getCurrentItem()).name
                        + selectedCity.subAreaList.get(areaWheel
                                .getCurrentItem()).name);
                dismiss();
            }
        });
        cancelButton = (TextView) contentView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Results of the last confirm, readable by the caller; null until the first confirm and left
     * unchanged by cancel.
     */
    public String provinceCode;
    public String areaCode;
    public String cityCode;
    /**
     * Node whose children fill the city wheel; set only by populateCascade.
     */
    private LevelArea selectedProvince;
    /**
     * Node whose children fill the district wheel; updated by populateCascade and by both city
     * wheel listeners.
     */
    private LevelArea selectedCity;

    private void resetCascade(WheelView upWheel, WheelView wheel,
            WheelView downWheel) {
        int index = upWheel.getCurrentItem();
        populateCascade(wheel, downWheel, index);
    }

    private void populateCascade(WheelView city, WheelView area, int index) {
        // With an empty province list nothing is filled and the cascade state keeps its previous
        // values.
        if (!provinces.isEmpty()) {
            selectedProvince = provinces.get(index);
            // Each province needs at least one city: an empty list throws
            // IndexOutOfBoundsException here, and a null list throws NullPointerException.
            selectedCity = selectedProvince.subAreaList.get(0);// 默认有一个第一个地级市
            fillWheel(city, selectedProvince.subAreaList);// 默认第一省地级市填充
            fillWheel(area, selectedCity.subAreaList);
        }
    }

    /**
     * Builds a fresh adapter with text size 22 and resets the selection to row 0, so an old index
     * cannot point past the new list.
     */
    private void fillWheel(WheelView wheel, List<LevelArea> levelAreas) {
        AreaWheelAdapter adapter = new AreaWheelAdapter(context, levelAreas);
        adapter.setTextSize(22);
        wheel.setViewAdapter(adapter);
        wheel.setCurrentItem(0);
    }

    @Override
    public void onSuccess(int mRequestId, BaseResp response) {
    }

    private void buildProvinceNames() {
        provinceNames = new String[provinces.size()];
        for (int i = 0; i < provinces.size(); i++) {
            provinceNames[i] = provinces.get(i).name;
        }
    }

    public void showPicker(View parent) {
        // Rebuilds the lower wheels from the current province and sets selectedProvince and
        // selectedCity before the popup appears.
        resetCascade(provinceWheel, cityWheel, areaWheel);
        showAtLocation(parent, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
    }

    @Override
    public void onFailure(int mRequestId, String failCode, String errorInfo) {
        ToastUtils.show(context, errorInfo);
    }

    @Override
    public void onTitleBarAction() {

    }

    /**
     * Joins the asset's lines into one string without line breaks and parses it as a JSON list of
     * LevelArea; any failure is printed and yields null.
     */
    private ArrayList<LevelArea> loadProvinces() {
        ArrayList<LevelArea> areaLists = null;
        AssetManager manager = context.getAssets();
        try {
            InputStream is = null;
            try {
                is = manager.open("area.json");
            } catch (IOException e) {
                e.printStackTrace();
            }
            BufferedReader brf = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = null;
            try {
                while ((line = brf.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The reader is closed after both complete and failed reads.
                try {
                    brf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            areaLists = JsonUtils.fromJsonList(sb.toString(),
                    LevelArea.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return areaLists;
    }
}
