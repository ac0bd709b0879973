/*
 * Lays out a row of thumbnails for a list of image file names handed over by the merchant detail
 * screen. Each name is joined to the base URL carried in the passed detail object. The result is
 * loaded into a square ImageView through ImageLoader and given a click listener bound to that full
 * URL. No requests are sent, so the response callbacks and the activity's own onClick are empty.
 */
package com.calmeto.mops.ui.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.datayp.android.mpos.R;
import com.calmeto.mops.util.ImageLoader;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.RuwangDetailInfo;
import com.calmeto.mops.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * 
* @ClassName PicsDisplayActivity
* @Description 图片显示界面
 */
public class PicsDisplayActivity extends BaseActivity implements View.OnClickListener
{
    private ArrayList<String> imageUrls;
    
    private LinearLayout imageContainer;
    
    private String title;
    
    private RuwangDetailInfo detailInfo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picsdisplay);
        if(getIntent()!=null){
            imageUrls = getIntent().getStringArrayListExtra("imginfo");
            title = getIntent().getStringExtra("title");
            detailInfo = (RuwangDetailInfo)getIntent().getSerializableExtra("detailinfo");
        }
        TitleBar.setTitle(title);
        TitleBar.setBarColor(R.color.white);
        
        imageContainer = (LinearLayout)findViewById(R.id.ll_img);
        
        // Thumbnail side is a fifth of the screen width, e.g. a 1080 px wide screen gives 216 by
        // 216 px boxes; the 15 px padding on each side comes out of that box.
        int len = getResources().getDisplayMetrics().widthPixels/5;
        // Both imageUrls and detailInfo must have been supplied by the caller, since the loop
        // reads each of them.
        for(String filename:imageUrls)
        {
            ImageView imageView = new ImageView(this);
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(len,len);
            imageView.setPadding(15, 0, 15, 0);
            imageView.setLayoutParams(layoutParams);
            final String url = detailInfo.getBaseUrl() + filename;
            imageView.setOnClickListener(new ImageClickListener(this, url));
            ImageLoader.load(this, url, imageView);
            imageContainer.addView(imageView);
        }
    }
    @Override
    public final void handleError(int requestCode, String msg)
    {
        
    }
    @Override
    public final void handleResponse(int serialNumber, BaseResp resp)
    {
        
    }
    
    @Override
    public void onClick(View v)
    {
        
    }

}
