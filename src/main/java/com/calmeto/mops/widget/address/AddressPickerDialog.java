/*
 * Shows a bottom-anchored dialog with two linked wheels for choosing a region and a sub-region,
 * filled from a level-area request sent as soon as the picker is constructed. The constructor
 * issues request id 0 and builds the view. onSuccess turns the response into one name array for
 * the regions and a jagged array of sub-region names, and populateAreas refills the lower wheel
 * whenever the upper wheel settles. The scrolling flag is shared by the upper wheel's two
 * listeners, so the lower wheel is rebuilt once per drag. The confirm button reads both wheel
 * positions into the code fields and writes the joined names to the target TextView.
 */
package com.calmeto.mops.widget.address;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.RuwangRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.ruwang.GetLevelAreaParam;
import com.calmeto.mops.manager.response.ruwang.AllLevelArea;
import com.calmeto.mops.manager.response.ruwang.SubArea;
import com.calmeto.mops.util.net.RequestSender;
import com.calmeto.mops.net.ResponseListener;
import com.calmeto.mops.ui.base.TitleBarListener;
import com.calmeto.mops.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public final class AddressPickerDialog implements
                                                         ResponseListener,
                                                         TitleBarListener {
    /**
     * True between scroll start and finish on the upper wheel; while it is set, change events are
     * ignored and the finish callback does the single refill.
     */
    boolean scrolling = false;
    WheelView provinceWheel;
    TextView targetView;
    Dialog dialog;
    Context context;
    /**
     * Filled only by onSuccess and null until the response arrives, which the confirm handler
     * checks before reading codes.
     */
    ArrayList<AllLevelArea> provinces;
    /**
     * Row i holds the sub-region names of provinces[i], or stays null when that entry has no
     * sub-areas; two entries where only the first has three children give {{a,b,c}, null}.
     */
    String[][] areaNames;
    String[] provinceNames;
    /**
     * Set only when confirm is pressed; each keeps its previous value when the data it needs is
     * missing.
     */
    String provinceCode;
    String areaCode;
    WheelView areaWheel;
    private TextView sureButton;
    private TextView cancelButton;
    private RequestSender requestHelper;

    public AddressPickerDialog(Context context, TextView target) {
        this.context = context;
        requestHelper = new RequestSender(this.context, this, this);
        targetView = target;
        GetLevelAreaParam getLevelAreaParam = new GetLevelAreaParam();
        // Only children of this fixed parent code are requested; onSuccess matches the reply by
        // request id 0.
        getLevelAreaParam.setParentCode("430000");
        RuwangRequests ruwangRequests = new RuwangRequests();
        requestHelper.sendRequest(0, ruwangRequests
                .createRequest("dict/getLevelArea", getLevelAreaParam));
        // 配置dialog
        dialog = new Dialog(this.context, R.style.dialog);

        View contentView = View.inflate(this.context,
                R.layout.dialog_wheel_select_address, null);

        // ============配置DIalog参数============
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();// 取得dialog的widow的属性，常被设置的有x,y,width,height，gravity等
        params.gravity = Gravity.BOTTOM | Gravity.LEFT;// 显示在左下角
        params.x = 0;
        params.y = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Only the display width is used, as the content view's minimum width, so the dialog spans
        // the screen.
        int width = ((Activity) this.context).getWindowManager()
                .getDefaultDisplay()
                .getWidth();
        ((Activity) this.context).getWindowManager()
                .getDefaultDisplay()
                .getHeight();
        dialog.onWindowAttributesChanged(params);// 配置窗口属性

        contentView.setMinimumWidth(width);

        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // ============配置DIalog showing属性
        dialog.setCancelable(true);// 显示dialog后,按back键是否能取消,默认为true
        dialog.setCanceledOnTouchOutside(true);// 点击对話框以外的区域时，自动消失

        provinceWheel = (WheelView) contentView.findViewById(R.id.id_city);
        provinceWheel.setVisibleItems(5);
        provinceWheel.setDrawShadows(false);
        provinceWheel.setShadowColor(this.context.getResources().getColor(R.color.red),
                this.context.getResources().getColor(R.color.red),
                this.context.getResources().getColor(R.color.red));
        areaWheel = (WheelView) contentView.findViewById(R.id.id_area);
        areaWheel.setVisibleItems(3);
        areaWheel.setDrawShadows(false);
        // Fires on every index change; it is ignored mid-scroll so a fling does not rebuild the
        // lower wheel for each row it passes.
        provinceWheel.addChangingListener(new kankan.wheel.widget.OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, final int index2) {
                if (!scrolling) {
                    populateAreas(areaWheel, provinceWheel.getCurrentItem());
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
                // On release the lower wheel is rebuilt once for the settled index, replacing the
                // refills skipped during the drag.
                populateAreas(areaWheel, provinceWheel.getCurrentItem());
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
                // The area code is read only when the selected entry has a non-null row in
                // areaNames; for an entry without sub-areas, areaCode keeps its earlier value.
                if (provinces != null && areaWheel != null
                        && provinceWheel != null
                        && areaNames[provinceWheel.getCurrentItem()] != null) {
                    areaCode = provinces.get(provinceWheel.getCurrentItem()).subAreaList
                            .get(areaWheel.getCurrentItem()).gbCode;
                }
                // Both indices index the arrays built in onSuccess, so the text is only set once
                // the response has arrived.
                if (provinceNames != null) {
                    // A null row means no sub-region, so only the upper name is written; the
                    // second entry of {{a,b,c}, null} yields just its own name.
                    String[] names = areaNames[provinceWheel.getCurrentItem()];
                    targetView.setText(provinceNames[provinceWheel
                            .getCurrentItem()]
                            + (names != null ? names[areaWheel.getCurrentItem()] : ""));
                }
                dialog.dismiss();
            }
        });
        cancelButton = (TextView) contentView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
    }

    @Override
    public void onTitleBarAction() {

    }

    @Override
    public void onSuccess(int mRequestId, BaseResp response) {
        switch (mRequestId) {
        // 查询行政区
            case 0 :
                // Every array below is sized from this list, so each wheel index maps one-to-one
                // onto its entries.
                provinces = BaseRequestFactory
                        .parseResponseList(response, AllLevelArea.class);
                /*
                 * 所有父节点
                 */
                provinceNames = new String[provinces.size()];
                /*
                 * 所有子节点
                 */
                areaNames = new String[provinces.size()][];
                for (int i = 0; i < provinces.size(); i++) {
                    provinceNames[i] = provinces.get(i).name;
                    /*
                     * 判断该节点下是否有子节点
                     */
                    List<SubArea> subAreaList = provinces.get(i).subAreaList;

                    // Null and empty child lists both leave a null row, which populateAreas turns
                    // into an empty wheel.
                    if (subAreaList != null && subAreaList.size() != 0) {

                        String[] names = new String[subAreaList.size()];
                        for (int j = 0; j < subAreaList.size(); j++) {
                            names[j] = subAreaList.get(j).name;
                        }
                        areaNames[i] = names;
                    }
                }
                break;
            default :
                break;
        }
    }

    @Override
    public void onFailure(int mRequestId, String failCode, String errorInfo) {
        // Only the error text is shown; the arrays keep whatever they held before.
        ToastUtils.show(context, errorInfo);
    }

    /**
     * Does nothing before the response arrives, because areaNames is still null; afterwards it
     * installs a new adapter for the chosen row.
     */
    void populateAreas(WheelView wheel, int province) {
        if (areaNames != null) {
            AbstractWheelTextAdapter adapter = new ArrayWheelAdapter<String>(
                    this.context, areaNames[province] != null ? areaNames[province] : new String[0]);
            adapter.setTextSize(18);
            wheel.setViewAdapter(adapter);
            // Resetting to the first row keeps the lower index inside the new, possibly shorter
            // list, which the confirm handler relies on.
            wheel.setCurrentItem(0);
        }
    }

}
