/*
 * Keeps a list of TxnDetail file records in shared preferences and uploads the files they point
 * to. saveRecord puts a record at the front of the list and stores only the entries whose
 * description names an existing file. uploadAll reads the list, then on a worker thread posts a
 * file/auth request through the inherited execute to get a file id and builds the upload URL from
 * it. postFiles sends every file as one multipart POST on a NoHttp queue. On success,
 * removeUploaded drops the sent paths from the stored list.
 */
package com.calmeto.mops.net.service;

import android.content.Context;

import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.OnResponseListener;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.RequestQueue;
import com.yolanda.nohttp.Response;
import com.google.gson.reflect.TypeToken;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.config.UrlConfig;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseParam;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.FileItem;
import com.calmeto.mops.manager.request.FileParam;
import com.calmeto.mops.manager.request.user.HeaderParam;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.pay.txn.model.TxnDetail;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 描述信息： 文件服务发送
 * 处理后端文件上传请求拼装(token) 拼装URL
 */
public final class FileUploader extends HttpService {
  private String fileId = null;
  private String fileUrl;
  private Context context;
  
  public FileUploader(Context context) {
    this.context = context;
  }

  @Override
  public final BaseRequest createRequest(String urlFragment, 
      BaseParam params) {
    // 构建请求头
    BaseRequest req = new BaseRequest();
    // The Authorization header is added only when the session holds a token, and carries that
    // token as the JSON form of a HeaderParam.
    if (!ObjectUtils.isEmpty(UserSession.getInstance().getTokenId())) {
      HeaderParam headParam = new HeaderParam();
      headParam.setTokenId(UserSession.getInstance()
          .getTokenId());
      req.addHeader("Authorization",
          JsonUtils.toJson(headParam));
    }

    req.setUrl(UrlConfig.baseUrl + urlFragment);
    req.setJson(JsonUtils.toJson(params));
    return req;
  }

  
  // 上传文件的请求类
  public final BaseRequest
      buildUploadRequest(ArrayList<TxnDetail> files) {
    //发送上传文件一次性发送多个文件。
    FileParam rawPram = new FileParam();
    ArrayList<FileItem> fileItems=new ArrayList<>();
    for(TxnDetail file:files){
      FileItem item = new FileItem();
      // Each record's value becomes the item id and its code becomes the item type.
      item.setIdUnderType(file.value);
      item.setType(file.code);
      fileItems.add(item);
    }

    rawPram.setItems(fileItems);
    // Allows 5 MiB per file; for example, three records give 5*1024*1024*3 = 15,728,640 bytes.
    rawPram.setMaxFileSize(5*1024*1024*files.size());
    rawPram.setTtl(30);
    return createRequest("file/auth", rawPram);
  }

  public final void saveRecord(TxnDetail session){
    try{
      ArrayList<TxnDetail> records = loadRecords();
      if (records == null)
        records = new ArrayList<TxnDetail>();
      // The newest record goes first in the stored list.
      records.add(0, session);
      // storeRecords filters out entries whose file is gone, so the saved list can be shorter than
      // the one built here.
      storeRecords(records);
    }catch(Exception ex){
    }

  }
  
  public final void uploadAll(){
    // The records are read on the calling thread before the worker starts, and the worker uploads
    // that snapshot.
    final ArrayList<TxnDetail> records = loadRecords();
    Thread worker = new Thread(new Runnable() {
            @Override
            public final void run() {
                if(records !=null){
                    Logger.log(getClass(), "upload file size"+records.size());
                    BaseRequest request = buildUploadRequest(records);
                    try {
                        BaseResp resp = execute(request, RequestMethod.POST);
                        // The response data is taken as the file id. A null response or null data
                        // throws here and ends in the catch below, where it is only logged.
                        fileId = resp.data.toString();
                        fileUrl=UrlConfig.tokenIdQueryPrefix+fileId;
                        // postFiles only queues the multipart request; the upload result arrives
                        // later on its listener, not here.
                        postFiles(records,fileUrl);

                    } catch (Exception e) {
                      Logger.error(getClass(), "upload file err",e);
                    }
                }else
                  Logger.log(getClass(), "upload file null");

            }
        });
       worker.start();

  }
  
  
  private static final String KEY_FILES = "uploadfile";
  
  
  private ArrayList<TxnDetail> loadRecords() {
    // When the key is missing the default is the empty string, for which Gson returns null;
    // callers check for that null.
    String json = PrefsUtil.getString(context, KEY_FILES, "");

    // The TypeToken lets Gson build TxnDetail elements instead of generic maps.
    Type type =
        new TypeToken<ArrayList<TxnDetail>>() {}.getType();
    ArrayList<TxnDetail> result = gson.fromJson(json, type);

    return result;

  }

  private void storeRecords(ArrayList<TxnDetail> records) {
    ArrayList<TxnDetail> mRecords =new ArrayList<>();
    for(TxnDetail txn:records){
      // description holds a file path; entries whose path is missing or names a directory are
      // dropped.
      File f=new File(txn.description);
      if(f.exists()&&f.isFile()){
        mRecords.add(txn);
      }
    }
    String json = gson.toJson(mRecords);
    PrefsUtil.putString(context, KEY_FILES, json);

  }

  private void removeUploaded(ArrayList<TxnDetail> uploaded) {
    // The stored list is read again here, so records saved while the upload ran are kept.
    ArrayList<TxnDetail> remaining = loadRecords();
    if (remaining == null || uploaded == null)
      return;
    ArrayList<TxnDetail> kept = new ArrayList<>();
    for (TxnDetail r : remaining) {
      boolean sent = false;
      for (TxnDetail u : uploaded) {
        if (u.description.equals(r.description)) {
          sent = true;
          break;
        }
      }
      if (!sent)
        kept.add(r);
    }
    // The key is removed when nothing is left, so the next loadRecords returns null.
    if (kept.isEmpty())
      PrefsUtil.removeString(context, KEY_FILES);
    else
      storeRecords(kept);
  }
  
  public final void postFiles(final ArrayList<TxnDetail> mfiles,String fileUrl) {

    Request<String> uploadRequest = null;
    uploadRequest = NoHttp.createStringRequest(fileUrl,
            RequestMethod.POST);
        if (mfiles!=null){
          int index=0;
          for(TxnDetail file:mfiles){
            // Parts are named file-0, file-1 and so on, in list order.
            FileBinary fb = new FileBinary(new File(file.description));
            uploadRequest.add("file-"+index, fb);
            index++;
          }

        }
    // A new queue is made on each call, and onFinish stops it after its single request.
    final RequestQueue queue = NoHttp.newRequestQueue();
    queue.add(1,uploadRequest, new OnResponseListener<String>() {

              @Override
              public final void onStart(int what) {
                // start
              }

              @Override
              public final void onFinish(int what) {
                // finish
                queue.stop();
              }

              @Override
              public final void onSucceed(int arg0, Response<String> response) {
                Logger.log(getClass(), "upload file ok");
                // Sent entries are removed only on success; after a failure they stay stored for a
                // later uploadAll.
                removeUploaded(mfiles);

              }

              @Override
              public final void onFailed(int count, String url, Object tag, Exception e, int responseCode, long networkMillis) {
                Logger.error(getClass(), "upload file err",e);
              }
            });
  }

}
