/*
 * Menu screen that forwards the merchant code and settlement item it received as "mcode" and
 * "acctItem" to one of three statistics screens. onCreate reads the extras and registers this
 * activity as the click listener for the three rows. onClick maps each row id to
 * DealStatisticsActivity, PosStatisticsActivity or CardStatisticsActivity and passes the same two
 * extras. No request is ever sent, so onSuccess and onFailure are empty.
 */
package com.calmeto.mops.ui.activitys.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.recon.AcctItem;
import com.calmeto.mops.ui.base.BaseActivity;

public class ReconciliationDealDetailActivity extends BaseActivity implements
		View.OnClickListener{

    private String merchantCode;
    private AcctItem acctItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reconcilidationdealdetail);

        // The extras are forwarded unchanged, so the next screen receives whatever this one got,
        // null included.
        if (getIntent() != null) {
            merchantCode = getIntent().getStringExtra("mcode");
            acctItem = (AcctItem) getIntent().getSerializableExtra("acctItem");
        }
        topBarManager.setTitle("交易明细");
        LinearLayout ll_deal = (LinearLayout) findViewById(R.id.ll_deal);
        LinearLayout ll_pos = (LinearLayout) findViewById(R.id.ll_pos);
	    LinearLayout ll_card = (LinearLayout) findViewById(R.id.ll_card);
	    ll_card.setOnClickListener(this);
	    ll_deal.setOnClickListener(this);
        ll_pos.setOnClickListener(this);
    }


    @Override
    public void onSuccess(int requestType, BaseResp resp) {

    }


    @Override
    public void onFailure(int requestType, String statusCode) {
    }

	@Override
	public void onClick(View v) {
		// Each case builds an explicit intent with the keys that PosStatisticsActivity reads in
		// its onCreate. Any other row id is ignored.
		switch (v.getId()) {
			case R.id.ll_deal:
				Intent dealIntent = new Intent();
                dealIntent.setClass(this, DealStatisticsActivity.class);
                dealIntent.putExtra("acctItem",acctItem);
				dealIntent.putExtra("mcode",merchantCode);
                startActivity(dealIntent);
				break;
			case R.id.ll_pos:
                Intent posIntent = new Intent();
                posIntent.setClass(this, PosStatisticsActivity.class);
                posIntent.putExtra("acctItem",acctItem);
				posIntent.putExtra("mcode",merchantCode);
				startActivity(posIntent);
				break;
			case R.id.ll_card:
                Intent cardIntent= new Intent();
                cardIntent.setClass(this, CardStatisticsActivity.class);
                cardIntent.putExtra("acctItem",acctItem);
				cardIntent.putExtra("mcode",merchantCode);
				startActivity(cardIntent);
				break;
		}
	}

}
