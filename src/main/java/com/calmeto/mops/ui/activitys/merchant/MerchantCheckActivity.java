/*
 * Runs a merchant inspection: the inspector enters a merchant number and address, queries the
 * merchant, then submits location, photos and a flag. onCreate wires the widgets and starts in
 * query mode with both buttons disabled. A text watcher enables the query button, and the location
 * callback fills in the coordinates and address. onSuccess reacts by request id: id 1 switches the
 * screen into submit mode, and the submission reply ends the activity. Submission reads
 * locationInfo from the location callback and photo URLs from PickImgViewWithUpload, and it is
 * refused while any photo is still uploading.
 */
package com.calmeto.mops.ui.activitys.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.common.location.LocationInfo;
import com.calmeto.mops.common.location.LocationManager;
import com.calmeto.mops.manager.config.UrlConfig;
import com.calmeto.mops.manager.api.ImageUploadApi;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.comprehensive.MerchantCheckQuery;
import com.calmeto.mops.manager.request.comprehensive.MerchantCheckSbmt;
import com.calmeto.mops.manager.response.comprehensive.MerchantCheckQueryResp;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.ui.base.TextWatcherAdapter;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.PickImgViewWithUpload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商户巡检界面
 */
public class MerchantCheckActivity extends BaseActivity {

    private TextView phoneView;
    private Button sureButton;
    /**
     * Set from the picker result in onActivityResult and passed on to the upload view.
     */
    private ArrayList<com.lzy.imagepicker.bean.ImageItem> selectedImages;
    private ImageUploadApi activityRequester;
    /**
     * Filled by a response with request id 0; the URL is the configured token prefix followed by
     * that id.
     */
    private String queryResultId;
    private String queryResultUrl;
    /**
     * Assigned only in the location callback; the submit handler reads its city, country, district
     * and street, so submission relies on that callback having delivered a location.
     */
    LocationInfo locationInfo;
    TextView bussAddrView;
    Switch commonFlagSwitch;
    TextView longitudeView;
    TextView latitudeView;
    TextView mchntCdView;//商户编码
    private TextView mchntCnNmView;
    private TextView contactPersonView;
    PickImgViewWithUpload pickImgView;
    /**
     * Passed to the upload view together with the picked images.
     */
    private String ratio = "0.1";

    EditText addressEdit;
    EditText orgIdEdit;
    private View orgIdLayout;
    private View submitLayout;

    Button queryButton;

    /**
     * Set true when a pick result arrives, and reset when the upload view reports its picks or
     * uploads cleared.
     */
    boolean hasPickedImages = false;
    protected com.calmeto.mops.common.location.LocationManager locationHelper;

