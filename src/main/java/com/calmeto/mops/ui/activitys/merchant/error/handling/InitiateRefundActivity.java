/*
 * Collects a refund request for a merchant transaction and posts it to the "errorHandle/add"
 * endpoint. The submit button checks the amount, transaction number, description and picked
 * images. submitToServer then reads the image URLs that PickImgViewWithUpload has already
 * uploaded, builds an ErrorhandlingAddParam and sends it with request code 1. The merchant is
 * either the one picked in MerchantQueryTextView or, if none was picked, that view's default item,
 * as tracked by useDefaultMerchant. onActivityResult feeds picker results into the image view, and
 * onSuccess closes the screen once request 1 succeeds.
 */
package com.calmeto.mops.ui.activitys.merchant.error.handling;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.datayp.android.mpos.R;
import com.lzy.imagepicker.bean.ImageItem;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.config.UrlConfig;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.mpos.ErrorhandlingAddParam;
import com.calmeto.mops.manager.response.MerchantRelationShipItem;
import com.calmeto.mops.manager.api.MposRequests;
import com.calmeto.mops.manager.api.ImageUploadApi;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.MerchantQueryTextView;
import com.calmeto.mops.widget.PickImgViewWithUpload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 发起退款
 */
public class InitiateRefundActivity extends BaseActivity {
    /**
     * Inputs are read as raw text on submit; the amount and transaction number are not parsed or
     * range-checked here, only checked for emptiness.
     */
    EditText errorAmountEdit;
    EditText refundDetailsEdit;
    EditText transactionNumberEdit;
    PickImgViewWithUpload pickImgView;
    /**
     * Set only from the picker result in onActivityResult; while it is null or empty, the submit
     * check rejects the form.
     */
    ArrayList<ImageItem> selectedImages;
    /**
     * Cleared and refilled from the image view on each submit, so URLs from an earlier attempt
     * don't carry over.
     */
    ArrayList<String> successFileUrls = new ArrayList<String>();
    private Button submitBtn;
    private String uploadUrl;
    private String responseData;
    private ImageUploadApi presenter;
    /**
     * Passed to pickImgView.setImages with each picked batch; how it is applied is decided by the
     * view.
     */
    private String defaultRatio = "0.2";
    /**
     * partyId and selectedMerchant are set by the merchant listener and resolved again in
     * submitToServer; partyId stays null if nothing is picked and the view returns no default
     * item.
     */
    String partyId;
    MerchantRelationShipItem selectedMerchant;

