/*
 * Shows the roaming WiFi intro layout with its title and sends the booking button to
 * WifiBookingActivity through the base class's login check.
 */
package com.calmeto.mops.ui.activitys.member;

import android.os.Bundle;
import android.view.View;

import com.datayp.android.mpos.R;
import com.calmeto.mops.ui.base.BaseActivity;

/**
 * 环球漫游WIFI介绍页面，进入WIFI预定
 */
public class WifiFirstActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_first);
        topBarManager.setTitle("环球漫游WIFI");
        findViewById(R.id.btn_booking).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Per BaseActivity's login-gated start, a logged-out user reaches the login page
                // instead of the booking page.
                startActivityIfLoggedIn(WifiBookingActivity.class);
            }
        });
    }
}
