package com.calmeto.mops.ui.activitys.merchant;

import android.os.Bundle;
import android.view.View;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.activitys.employeemanager.EmployeeManagerActivity;
import com.calmeto.mops.ui.activitys.mpostxn.cardreader.BluetoothSearchActivity;
import com.calmeto.mops.ui.activitys.mpostxn.cardreader.CardreaderAdapterActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.cardreader.CardReaderManager;
import com.calmeto.mops.cardreader.ReaderConfigFactory;

/**
 * Merchant settings screen. It links to card reader setup and assistant management.
 */
public class SettingsActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        topBarManager.setTitle("商户设置");

        findViewById(R.id.ll_cardreader_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing preference counts as "false". Only the exact string "true" opens the
                // adapter screen; anything else starts a Bluetooth search.
                String bool = PrefsUtil.getString3(SettingsActivity.this, "cardReaderAdapterSuccess", "false");
                if ("true".equals(bool)) {
                    navigateTo(CardreaderAdapterActivity.class, null);
                } else {
                    navigateTo(BluetoothSearchActivity.class, null);
                }
            }
        });

        findViewById(R.id.ll_assistant_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(EmployeeManagerActivity.class, null);
            }
        });

        // The card reader manager is initialised with a fresh config each time this screen is
        // created.
        CardReaderManager.init(this, ReaderConfigFactory.createConfig(this));
    }

    @Override
    public final void onSuccess(int type, BaseResp response) {

    }

    @Override
    public final void onFailure(int type, String errorMessage) {

    }

}
