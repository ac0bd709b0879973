/*
 * Runs the points-exchange flow for one product passed in by the launching Intent. The confirm
 * button calls onConfirm, which places an order (request 1002). Its response opens a password
 * popup, whose input is encrypted and sent with a trace number as a payment (1003). A successful
 * payment shows a blocking progress dialog and starts a Timer. Each Timer tick is posted to the
 * main-thread handler, which queries the result by that same trace number (1004). The first result
 * response stops polling and either opens the destination page or reports failure.
 */
package com.calmeto.mops.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.common.location.LocationInfo;
import com.calmeto.mops.common.location.LocationManager;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.PointRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.LocationItem;
import com.calmeto.mops.manager.request.point.PointOrderPayParam;
import com.calmeto.mops.manager.response.cardinsurance.PayCardInsuranceInfo;
import com.calmeto.mops.manager.response.point.PointGoodsGetResultInfo;
import com.calmeto.mops.manager.response.point.PointGoodsInfo;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.ui.activitys.mybankcard.AddBankCardFirst;
import com.calmeto.mops.ui.activitys.safecenter.txnpwd.TxnPwdSetActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.CryptoUtil;
import com.calmeto.mops.util.DateUtil;
import com.calmeto.mops.util.DigestUtil;
import com.calmeto.mops.util.ImageLoader;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.timer.PollingTimer;
import com.calmeto.mops.widget.CustomListView;
import com.calmeto.mops.widget.EditTextWithDelete;
import com.calmeto.mops.widget.address.PasswordPopup;
import com.calmeto.mops.widget.address.RequestProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 积分商品详情
 */
