/*
 * Collects vehicle and driver details, turns the chosen vehicle type and licence region into
 * codes, and posts everything to the "traffic/addCar" endpoint. The plate number is the
 * one-character province abbreviation chosen in the spinner followed by the typed remainder. When
 * a CarInfo arrives in the intent, its driver fields are prefilled and locked, so only the vehicle
 * fields are entered. On success the new car id goes back to the caller only if the "fromoutside"
 * extra was true, and the screen then closes.
 */
package com.calmeto.mops.ui.activitys.mycarinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.bank.AddCarInfoParam;
import com.calmeto.mops.manager.response.CarInfo;
import com.calmeto.mops.manager.response.RegCarInfo;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.MerchantQueryTextView;
import com.calmeto.mops.widget.address.DialogHelper;

/**
 * 添加车辆信息
 *
 */
public class AddCarActivity extends BaseActivity {

    private boolean fromOutside = false;// 是否从外部页面进入，否则不设置返回值


    /**
     * Each entry ends with an abbreviation in parentheses, which onItemSelected extracts. 湖南 is
     * listed first, so it is the spinner's first item.
     */
    public static final String[] provinceNames = new String[]{"湖南(湘)",

            "北京(京)", "上海(沪)", "天津(津)", "重庆(渝)", "安徽(皖)", "福建(闽)", "甘肃(甘)", "广东(粤)", "广西(桂)", "贵州(贵)", "海南(琼)", "河北(冀)", "河南(豫)",
            "黑龙江(黑)", "湖北(鄂)", "吉林(吉)", "江苏(苏)", "江西(赣)", "辽宁(辽)", "内蒙古(蒙)", "宁夏(宁)", "青海(青)", "山东(鲁)", "山西(晋)",
            "陕西(陕)", "四川(川)", "西藏(藏)", "新疆(新)", "云南(云)", "浙江(浙)",};

    /**
     * 车辆类型
     */
    public static final String[] carTypeNames = new String[]{"大型车", "小型车"};

    /**
     * 驾驶籍贯
     */
    public static final String[] licenceAreaNames = new String[]{"湖南省内", "湖南省外"};

    private final String ADDCARINFO_URL = "traffic/addCar";

    private Spinner areaSpinner;
    EditText carNoEdit, engineNoEdit, nameEdit, licenceNoEdit, carContentEdit;
    private ImageView engineImage;
    MerchantQueryTextView carTypeView, licenceAreaView;
    private Button submitButton;
    private CarInfo carInfo;//车辆信息

    UserApi requestBuilder;

