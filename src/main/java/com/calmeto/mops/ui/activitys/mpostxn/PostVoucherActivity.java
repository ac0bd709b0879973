/*
 * Lets the user send a transaction receipt to a phone number. onCreate copies fields of the
 * current TxnSession into a PayExtras, shows its amount and date, and prefills the phone from the
 * session's auth fields. The send button posts a receipt request through requestManager. A
 * successful send, the click view and the back key all exit with result 1000 and then cancel and
 * clean the transaction session.
 */
package com.calmeto.mops.ui.activitys.mpostxn;

import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.MposRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.ui.base.TextWatcherAdapter;
import com.calmeto.mops.util.DateUtil;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.txn.model.TxnSession;
import com.calmeto.mops.txn.model.PayExtras;
import com.calmeto.mops.txn.status.TxnStatusManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * 发送签购单
 *
 */
public class PostVoucherActivity extends BaseTxnActivity {

    public TextView amtView, dateView;
    public EditText phoneEdit;
    /**
     * Built once in onCreate from the session; the send button reads its signType.
     */
    public PayExtras voucherInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_txn_voucher);
        topBarManager.setTitle("发送凭证");

        findViewById(R.id.click).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // phone is kept in step by the text watcher and by the prefill below; an empty
                // value only shows a toast and sends nothing.
                if (ObjectUtils.isEmpty(phone)) {
                    ToastUtils.show(PostVoucherActivity.this, "请填写完整");
                } else {
                    // The receipt goes to the phone entered above; voucherInfo.signType holds the
                    // transaction id.
                    BaseRequest request = new MposRequests().sendTxnReceipt(phone, voucherInfo.signType);
                    // Sent as request 0; the outcome arrives in onSuccess or onFailure.
                    requestManager.sendRequest(0, request);
                }
            }
        });

        // 了解结算规则
        findViewById(R.id.com_txn_settle_desc_icon).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        navigateTo(SettleDescActivity.class, null);
                    }
                });
        phoneEdit = (EditText) findViewById(R.id.com_txn_phone);
        phoneEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit copies the whole field text into phone.
                phone = phoneEdit.getText().toString();
            }
        });


        amtView = (TextView) findViewById(R.id.com_txn_amt_txnview);
        dateView = (TextView) findViewById(R.id.com_txn_datestr);

        /** 封装参数 **/
        TxnSession txnSession = TxnStatusManager.getInstance()
                .session;
        // Session fields go into PayExtras slots exactly as written, for example the session's
        // reversed flag into isSigned and its errorMsg into signId; of these, only extras,
        // signType, signData and signTime are read later in this class.
        PayExtras voucher = new PayExtras();
        voucher.extras = txnSession.txnDetail.authHolder.fields;
        voucher.isSigned = txnSession.reversed;
        voucher.signType = txnSession.txnDetail
                .txnId;
        voucher.isOnline = txnSession.finished;
        voucher.signId = txnSession.errorMsg;
        voucher.signStatus = txnSession.txnDetail.authHolder.code;
        voucher.signData = txnSession.getAmountText();
        voucher.signTime = txnSession.txnDetail.startTime;


        voucherInfo = voucher;

        // 显示交易金额
        StringBuffer buffer = new StringBuffer();
        String signData = voucherInfo.signData;
        // The amount is shown followed by one space, and with no amount text the view stays blank.
        if (StringUtil.isNotEmpty(signData)) {
            buffer.append(signData);
            buffer.append(" ");
        }

        amtView.getPaint().setFakeBoldText(true);
        amtView.setText(buffer.toString());

        // 显示交易日期时间
        PayExtras voucherInfo=this.voucherInfo;
        StringBuffer dateStr=new StringBuffer();
        Date date=voucherInfo.signTime;
        // With a start time the text becomes a space, the day as yyyy-MM-dd, a space and the
        // weekday name from DateUtil; without one the date view is empty.
        if(null!=date){
            SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
            String dayStr = formatter.format(date);
            String weekdayStr = DateUtil.getWeekdayName(date);
            dateStr.append(" ");
            dateStr.append(dayStr);
            dateStr.append(" ");
            dateStr.append(weekdayStr);
        }

        dateView.setText(dateStr.toString());

        // 预填联系方式
        Map<String, String> extras = this.voucherInfo.extras;
        if (extras != null && extras.size() > 0) {
            // The phone comes from the entry keyed "0"; setText also fires the watcher, which
            // overwrites phone with the field text, so a missing entry leaves phone as an empty
            // string.
            String _phone = extras.get("0");
            if (_phone != null)
            {
                this.phone=_phone;
            }
            phoneEdit.setText(_phone);
        }
    }

    public String phone;

    @Override
    public void onSuccess(int requestId, BaseResp response) {
        // goBack exits with result 1000 and cleans the session, and cancelAndClean is then called
        // once more.
        ToastUtils.show(this, "处理成功");
        goBack();
        TxnStatusManager.getInstance().cancelAndClean();
    }

    @Override
    public void onFailure(int requestId, String message) {
        // A failed send only shows the message and leaves the page open for another try.
        ToastUtils.show(this, message);
    }


    @Override
    public void goBack() {

        // The exit with result 1000 comes before the session is cancelled and cleaned.
        exitWithResult(1000);

        TxnStatusManager.getInstance().cancelAndClean();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rsp = false;

        switch (keyCode) {
            // Back goes through goBack and returns false without calling super.
            case KeyEvent.KEYCODE_BACK: {
                goBack();
                break;
            }

            default:
                rsp = super.onKeyDown(keyCode, event);
        }

        return rsp;
    }
}
