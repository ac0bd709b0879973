/*
 * Base for the transaction screens. Each screen pushes itself onto the application's activity
 * stack when it is created, gets empty request callbacks, and sends the hardware back key to
 * goBack, so each subclass decides where back leads by overriding goBack or onKeyDown.
 */
package com.calmeto.mops.ui.activitys.mpostxn;

import android.os.Bundle;
import android.view.KeyEvent;

import com.calmeto.mops.common.MyApplication;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.base.BaseActivity;

public class BaseTxnActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication.getInstance().pushActivity(this);
    }

    @Override
    public void onSuccess(int requestCode, BaseResp baseResp) {

    }

    @Override
    public void onFailure(int statusCode, String error) {

    }

    /**
     * 返回键交由goBack处理
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                // Returning true consumes the back key, so the default handling in super.onKeyDown
                // does not also run after goBack.
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }

}
