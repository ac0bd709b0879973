/*
 * Lets the user answer one error-handling record with a written reply and optional pictures. The
 * record, the whole query response and the error type arrive as Intent extras. The response
 * supplies the merchant number and name, and the record supplies its description and id. Pictures
 * picked in the image chooser come back through onActivityResult and are uploaded at once by
 * PickImgViewWithUpload. On submit, the reply length is checked, any upload still in progress
 * blocks the request, and the URLs of finished uploads go out with the reply to an endpoint chosen
 * by errorType; a success on request code 1 closes the screen.
 */
package com.calmeto.mops.ui.activitys.merchant.error.handling;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.datayp.android.mpos.R;
import com.lzy.imagepicker.bean.ImageItem;
import com.calmeto.mops.manager.config.UrlConfig;
import com.calmeto.mops.manager.api.MposRequests;
import com.calmeto.mops.manager.api.ImageUploadApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.mpos.ErrorhandlingQueryRequestParam;
import com.calmeto.mops.manager.response.mpos.ErrorHandlingQuery;
import com.calmeto.mops.manager.response.mpos.ErrorHandlingQueryListItem;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.PickImgViewWithUpload;
import com.calmeto.mops.widget.address.RequestProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 差错请求
 */
public class ErrorHandlingQureyRequestActivity extends BaseActivity {
    EditText replyEdit;
    TextView descriptionView;


    private TextView memberNoView;
    private TextView memberNameView;
    ErrorHandlingQueryListItem queryItem;
    ErrorHandlingQuery queryResult;
    /**
     * Holds 0, 1 or 2; it picks the title and the endpoint in submitRequest, and defaults to 0
     * when the extra is missing.
     */
    int errorType;


    PickImgViewWithUpload pickImgView;


    private ImageUploadApi requestHelper;
    private String imageUrl;
    private String imageKey;

    private Button submitButton;

    private RequestProgressDialog progressDialog;

    ArrayList<String> successUrls = new ArrayList<>();

    /**
     * Passed to uploadImages with every picked batch.
     */
    private String compressRatio = "0.2";
    ArrayList<ImageItem> selectedImages;

