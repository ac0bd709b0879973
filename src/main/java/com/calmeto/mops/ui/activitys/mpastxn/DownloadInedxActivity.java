/*
 * Static notice page: sets its layout, the top bar title and a fixed message telling the user to
 * install the payment plugin before collecting payments; it registers no listeners.
 */
package com.calmeto.mops.ui.activitys.mpastxn;

import android.os.Bundle;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.ui.base.BaseActivity;

/**
 * 银联魔方收款插件未安装时的提示页面
 */
public class DownloadInedxActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_index);
        topBarManager.setTitle("银联魔方收款插件");
        ((TextView) findViewById(R.id.tv_message)).setText("您尚未安装银联魔方收款插件，请安装后再收款");
    }
}
