/*
 * Amount entry page that starts a card payment, either normal or real-time ("t0txn") collection.
 * The amount is typed on an AmountKeyboard or taken from a calculator page, and a receipt photo
 * can be taken and saved to a file. For real-time collection each onResume asks the server for the
 * remaining daily quota and keeps it in availBalance. onConfirm checks that quota and a
 * high-amount photo rule, then creates a session in TxnStatusManager and opens TxnActivity. Coming
 * back after that transaction was cancelled resets the amount, memo and photo.
 */
package com.calmeto.mops.ui.activitys.mpostxn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.location.LocationManager;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.activitys.mpostxn.common.CommonCalculatorActivity;
import com.calmeto.mops.util.AmountUtil;
import com.calmeto.mops.util.FileDigestUtil;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.model.txn.BaseTxnParam;
import com.calmeto.mops.model.txn.PayTxnRequest;
import com.calmeto.mops.model.txn.PayTxnResponse;
import com.calmeto.mops.txn.TxnPlaceholder;
import com.calmeto.mops.txn.handler.impl.TxnHandlerBase;
import com.calmeto.mops.txn.model.TxnSession;
import com.calmeto.mops.txn.status.TxnStatusManager;
import com.calmeto.mops.widget.address.DialogHelper;
import com.calmeto.mops.widget.keyboard.AmountKeyboard;
import com.calmeto.mops.widget.keyboard.AmtEditTextView;

import java.io.File;
import java.math.BigDecimal;
import java.util.UUID;

/**
 * 收款金额输入页（收款首页）
 *
 */
