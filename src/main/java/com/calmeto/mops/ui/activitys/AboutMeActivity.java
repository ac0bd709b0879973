/*
 * Shows the about screen: it styles the top bar, makes the version button run an update check,
 * opens the service agreement in a web screen and labels the installed version. One UpdateChecker
 * serves both the button and the version label.
 */
package com.calmeto.mops.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.common.update.UpdateChecker;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.base.BaseActivity;

public class AboutMeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
        topBarManager.setTitle(R.string.about_us);
        topBarManager.setTitleBarBackground(R.color.white);

        topBarManager.setTitleColor(R.color.color_36);
        // Created once and captured by the click listener. The same instance also supplies the
        // version name further down.
        final UpdateChecker checker = new UpdateChecker(this, (byte) 0);
        findViewById(R.id.check_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检查版本更新
                checker.checkVersion(true);
            }
        });

        findViewById(R.id.service_contract).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutMeActivity.this, CommonWebActivity.class);
                // The title and the agreement URL travel as extras under literal keys. The URL is
                // read from ApiUrlConfig when the button is clicked.
                intent.putExtra("ACTIVITY_TITLE", "天天掌柜平台服务协议");
                intent.putExtra("VALUE", ApiUrlConfig.getInstance().serviceUrl);
                startActivity(intent);

            }
        });
        String versionName = checker.getVersionName(this);
        ((TextView) findViewById(R.id.version_no)).setText("当前版本" + versionName);
    }


    /**
     * Both request callbacks are empty, because nothing on this screen sends a request through the
     * request manager.
     */
    @Override
    public final void onSuccess(int tag, BaseResp response) {

    }

    @Override
    public final void onFailure(int tag, String msg) {

    }
}
