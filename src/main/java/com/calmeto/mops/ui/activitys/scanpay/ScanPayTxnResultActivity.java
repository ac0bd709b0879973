/*
 * Shows the outcome of a scan-to-pay transaction identified by the trace number passed in the
 * intent. While the result is pending, a polling timer sends up to three result queries, and a
 * broadcast receiver for the SCANPAY_RECEIVER action is registered on resume. Query responses
 * reach handleNotify through onSuccess, and handleNotify fills the receipt views and moves the
 * screen to success or failure. The integer state field drives setViewState and decides whether
 * back navigation and later results are accepted. Reaching success or failure stops polling, and
 * each bottom button sets a result code for the caller before finishing.
 */
package com.calmeto.mops.ui.activitys.scanpay;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.datayp.android.mpos.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.model.qrcode.ResultMsg;
import com.calmeto.mops.manager.model.qrcode.ScanPayNotifyMsg;
import com.calmeto.mops.manager.receiver.scanpay.ScanPayTxnReceiver;
import com.calmeto.mops.manager.response.UserInfo;
import com.calmeto.mops.util.CryptoUtil;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.timer.PollingTimer;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * topBarManager, requestManager and navigateTo come from ScanpayBaseActivity, and the overridden
 * onSuccess and onFailure callbacks below receive the responses to requestManager.sendRequest.
 */