    String carNo, carType, engineNo, realName, driveNo, driveNativePlace, memo, areaPrefix;//车牌号，车辆类型，发动机号，姓名，驾驶证号，驾驶籍贯，备注，前缀
    String userId;//客户的id
    String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_addnewcarinfo);

        requestBuilder = new UserApi();

        // The session must hold a current user, because its id and user name are read here and
        // sent with every add request.
        userId = UserSession.getInstance().getCurrentUserData().getUserId();
        userName = UserSession.getInstance().getCurrentUserData().getUser().getUserName();

        if (this.getIntent() != null) {
            fromOutside = this.getIntent().getBooleanExtra("fromoutside", false);
            carInfo = (CarInfo) this.getIntent().getSerializableExtra("carInfo");
        }

        topBarManager.setTitle("添加车辆");
        areaSpinner = (Spinner) findViewById(R.id.sp_area);
        carNoEdit = (EditText) findViewById(R.id.edt_carno);
        engineNoEdit = (EditText) findViewById(R.id.edt_engineeno);
        nameEdit = (EditText) findViewById(R.id.edt_name);
        licenceNoEdit = (EditText) findViewById(R.id.edt_licenceno);
        licenceAreaView = (MerchantQueryTextView) findViewById(R.id.edt_licencearea);
        carContentEdit = (EditText) findViewById(R.id.edt_carcontent);
        carTypeView = (MerchantQueryTextView) findViewById(R.id.tv_cartype);
        engineImage = (ImageView)findViewById(R.id.img_enginee);
        
        // Shows the engine image resource in a dialog, with margins of 60 px at the sides and 30
        // px at the top and bottom.
        engineImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final DialogHelper dialogHelper = new DialogHelper();
				ImageView view = new ImageView(AddCarActivity.this);
				view.setBackgroundResource(R.mipmap.bitmap_enginee);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				layoutParams.setMargins(60, 30, 60, 30);
				view.setLayoutParams(layoutParams);
				dialogHelper.createDialog(AddCarActivity.this, view, null, null, null, null, null);
				dialogHelper.showAll();
			}
		});
        

		// 车辆类型选择
        carTypeView.setChoices(this, null, carTypeNames);

        // 驾驶籍贯选择
        licenceAreaView.setChoices(this, null, licenceAreaNames);

        submitButton = (Button) findViewById(R.id.btn_submit);

        // 声明一个下拉列表的数组适配器
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.layout_spinnertextview, provinceNames);
        // 设置数组适配器的布局样式
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        areaSpinner.setAdapter(adapter);
        // 给下拉框设置选择监听器，一旦用户选中某一项，就触发监听器的onItemSelected方法
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
                ((TextView) view).setTextColor(getResources().getColor(R.color.color_main_blue));
                String areaName = adapter.getItem(position);
                // Takes the character just before the closing parenthesis. For "湖南(湘)", length 5,
                // subSequence(3, 4) gives "湘"; for "内蒙古(蒙)", length 6, subSequence(4, 5) gives
                // "蒙". areaPrefix is set only here, so the plate uses the latest selection.
                areaPrefix = areaName.subSequence(areaName.length() - 2, areaName.length() - 1).toString();// 取前缀
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // An existing car record supplies the driver's name, licence number and licence region,
        // and these fields are disabled so the new car goes under the same driver.
        if (carInfo != null) {
            nameEdit.setText(carInfo.getRealName());
            licenceNoEdit.setText(carInfo.getDriveNo());
            licenceAreaView.setText(carInfo.getDriveNativePlaceMessage());

            licenceAreaView.setEnabled(false);
            licenceNoEdit.setEnabled(false);
            nameEdit.setEnabled(false);
        }

        /*  申请 */
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 获取相关信息
                carNo = carNoEdit.getText().length() == 0 ? "" : areaPrefix + carNoEdit.getText().toString();
                carType = carTypeView.getText().toString();
                engineNo = engineNoEdit.getText().toString();
                realName = nameEdit.getText().toString();
                driveNo = licenceNoEdit.getText().toString();
                driveNativePlace = licenceAreaView.getText().toString();
                memo = carContentEdit.getText().toString();
                // The first region choice maps to "1" and any other non-empty text maps to "0"; an
                // empty field stays empty and fails validation.
                if (driveNativePlace.equals(licenceAreaNames[0])) {
                    driveNativePlace = "1";
                } else if (driveNativePlace.length() > 0) {
                    driveNativePlace = "0";
                }

                // In the same way, the first vehicle type maps to "01", any other non-empty text
                // maps to "02", and empty stays empty.
                if (carType.equals(carTypeNames[0])) {
                    carType = "01";
                } else if (carType.length() > 0) {
                    carType = "02";
                }

                // The memo is optional and not checked. Every other field must be non-empty; if
                // one is empty, the toast chain below names the first empty field in this same
                // order.
                if (!ObjectUtils.isEmpty(carNo) && !ObjectUtils.isEmpty(carType) && !ObjectUtils.isEmpty(engineNo) && !ObjectUtils.isEmpty(realName)
                        && !ObjectUtils.isEmpty(driveNo) && !ObjectUtils.isEmpty(driveNativePlace)) {
                    AddCarInfoParam param = new AddCarInfoParam();
                    param.carNo = carNo;
                    param.carType = carType;
                    param.driveNativePlace = driveNativePlace;
                    param.driveNo = driveNo;
                    param.engineNo = engineNo;
                    param.memo = memo;
                    // The phone parameter is filled from the session user name.
                    param.phone = userName;
                    param.realName = realName;
                    param.userId = userId;
                    BaseRequest req = requestBuilder.createRequest(ADDCARINFO_URL, param);
                    // Id 0 marks the single request this screen sends; onSuccess does not check
                    // the id.
                    requestManager.sendRequest(0, req);
                } else if (ObjectUtils.isEmpty(carNo)) {
                    ToastUtils.show(AddCarActivity.this, "车牌号不能为空");
                } else if (ObjectUtils.isEmpty(carType)) {
                    ToastUtils.show(AddCarActivity.this, "车辆类型不能为空");
                } else if (ObjectUtils.isEmpty(engineNo)) {
                    ToastUtils.show(AddCarActivity.this, "发动机号不能为空");
                } else if (ObjectUtils.isEmpty(realName)) {
                    ToastUtils.show(AddCarActivity.this, "真实姓名不能为空");
                } else if (ObjectUtils.isEmpty(driveNo)) {
                    ToastUtils.show(AddCarActivity.this, "驾驶证号不能为空");
                } else if (ObjectUtils.isEmpty(driveNativePlace)) {
                    ToastUtils.show(AddCarActivity.this, "驾驶籍贯不能为空");
                }

            }
        });
    }

    @Override
    public void onSuccess(int resourceId, BaseResp resp) {
        ToastUtils.show(AddCarActivity.this, "添加成功");
        // The reply is parsed as RegCarInfo to get the id of the newly added record.
        RegCarInfo regcarInfo = BaseRequestFactory.parseResponse(resp, RegCarInfo.class);
        String carid = regcarInfo.getId();
        if (fromOutside) {
            Intent intent = new Intent();
            intent.putExtra("carid", carid);
            this.setResult(RESULT_OK, intent);
        }
        this.finish();
    }

    @Override
    public void onFailure(int resourceId, String message) {
        // A failure only shows the message, and the form stays open with its input for another
        // submit.
        ToastUtils.show(AddCarActivity.this, message);
    }
}
