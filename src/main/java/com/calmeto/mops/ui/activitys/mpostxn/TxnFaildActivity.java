/*
 * Shows a failed transaction with an optional code and message taken from the "errorCode" and
 * "errorMsg" intent extras. The home button opens TransactionActivity and then cancels and clears
 * TxnStatusManager. The retry button resets the status code to "A" and opens TxnActivity, which
 * sets "A" again when it starts. Back goes through goBack, which exits with result 1000 before
 * cancelling and clearing the transaction state.
 */
package com.calmeto.mops.ui.activitys.mpostxn;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.activitys.unionpay.transaction.TransactionActivity;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.txn.status.TxnStatusManager;

public class TxnFaildActivity extends BaseTxnActivity {

    private TextView errCodeView;
    private TextView errMsgView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_txn_fail);

        // 标题
        topBarManager.setTitle("交易失败");
        // 返回首页
        findViewById(R.id.com_txn_fail_qbtn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        navigateTo(TransactionActivity.class, null);
                        // Cleanup runs after the navigation call, so the state is cleared while
                        // leaving this screen.
                        TxnStatusManager.getInstance().cancelAndClean();

                    }
                });
        // 重新交易
        findViewById(R.id.com_txn_fail_re_txn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // 更新状态为初始待交易
                        TxnStatusManager.getInstance().statusCode = "A";
                        //进入待交易状态，等待交易
                        navigateTo(TxnActivity.class, null);
                    }
                });
        errCodeView = (TextView) findViewById(R.id.err_code);
        errMsgView = (TextView) findViewById(R.id.err_msg);

        String errorCode = getIntent().getStringExtra("errorCode");
        String errorMsg = getIntent().getStringExtra("errorMsg");
        // A null or empty code hides the code line completely. A present code, for example "51",
        // shows as "返回代码:51".
        if (StringUtil.isEmpty(errorCode)) {
            errCodeView.setVisibility(View.GONE);
        } else {
            errCodeView.setText("返回代码:" + errorCode);
            errCodeView.setVisibility(View.VISIBLE);
        }
        // With an empty message the view keeps whatever text the layout gives it.
        if (StringUtil.isNotEmpty(errorMsg)) {
            errMsgView.setText(errorMsg);
        }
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

    /*
     * 返回主页前，取消并清空状态管理器
     */

    @Override
    public final void goBack() {
        // The result is set before the transaction state is cancelled and cleared.
        exitWithResult(1000);
        TxnStatusManager.getInstance().cancelAndClean();
    }

    /*
     * 返回主页
     * 
     * @see android.app.Activity#onKeyDown(int , android.view.KeyEvent)
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                goBack();
                // Returns false after goBack and skips the superclass, so the default back
                // handling does not run.
                return false;

        }

        return super.onKeyDown(keyCode, event);
    }

}