public class ScanPayTxnResultActivity extends ScanpayBaseActivity {
    /**
     * Set to null by stopPolling once a final state is reached, so every later start call is
     * guarded by a null check and then does nothing.
     */
    private PollingTimer pollTimer;
    private String traceNo;
    /**
     * Number of result queries sent so far; it is never reset, so at most three are sent over the
     * activity's life.
     */
    private int queryCount;
    private ScanPayTxnReceiver resultReceiver;
    /**
     * Screen state: 0 processing, 1 success, 2 failure, 3 result unknown after a request error;
     * handleNotify only acts in 0 or 3, and goBack refuses to leave in 0.
     */
    private int state = 0;
    private ImageView resultImage;
    private TextView resultMsgView;
    private TextView errorMsgView;
    private TextView realAmtView;
    private LinearLayout contentLayout;
    private LinearLayout realAmtLayout;
    private TextView orderAmtView;
    private TextView merchantNameView;
    private TextView timeView;
    private TextView totalAmtView;
    private TextView discountAmtView;
    private TextView memoView;
    private Button finishButton;
    private Button retryButton;
    private Button noTxnButton;
    View shareButton;
    private ProgressBar progressBar;
    /**
     * Filled only by a successful handleNotify; the success-page link and the share button read
     * it, and both are wired up only in state 1, right after it is set.
     */
    private ResultMsg resultMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        resultImage = (ImageView) findViewById(R.id.com_txn_result_img);
        resultMsgView = (TextView) findViewById(R.id.com_txn_result_msg);
        errorMsgView = (TextView) findViewById(R.id.com_txn_error_msg);
        realAmtView = (TextView) findViewById(R.id.com_txn_real_amt);
        contentLayout = (LinearLayout) findViewById(R.id.content_lay);
        merchantNameView = (TextView) findViewById(R.id.com_txn_mname);
        timeView = (TextView) findViewById(R.id.com_txn_time);
        totalAmtView = (TextView) findViewById(R.id.com_txn_total_amt);
        orderAmtView = (TextView) findViewById(R.id.com_txn_ordr_amt);
        discountAmtView = (TextView) findViewById(R.id.com_txn_discount_amt);
        memoView = (TextView) findViewById(R.id.com_txn_memo);
        finishButton = (Button) findViewById(R.id.btn_finish);
        retryButton = (Button) findViewById(R.id.btn_retxn);
        noTxnButton = (Button) findViewById(R.id.btn_notxn);
        shareButton = (View) findViewById(R.id.btn_share);
        realAmtLayout = (LinearLayout) findViewById(R.id.ll_real_amt);
        // Each of the three buttons sets its own result code before finishing: retry 3003, finish
        // 3001, notxn 3002. These replace any code set earlier by onSuccess or onFailure.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(3003);
                finish();
            }
        });

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(3001);
                finish();
            }
        });


        noTxnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(3002);
                finish();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.com_txn_progress);
        // May be null if the extra is missing; it is sent unchanged in each query and stored as
        // the transaction id on success.
        traceNo = getIntent().getStringExtra("trace_no");

        // The timer is only created here; it is first started in onResume, not in onCreate.
        pollTimer = new PollingTimer();
        pollTimer.period = 8000L;
        pollTimer.listener = new PollingTimer.Callback() {
            @Override
            public void onTick() {
                // Worked count: ticks one to three send a query each, so queryCount goes 1, 2, 3.
                // The fourth tick sees 3, shows a timeout toast and switches to failure, which
                // stops the timer. Responses arrive in onSuccess or onFailure with what set to 0.
                if (queryCount < 3) {
                    queryCount++;
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("traceNo", traceNo);
                    requestManager.sendRequest(0, new BaseRequestFactory().createRawJsonRequest("scanCodePay/result", JsonUtils.toJson(params)));
                } else {
                    ToastUtils.show(ScanPayTxnResultActivity.this, "查询超时");
                    setViewState(2);
                }
            }
        };
        // Starts in the processing state, with the back control hidden until a later state calls
        // onConfirm.
        setViewState(0);
    }

    private void setViewState(int vs) {
        state = vs;
        // Listeners are cleared on every transition, so the success-page and share handlers stay
        // active only while state 1 is shown.
        findViewById(R.id.to_success_click).setOnClickListener(null);
        shareButton.setOnClickListener(null);
        switch (vs) {
            case 0:
                topBarManager.hideLeftLayout();
                topBarManager.setLeftTitle("");
                progressBar.setVisibility(View.VISIBLE);
                resultImage.setVisibility(View.GONE);
                topBarManager.setTitle("交易处理中...");
                resultMsgView.setVisibility(View.GONE);
                errorMsgView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                realAmtLayout.setVisibility(View.GONE);
                finishButton.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                noTxnButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                break;
            // Success also stops polling and stamps ScanPayShowSuccActivity.startTime for that
            // page; resultMsg must already be set, which handleNotify does before calling here.
            case 1://交易成功
                onConfirm();
                progressBar.setVisibility(View.GONE);
                resultImage.setImageDrawable(getResources().getDrawable(R.mipmap.icon_com_txn_success));
                resultImage.setVisibility(View.VISIBLE);
                topBarManager.setTitle("支付成功");
                resultMsgView.setVisibility(View.GONE);
                errorMsgView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                finishButton.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.GONE);
                noTxnButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.VISIBLE);
                realAmtLayout.setVisibility(View.VISIBLE);
                stopPolling();
                ScanPayShowSuccActivity.startTime = System.currentTimeMillis();
                findViewById(R.id.to_success_click).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        b.putSerializable(ResultMsg.class.getName(), resultMsg);
                        navigateTo(ScanPayShowSuccActivity.class, b);
                    }
                });
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button is disabled during the share attempt and re-enabled 1500 ms
                        // later by the posted runnable, after success or an exception alike, to
                        // damp repeated taps.
                        shareButton.setEnabled(false);
                        String SHARE_URL;
                        // The share page base depends only on whether ApiUrlConfig reports version
                        // 2.
                        if(2== ApiUrlConfig.getInstance().getVersion())
                        {
                            SHARE_URL="https://www.shop.example/page/shareOrder.html";//生产环境
                        }
                        else
                        {
                            SHARE_URL="http://203.0.113.10:9090/html/page/shareOrder.html";//测试环境
                        }
                        String mobile= UserSession.getInstance().getCurrentUserData().getUser().getUserName();
                        String realName = UserSession.getInstance().getCurrentUserData().getUser().getPersonName();
                        UserInfo userInfo = UserSession.getInstance().loadUserInfo();
                        // The profile head URL is preferred; if it is empty, the avatar saved in
                        // preferences under user_avatar is used.
                        String headUrl = StringUtil.isNotEmpty(userInfo.getHeadUrl()) ? userInfo.getHeadUrl() : PrefsUtil.getString(ScanPayTxnResultActivity.this, "user_avatar");
                        String phone = StringUtil.formatPhone(mobile);

                        try {
                            // Only the encrypted mobile number goes into userData. phone carries
                            // the formatted number and is appended without URL encoding, unlike
                            // the merchant name, real name and head URL.
                            String cryMobileStr = CryptoUtil.encrypt(mobile, "YOUR_16_BYTE_KEY");
                            StringBuilder sb = new StringBuilder(SHARE_URL);
                            // Amounts are appended as the raw strings held in resultMsg, not the
                            // two-decimal forms shown on screen.
                            sb.append("?orderAmount=")
                                    .append(resultMsg.getAmount())
                                    .append("&discountAmount=")
                                    .append(resultMsg.getDiscountAmt())
                                    .append("&payAmount=")
                                    .append(resultMsg.getTransAmt())
                                    .append("&merchantName=")
                                    .append(URLEncoder.encode(resultMsg.getMerchantName()))
                                    .append("&userData=")
                                    .append(URLEncoder.encode(cryMobileStr))
                                    .append("&phone=")
                                    .append(phone)
                                    .append("&realName=")
                                    .append(URLEncoder.encode(realName))
                                    .append("&headUrl=")
                                    .append(URLEncoder.encode(headUrl));
                            ObjectUtils.share(ScanPayTxnResultActivity.this, "天天掌柜扫码立减，快来一起嗨！", resultMsg, sb.toString(), new UMShareListener() {
                                @Override
                                public void onStart(SHARE_MEDIA share_media) {

                                }

                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                    ToastUtils.show(ScanPayTxnResultActivity.this, "分享成功");
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                    ToastUtils.show(ScanPayTxnResultActivity.this, "分享出错");
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                    ToastUtils.show(ScanPayTxnResultActivity.this, "分享取消");
                                }
                            });
                            Logger.debug(ScanPayTxnResultActivity.this.getClass(),"getMerchantName():"+resultMsg.getMerchantName());
                            Logger.debug(ScanPayTxnResultActivity.this.getClass(),"utf8ToUnicode getMerchantName():"+StringUtil.utf8ToUnicode(resultMsg.getMerchantName()));
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.show(ScanPayTxnResultActivity.this, "分享出错");
                        }
                        //防重复
                        shareButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                shareButton.setEnabled(true);
                            }
                        }, 1500);
                    }
                });
                break;
            // Failure shows whatever errorMsgView holds: the text set by handleNotify, or its
            // previous content when reached from the polling timeout. It offers the retry and
            // notxn buttons.
            case 2://交易失败
                onConfirm();
                progressBar.setVisibility(View.GONE);
                resultImage.setImageDrawable(getResources().getDrawable(R.mipmap.icon_qrpay_error));
                resultImage.setVisibility(View.VISIBLE);
                topBarManager.setTitle("交易失败");
                errorMsgView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                realAmtLayout.setVisibility(View.GONE);
                finishButton.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
                noTxnButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.GONE);
                stopPolling();
                break;
            // Result unknown: the spinner stays, the finish button is offered and polling is not
            // stopped, so a later query can still move the screen to success or failure.
            case 3:
                onConfirm();
                progressBar.setVisibility(View.VISIBLE);
                resultImage.setVisibility(View.GONE);
                resultMsgView.setText("交易处理中...");
                errorMsgView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                realAmtLayout.setVisibility(View.GONE);
                finishButton.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.GONE);
                noTxnButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the top-bar back icon and routes it through goBack, so in states 1 to 3 the screen can
     * be left from the top bar as well as with the back key.
     */
    private void onConfirm() {
        topBarManager.showLeftLayout();
        topBarManager.setLeftTitle("");
        topBarManager.setBackIcon(R.mipmap.icon_back);
        topBarManager.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    public final void goBack() {
        // While processing (state 0), back is ignored, so the user cannot leave before a result or
        // a timeout.
        if (state != 0) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded so the share library receives the result of the screen it opened and can fire
        // the UMShareListener callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with JPushInterface.onPause in onPause.
        JPushInterface.onResume(this);

        // The receiver is registered only once, although onResume runs on every return to the
        // screen; it stays registered until onDestroy.
        if (resultReceiver == null) {
            resultReceiver = new ScanPayTxnReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("SCANPAY_RECEIVER");
            registerReceiver(resultReceiver, intentFilter);
        }
        // Started on each resume while the timer still exists; after a final state the field is
        // null and nothing restarts it.
        if (pollTimer != null) pollTimer.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters the receiver that onResume registered.
        unregisterReceiver(resultReceiver);
        stopPolling();
    }

    /**
     * Calling this again has no effect, because the field is nulled after the first stop.
     */
    private void stopPolling() {
        if (pollTimer != null) {
            pollTimer.stop();
            pollTimer = null;
        }
    }

    /**
     * Rounds to two decimals, half up: "12.345" becomes "12.35" and "5" becomes "5.00". Null or
     * non-numeric input yields an empty string, because any exception is swallowed.
     */
    private static String formatAmount(String s) {
        String r = "";
        try {
            r = new BigDecimal(s).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        } catch (Exception e) {
        }
        return r;
    }

    public final void handleNotify(ScanPayNotifyMsg n) {
        // Only pending states accept a result, so a second result arriving after success or
        // failure is ignored.
        if (state == 0 || state == 3) {
            if (n.isTxnSuccess()) {
                ResultMsg msg = new ResultMsg();
                msg.setTxnId(traceNo);
                msg.setAddInfo(n.getTicket_desc());
                // toString is called on the amount, discount and transaction amount, so all three
                // must be present in the message.
                msg.setAmount(n.getAmount().toString());
                msg.setDiscountAmt(n.getTicket_at().toString());
                msg.setTransAmt(n.getTrans_at().toString());
                msg.setMerchantName(n.getMchnt_name());
                msg.setSysDate(n.getSubmit_time());
                resultMsg = msg;
                realAmtView.setText(formatAmount(msg.getTransAmt()) + " 元");
                totalAmtView.setText(formatAmount(msg.getAmount()) + " 元");
                orderAmtView.setText(formatAmount(msg.getAmount()) + " 元");
                // The raw string is compared, so the discount row is hidden only for exactly
                // "0.00", "0.0" or "0"; another form such as "0.000" still shows the row.
                if (!msg.getDiscountAmt().equals("0.00") && !msg.getDiscountAmt().equals("0.0") && !msg.getDiscountAmt().equals("0")) {
                    findViewById(R.id.ll_com_txn_discount_amt).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.ll_com_txn_discount_amt).setVisibility(View.GONE);
                }
                discountAmtView.setText(formatAmount(msg.getDiscountAmt()) + " 元");
                memoView.setText(msg.getAddInfo());
                merchantNameView.setText(msg.getMerchantName());
                timeView.setText(msg.getSysDate());
                setViewState(1);
            } else {
                // The response message is shown with the response code in brackets, or a generic
                // message when no response message came back.
                if (StringUtil.isNotEmpty(n.getRespMsg())) {
                    errorMsgView.setText(n.getRespMsg() + "(" + n.getRespCode() + ")");
                } else {
                    errorMsgView.setText("系统出错,请稍后");
                }
                setViewState(2);
            }
        }
    }

    @Override
    public final void onSuccess(int what, BaseResp resp) {
        try {
            // A response that parses is handled as a result even if it reports failure.
            // handleNotify decides between success and failure, and the result code is 3001 in
            // both cases.
            ScanPayNotifyMsg n = BaseRequestFactory.parseResponse(resp, ScanPayNotifyMsg.class);
            handleNotify(n);
            setResult(3001);
        } catch (Exception e) {
            setResult(3002);
            Logger.error(getClass(), "post 交易结果失败", e);
            setViewState(3);
        }
    }

    @Override
    public final void onFailure(int what, String msg) {
        // An empty or null message skips the toast, but state 3 still follows.
        if (!StringUtil.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
        setResult(3002);
        setViewState(3);
    }


    @Override
    public final void onFailure(int what, String errorCode, String msg) {
        // GW.213 restarts the timer, if it still exists, instead of failing the call; any other
        // code goes to the two-argument onFailure.
        if (errorCode.equals("GW.213")) {
            if (pollTimer != null) pollTimer.start();
        } else {
            onFailure(what, msg);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isOk = true;
        switch (keyCode) {
            // Back is routed to goBack and super.onKeyDown is not called for it, so the default
            // back handling does not run and leaving depends on the state.
            case KeyEvent.KEYCODE_BACK:
                goBack();
                isOk = false;
                break;
            default:
                isOk = super.onKeyDown(keyCode, event);
        }
        return isOk;
    }

}
