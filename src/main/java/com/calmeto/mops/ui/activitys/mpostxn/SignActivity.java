/*
 * Collects the customer's signature for the transaction record held in TxnStatusManager's txnDao.
 * The SignatureView listener writes strokeCount and pointCount into that shared SignRecord. The
 * next button checks these counts before it accepts a signature, and the clear button resets them.
 * An accepted signature is saved as an image and copied into the signature directory, and its path
 * is stored on the record and queued for upload. The exception-store entry is then removed and the
 * screen moves to the voucher screen, the success screen, or exits. The screen is forced to
 * landscape and does not act on the back key.
 */
package com.calmeto.mops.ui.activitys.mpostxn;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.util.FileDigestUtil;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.txn.model.SignRecord;
import com.calmeto.mops.pay.txn.model.TxnDetail;
import com.calmeto.mops.net.service.ExceptionTxnStore;
import com.calmeto.mops.net.service.FileUploader;
import com.calmeto.mops.txn.status.TxnStatusManager;
import com.calmeto.mops.widget.signature.SignatureView;

import java.io.File;
import java.util.UUID;

public class SignActivity extends BaseTxnActivity {
    /*
     * 交易数据
     */
    SignRecord txnInfo;

    /*
     * 显示金额
     */
    private TextView amountText;
    /*
     * 签名画板
     */
    SignatureView signatureView;
    Button nextButton, clearButton;
    /*
     * 提示面板
     */
    RelativeLayout promptLayout;
    FileUploader txnSubmitter;
    /**
     * Static, so it counts accepted signatures across every SignActivity instance for the life of
     * the process, starting at 1. It only advances after the bitmap has been saved, so a failed
     * save does not count.
     */
    static int signCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_txn_sign);

        txnSubmitter = new FileUploader(this);
        // 获取交易实例数据
        txnInfo = TxnStatusManager.getInstance().txnDao;
        // 标题

        topBarManager.setTitle("请签名");

        nextButton = (Button) findViewById(R.id.tam_sign_next_btn);
        clearButton = (Button) findViewById(R.id.tam_sign_clear_btn);

        signatureView = (SignatureView) findViewById(R.id.tam_sign_content);
        amountText = (TextView) findViewById(R.id.tam_sign_amt_text);
        promptLayout = (RelativeLayout) findViewById(R.id.tam_sign_prompt_lay);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    // 判断签名的次数和总点数是否合法
                    if (txnInfo.strokeCount < 2) {
                        ToastUtils.show(getApplicationContext(), R.string.com_txn_sign_tooeasy_str);
                    } else if (txnInfo.pointCount > 30) {
                        ToastUtils.show(getApplicationContext(), R.string.com_txn_sign_noteasy_str);
                    } else {
                        // 签名图片压缩后保存
                        Bitmap bitmap = signatureView.getSignatureBitmap();
                        String fileName = UUID.randomUUID().toString() + ".jpg";
                        // Returns the full path of the saved JPEG, which is the source of the copy
                        // made below.
                        String fullFilePath = FileDigestUtil.saveBitmap(bitmap, SignActivity.this.
                                getApplicationContext(), fileName, 10);

                        // 每十次签名置一次标志
                        boolean flag = (signCount++) % 10 == 0 ? true : false;
                        SignatureView.setPeriodicFlag(flag);
                        // 保存签名文件到签名文件目录
                        String signature = UUID.randomUUID().toString();
                        // A second random name is used for the stored copy, and the copy's path
                        // (not the first JPEG's) is what goes into txnInfo.signaturePath.
                        String fullCryptPath = FileDigestUtil.createFilePath(signature, SignActivity.this.getApplicationContext());
                        FileDigestUtil.copyFile(new File(fullFilePath), new File(fullCryptPath));

                        txnInfo.signaturePath = fullCryptPath;

                        // 记录交易上送
                        if (StringUtil.isNotEmpty(txnInfo.serialNo)) {
                            TxnDetail info = new TxnDetail();
                            info.value = txnInfo.serialNo;
                            info.code = "0.0";
                            info.description = txnInfo.signaturePath;

                            txnSubmitter.saveRecord(info);
                            txnSubmitter.uploadAll();
                        }

                        // Drops the entry keyed by transaction number and date once the signature
                        // file exists, so the transaction is no longer listed as an exception.
                        ExceptionTxnStore.getInstance(SignActivity.this).remove(txnInfo.txnNo, txnInfo.txnDate);
                        // 跳转到交易成功
                        if (txnInfo.msgType == null) {
                            exitWithResult(1004);
                            finish();

                        } else {
                            if ("0200".equals(txnInfo.msgType)) {
                                navigateTo(PostVoucherActivity.class, null);
                                return;

                            }

                            navigateTo(TxnSuccessActivity.class, null);
                        }

                    }

                } catch (Exception e) {
                    // Any failure while saving, copying or navigating leaves the user on this page
                    // with a message to check the transaction query or sign again.
                    Log.e(SignActivity.class.getName(), "signError", e);
                    ToastUtils.show(getApplicationContext(), "未知错误，请返回，进入交易查询确认或补签");
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Next stays disabled until the next drawing change fires onSignatureChanged,
                // which enables it again.
                nextButton.setEnabled(false);
                // 清除画布及点数和签名次数，重新初始化画布
                signatureView.clear();
                signatureView.refresh();
                // Both counts are reset so the next-button checks start from zero for the new
                // signature.
                txnInfo.strokeCount = 0;
                txnInfo.pointCount = 0;
                // 显示提示信息
                promptLayout.setVisibility(View.VISIBLE);
            }
        });

        /*
         * 签名接口回调，统计签名次数，签名改变后按钮可用
         */
        signatureView.setOnSignedListener(new SignatureView.OnSignedListener() {

            @Override
            public void onDrawStart() {
                // 签名次数加1
                txnInfo.strokeCount = txnInfo.strokeCount + 1;
            }// 签名开始，签名次数加1

            @Override
            public void onDrawEnd() {
                // 总点数设为签名次数加1
                txnInfo.pointCount = txnInfo.strokeCount + 1;
            }

            @Override
            public void onSignatureChanged() {
                clearButton.setEnabled(true);
                nextButton.setEnabled(true);
            }// 签名改变回调，清除按钮可用

        });
        // 触摸提示面板，自动消失
        promptLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                promptLayout.setVisibility(View.GONE);
                // Returning false leaves the touch unconsumed, so the layout's own touch handling
                // still runs after it is hidden.
                return false;
            }
        });

        // 绑定视图树监听，在视图绘制重绘后，刷新视图
        signatureView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public final boolean onPreDraw() {
                // Runs before every draw pass, and returning true lets that draw go ahead.
                signatureView.refresh();
                return true;
            }

        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Goes through the override below, which only ever applies landscape.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // 刷新信息
        amountText.setText(txnInfo.amountStr);
        // The right top-bar icon follows the record's rightButtonVisible flag each time the screen
        // resumes.
        if (txnInfo.rightButtonVisible) {
            topBarManager.rightIcon.setVisibility(View.VISIBLE);
        } else {
            topBarManager.hideRightIcon();
        }

    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Ignores the value passed in and only requests landscape, and only when the screen is not
        // already landscape, so no caller can switch this screen to another orientation.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.calmeto.mops.ui.base.BaseActivity#onSuccess(int,
     * com.calmeto.mops.manager.model.base.BaseResp)
     */

    @Override
    public final void onSuccess(int requestCode, BaseResp baseResp) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.calmeto.mops.ui.base.BaseActivity#onFailure(int,
     * java.lang.String)
     */

    @Override
    public final void onFailure(int statusCode, String error) {

    }

    /**
     * 签名页屏蔽返回键
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returns false without calling goBack or the superclass, so back neither
                // navigates nor reaches the parent handling.
                return false;

        }

        return super.onKeyDown(keyCode, event);
    }

}
