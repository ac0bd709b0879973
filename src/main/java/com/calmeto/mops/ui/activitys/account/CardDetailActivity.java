/*
 * Shows one membership card passed in by the caller: logo and background images, name, discount
 * text, card id and rights, plus a barcode of the card id. Tapping the barcode opens
 * ImageZxingActivity with the id, using a fade animation. No requests are sent, so the result
 * callbacks are empty. The barcode bitmap is held in a field so onDestroy can recycle it.
 */
package com.calmeto.mops.ui.activitys.account;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.card.QueryVipInfo;
import com.calmeto.mops.ui.activitys.account.coupon.ImageZxingActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ImageLoader;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.widget.BarcodeEncoder;

public class CardDetailActivity extends BaseActivity {

    QueryVipInfo vipInfo;
    
    ImageView logoView;
    ImageView backgroundView;
    ImageView zxingView;
    
    TextView nameView;
    TextView subTitleView;
    TextView numberView;
    TextView infoView;
    
    Bitmap zxingBitmap;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_detail);
        
        // The caller must put a QueryVipInfo under "DATA_BEAN", as MyCardActivity does; without it
        // this is null and the getter calls below throw a NullPointerException.
        vipInfo = (QueryVipInfo) getIntent().getSerializableExtra("DATA_BEAN");
        
        topBarManager.setTitle("会员卡详情");
        topBarManager.setBackIcon(R.mipmap.icon_back_white);
        topBarManager.setTitleColor(R.color.white);
        topBarManager.setTitleBarBackground(R.color.color_4497ff);
        
        logoView = (ImageView) findViewById(R.id.iv_logo);
        backgroundView = (ImageView) findViewById(R.id.iv_bg);
        zxingView = (ImageView) findViewById(R.id.iv_zxing);
        
        nameView = (TextView) findViewById(R.id.tv_name);
        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        numberView = (TextView) findViewById(R.id.tv_number);
        infoView = (TextView) findViewById(R.id.tv_info);
        
        // Images are fetched only for non-empty URLs; otherwise the layout's default image stays.
        if(!ObjectUtils.isEmpty(vipInfo.getLogoUrl()))
            ImageLoader.display(this, vipInfo.getLogoUrl(), logoView);
        if(!ObjectUtils.isEmpty(vipInfo.getBigShapeUrl()))
            ImageLoader.display(this, vipInfo.getBigShapeUrl(), backgroundView);
        
        nameView.setText(vipInfo.getMerchantName());
        subTitleView.setText(vipInfo.getDiscountDesc());
        numberView.setText(vipInfo.getVipId());
        infoView.setText(vipInfo.getRights());
        
        if(!ObjectUtils.isEmpty(vipInfo.getVipId()))
        {
            // Kept in a field rather than a local so it can be recycled when the screen is
            // destroyed.
            zxingBitmap = BarcodeEncoder.encode(vipInfo.getVipId(), 113, 23);
            
            // If encoding gives nothing, the barcode view stays blank and gets no click listener.
            if(!ObjectUtils.isEmpty(zxingBitmap))
            {
                zxingView.setImageBitmap(zxingBitmap);
                zxingView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CardDetailActivity.this, ImageZxingActivity.class);
                        // Only the id string is passed on, not the bitmap.
                        intent.putExtra("zxing", vipInfo.getVipId());
                        startActivity(intent);
                        // Must follow startActivity: fade animates the incoming screen and hold
                        // animates the outgoing one.
                        overridePendingTransition(R.anim.fade, R.anim.hold);
                    }
                });
            }
        }
        
    }
    
    /**
     * Neither callback has work to do, since this screen sends no request.
     */
    @Override
    public final void onSuccess(int type, BaseResp response) {
        
    }
    
    @Override
    public final void onFailure(int type, String msg) {
        
    }
    
    @Override
    protected void onDestroy() {
        // Recycled before super.onDestroy; nulling the field keeps a second pass from recycling it
        // again.
        if(!ObjectUtils.isEmpty(zxingBitmap))
        {
            zxingBitmap.recycle();
            zxingBitmap = null;
        }
        super.onDestroy();
    }
}