    MerchantQueryTextView memberNoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initiate_refund);
        topBarManager.setTitle(getString(R.string.my_refund));

        presenter = new ImageUploadApi(this);
        // Without a session the login screen is opened and finish is called, but the rest of
        // onCreate still runs and sets up the views.
        if (!UserSession.getInstance().isLoggedIn()) {
            navigateTo(LoginActivity.class, null);
            finish();
        }

        errorAmountEdit = (EditText) findViewById(R.id.error_amount);
        refundDetailsEdit = (EditText) findViewById(R.id.refund_details_edit);
        transactionNumberEdit = (EditText) findViewById(R.id.transaction_number);

        memberNoView = (MerchantQueryTextView) findViewById(R.id.member_no);
        memberNoView.queryMerchants(this, "商户信息", "12");
        memberNoView.setMerchantInfoListener(new MerchantQueryTextView.MerchantInfoListener() {
            @Override
            public void onMerchantSelected(MerchantRelationShipItem item) {
                partyId = item.getPartyId();
                selectedMerchant = item;
                // Clearing the flag makes submitToServer keep this choice instead of replacing it
                // with the view's default item.
                useDefaultMerchant = false;
            }
        });


        pickImgView = (PickImgViewWithUpload) findViewById(R.id.pick_img);
        pickImgView.setImgUploadListener(new PickImgViewWithUpload.ImgUploadListener() {
            @Override
            public void onPickFinished() {
                // pickingImages is raised in onActivityResult when images arrive and lowered here
                // when the picker finishes or is canceled.
                pickingImages = false;
            }

            @Override
            public void onPickCanceled() {
                pickingImages = false;
            }
        });


        submitBtn = (Button) findViewById(R.id.submit_btn);


        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order and only the first failure is shown. For example, with
                // images picked, a description "abc" passes the empty check but stops at the
                // 6-character minimum, so canSubmit stays false.
                boolean canSubmit = false;
                if (TextUtils.isEmpty(errorAmountEdit.getText().toString())) {
                    ToastUtils.show(InitiateRefundActivity.this, "请输入金额");
                } else if (TextUtils.isEmpty(transactionNumberEdit.getText().toString())) {
                    ToastUtils.show(InitiateRefundActivity.this, "请输入交易流水号");
                }
                else if (TextUtils.isEmpty(refundDetailsEdit.getText().toString())) {
                    ToastUtils.show(InitiateRefundActivity.this, "请说明退款详情");
                } else if (selectedImages == null || selectedImages.size() <= 0) {
                    ToastUtils.show(InitiateRefundActivity.this, "请选择图片");
                } else if (refundDetailsEdit.getText().toString().length() < 6) {
                    ToastUtils.show(InitiateRefundActivity.this, "退款详情小于6个字");
                } else {
                    canSubmit = true;
                }

                if (canSubmit) {
                    submitToServer();

                }
            }
        });
    }

    boolean pickingImages = false;
    HashMap<String, Boolean> uploadingStatusMap = new HashMap<String, Boolean>();

    /**
     * Builds and sends the refund request. Both branches assemble the same fields, but only the
     * first refuses to submit while an image upload is still running.
     */
    private void submitToServer() {
        if (selectedImages != null && selectedImages.size() > 0) {

            // Copies the view's per-file upload flags; a single true value means a file is still
            // uploading and aborts the submit.
            uploadingStatusMap.putAll(pickImgView.getUploadingMap());
            boolean isUploading = false;
            for (Map.Entry<String, Boolean> entry : uploadingStatusMap.entrySet()) {
                String key = entry.getKey();
                if (entry.getValue()) {
                    isUploading = true;
                    break;
                }
            }
            if (isUploading) {
                // 有正在上传的文件，防止多张图片上传时用户提前调用提交逻辑
                ToastUtils.show(this, "图片正在上传，稍候再试");
                return;
            }
            ArrayList<String> fileUrls = new ArrayList<String>();

            successFileUrls.clear();
            successFileUrls.addAll(pickImgView.getSuccessFileUrl());
            // When no upload has succeeded, imagePaths is sent as null rather than as an empty
            // list.
            if (successFileUrls != null && successFileUrls.size() > 0) {
                fileUrls.addAll(successFileUrls);

            } else {
                fileUrls = null;
            }

            String descn = refundDetailsEdit.getText().toString();
            String errorAmount = errorAmountEdit.getText().toString();

            String txnId = transactionNumberEdit.getText().toString();

            // The merchant is resolved at send time, so the view's default item is used unless the
            // user picked one.
            if (useDefaultMerchant) {
                selectedMerchant = memberNoView.getDefaultItem();
            }
            if (selectedMerchant != null) {
                partyId = selectedMerchant.getPartyId();
            }
            ErrorhandlingAddParam param = new ErrorhandlingAddParam();
            param.description = descn;
            param.errorAmount = errorAmount;
            param.imagePaths = fileUrls;
            param.partyId = partyId;
            param.txnId = txnId;
            param.userName = uid;
            BaseRequest errorhandlingAddRequest = new MposRequests().createRequest("errorHandle/add", param);
            // Request code 1 ties this call to the case 1 branch in onSuccess.
            requestManager.sendRequest(1, errorhandlingAddRequest);

        } else {
            //没有上传图片，直接提交
            ArrayList<String> fileUrls = new ArrayList<String>();

            // Same assembly as the branch above, without the wait for running uploads.
            successFileUrls.clear();
            successFileUrls.addAll(pickImgView.getSuccessFileUrl());
            if (successFileUrls != null && successFileUrls.size() > 0) {
                fileUrls.addAll(successFileUrls);
            } else {
                fileUrls = null;
            }

            String descn = refundDetailsEdit.getText().toString();
            String errorAmount = errorAmountEdit.getText().toString();

            String txnId = transactionNumberEdit.getText().toString();

            if (useDefaultMerchant) {
                selectedMerchant = memberNoView.getDefaultItem();
            }
            if (selectedMerchant != null) {
                partyId = selectedMerchant.getPartyId();
            }

            ErrorhandlingAddParam param = new ErrorhandlingAddParam();
            param.description = descn;
            param.errorAmount = errorAmount;
            param.imagePaths = fileUrls;
            param.partyId = partyId;
            param.txnId = txnId;
            param.userName = uid;
            BaseRequest errorhandlingAddRequest = new MposRequests().createRequest("errorHandle/add", param);
            requestManager.sendRequest(1, errorhandlingAddRequest);
        }
    }


    @Override
    public final void onSuccess(int requestCode, BaseResp result) {
        // Code 1 is the refund submission: the toast is skipped if the activity is already
        // finishing, and the screen closes either way. Code 0 turns result.data into text and
        // appends it to UrlConfig.tokenIdQueryPrefix to form uploadUrl.
        switch (requestCode) {
            case 1:
                if (!isFinishing()) {
                    ToastUtils.show(InitiateRefundActivity.this, "提交成功");
                }
                finish();
                break;
            case 0:
                responseData = result.data.toString();
                uploadUrl = UrlConfig.tokenIdQueryPrefix + responseData;
                break;
            default:
                break;
        }
    }

    @Override
    public final void onFailure(int requestCode, String message) {
        // Any failed request, whatever its code, only shows the returned message.
        ToastUtils.show(InitiateRefundActivity.this, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1004 with request code 0 and non-null data counts as a picker result;
        // any other 1004 result shows a no-data toast.
        if (resultCode == 1004) {
            if (data != null && requestCode == 0) {
                pickingImages = true;
                // The picked list replaces any earlier selection and is handed to the image view
                // together with defaultRatio.
                selectedImages = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                pickImgView.setImages(selectedImages, defaultRatio);
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts true so the view's default merchant is used until the listener reports a user choice.
     */
    Boolean useDefaultMerchant = true;
}
