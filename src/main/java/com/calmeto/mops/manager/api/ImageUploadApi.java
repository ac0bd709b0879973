package com.calmeto.mops.manager.api;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.c.a.aa;
import com.c.a.d_2;
import com.c.a.s;
import com.c.a.t;
import com.c.a.y;
import com.lzy.imagepicker.b.b_2;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.a.UrlConfig;
import com.calmeto.mops.manager.d.BaseRequestFactory;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.user.HeaderParam;
import com.calmeto.mops.manager.response.ImageId;
import com.calmeto.mops.manager.response.ImageIdInfo;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.net.RequestSender;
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
     * Dismissed after either upload outcome, but only while it is showing.
     */
    RequestProgressDialog progressDialog;

    private RequestSender uploader;
    private String responseData;
    private String uploadUrl;

    Context context;

    /**
     * Images queued for the upload that onSuccess starts for request code 0; cleared only after
     * that upload succeeds.
     */
    ArrayList<b_2> pendingImages = new ArrayList();

    public ImageUploadApi(Context context) {
        this.context = context;
        progressDialog = new RequestProgressDialog(context, "上传文件中，请稍候");
        // This instance is the listener, so replies to requests sent through uploader arrive in
        // onSuccess and onFailure below.
        uploader = new RequestSender(context, this, null);
    }


    /**
     * Sends every image as a file part and hands the callback one "type=...&id=..." string per
     * returned id.
     */
    public final void uploadImages(ArrayList<b_2> images, String url, String type, final UploadCallback callback) {

        final String type2 = type;
        // The query is appended directly, so url must already end with "?" or "&"; two images of
        // type "1" add "filecount=2&type=1".
        String requestUrl = url + "filecount=" + images.size() + "&type=" + type;
        com.c.a.w request = s.a(requestUrl, y.POST);

        HeaderParam header = new HeaderParam();
        header.setTokenId(UserSession.getInstance().getTokenId());
        // The session token travels as a JSON string in the Authorization header.
        request.b("Authorization", JsonUtils.toJson(header));

        if (images != null) {

            // Parts are named file-0, file-1 and so on, in list order.
            int index = 0;

            for (b_2 imageItem : images) {
                // Field b of each item is used as the file path.
                d_2 fileBody = new d_2(new File(imageItem.b));
                String s = "file-" + index;
                request.a(s, fileBody);
                index++;
            }
        }

        Logger.info(RequestSender.class, "url:" + request.c());

        s.b().a(1, request, new t<String>() {
            @Override
            public void a() {
            }

            @Override
            public void a(int i, Exception e) {
                Log.i("uploadfile", e.getMessage());
                callback.onError();
                ToastUtils.showToast(context, "上传图片,提交失败");

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void a(int i, aa<String> resp) {

                Logger.info(RequestSender.class, "file uploader:" + resp.c());

                ImageIdInfo info = JSON.parseObject(resp.c(), ImageIdInfo.class);

                ArrayList<ImageId> idList = new ArrayList();
                idList.addAll(info.getIds());

                ArrayList<String> imageurlList = new ArrayList();
                for (ImageId imageId : idList) {
                    // type2 is the type passed in, so an entry reads like "type=1&id=42".
                    imageurlList.add("type=" + type2 + "&id=" + imageId.getId());
                }
                callback.onSuccess(imageurlList);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void b() {
            }
        });
    }



    @Override
    public void onSuccess(int requestCode, BaseResp resp) {


        // Only request code 0 is handled; its response data is appended to the upload base URL
        // before the queued images go out.
        if (requestCode == 0) {
            responseData = resp.data.toString();
            uploadUrl = UrlConfig.fileUploadUrl + responseData;

            // Type is empty here, so the URL ends with "&type=" and each result reads
            // "type=&id=...".
            uploadImages(pendingImages, uploadUrl, "", new UploadCallback() {
                @Override
                public void onSuccess(ArrayList<String> imageUrls) {
                    // The queue and the "uploadfile" prefs are cleared only on success; on error
                    // both are kept.
                    pendingImages.clear();
                    Log.i("uploadfile", "1111111" +pendingImages.size());
                    PrefsUtil.clearPrefs(context,"uploadfile");
                }

                @Override
                public void onError() {
                    Log.i("uploadfile", "333333" +pendingImages.size());
                }
            });

        }
    }

    /**
     * Failures are ignored, so queued images stay in place.
     */
    @Override
    public void onFailure(int requestCode, String resultCode, String resultMsg) {

    }


    public interface UploadCallback {
        void onSuccess(ArrayList<String> imageUrls);

        void onError();
    }
}
