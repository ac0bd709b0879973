/*
 * Bridges NoHttp request events to the app's ResponseListener and an optional title-bar callback.
 * onStart and onFinish show and dismiss an optional progress dialog. onSucceed parses the body as
 * a JSON envelope with "code", "data" and "errMsg". The code "0000" counts as success, the codes
 * GW.301, GW.317 and GW.318 are token errors that also send broadcast 1002, and any other code
 * becomes onFailure. Transport failures arrive in onFailed and are mapped to fixed message texts
 * under the code "CONN.001".
 */
package com.calmeto.mops.net;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.yolanda.nohttp.OnResponseListener;
import com.yolanda.nohttp.Request;
import com.yolanda.nohttp.Response;
import com.yolanda.nohttp.error.ClientError;
import com.yolanda.nohttp.error.NetworkError;
import com.yolanda.nohttp.error.ServerError;
import com.yolanda.nohttp.error.TimeoutError;
import com.yolanda.nohttp.error.UnKnownHostError;
import com.calmeto.mops.common.AppConstants;
import com.calmeto.mops.common.MyApplication;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.ui.base.TitleBarListener;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.widget.address.RequestProgressDialog;

import java.net.ConnectException;

import org.json.JSONObject;

/**
 * 
 * 网络请求响应回调
 * 
 * 
 */
@SuppressWarnings("rawtypes")
public class ResponseCallback<T> implements OnResponseListener<T> {

    /**
     * 请求加载进度弹框
     */
    private RequestProgressDialog progressDialog;

    /**
     * 请求响应监听器
     */
    private ResponseListener responseListener;

    /**
     * 请求对象
     */
    private Request<?> request;

    /**
     * 调用此方法的Activity
     */
    private Context context;

    /**
     * 是否显示等待框
     */
    private boolean showDialog;

    private TitleBarListener uiCallback;