    /**
     * Snapshot of the per-image states of the upload view, rebuilt on each submit tap; a true
     * value means that image is still uploading.
     */
    HashMap<String, Boolean> uploadingStates = new HashMap<String, Boolean>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchantcheck);
        topBarManager.setTitle("商户巡检");
        activityRequester = new ImageUploadApi(this);
        longitudeView = (TextView) findViewById(R.id.longitude);
        latitudeView = (TextView) findViewById(R.id.latitude);
        addressEdit = (EditText) findViewById(R.id.address);
        orgIdEdit = (EditText) findViewById(R.id.orgidno);
        queryButton = (Button) findViewById(R.id.btn_query);
        queryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Locks the address field once the query is sent, so the address that enabled the
                // query cannot be changed afterwards.
                addressEdit.setEnabled(false);
                MerchantCheckQuery query = new MerchantCheckQuery();
                UserSession us = UserSession.getInstance();
                query.setUserId(us.getCurrentUserData().getUserId());
                query.setMerchantNo(orgIdEdit.getText().toString());
                BaseRequestFactory factory = new BaseRequestFactory();
                BaseRequest request = factory.createRequest("unionpay/query", query);
                // Request id 1 is matched in onSuccess to fill in the merchant details.
                requestManager.sendRequest(1, request);
            }
        });
        orgIdLayout = findViewById(R.id.orgidno_lay);
        submitLayout = findViewById(R.id.submit_lay);
        mchntCdView = (TextView) findViewById(R.id.mchntcd);
        mchntCnNmView = (TextView) findViewById(R.id.mchntcnnm);
        contactPersonView = (TextView) findViewById(R.id.contactpersonnm);
        phoneView = (TextView) findViewById(R.id.phone);
        bussAddrView = (TextView) findViewById(R.id.bussaddr);
        commonFlagSwitch = (Switch) findViewById(R.id.swith);

        pickImgView = (PickImgViewWithUpload) findViewById(R.id.pick_img);
        pickImgView.setImgUploadListener(new PickImgViewWithUpload.ImgUploadListener() {

            @Override
            public void onUploadCleared() {
                hasPickedImages = false;
            }

            @Override
            public void onPickCleared() {
                hasPickedImages = false;
            }
        });

        sureButton = (Button) findViewById(R.id.btn_sure);
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // Scans the upload states and stops at the first true value; a single image still
                // uploading blocks the whole submission.
                boolean isUploading = false;
                uploadingStates.clear();
                uploadingStates.putAll(pickImgView.getUploadingMap());
                for (Map.Entry<String, Boolean> entry : uploadingStates.entrySet()) {
                    entry.getKey();
                    Boolean value = entry.getValue();
                    if (value) {
                        isUploading = true;
                        break;
                    }
                }
                if (isUploading) {
                    ToastUtils.show(MerchantCheckActivity.this, "图片正在上传，稍候再试");
                } else {
                    MerchantCheckSbmt sbmt = new MerchantCheckSbmt();
                    sbmt.setAddress(addressEdit.getText().toString());
                    sbmt.setCity(locationInfo.city);
                    sbmt.setCommAddr(bussAddrView.getText().toString());
                    // The switch is sent as the string 1 when on and 0 when off.
                    sbmt.setCommonFlag(commonFlagSwitch.isChecked() ? "1" : "0");
                    sbmt.setCounty(locationInfo.country);
                    ArrayList<String> list = new ArrayList<String>();
                    list.addAll(pickImgView.getSuccessFileUrl());
                    // Image paths are set only when at least one upload succeeded; with none, the
                    // field is left unset on the request.
                    if (list.size() > 0) {
                        sbmt.setImagePaths(list);
                    }
                    sbmt.setLatitude(latitudeView.getText().toString());
                    sbmt.setLongitude(longitudeView.getText().toString());
                    // The merchant code comes from the view filled by the query result, not from
                    // the typed number.
                    sbmt.setOrgIdNo(mchntCdView.getText().toString());
                    sbmt.setUserName(UserSession.getInstance().getUserName());
                    sbmt.setTown(locationInfo.district);
                    sbmt.setVillage(locationInfo.street);

                    BaseRequestFactory rf = new BaseRequestFactory();
                    BaseRequest req = rf.createRequest("unionpay/update", sbmt);
                    // Sent as request id 2; onSuccess treats any id other than 0 and 1 as the
                    // submit reply, which shows a toast and closes the screen.
                    requestManager.sendRequest(2, req);
                }
            }
        });
        // Starts in query mode: merchant details are hidden, both buttons disabled, and the
        // address locked until the location decides whether it can be edited.
        queryButton.setEnabled(false);
        sureButton.setEnabled(false);
        submitLayout.setVisibility(View.GONE);
        queryButton.setVisibility(View.VISIBLE);
        orgIdLayout.setVisibility(View.VISIBLE);
        addressEdit.setEnabled(false);

        // 监听输入
        TextWatcherAdapter mWatcher = new TextWatcherAdapter() {

            @Override
            public void afterTextChanged(final Editable s) {
                // Query is enabled only for a merchant number of exactly 15 characters and an
                // address of at least 5. For example, 15 digits with a 4-character address keeps
                // the button disabled. The same watcher is attached to both fields, so an edit to
                // either re-checks both.
                if (orgIdEdit.length() != 15 || addressEdit.length() <= 4) {
                    queryButton.setEnabled(false);
                } else {
                    queryButton.setEnabled(true);
                }
            }
        };
        addressEdit.addTextChangedListener(mWatcher);
        orgIdEdit.addTextChangedListener(mWatcher);

        locationHelper = LocationManager.getInstance();
        ToastUtils.show(this, "定位获取中");
        locationHelper.requestLocation(this, new com.calmeto.mops.common.location.LocationManager.LocationCallback() {

            @Override
            public void onLocationReceived(final LocationInfo locationInfo) {
                // A null location restarts a location request without a callback, tells the user
                // to retry and leaves the screen.
                if (locationInfo == null) {
                    locationHelper.requestLocation(getBaseContext(), null);
                    ToastUtils.show(getBaseContext(), "位置信息获取有误,请重试");
                    goBack();
                } else {
                    MerchantCheckActivity.this.locationInfo = locationInfo;
                    longitudeView.setText(String.valueOf(locationInfo.longitude));
                    latitudeView.setText(String.valueOf(locationInfo.latitude));
                    String queryResultAddress = locationInfo.address;

                    // A known address is filled in and locked. When the location has none, the
                    // field is unlocked so the inspector can type it, which the text watcher needs
                    // before the query can be sent.
                    if (StringUtil.isNotEmpty(queryResultAddress)) {
                        addressEdit.setText(queryResultAddress);
                        addressEdit.setEnabled(false);
                    } else {
                        addressEdit.setEnabled(true);
                    }
                    addressEdit.setText(locationInfo.address);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1004 is handled; within it, a missing intent or a request code other
        // than 0 shows a no-data toast.
        if (resultCode == 1004) {
            if (data != null && requestCode == 0) {
                hasPickedImages = true;
                selectedImages = (ArrayList<com.lzy.imagepicker.bean.ImageItem>) data.getSerializableExtra("extra_result_items");
                pickImgView.setSelectedImages(selectedImages, ratio);
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public final void onSuccess(final int requestId, final BaseResp resp) {
        // Requests are told apart by id: 0 is an image upload, 1 the merchant query, and any other
        // id the submission.
        if (requestId == 0) {// 上传接口调用完了
            queryResultId = resp.data.toString();
            queryResultUrl = UrlConfig.tokenIdQueryPrefix + queryResultId;
        } else if (requestId == 1) {// 返回商户信息
            try {
                // If parsing or filling the views fails, the screen stays in query mode and a
                // toast reports the failure.
                MerchantCheckQueryResp parseResponse = BaseRequestFactory.parseResponse(resp, MerchantCheckQueryResp.class);
                mchntCdView.setText(parseResponse.getMchntCd());
                mchntCnNmView.setText(parseResponse.getMchntCnNm());
                contactPersonView.setText(parseResponse.getContactPersonNm());
                phoneView.setText(parseResponse.getPhone());
                bussAddrView.setText(parseResponse.getBussAddr());
                // Swaps to submit mode: the input area and query button are hidden and the submit
                // button is enabled, so submitting is only possible after a successful query.
                queryButton.setVisibility(View.GONE);
                orgIdLayout.setVisibility(View.GONE);//将商户四要素隐藏，显示信息
                submitLayout.setVisibility(View.VISIBLE);
                sureButton.setEnabled(true);
            } catch (Exception e) {
                ToastUtils.show(this, "查询失败");
            }
        } else {// 参数提交完了
            ToastUtils.show(this, "提交成功");
            finish();
        }
    }

    @Override
    public final void onFailure(final int requestId, final String error) {
        // Failures for every request id only show the error text; the screen mode does not change
        // here.
        ToastUtils.show(this, error);
    }
}
