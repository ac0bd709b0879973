/*
 * Uploads a batch of picked images as one multipart POST and hands the server-assigned ids to an
 * UploadCallback. uploadImages can be called directly with a URL. It also runs indirectly: when a
 * request-code-0 success reaches this object's onSuccess, the response data completes an upload
 * URL and pendingImages are sent with an empty type. Each upload uses its own NoHttp queue, which
 * is stopped when the request finishes. Every outcome handled by the listener dismisses the
 * progress dialog if it is showing.
 */
package com.calmeto.mops.manager.api;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.OnResponseListener;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestQueue;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.Response;
import com.lzy.imagepicker.bean.ImageItem;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.config.UrlConfig;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.user.HeaderParam;
import com.calmeto.mops.manager.response.ImageId;
import com.calmeto.mops.manager.response.ImageIdInfo;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.net.RequestSender;
import com.calmeto.mops.net.ResponseListener;
import com.calmeto.mops.widget.address.RequestProgressDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * 圖片上传
 *
 */
public final class ImageUploadApi extends BaseRequestFactory implements ResponseListener {

    /**
     * Dismissed at the end of each upload outcome, but only when it is showing.
     */
    RequestProgressDialog progressDialog;

    /**
     * Passes this object as its listener, so that sender's results arrive in onSuccess and
     * onFailure below.
     */
    private RequestSender uploader;
    /**
     * Holds the data from the last code-0 response and the upload URL built from it.
     */
    private String responseData;
    private String uploadUrl;

    Context context;

    /**
     * Images waiting for the deferred upload in onSuccess; the list is cleared only after that
     * upload succeeds.
     */
    ArrayList<ImageItem> pendingImages = new ArrayList();

    public ImageUploadApi(Context context) {
        this.context = context;
        progressDialog = new RequestProgressDialog(context, "上传文件中，请稍候");
        uploader = new RequestSender(context, this, null);
    }


    /**
     * The callback gets one onSuccess or onError per call. The query is appended to url as it
     * stands, so url must already end in a separator such as "?" or "&". For example, two images
     * of type "2" give url + "filecount=2&type=2".
     */
    public final void uploadImages(ArrayList<ImageItem> images, String url, String type, final UploadCallback callback) {

        String requestUrl = url + "filecount=" + images.size() + "&type=" + type;
        Request<String> request = NoHttp.createStringRequest(requestUrl, RequestMethod.POST);

        HeaderParam header = new HeaderParam();
        header.setTokenId(UserSession.getInstance().getTokenId());
        // The token travels as a JSON-encoded HeaderParam in the Authorization header, not as a
        // bare value.
        request.addHeader("Authorization", JsonUtils.toJson(header));

        if (images != null) {

            int index = 0;

            for (ImageItem imageItem : images) {
                // The path of each item is the file sent.
                FileBinary fileBody = new FileBinary(new File(imageItem.path));
                // Parts are named file-0, file-1 and so on in list order, matching the filecount
                // sent in the URL.
                String s = "file-" + index;
                request.add(s, fileBody);
                index++;
            }
        }

        Logger.info(RequestSender.class, "url:" + request.url());

        // A fresh queue is made for each call, and onFinish stops it, so it does not outlive this
        // request.
        final RequestQueue queue = NoHttp.newRequestQueue();
        queue.add(1, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onFailed(int i, String url, Object tag, Exception e, int responseCode, long networkMillis) {
                // String.valueOf turns a null exception message into "null" for the log.
                Log.i("uploadfile", String.valueOf(e.getMessage()));
                callback.onError();
                ToastUtils.showToast(context, "上传图片,提交失败");

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSucceed(int i, Response<String> resp) {

                Logger.info(RequestSender.class, "file uploader:" + resp.get());

                ImageIdInfo info = JSON.parseObject(resp.get(), ImageIdInfo.class);
                // A body that does not parse to a list of ids counts as a failure, so the callback
                // still gets exactly one result.
                if (info == null || info.getIds() == null) {
                    callback.onError();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    return;
                }

                ArrayList<ImageId> idList = new ArrayList();
                idList.addAll(info.getIds());

                ArrayList<String> imageurlList = new ArrayList();
                for (ImageId imageId : idList) {
                    // Each entry carries the type passed in, e.g. "type=1&id=42".
                    imageurlList.add("type=" + type + "&id=" + imageId.getId());
                }
                callback.onSuccess(imageurlList);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFinish(int what) {
                queue.stop();
            }
        });
    }



    @Override
    public void onSuccess(int requestCode, BaseResp resp) {


        // Only request code 0 starts the deferred upload; its data is the suffix appended to
        // tokenIdQueryPrefix.
        if (requestCode == 0) {
            responseData = resp.data.toString();
            uploadUrl = UrlConfig.tokenIdQueryPrefix + responseData;

            // An empty type gives a URL that ends in "&type=" and result entries that start with
            // "type=&id=".
            uploadImages(pendingImages, uploadUrl, "", new UploadCallback() {
                @Override
                public void onSuccess(ArrayList<String> imageUrls) {
                    // The stored "uploadfile" preference is removed only on success, so after a
                    // failure both the list and the preference remain.
                    pendingImages.clear();
                    Log.i("uploadfile", "1111111" +pendingImages.size());
                    PrefsUtil.removeString(context,"uploadfile");
                }

                @Override
                public void onError() {
                    Log.i("uploadfile", "333333" +pendingImages.size());
                }
            });

        }
    }

    @Override
    public void onFailure(int requestCode, String resultCode, String resultMsg) {

    }


    public interface UploadCallback {
        void onSuccess(ArrayList<String> imageUrls);

        void onError();
    }
}
