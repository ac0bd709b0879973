/*
 * Shows a self-service transfer screen: onCreate only sets its layout and title, and both request
 * callbacks ignore whatever they receive.
 */
package com.calmeto.mops.ui.activitys.merchant;

import android.os.Bundle;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.base.BaseActivity;

public class SelfhelpTransferActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfhelptransfer);

        topBarManager.setTitle("自助转账");

    }

    @Override
    public final void onSuccess(int type, BaseResp response) {

    }

    @Override
    public final void onFailure(int type, String errorMessage) {

    }

}
