/*
 * Shows the full record of one merchant chosen from a list. onCreate reads the list item from the
 * intent, binds the text views and clickable sections, and sends a detail request under serial
 * number 0. handleResponse parses the reply into a RuwangDetailInfo, fills the views and keeps the
 * object in detailInfo. The section clicks read that stored object to open AddressDisplayActivity
 * for the address or PicsDisplayActivity for one of four photo groups, so they start nothing until
 * the reply has arrived.
 */
package com.calmeto.mops.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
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
* @ClassName RuwangDetailActivity
* @Description 商户入网信息详情
 */
public class RuwangDetailActivity extends BaseActivity implements View.OnClickListener
{
    
    private LinearLayout licensePicsLayout;
    
    private LinearLayout idCardPicsLayout;
    
    private LinearLayout contractPicsLayout;
    
    private LinearLayout addressLayout;
    
    private LinearLayout shopPicsLayout;
    
    /**
     * Row passed in by the caller under "ruwanglistinfo"; only its id is used, to request the
     * details.
     */
    private RuwangListItemInfo listItem;
    
    private TextView mctCodeView;
    
    private TextView mctNameView;
    
    private TextView shortNameView;
    
    private TextView mctTypeView;
    
    private TextView contactView;
    
    private TextView phoneView;
    
    private TextView areaView;
    
    private TextView scanInView;
    
    private TextView scanOutView;
    
    private TextView acqPartyView;
    
    private TextView openPartyView;
    
    private TextView accountNameView;
    
    private TextView cardNoView;
    
    private TextView bankNameView;
    