public class PurchaseFirstAcitivity extends BaseTxnActivity implements
        AmountKeyboard.AmountKeyboardListener {


    public AmtEditTextView amtView;
    public RelativeLayout footLayout;
    public AmountKeyboard keyboard;                                                                  //输入键盘
    public TextView balanceInfoView;

    public ImageView cameraBtn;
    /**
     * The thumbnail returned by the camera; it is recycled on reset and in onDestroy.
     */
    public Bitmap receiptBitmap = null;
    /**
     * Set after the photo is saved; a non-null path marks the session signed in onConfirm and lets
     * amounts at or above the limit pass hasOutLimit.
     */
    public String receiptPath = null;                         //上传小票地址
    /**
     * Holds the TxnStatusManager singleton and is set only in onConfirm; while it is null,
     * onResume skips the reset.
     */
    private TxnStatusManager txnSession;
    private EditText memoEdit;
    private LocationManager appConfig;

    /**
     * This is read from the intent under TxnPlaceholder's class name. "t0txn" means real-time
     * collection and "commontxn" means normal collection. Any other value keeps the default title.
     */
    private String txnType;                                                                //交易预处理标识
    /**
     * Remaining real-time quota in yuan; it is zero until a quota response sets it, and onFailure
     * puts it back to zero.
     */
    private BigDecimal availBalance;                                                            //实时收款剩余可用额度

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appConfig = LocationManager.getInstance();
        setContentView(R.layout.activity_com_txn_amt_input);
        txnType = getIntent().getStringExtra(
                TxnPlaceholder.class.getName());
        if ("t0txn".equals(txnType)) {
            topBarManager.setTitle("实时收款");
        } else if ("commontxn".equals(txnType)) {
            topBarManager.setTitle("收款");
        }
        amtView = (AmtEditTextView) findViewById(R.id.com_txn_amt_txnview);
        footLayout = (RelativeLayout) findViewById(R.id.com_txn_foot_lay);
        balanceInfoView = (TextView) findViewById(R.id.com_txn_balance_info);
        cameraBtn = (ImageView) findViewById(R.id.com_txn_camera);
        memoEdit = (EditText) findViewById(R.id.com_txn_memo);
        // The keyboard sits in the foot layout and reports its confirm and clear presses back to
        // this activity through the listener.
        keyboard = AmountKeyboard.create(this, footLayout, this);
        keyboard.bindInput(amtView);

        // 默认不可见
        balanceInfoView.setVisibility(View.INVISIBLE);

        amtView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change to the amount decides again whether the keyboard's confirm button
                // is enabled.
                refreshConfirmState();
            }
        });
        // One helper, built here with the retake prompt, is reused by the camera button: with a
        // saved receipt it shows the prompt, whose confirm opens the camera and dismisses it;
        // without one the camera opens directly.
        final DialogHelper dialogHelper = new DialogHelper();
        dialogHelper.showConfirmDialog(this, null, getString(R.string.com_txn_camera_agian), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openCamera();
                dialogHelper.dismissAll();
            }
        });
        cameraBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtil.isNotEmpty(receiptPath)) {
                    dialogHelper.showAll();
                } else {
                    openCamera();
                }
            }
        });

        //初始化摘要对象
        FileDigestUtil.init();

        // Starting at zero means a real-time payment with any positive amount is refused until a
        // quota response arrives.
        availBalance = new BigDecimal(0);
    }


    @Override
    protected void onResume() {
        super.onResume();
        refreshConfirmState();

        // Only after a transaction started from this page was cancelled does the page clear the
        // amount, photo, memo and receipt file, so the next payment starts fresh.
        if (this.txnSession != null && this.txnSession.session.handler.isCancelled()) {
            amtView.resetText();
            amtView.requestFocus();
            Selection.setSelection(amtView.getEditableText(), amtView.length());
            cameraBtn.setVisibility(View.VISIBLE);
            if (this.receiptBitmap != null && !this.receiptBitmap.isRecycled()) {
                this.receiptBitmap.recycle();
                System.gc();
            }
            this.receiptBitmap = null;
            keyboard.bindInput(amtView);
            memoEdit.setText("");
            if (receiptPath != null) {
                // The saved receipt file is deleted and the path cleared, so hasOutLimit will ask
                // for a new photo.
                File file = new File(receiptPath);
                file.delete();
                receiptPath = null;
            }
        }

        //实时收款首页拉去商户收款额度请求
        if ("t0txn".equals(txnType)) {
            try {

                // Quota query with txn code "0055", sent to "vas/txn" as request 0; it is sent
                // again on every resume, and its reply is handled in onSuccess.
                BaseTxnParam param = new PayTxnRequest();
                param.txnCode = "0055";

                BaseRequestFactory factory = new BaseRequestFactory();
                this.requestManager.sendRequest(0, factory.createRequest("vas/txn", param));

            } catch (Exception e) {
                Logger.error(getClass(), "获取实时收款额度失败", e);
                // Building or sending the request failed, so the failure path runs and zeroes the
                // quota.
                onFailure(0, "无法获取实时收款额度");
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that carry no data intent are ignored entirely.
        if (data != null) {
            if (requestCode == 1) {
                // ////////调用拍照////////////////
                if (Activity.RESULT_OK == resultCode) {
                    try {
                        Bundle extras = data.getExtras();
                        // The camera returns a small bitmap under the "data" extra; it is written
                        // to a file named with a random UUID plus ".jpg" and shown on the button.
                        receiptBitmap = (Bitmap) extras.get("data");
                        String fileName = UUID.randomUUID() + ".jpg";
                        receiptPath = FileDigestUtil.saveBitmap(receiptBitmap,
                                getApplicationContext(), fileName, 100);
                        cameraBtn.setImageBitmap(receiptBitmap);
                    } catch (Exception e) {
                        // A failed save leaves receiptPath as it was and asks the user to take the
                        // photo again.
                        Logger.error(getClass(), "保存小票照片失败", e);
                        ToastUtils.show(this, "保存小票照片失败，请重新拍照");
                    }
                }
            } else if (requestCode == 101) {
                // Text that does not parse stays zero, negatives become zero, and only values
                // above 0 and below 99999999 replace the amount; for example "12.5" is shown,
                // while "-3" and "abc" leave the field unchanged.
                String amtStr = data.getStringExtra("CALCULATOR_RESULT");
                BigDecimal amt = BigDecimal.ZERO;
                try {
                    amt = new BigDecimal(amtStr);
                } catch (Exception e) {
                }
                if (amt.compareTo(BigDecimal.ZERO) < 0) {
                    amt = BigDecimal.ZERO;
                }
                if (amt.compareTo(BigDecimal.ZERO) > 0 && amt.compareTo(new BigDecimal("99999999")) < 0) {
                    amtView.setText(amt.toString());
                }
            } else {
                // Any other request code that comes back with data closes the page through goBack.
                goBack();
            }
        }
    }

    @Override
    public void onConfirm() {
        // The session is created before the checks below, so it exists even when they return
        // early.
        this.txnSession = TxnStatusManager.getInstance();
        TxnSession session = this.txnSession.createSession();
        this.txnSession.setTxnHandler(new TxnHandlerBase());
        session.pinRequired = true; // 需要进行认证
        session.merchantName = "0200";// 刷卡
        if (receiptPath != null) {
            session.track = receiptPath;
            session.signed = true;
        }
        session.online = true;
        session.emvData = txnType;
        session.amountText = AmountUtil.nullIfBlank(amtView.getText()
                .toString());

        // 交易预处理
        if ("t0txn".equals(txnType)
                && availBalance.compareTo(session.getAmount()) == -1) {
            // Reached when compareTo gives -1, meaning the amount exceeds the quota: with a quota
            // of 50.00 and an amount of 80 the payment is refused, while an equal amount passes.
            ToastUtils.show(this, getString(R.string.com_txn_balancelimit_str));
            return;
        }


        // 超额交易处理
        boolean isOutLimit = hasOutLimit(session.getAmount(), "100000.00");

        // Amounts of 100000.00 or more need a receipt photo: 100000.00 without one opens the
        // camera prompt and stops here, while 99999.99 goes on.
        if (isOutLimit) {
            return;
        }


        // The memo text is stored as signId.
        session.signId = memoEdit.getText().toString();

        session.reversed = false;

        session.finished = true;

        session.putExtra("txnOriginType", txnType);
        session.putExtra("t0PurchaseFlag","t0txn".equals(txnType)?"1":"0");
        navigateTo(TxnActivity.class, null);


    }

    /**
     * 检验是否超额交易
     *
     * @return boolean
     */
    private boolean hasOutLimit(final BigDecimal amt, final String limit) {
        // A blank limit or a null amount never counts as over the limit.
        if (StringUtil.isEmpty(limit) || amt == null) {
            return false;
        }

        // With a saved receipt no amount is over the limit; otherwise an amount equal to or above
        // the limit shows a prompt whose confirm opens the camera, and returning true makes
        // onConfirm stop.
        final BigDecimal _limit = new BigDecimal(limit);
        // 需要使用摄像头
        if (StringUtil.isEmpty(receiptPath) && amt.compareTo(_limit) >= 0) {
            final DialogHelper dialogHelper = new DialogHelper();
            dialogHelper.showConfirmDialog(this, null,
                    getString(R.string.com_txn_amtlimit_str),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            openCamera();
                            dialogHelper.dismissAll();
                        }
                    }).show();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the thumbnail when the page is destroyed; the receipt file stays on disk.
        if (this.receiptBitmap != null && !this.receiptBitmap.isRecycled()) {
            this.receiptBitmap.recycle();
            System.gc();
        }
    }

    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Request code 1 routes the photo back into onActivityResult.
        startActivityForResult(intent, 1);
    }

    public void refreshConfirmState() {
        String text = amtView.getText().toString();
        // The confirm button is disabled for empty text or text equal to the com_amt_str resource
        // and enabled otherwise, and its label stays "请刷卡" in both cases.
        if (text.length() <= 0 || text.toString().equals(getResources().getString(R.string.com_amt_str))) {
            keyboard.setSureButton(false, "请刷卡");
        } else {
            keyboard.setSureButton(true, "请刷卡");
        }
    }

    @Override
    public void onClear() {
        Intent intent = new Intent();
        intent.setClass(this, CommonCalculatorActivity.class);
        intent.putExtra("CALCULATOR_RESULT", "");
        // Opens the calculator as request 101 with an empty starting result; its answer is applied
        // in onActivityResult.
        startActivityForResult(intent, 101);
    }

    /************************************ 网络响应函数 ***************************************************/

    // 网络处理
    @Override
    public void onSuccess(int requestId, BaseResp response) {

        try {

            // Only the quota query is sent from this page, so every success is parsed as a quota
            // reply; parse errors and bad numbers fall into the catch below.
            PayTxnResponse result = BaseRequestFactory.parseResponse(response,
                    PayTxnResponse.class);
            if (result.success) {

                // 超额预警
                BigDecimal totalAmount = new BigDecimal(
                        result.getField("totalAmount"));
                // A total quota of zero means real-time collection is not opened, and availBalance
                // keeps its previous value.
                if (totalAmount.compareTo(new BigDecimal(0)) == 0) {
                    balanceInfoView.setText("您尚未开通实时收款功能，请联系收单机构。");
                } else {

                    // availAmount is divided by 100 and kept with two decimals, so "123456"
                    // becomes 1234.56; a value that would need more than two decimals, such as
                    // "12345.6", makes setScale throw and ends in onFailure.
                    BigDecimal availAmount = new BigDecimal(
                            result.getField("availAmount")).divide(
                            new BigDecimal(100)).setScale(2);
                    this.availBalance = availAmount;
                    if (availAmount.compareTo(new BigDecimal(0)) != 0) {
                        balanceInfoView.setText("当天实时收款剩余可用额度(元)：" + availAmount.toString());
                    } else {
                        balanceInfoView.setText("您当前实时收款额度为0，可联系收单机构调整额度。");
                    }
                    balanceInfoView.setVisibility(View.VISIBLE);
                }
            } else {
                onFailure(requestId, result.message);
            }
        } catch (Exception e) {
            Logger.error(getClass(), "获取实时收款额度失败", e);
            onFailure(requestId, "无法获取实时收款额度");
        }

    }

    @Override
    public void onFailure(int requestId, String message) {
        // Besides the toast, the quota is zeroed and hidden, so any real-time amount above zero is
        // refused until a later query succeeds.
        ToastUtils.show(this, message);
        // 收款金额输入界面不显示收款额度信息，因为会造成遮挡
        this.availBalance = new BigDecimal(0);
        balanceInfoView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void goBack() {
        exitWithResult(1000);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rsp = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Back is consumed here: goBack closes the page, and returning true stops further
                // handling.
                goBack();
                rsp = true;
                break;
            }

            default:
                rsp = super.onKeyDown(keyCode, event);
        }

        return rsp;
    }

}
