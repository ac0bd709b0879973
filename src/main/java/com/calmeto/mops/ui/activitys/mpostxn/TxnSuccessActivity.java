/*
 * Shows a successful transaction with the amount text from TxnStatusManager's session. Back is
 * routed through goBack, which exits with result 1000 and then cancels and clears the transaction
 * state, so nothing from this transaction carries into the next one.
 */
package com.calmeto.mops.ui.activitys.mpostxn;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.txn.status.TxnStatusManager;

public class TxnSuccessActivity extends BaseTxnActivity {

    /*
     * 金额栏
     */
    private TextView amountView;

    /*
     * (non-Javadoc)
     * 
     * @see com.calmeto.mops.ui.base.BaseActivity#onCreate(android.os.Bundle)
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_txn_success);
        // 标题
        topBarManager.setTitle("交易成功");

        amountView = (TextView) findViewById(R.id.com_txn_amt_txnview);
        TxnStatusManager status = TxnStatusManager.getInstance();
        // The session is dereferenced directly, so it must already be set when this screen is
        // created, or onCreate throws.
        amountView.setText(status.session.getAmountText());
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
     * 返回首页前，清理状态管理器
     */

    @Override
    public final void goBack() {
        // The result is set first, and the shared transaction state is cleared after it.
        exitWithResult(1000);
        TxnStatusManager.getInstance().cancelAndClean();
    }

    /*
     * 返回首页
     * 
     * @see android.app.Activity#onKeyDown(int , android.view.KeyEvent)
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                goBack();
                // Returns false after goBack without calling the superclass, so only goBack's exit
                // handles back here.
                return false;

        }

        return super.onKeyDown(keyCode, event);
    }

}
