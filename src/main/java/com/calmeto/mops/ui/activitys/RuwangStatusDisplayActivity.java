/*
 * Shows the scan-to-join status of one merchant list row and, when the row's status is "4", a QR
 * code built from the fetched details. onCreate shows the row's code, name and status message,
 * adds a delete action to the title bar for statuses "0" and "2", and sends a detail request under
 * serial number 1. handleResponse treats serial 0 as a delete reply and shows a toast. Any other
 * serial is parsed as the detail reply and, for status "4", drawn into the QR image.
 */
package com.calmeto.mops.ui.activitys;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.google.zxing.WriterException;
import com.calmeto.mops.util.widget.QrCodeGenerator;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.manager.api.RequestBuilder;
import com.calmeto.mops.manager.api.ResponseParser;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.response.RuwangDetailInfo;
import com.calmeto.mops.manager.response.RuwangListItemInfo;
import com.calmeto.mops.ui.base.BaseActivity;

/**
 * 
* @ClassName RuwangStatusDisplayActivity
* @Description 入网详情动态界面
 */
public class RuwangStatusDisplayActivity extends BaseActivity
{
    private TextView mctCodeView;
    
    private TextView mctNameView;
    
    private TextView statusView;
    
    private ImageView qrCodeView;
    
    private LinearLayout mctLayout;
    
    private LinearLayout codeBitmapLayout;
    
    RuwangListItemInfo listItem;
    
    private QrCodeGenerator qrEncoder;
    
    private int qrWidth;

    private int qrSize;

    private int qrMargin;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ruwangstatus);
        if (getIntent() != null)
        {
            listItem = (RuwangListItemInfo)getIntent().getSerializableExtra("ruwanglistinfo");
        }
        // The caller must supply "ruwanglistinfo"; its id keys the detail request, which is tagged
        // with serial 1.
        BaseRequest baseRequest = new RequestBuilder().buildDetailRequest(listItem.getId());
        RequestSender.send(1, baseRequest);
        
        qrEncoder = new QrCodeGenerator(this);
        DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Sizes come from the screen width: on a 1080 px screen qrWidth is 900, qrSize 540 and
        // qrMargin 540/16 = 33 after integer division.
        qrWidth = dm.widthPixels *5 / 6;
        qrSize = dm.widthPixels*1/2;
        qrMargin = qrSize/16;
        
        TitleBar.setTitle("扫码入网");
        if (listItem.getStatus().equals("0") || listItem.getStatus().equals("2"))
        {
            TitleBar.setRightText("删除");
            TitleBar.setRightClickListener(new DeleteClickListener(this));
        }
        
        mctNameView = (TextView)findViewById(R.id.tv_mctname);
        mctCodeView = (TextView)findViewById(R.id.tv_mctcode);
        statusView = (TextView)findViewById(R.id.tv_status);
        mctLayout = (LinearLayout)findViewById(R.id.ll_mct);
        codeBitmapLayout = (LinearLayout)findViewById(R.id.ll_codebitmap);
        qrCodeView = (ImageView)findViewById(R.id.iv_code);
        mctLayout.setOnClickListener(new MctClickListener(this));
        
        if (listItem != null)
        {
            mctCodeView.setText(listItem.getMchntCode());
            mctNameView.setText(listItem.getMchntName());
            statusView.setText(listItem.getStatusMsg());
        }
    }
    
    @Override
    public final void handleError(int requestCode, String msg)
    {
        // Errors from either request only produce a toast.
        ToastUtils.show(this, msg);
    }
    
    @Override
    public final void handleResponse(int serialNumber, BaseResp resp)
    {
        // Serial 0 is taken as a delete reply, distinct from the detail request's serial 1; no
        // view is updated for it.
        if (serialNumber == 0)
        {
            ToastUtils.show(this, "删除成功");
        }
        else
        {
            RuwangDetailInfo baseData = ResponseParser.parse(resp, RuwangDetailInfo.class);
            // The status comes from the list row, not from the reply, so only rows passed in with
            // status "4" show a code.
            if(listItem.getStatus().equals("4"))
            {
                String qrcode = baseData.getQrcode();
                try
                {
                    codeBitmapLayout.setVisibility(View.VISIBLE);
                    qrEncoder.generateQrWithIcon(qrcode,qrSize, qrMargin);
                    // encode stores its result in qrEncoder.qrBitmap, so that field has to be read
                    // after encode returns.
                    qrCodeView.setImageBitmap(qrEncoder.qrBitmap);
                }
                catch (WriterException e)
                {
                    // If encoding throws, the code area is hidden again and a failure toast is
                    // shown, so the image area does not stay visible.
                    codeBitmapLayout.setVisibility(View.GONE);
                    ToastUtils.show(this, "二维码生成失败");
                }
            }
        }
        
    }
}
