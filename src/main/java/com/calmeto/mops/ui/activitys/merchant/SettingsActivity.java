/*
 * Offers merchant settings: one entry opens card reader setup, another opens clerk management for
 * the default merchant. The clerk entry sends a user/mchtInfos request. onSuccess picks the
 * default merchant from the returned list and passes it to EmployeeManagerActivity. The card
 * reader manager is set up when the screen is created, and request failures are ignored.
 */
package com.calmeto.mops.ui.activitys.merchant;

import android.os.Bundle;
import android.view.View;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.EmployeeRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseParam;
import com.calmeto.mops.manager.response.merchant.UserMchtInfos;
import com.calmeto.mops.ui.activitys.employeemanager.EmployeeManagerActivity;
import com.calmeto.mops.ui.activitys.mpostxn.cardreader.BluetoothSearchActivity;
import com.calmeto.mops.ui.activitys.mpostxn.cardreader.CardreaderAdapterActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.cardreader.CardReaderManager;
import com.calmeto.mops.cardreader.ReaderConfigFactory;

import java.util.ArrayList;

public class SettingsActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        topBarManager.setTitle("商户设置");

        findViewById(R.id.ll_cardreader_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is kept as a string. Only the exact value "true" opens the reader
                // screen; anything else, including the default "false" when nothing is stored,
                // opens the Bluetooth search.
                String bool = PrefsUtil.getString(SettingsActivity.this, "cardReaderAdapterSuccess", "false");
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
                // The clerks are those of the merchant the user is logged in with, the default one.
                requestManager.sendRequest(2001, new EmployeeRequests().createRequest("user/mchtInfos", new BaseParam()));
            }
        });

        // Set up at creation with a config from ReaderConfigFactory, before either entry can be
        // tapped.
        CardReaderManager.init(this, ReaderConfigFactory.createConfig(this));
    }

    @Override
    public final void onSuccess(int type, BaseResp response) {
        ArrayList<UserMchtInfos> mchts = BaseRequestFactory.parseResponseList(response, UserMchtInfos.class);
        // The null check sits in the loop condition, so a null list opens nothing. Each entry
        // flagged default opens its own screen, and the request code is not checked.
        for (int i = 0; mchts != null && i < mchts.size(); i++) {
            if (mchts.get(i).isDefault()) {
                Bundle args = new Bundle();
                args.putSerializable("UserMchtInfos", mchts.get(i));
                navigateTo(EmployeeManagerActivity.class, args);
            }
        }
    }

    @Override
    public final void onFailure(int type, String errorMessage) {

    }

}