public class PointGoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView goodsImage;
    /**
     * Product read from the "pointgoogsinfo" extra; onCreate, onConfirm and the 1002 handler
     * dereference it without a null check, so the launcher must supply it.
     */
    private PointGoodsInfo goodsInfo;
    private TextView nameView;
    private TextView valueView;
    private TextView descView;
    private EditTextWithDelete phoneEdit;
    private PasswordPopup payDialog;
    private PollingTimer lifecycleHelper;

    /**
     * Page opened in CommonWebActivity after a successful exchange; stays null if the extra is
     * absent.
     */
    private String destUrl;
    private RequestProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pointgoodsdetail);
        if (getIntent() != null) {
            goodsInfo = (PointGoodsInfo) getIntent().getSerializableExtra("pointgoogsinfo");
            destUrl = getIntent().getStringExtra("desturl");
        }
        // The location arrives asynchronously and is stored only when non-null, so a payment sent
        // before it arrives carries no location.
        LocationManager.getInstance().requestLocation(this, new LocationManager.LocationCallback() {
            @Override
            public void onLocationReceived(LocationInfo location) {
                if (location != null) {
                    PointGoodsDetailActivity.this.location = location;
                }
            }
        });
        topBarManager.setTitle(goodsInfo.getProductName());
        topBarManager.setTitleBarBackground(R.color.white);
        payDialog = new PasswordPopup(PointGoodsDetailActivity.this);
        phoneEdit = (EditTextWithDelete) findViewById(R.id.edt_phone);
        goodsImage = (ImageView) findViewById(R.id.iv_goods);
        nameView = (TextView) findViewById(R.id.point_name);
        valueView = (TextView) findViewById(R.id.tv_value);
        descView = (TextView) findViewById(R.id.tv_des);
        findViewById(R.id.ok_btn).setOnClickListener(this);
        // Type "1" hides the phone row; onConfirm validates a phone only for type "2", and every
        // other type orders with a null phone.
        if (goodsInfo.getProductType().equals("1")) {
            findViewById(R.id.ll_phone).setVisibility(View.GONE);
        }
        ImageLoader.display(this, goodsInfo.getProductDetailPicUrl(), goodsImage);
        nameView.setText(goodsInfo.getProductName());
        descView.setText(goodsInfo.getProductDesc());
        valueView.setText("" + goodsInfo.getCredit());

        // Usage tips are optional; when null the list is left without an adapter.
        final ArrayList<String> useTips = goodsInfo.getUseTips();
        if (useTips != null) {
            final CustomListView lv = (CustomListView) findViewById(R.id.useList);
            BaseListAdapter<String> adapter = new BaseListAdapter<String>(this, useTips) {
                @Override
                public int getLayoutId() {
                    return R.layout.coupon_user_item;
                }

                @Override
                public View bindView(int position, View contentView, ViewHolder currentHolder) {
                    ((TextView) currentHolder.findView(R.id.item)).setText(useTips.get(position));
                    return contentView;
                }
            };
            lv.setAdapter(adapter);
        }
        // Used only by onConfirm and the password callback, both of which can run only after
        // onCreate returns.
        requestBuilder = new PointRequests();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lifecycleHelper != null) {
            lifecycleHelper.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lifecycleHelper != null) {
            lifecycleHelper.stop();
        }
    }

    @Override
    protected void onDestroy() {
        stopPolling();
        super.onDestroy();
    }

    /**
     * Null check makes repeated calls harmless; removing queued refreshMsg messages stops a tick
     * that was already posted from firing one more result query.
     */
    private void stopPolling() {
        if (timer != null) {
            timer.cancel();
            timer = null;
            handler.removeMessages(refreshMsg);
        }
    }

    /**
     * Each branch advances the chain: 1002 order, then 1003 payment, then repeated 1004 result
     * queries; a 1001 response restarts the order through onConfirm.
     */
    @Override
    public void onSuccess(int requestId, BaseResp resp) {
        switch (requestId) {
            case 1001:
                onConfirm();
                break;
            case 1002:
                final PayCardInsuranceInfo info = BaseRequestFactory.parseResponse(resp, PayCardInsuranceInfo.class);
                // The popup is configured and shown only when it is not already on screen, so a
                // second order response does not swap the listener of a visible popup.
                if (payDialog == null || !payDialog.isShowing()) {
                    payDialog.setMerchant(goodsInfo.getCredit() + "积分");
                    payDialog.listener = new PasswordPopup.PasswordPopupListener() {
                        @Override
                        public void onInput(String password) {
                            // Cleared first so a failure in the steps below leaves no stale
                            // encrypted password in the field.
                            txnPwd = null;
                            try {
                                // The encryption key is the MD5 hex digest of the logged-in user
                                // name, so a different session user yields a different ciphertext
                                // for the same password.
                                String encryptUserPassword = DigestUtil.hexDigest(UserSession.getInstance().getUserName(), "MD5");
                                txnPwd = CryptoUtil.encrypt(password, encryptUserPassword);
                                PointOrderPayParam payParam = new PointOrderPayParam();
                                String deviceId = UserSession.getInstance().getSavedDeviceId();

                                // Device id followed by the current time to milliseconds; the
                                // field is reused by the handler's credit/result query, so a new
                                // password entry replaces the number being polled.
                                traceNo = deviceId + DateUtil.getInstance().formatNow(DateUtil.COMPACT_DATETIME_MILLIS_FORMAT);
                                payParam.appId = info.getAppId();
                                payParam.orderId = info.getOrderId();
                                payParam.traceNo = traceNo;
                                payParam.txnPwd = txnPwd;
                                payParam.deviceId = deviceId;
                                if (location != null) {
                                    LocationItem item = new LocationItem();
                                    item.setLongitude(location.longitude + "");
                                    item.setLatitude(location.latitude + "");
                                    payParam.location = item;
                                }

                                requestManager.sendRequest(1003, requestBuilder.createRequest("credit/pay", payParam));
                            } catch (Exception e) {
                                Logger.error(getClass(), "二维码付款出错", e);
                                ToastUtils.show(getBaseContext(), "二维码付款出错");
                            }
                        }

                        @Override
                        public void onCancel() {
                            ToastUtils.show(getBaseContext(), "交易取消");
                        }
                    };
                    payDialog.showAt(topBarManager.view, this);
                }
                break;
            case 1003:
                // Not cancelable, so the user cannot leave the wait; it is dismissed only by a
                // 1004 response or a 1004 failure.
                progressDialog = new RequestProgressDialog(this);
                progressDialog.setMessage("正在兑换积分，请稍候…");
                progressDialog.show();
                progressDialog.setCancelable(false);
                // 定时查询兑换结果
                timer = new Timer();
                // The first tick fires 2000 ms after the payment succeeds, then every
                // POLL_INTERVAL: at 2 s, 12 s, 22 s and so on, until stopPolling runs.
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(refreshMsg);
                    }
                }, 2000L, POLL_INTERVAL);
                break;
            case 1004:
                // Polling stops on the first result response, whatever it says, so a single
                // not-yet-successful answer ends the flow as a failure.
                stopPolling();
                PointGoodsGetResultInfo resultInfo = BaseRequestFactory.parseResponse(resp, PointGoodsGetResultInfo.class);
                // Only the exact string "true" counts as success; null or any other value takes
                // the failure branch.
                if ("true".equals(resultInfo.getIsTxnSuccess())) {
                    ToastUtils.show(this, "兑换成功");
                    progressDialog.dismiss();
                    Intent intent = new Intent(this, CommonWebActivity.class);
                    intent.putExtra("VALUE", destUrl);
                    intent.putExtra("HAS_ENDPOINT", true);
                    startActivity(intent);
                } else {
                    progressDialog.dismiss();
                    ToastUtils.show(this, "兑换失败");
                }
                break;
        }
    }

    private String traceNo;
    private String txnPwd;
    private LocationInfo location;

    private void onConfirm() {
        if (goodsInfo.getProductType().equals("2")) {
            String phoneNum = phoneEdit.getText().toString();
            if (!StringUtil.isMobileNumber(phoneNum)) {
                ToastUtils.show(this, "请输入正确的手机号");
            } else {
                requestManager.sendRequest(1002, requestBuilder.orderCredit(phoneNum, goodsInfo.getCredit(), goodsInfo.getId()));
            }
        } else {
            requestManager.sendRequest(1002, requestBuilder.orderCredit(null, goodsInfo.getCredit(), goodsInfo.getId()));
        }
    }

    /**
     * Only a failed result query tears down polling and the progress dialog; a failed payment
     * (1003) or any other request only shows the message.
     */
    @Override
    public void onFailure(int requestId, String message) {
        if (requestId == 1003) {
        } else if (requestId == 1004) {
            if (lifecycleHelper != null) {
                lifecycleHelper.stop();
            }
            stopPolling();
            progressDialog.dismiss();
        }
        ToastUtils.show(this, message);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok_btn:
                onConfirm();
                break;
        }
    }

    private PointRequests requestBuilder;
    /**
     * Message code shared by the Timer ticks, the handler check and stopPolling's removeMessages.
     */
    private final int refreshMsg = 12;
    /**
     * Created while the activity is constructed on the main thread, so Timer-thread ticks are
     * turned into requests on the main looper.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // Other message codes pass through to the default dispatch untouched.
            if (msg.what == refreshMsg) {
                Map<String, Object> param = new HashMap<>();
                param.put("traceNo", traceNo);
                requestManager.sendRequest(1004, new BaseRequestFactory().createRawJsonRequest("credit/result", JsonUtils.toJson(param)));
            }
        }
    };

    /**
     * Two gateway codes redirect: "GW.022" toasts and opens bank-card binding, while "GW.013"
     * opens transaction-password setup without a toast. All other codes follow the same handling
     * as the two-argument onFailure.
     */
    @Override
    public void onFailure(int requestId, String errorCode, String message) {
        if (errorCode.equals("GW.022")) {
            ToastUtils.show(this, message);
            this.startActivity(new Intent(this, AddBankCardFirst.class));
        } else if (errorCode.equals("GW.013")) {
            startActivity(new Intent(this, TxnPwdSetActivity.class));
        } else {
            if (requestId == 1003) {
            } else if (requestId == 1004) {
                if (lifecycleHelper != null) {
                    lifecycleHelper.stop();
                }
                stopPolling();
                progressDialog.dismiss();
            }
            ToastUtils.show(this, message);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent contentIntent) {
        super.onActivityResult(requestCode, resultCode, contentIntent);
        // Both codes must be 23; the user is then sent to password setup with forgotPwd set, and
        // this screen finishes.
        if (requestCode == 23 && resultCode == 23) {
            Bundle data = new Bundle();
            data.putBoolean("forgotPwd", true);
            navigateTo(TxnPwdSetActivity.class, data);
            finish();
        }
    }

    /**
     * Non-null only between a successful payment and stopPolling.
     */
    Timer timer;
    /**
     * Milliseconds between result queries after the initial 2000 ms delay.
     */
    private final static int POLL_INTERVAL = 10000;
}