    boolean isUploading = false;
    /**
     * Merged from the picker view on each check and never cleared, so a key keeps its last
     * reported state between submits.
     */
    HashMap<String, Boolean> uploadingMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_handling_qurey_request);

        if (getIntent() != null) {
            queryResult = (ErrorHandlingQuery) getIntent().getSerializableExtra("error_handling_query");
            queryItem = (ErrorHandlingQueryListItem) getIntent().getSerializableExtra("error_handling_query_list_item");
            errorType = getIntent().getIntExtra("error_type", 0);
        }
        if (queryResult == null && queryItem == null) {
            finish();
        }

        descriptionView = (TextView) findViewById(R.id.error_handling_content);
        replyEdit = (EditText) findViewById(R.id.refund_details_edit);
        memberNoView = (TextView) findViewById(R.id.member_number);
        memberNameView = (TextView) findViewById(R.id.member_name);

        descriptionView.setText(queryItem.getDescription());

        switch (errorType) {
            case 0:
                topBarManager.setTitle(getString(R.string.error_handling_request_query));
                break;
            case 1:
                topBarManager.setTitle(getString(R.string.error_handling_request_tui_dan));
                break;
            case 2:
                topBarManager.setTitle(getString(R.string.error_handling_request_diao_dan));
                break;
        }

        pickImgView = (PickImgViewWithUpload) findViewById(R.id.pick_img);

        // The upload callbacks only reset isUploading; submit decides from the picker's uploading
        // map instead.
        pickImgView.setImgUploadListener(new PickImgViewWithUpload.ImgUploadListener() {
            @Override
            public void onUploadSuccess() {
                isUploading = false;
            }

            @Override
            public void onUploadFailure() {
                isUploading = false;
            }
        });

        submitButton = (Button) findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order of checks: reply length comes first. If pictures were picked, any image
                // still uploading makes the user wait; with no pictures the request is sent
                // directly.
                if (validateDescription()) {
                    if (selectedImages != null && selectedImages.size() > 0) {
                        if(hasUploadingImages()){
                            ToastUtils.showToast(ErrorHandlingQureyRequestActivity.this,"图片正在上传，稍候再试");
                        }else{
                            submitRequest();
                        }
                    } else {
                        submitRequest();
                    }
                }
            }
        });
        requestHelper = new ImageUploadApi(this);
        memberNoView.setText(queryResult.getMerchantNo());
        memberNameView.setText(queryResult.getMerchantName());

    }

    /**
     * Counts the characters of the reply text: five characters shows a toast and returns false,
     * while six or more pass.
     */
    private boolean validateDescription() {
        String description = replyEdit.getText().toString();
        boolean isValidate = true;
        if (description.length() < 6) {
            ToastUtils.showToast(this, "退款详情小于6个字");
            return false;
        }
        return isValidate;
    }

    /**
     * Returns true as soon as one entry is true, and an empty map gives false; the local
     * isUploading shadows the field and does not change it.
     */
    private boolean hasUploadingImages() {
        uploadingMap.putAll(pickImgView.getUploadingMap());
        boolean isUploading = false;
        for (Map.Entry<String, Boolean> entry : uploadingMap.entrySet()) {
            String key = entry.getKey();
            isUploading = entry.getValue();
            if (isUploading) {
                break;
            }
        }
        return isUploading;
    }

    private void submitRequest() {
        ArrayList<String> imagePaths = new ArrayList<>();
        // successUrls is refilled from the picker on every submit, so only images whose upload
        // finished are sent.
        successUrls.clear();
        successUrls.addAll(pickImgView.getSuccessFileUrl());
        if (successUrls != null && successUrls.size() > 0) {
            imagePaths.addAll(successUrls);
        } else {
            // With no uploaded images the param carries null rather than an empty list.
            imagePaths = null;
        }
        String desString = replyEdit.getText().toString();
        BaseRequest request = null;
        // Each error type builds the same param for a different endpoint; only type 1 also sends
        // the record's status.
        switch (errorType) {
            case 0: {
                ErrorhandlingQueryRequestParam param = new ErrorhandlingQueryRequestParam();
                param.id = String.valueOf(queryItem.getId());
                param.userName = uid;
                param.imagePaths = imagePaths;
                param.replyContent = desString;
                request = new MposRequests().createRequest("errorHandle/queryReply", param);
                break;
            }
            case 1: {
                ErrorhandlingQueryRequestParam param = new ErrorhandlingQueryRequestParam();
                param.id = String.valueOf(queryItem.getId());
                param.status = queryItem.getStatus();
                param.userName = uid;
                param.imagePaths = imagePaths;
                param.replyContent = desString;
                request = new MposRequests().createRequest("errorHandle/reply", param);
                break;
            }
            case 2: {
                ErrorhandlingQueryRequestParam param = new ErrorhandlingQueryRequestParam();
                param.id = String.valueOf(queryItem.getId());
                param.userName = uid;
                param.imagePaths = imagePaths;
                param.replyContent = desString;
                request = new MposRequests().createRequest("errorHandle/update", param);
                break;
            }
        }
        // Request code 1 routes the reply to the submit branches in onSuccess and onFailure.
        requestManager.sendRequest(1, request);
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog before the activity goes away keeps a shown dialog from outliving
        // its window.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }


    @Override
    public void onSuccess(int requestCode, BaseResp result) {
        switch (requestCode) {
            // Code 0 treats result.data as an image key and prefixes it with
            // UrlConfig.tokenIdQueryPrefix to form imageUrl.
            case 0:
                imageKey = result.data.toString();
                imageUrl = UrlConfig.tokenIdQueryPrefix + imageKey;
                break;
            case 1:
                // The toast is skipped if the activity is already finishing; the screen closes
                // either way.
                if (!isFinishing()) {
                    ToastUtils.showToast(ErrorHandlingQureyRequestActivity.this, "提交成功");
                }
                finish();
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, String content) {
        Log.d("liuy", content);
        // Only a failed submit is shown to the user, while every failure is logged.
        if (requestCode == 1 && !isFinishing()) {
            ToastUtils.showToast(ErrorHandlingQureyRequestActivity.this, "提交失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        //来自图片选择
        if (resultCode == 1004) {
            if (intent != null && requestCode == 0) {
                //获取选择器返回的数据
                selectedImages = (ArrayList<ImageItem>) intent.getSerializableExtra("extra_result_items");
                pickImgView.uploadImages(selectedImages, compressRatio);
            } else {
                if (!isFinishing()) {
                    Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


}