    /**
     * Null until the serial 0 response is parsed; onClick checks it before starting any activity.
     */
    private RuwangDetailInfo detailInfo;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ruwangdetail);
        if (getIntent() != null)
        {
            // The caller must supply this extra; the request at the end of onCreate reads its id.
            listItem = (RuwangListItemInfo)getIntent().getSerializableExtra("ruwanglistinfo");
        }
        TitleBar.setTitle("商户详情");
        TitleBar.setBarColor(R.color.white);
        
        phoneView = (TextView)findViewById(R.id.tv_phone);
        
        mctCodeView = (TextView)findViewById(R.id.tv_mctcode);
        mctNameView = (TextView)findViewById(R.id.tv_mctname);
        shortNameView = (TextView)findViewById(R.id.tv_mctjc);
        mctTypeView = (TextView)findViewById(R.id.tv_mcttype);
        contactView = (TextView)findViewById(R.id.tv_mctcontact);
        phoneView = (TextView)findViewById(R.id.tv_phone);
        areaView = (TextView)findViewById(R.id.tv_area);
        scanInView = (TextView)findViewById(R.id.tv_scanzs);
        scanOutView = (TextView)findViewById(R.id.tv_scanbs);
        acqPartyView = (TextView)findViewById(R.id.tv_sdjg);
        openPartyView = (TextView)findViewById(R.id.tv_tzjg);
        accountNameView = (TextView)findViewById(R.id.tv_accountname);
        cardNoView = (TextView)findViewById(R.id.tv_cardno);
        bankNameView = (TextView)findViewById(R.id.tv_bankname);
        
        shopPicsLayout = (LinearLayout)findViewById(R.id.ll_mctshoppics);
        licensePicsLayout = (LinearLayout)findViewById(R.id.ll_mctlicensepics);
        idCardPicsLayout = (LinearLayout)findViewById(R.id.ll_idcardpics);
        contractPicsLayout = (LinearLayout)findViewById(R.id.ll_contractpics);
        addressLayout = (LinearLayout)findViewById(R.id.ll_address);
        
        // All five sections share this activity as listener; onClick tells them apart by view id.
        shopPicsLayout.setOnClickListener(this);
        licensePicsLayout.setOnClickListener(this);
        idCardPicsLayout.setOnClickListener(this);
        contractPicsLayout.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        
        // Serial number 0 tags this request so handleResponse can recognise its reply.
        BaseRequest baseRequest = new RequestBuilder().buildDetailRequest(listItem.getId());
        RequestSender.send(0, baseRequest);
    }

    @Override
    public final void handleError(int requestCode, String msg)
    {
        // Request failures are only shown as a toast; the views keep whatever the layout set.
        ToastUtils.show(this, msg);
    }

    @Override
    public final void handleResponse(int serialNumber, BaseResp resp)
    {
        // Only serial 0 is handled; a reply under any other serial number is ignored.
        if (serialNumber == 0)
        {
            // The parsed object is stored so the click handlers can pass it on to the display
            // screens.
            RuwangDetailInfo baseData = ResponseParser.parse(resp, RuwangDetailInfo.class);
            detailInfo = baseData;
            // Each text view takes the matching field of the reply directly, with no formatting.
            mctCodeView.setText(baseData.getMchntcode());
            mctNameView.setText(baseData.getMchntname());
            shortNameView.setText(baseData.getMchntsimplename());
            mctTypeView.setText(baseData.getRealmchnttypename());
            contactView.setText(baseData.getLinkername());
            phoneView.setText(baseData.getLinkerphone());
            areaView.setText(baseData.getCityname());
            // openscantype selects the two scan status labels: "11" marks the first open and the
            // second not, "21" the reverse, "31" both open; any other value leaves both views as
            // the layout set them.
            if (baseData.getOpenscantype().equals("11"))
            {
                scanInView.setText("已开通");
                scanOutView.setText("未开通");
            }
            else if (baseData.getOpenscantype().equals("21"))
            {
                scanInView.setText("未开通");
                scanOutView.setText("已开通");
            }
            else if (baseData.getOpenscantype().equals("31"))
            {
                scanInView.setText("已开通");
                scanOutView.setText("已开通");
            }
            acqPartyView.setText(baseData.getAcqpartyname());
            openPartyView.setText(baseData.getOpenpartyname());
            accountNameView.setText(baseData.getCardusername());;
            cardNoView.setText(baseData.getCardno());;
            bankNameView.setText(baseData.getIssuerName());;
        }
    }

    @Override
    public void onClick(View v)
    {
        // Clicks on views other than the five sections fall through the switch with no action.
        switch (v.getId())
        {
            case R.id.ll_address:
                // The address travels under the "title" key because that is the extra
                // AddressDisplayActivity reads and shows.
                Intent intentAddress = new Intent(this, AddressDisplayActivity.class);
                // The Intent is built before the null check, so a click before the reply arrives
                // creates it but starts nothing.
                if(detailInfo!=null){
                    intentAddress.putExtra("title", detailInfo.getAddress());
                    startActivity(intentAddress);
                }
                break;
            
            case R.id.ll_mctshoppics:
                // Each photo case sends the whole detail object, from which PicsDisplayActivity
                // takes the base URL, plus that group's list of file names and a screen title; the
                // four cases differ only in the list getter and the title.
                Intent intentShopPhoto = new Intent(this, PicsDisplayActivity.class);
                if(detailInfo!=null){
                    intentShopPhoto.putExtra("detailinfo", detailInfo);
                    // The list goes under "imginfo", the key PicsDisplayActivity reads back with
                    // getStringArrayListExtra.
                    intentShopPhoto.putStringArrayListExtra("imginfo", detailInfo.getShopphotoes());
                    intentShopPhoto.putExtra("title", "商户门头照片");
                    startActivity(intentShopPhoto);
                }
                break;
            case R.id.ll_mctlicensepics:
                Intent intentLicense = new Intent(this, PicsDisplayActivity.class);
                if(detailInfo!=null){
                    intentLicense.putExtra("detailinfo", detailInfo);
                    intentLicense.putStringArrayListExtra("imginfo", detailInfo.getBusinessphotoes());
                    intentLicense.putExtra("title", "营业执照");
                    startActivity(intentLicense);
                }
                break;
            case R.id.ll_idcardpics:
                Intent intentIdCard = new Intent(this, PicsDisplayActivity.class);
                if(detailInfo!=null){
                    intentIdCard.putExtra("detailinfo", detailInfo);
                    intentIdCard.putStringArrayListExtra("imginfo", detailInfo.getIdcardphotoes());
                    intentIdCard.putExtra("title", "身份证");
                    startActivity(intentIdCard);
                }
                break;
            case R.id.ll_contractpics:
                Intent intentAgreement = new Intent(this, PicsDisplayActivity.class);
                if(detailInfo!=null){
                    intentAgreement.putExtra("detailinfo", detailInfo);
                    intentAgreement.putStringArrayListExtra("imginfo", detailInfo.getProtocolphotoes());
                    intentAgreement.putExtra("title", "拓展协议");
                    startActivity(intentAgreement);
                }
                break;
        }
        
    }
    
}
