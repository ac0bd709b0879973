/*
 * Collects a comprehensive-service report (contact name, phone, description, optional uploaded
 * images and a merchant) and sends it through ComprehensiveServiceRequests under request code 1.
 * The report type is the launching intent's index plus one, and it selects the description text
 * and hint. Images are picked on another screen, handed to PickImgViewWithUpload in
 * onActivityResult, and uploaded by that view. On submit, onClick checks the text fields, refuses
 * while any image is still uploading, and onConfirm sends only the URLs the view reports as
 * uploaded. Any success response other than code 0 closes the screen.
 */
package com.calmeto.mops.ui.activitys.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.datayp.android.mpos.R;
import com.lzy.imagepicker.bean.ImageItem;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.ComprehensiveServiceRequests;
import com.calmeto.mops.manager.api.ImageUploadApi;
import com.calmeto.mops.manager.config.UrlConfig;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.response.MerchantRelationShipItem;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.MerchantQueryTextView;
import com.calmeto.mops.widget.PickImgViewWithUpload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 综合服务   上报检索
 *
 *
 */

public class ComprehensiveServiceReportActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_submit;
    private EditText phoneEdit;
    private EditText contactEdit;
    private EditText contentEdit;

    // 报修 类型 ：1
    // 何从手续 ：2
    // 信息变更 ：3
    // 其他信息变更 :4
    private int reportType;

    private PickImgViewWithUpload imageView; // 图片展示列表
    private TextView titleView; // 功能类型文字展示区域
    String partyId;
    private String reportUrl;
    private String reportId;

    private String userName; // 请求的用户名称

    private ImageUploadApi requestHelper;
    private ComprehensiveServiceRequests requestBuilder;

    /**
     * 上传的图片大小限制
     */
    private String sizeLimit = "0.3";
    private String contactName;
    private String phoneNumber;
    private String reportContent;

    /**
     * 正在上传的图片
     */
    private HashMap<String, Boolean> uploadingMap = new HashMap<>();
    private MerchantQueryTextView merchantQuery;
    MerchantRelationShipItem selectedMerchant;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comprehensiveservicereport);

        if (getIntent() != null) {
            if (getIntent().getStringExtra("title") != null) {
                topBarManager.setTitle(getIntent().getStringExtra("title"));
            } else {
                topBarManager.setTitle(R.string.comprehensiveservice);
            }

            // Index 0 maps to type 1, and a missing extra also gives type 1. The type is sent as a
            // string with the report and selects the texts in the switch below.
            reportType = getIntent().getIntExtra("index", 0) + 1;
        }

        requestHelper = new ImageUploadApi(this);

        requestBuilder = new ComprehensiveServiceRequests();

        // userName stays null when no current user data is present.
        if (UserSession.getInstance().getCurrentUserData() != null)
            userName = UserSession.getInstance().getCurrentUserData().getUser().getUserName();

        imageView = (PickImgViewWithUpload) findViewById(R.id.pick_img);

        // Both callbacks clear uploading, which onActivityResult sets when images are handed to
        // the view.
        imageView.setImgUploadListener(new PickImgViewWithUpload.ImgUploadListener() {
            @Override
            public void onUploadFinished() {
                uploading = false;
            }

            @Override
            public void onUploadFailed() {
                uploading = false;
            }
        });

        titleView = (TextView) findViewById(R.id.tv_reportname);

        contactEdit = (EditText) findViewById(R.id.edt_contact);
        phoneEdit = (EditText) findViewById(R.id.edt_phone);
        contentEdit = (EditText) findViewById(R.id.edt_reportcontent);

        merchantQuery = (MerchantQueryTextView) findViewById(R.id.tv_merchantcode);

        merchantQuery.queryMerchants(ComprehensiveServiceReportActivity.this, "商户信息", "12");
        merchantQuery.setMerchantInfoListener(new MerchantQueryTextView.MerchantInfoListener() {

            @Override
            public void onMerchantSelected(MerchantRelationShipItem merchantItem) {
                // Picking a merchant turns off the default merchant, so onClick keeps this choice.
                partyId = merchantItem.getPartyId();
                selectedMerchant = merchantItem;
                useDefaultMerchant = false;
            }
        });

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        /**
         * 内容的预置 主要是一些占位文字的提示
         * 
         */
        switch (reportType) {
        // Types 3 and 4 share the description text and differ only in the hint; any other type
        // leaves both unset.
        case 1:
            titleView.setText(R.string.machine_repair_des);
            contentEdit.setHint(R.string.machine_repair_hint);
            break;
        case 2:
            titleView.setText(R.string.hcsl_des);
            contentEdit.setHint(R.string.hcsl_hint);
            break;
        case 3:
            titleView.setText(R.string.info_change_des);
            contentEdit.setHint(R.string.info_change_des_hint);
            break;
        case 4:
            titleView.setText(R.string.info_change_des);
            contentEdit.setHint(R.string.otherinfo_change_hint);
            break;

        default:
            break;
        }
    }

    private ArrayList<String> fileUrls = new ArrayList<>();

    Boolean uploading = false;

    /**
     * 选择图片的返回结果处理
     *
     * 图片上传在PickImgViewWithUpload内部进行处理
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only results with this result code are handled. Within them, data must be present and
        // the request code must be 0; otherwise a no-data toast is shown.
        if (resultCode == 1004) {
            if (data != null && requestCode == 0) {

                uploading = true;
                // The picked images replace any earlier selection, and the view receives them
                // together with sizeLimit.
                selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                imageView.setImages(selectedImages, sizeLimit);

            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private ArrayList<ImageItem> selectedImages; // 存放选择之后的信息

    @Override
    public void onSuccess(int requestCode, BaseResp resp) {
        // Code 0 stores the returned id and builds reportUrl from the token prefix. Any other
        // code, such as the 1 used by onConfirm, means the report was accepted.
        if (requestCode == 0) {
            reportId = resp.data.toString();

            reportUrl = UrlConfig.tokenIdQueryPrefix + reportId;

        } else {

            ToastUtils.show(this, "提交成功");

            finish();

        }

    }

    /**
     * Sends the report under code 1. The image argument is null when no images were picked or none
     * uploaded successfully; otherwise it is the list of uploaded URLs taken from the view.
     */
    private void onConfirm() {

        StringBuilder images = new StringBuilder();

        fileUrls = imageView.getSuccessFileUrl();

        if (selectedImages == null || fileUrls.size() <= 0) {

            // 提交明细
            BaseRequest request = requestBuilder.addComprehensiveService(contactName, phoneNumber, reportContent, null, "" + reportType, partyId, userName);
            requestManager.sendRequest(1, request);

            return;
        }

        for (String url : fileUrls) {
            images.append(url + ",");
        }

        images.deleteCharAt(images.length() - 1);

        /**
         * 提交查询
         */
        BaseRequest request = requestBuilder.addComprehensiveService(contactName, phoneNumber, reportContent, fileUrls, "" + reportType, partyId, userName);
        requestManager.sendRequest(1, request);
    }

    /**
     * True until a merchant is picked; while it is true, onClick takes the widget's default item
     * at submit time.
     */
    Boolean useDefaultMerchant = true;

    @Override
    public void onFailure(int requestCode, String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.btn_submit:

            contactName = contactEdit.getText().toString();
            phoneNumber = phoneEdit.getText().toString();
            reportContent = contentEdit.getText().toString();

            if (useDefaultMerchant) {

                selectedMerchant = merchantQuery.getDefaultItem();
            }

            // partyId is refreshed from the chosen or default merchant; if that is null, partyId
            // keeps its earlier value.
            if (selectedMerchant != null)
                partyId = selectedMerchant.getPartyId();

            // All three text fields must be non-empty. The merchant is not checked here.
            if (ObjectUtils.isEmpty(contactName) || ObjectUtils.isEmpty(phoneNumber) || ObjectUtils.isEmpty(reportContent)) {
                ToastUtils.show(ComprehensiveServiceReportActivity.this, "输入信息不可为空");

                break;
            }

            // With no image selection there is nothing to wait for, so the report is sent at once.
            if (null == selectedImages) {

                onConfirm();

                break;
            }

            // The map is refilled from the view, so only images the view still holds count. A
            // value of true means that image is still uploading.
            uploadingMap.clear();
            uploadingMap.putAll(imageView.getUploadingMap());

            boolean imageError = false;

            // 对上传的图片的check
            for (Map.Entry<String, Boolean> entry : uploadingMap.entrySet()) {

                // A single image that is still uploading is enough to block submission.
                if (entry.getValue()) {

                    imageError = true;

                    break;
                }
            }

            if (imageError) {
                ToastUtils.show(ComprehensiveServiceReportActivity.this, "图片正在上传，稍候再试");
            } else {

                /**
                 * 提交查询 点击确认按钮
                 */
                onConfirm();

            }

            break;

        }
    }
}
