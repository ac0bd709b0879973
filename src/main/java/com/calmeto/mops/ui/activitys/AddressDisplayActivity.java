/*
 * Shows one text value, the merchant address passed in the "title" extra, in the tv_address view
 * under a fixed title bar; it sends no requests, so both response callbacks are empty.
 */
package com.calmeto.mops.ui.activitys;

import android.os.Bundle;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.base.BaseActivity;

/**
 * 
* @ClassName AddressDisplayActivity
* @Description 商户地址显示界面
 */
public class AddressDisplayActivity extends BaseActivity
{
    
    private String title;
    
    private TextView addressView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userfeedback);
        // If the extra is absent, title stays null and is passed to setText as is.
        if(getIntent()!=null){
            title = getIntent().getStringExtra("title");
        }
        TitleBar.setTitle("商户地址");
        addressView = (TextView)findViewById(R.id.tv_address);
        addressView.setText(title);
        
    }

    @Override
    public final void handleError(int requestCode, String msg)
    {
        
    }

    @Override
    public final void handleResponse(int serialNumber, BaseResp resp)
    {
        
    }

}