    public ResponseCallback(Context context, Request<?> request,
            ResponseListener responseListener, TitleBarListener uiCallback, boolean showDialog) {

        this.context = context;
        this.request = request;
        // The dialog is built only when there is a context and a dialog was asked for, so later
        // calls must check it for null.
        if (context != null && showDialog) {
            progressDialog = new RequestProgressDialog(context);
            progressDialog.setCancelable(false);
            // If the dialog is ever cancelled, the underlying request is cancelled with it.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    ResponseCallback.this.request.cancel(true);

                }
            });

        }
        this.uiCallback = uiCallback;
        this.responseListener = responseListener;
        this.showDialog = showDialog;

    }

    @Override
    public final void onStart(int what) {
        // Skips showing when the dialog is already visible, so a repeated start does not stack
        // dialogs.
        if (showDialog && progressDialog != null && !progressDialog.isShowing() && context != null) {
            progressDialog.show();
        }

    }

    @Override
    public final void onFinish(int what) {
        if (context == null) {
            return;
        }

        // Dismisses only while the context is usable and, for a BaseActivity, only while it is not
        // finishing.
        if (showDialog && progressDialog != null && progressDialog.isShowing()
                && !context.isRestricted()
                && (!(context instanceof BaseActivity) || !((BaseActivity) context).isFinishing())) {
            progressDialog.dismiss();
        }

    }

    @Override
    public final void onSucceed(int requestId, Response<T> response) {
        handleResponse(requestId, response);
    }

    @SuppressWarnings("unchecked")
    public final void handleResponse(int requestId, Response<T> response) {
        Logger.debug(ResponseCallback.class, "response：" + response.get());

        // An empty body is reported as "DATA.001" with the generic error text, without trying to
        // parse it.
        if (ObjectUtils.isEmpty(response.get())) {

            notifyFailure(requestId, "DATA.001", AppConstants.errorTextFirst);
            return;
        }

        BaseResp baseResp = new BaseResp();

        T result = response.get();
        try {

            // The body is parsed through toString, so this works for any T whose string form is
            // the JSON text, such as a String or a JSONObject.
            JSONObject jsonObject = new JSONObject(result.toString());

            // 错误消息
            if (jsonObject.has("errMsg")) {
                // An errMsg key that is present but empty becomes "暂无数据"; a missing key leaves
                // errMsg unset.
                baseResp.errMsg = !ObjectUtils.isEmpty(jsonObject
                        .optString("errMsg")) ? jsonObject
                        .optString("errMsg") : "暂无数据";
            }

            // A body without a "code" key fails as "DATA.001", using the server's errMsg when
            // there is one.
            if (!jsonObject.has("code")) {
                notifyFailure(requestId, "DATA.001",
                        !ObjectUtils.isEmpty(baseResp.errMsg) ? baseResp.errMsg
                                : AppConstants.errorTextFirst);
                return;
            }

            // 数据
            if (jsonObject.has("data")) {
                // The data is kept as trimmed text for the listener to parse later, for example
                // {"data":{"a":1}} gives the string {"a":1}.
                baseResp.data = jsonObject.optString("data").trim();
            }

            // 系统响应状态码
            String resCode = jsonObject.optString("code").trim();

            // Example: {"code":"0000","data":{...}} marks success, runs the title-bar action and
            // then calls onSuccess with the filled BaseResp.
            if (resCode.equalsIgnoreCase("0000") || resCode == "0000") {
                baseResp.isSuceed = true;

                if (baseResp.isTokenMiss) {
                    MyApplication.getInstance().sendMessageBroadcast(1002, (Intent) null);
                } else {
                    // 触发titleBarListener的回调动作
                    if (!ObjectUtils.isEmpty(uiCallback)) {
                        uiCallback.onTitleBarAction();
                    }

                    if (!ObjectUtils.isEmpty(responseListener)) {
                        responseListener.onSuccess(requestId, baseResp);
                    }
                }
                return;

            } else if (resCode.equalsIgnoreCase("GW.301") || resCode == "GW.301") {
                // Token codes set isTokenMiss on the local BaseResp and fail through
                // handleTokenError.
                baseResp.isTokenMiss = true;
                handleTokenError(requestId, resCode, baseResp.errMsg);
                return;
            } else if (resCode.equalsIgnoreCase("GW.317")) {
                baseResp.isTokenMiss = true;
                handleTokenError(requestId, resCode, baseResp.errMsg);
                return;
            } else if (resCode.equalsIgnoreCase("GW.318")) {
                baseResp.isTokenMiss = true;
                handleTokenError(requestId, resCode, baseResp.errMsg);
                return;
            } else {

                // Any other code is passed to the listener as is, together with the server's
                // errMsg.
                notifyFailure(requestId, resCode, baseResp.errMsg);
                return;

            }

        } catch (Exception e) {
            // Exceptions thrown after success was set (by uiCallback or the listener's onSuccess)
            // are logged with their cause and not turned into onFailure.
            if (baseResp.isSuceed) {
                // Logged here and returned early, so a failing success handler never also receives
                // onFailure.
                Logger.error(ResponseCallback.class, "response handler error", e);
                return;
            }
            e.printStackTrace();
            baseResp.isSuceed = false;
            baseResp.errMsg = e.toString();
            // 友盟统计异常
            com.umeng.analytics.MobclickAgent.reportError(context, e.getMessage());
            // Parse and other pre-success errors are reported to MobclickAgent and then surface to
            // the listener as "DATA.001".
            notifyFailure(requestId, "DATA.001", AppConstants.errorTextFirst);
            return;

        }
    }

    private void handleTokenError(int requestId, String resCode, String errMsg) {

        // The listener gets onFailure before broadcast 1002 goes out, with the server's message in
        // the "errmsg" extra.
        notifyFailure(requestId, resCode, errMsg);

        Intent intent = new Intent();
        intent.putExtra("errmsg", errMsg);
        MyApplication.getInstance().sendMessageBroadcast(1002, intent);
    }

    private void notifyFailure(int requestId, String resCode, String errMsg) {
        if (!ObjectUtils.isEmpty(responseListener)) {
            responseListener.onFailure(requestId, resCode, errMsg);
        }

    }

    @Override
    public final void onFailed(int requestId, String url, Object tag, Exception exception, int responseCode, long networkMillis) {
        Logger.debug(ResponseCallback.class, "onFailed：" + exception);

        // Defaults to the unknown-error text; each branch below overrides it by exception type.
        String errMsg = ErrorMessages.unknownErrorMsg;
        if (exception instanceof ClientError) {

            errMsg = ErrorMessages.clientErrorMsg;
        } else if (exception instanceof ServerError) {
            errMsg = ErrorMessages.serviceErrorMsg;
        } else if (exception instanceof NetworkError) {
            errMsg = ErrorMessages.timeoutErrorMsg;
        } else if (exception instanceof TimeoutError) {
            errMsg = ErrorMessages.timeoutErrorMsg;
        } else if (exception instanceof UnKnownHostError) {
            errMsg = ErrorMessages.serviceBusyMsg;
        } else if (exception instanceof ConnectException) {
            errMsg = ErrorMessages.timeoutErrorMsg;
        } else {
            com.umeng.analytics.MobclickAgent.reportError(context, exception.getMessage());
            errMsg = ErrorMessages.unknownErrorMsg;
        }

        // Falls back to the exception's own message only if the chosen text is empty.
        errMsg = !ObjectUtils.isEmpty(errMsg) ? errMsg : exception.getMessage();
        // All transport failures share the code "CONN.001", so listeners tell them apart only by
        // message.
        notifyFailure(requestId, "CONN.001", errMsg);
    }

}
