/*
 * Lets the user buy card insurance: it loads a product's terms and eligible bank cards, lets the
 * user pick a card, then places an order and hands it to the payment screen. Each onResume sends
 * the product query under action id 2001; onSuccess fills the amount, term and rule views and the
 * card picker from that reply. Picking a card in BankCardSelectDialog sets selectedBankcard, and
 * the OK button needs both that card and the loaded product before it sends the purchase under id
 * 2002. That reply is passed on to ScanpayActivity.
 */
package com.calmeto.mops.ui.activitys.person.cardinsurance;

import am.widget.multiactiontextview.MultiActionTextView;
import am.widget.multiactiontextview.MultiAction;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.ApiUrlConfig;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.SimpleRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.cardinsurance.PayCardInsurance;
import com.calmeto.mops.manager.request.cardinsurance.QueryCardInsuranceProduct;
import com.calmeto.mops.manager.response.UserBankcard;
import com.calmeto.mops.manager.response.cardinsurance.CardInsuranceInfo;
import com.calmeto.mops.manager.response.cardinsurance.PayCardInsuranceInfo;
import com.calmeto.mops.ui.activitys.CommonWebActivity;
import com.calmeto.mops.ui.activitys.scanpay.ScanpayActivity;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ImageLoader;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.util.ViewUtil;
import com.calmeto.mops.widget.address.BankCardSelectDialog;

import java.util.ArrayList;

/**
 * 用于购买卡险（卡险产品信息，使用规则）
 */
public class CardInsuranceActivity extends BaseActivity implements View.OnClickListener {
    private Button okButton;
    private ListView ruleListView;
    private BaseListAdapter<String> ruleAdapter;
    private CardInsuranceInfo insuranceInfo;
    private ArrayList<String> ruleList = new ArrayList<String>();
    ImageView bankLogo;
    TextView bankName;
    TextView bankCardTail;
    ImageView bankTag;
    BankCardSelectDialog bankcardDialog;
    ArrayList<UserBankcard> bankcardList = new ArrayList<UserBankcard>();
    /**
     * Read from the launching intent (false if absent) and sent as isFromActivity on every product
     * query.
     */
    private Boolean need62 = false;

    private TextView amountText;
    private TextView dateText;
    private TextView timeText;
    private TextView payText;
    //当前选中的银行卡
    UserBankcard selectedBankcard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardinsurance);

        // Only the extra is read here; with no intent, need62 keeps its false default.
        if (null != getIntent()) {
            need62 = getIntent().getBooleanExtra("need62", false);
        }

        // Rule rows reuse recycled views, so every branch of bindView must set both color and
        // size, or a row could keep the styling of a row it was recycled from.
        ruleAdapter = new BaseListAdapter<String>(this, ruleList) {

            @Override
            public int getLayoutId() {
                return R.layout.insurancerule_select_item;
            }

            @Override
            public View bindView(int position, View convertView, ViewHolder helper) {
                TextView textView = (TextView) helper.findView(R.id.text);
                textView.setText(ruleList.get(position));
                // Caches the layout's original colors and size on first bind, before row 0
                // restyles the view, so a recycled view can be restored to them later.
                if (textView.getTag(R.id.text) == null) {
                    textView.setTag(R.id.text, new Object[]{textView.getTextColors(), textView.getTextSize()});
                }
                // Row 0 is styled as a heading in color_3 at 16 sp; every other row gets back the
                // cached defaults.
                if (position == 0) {
                    textView.setTextColor(getResources().getColor(R.color.color_3));
                    textView.setTextSize(16);
                } else {
                    Object[] defaults = (Object[]) textView.getTag(R.id.text);
                    textView.setTextColor((ColorStateList) defaults[0]);
                    // getTextSize() returns pixels, so the cached size must be restored with
                    // COMPLEX_UNIT_PX; calling setTextSize(float) would treat it as sp and scale
                    // it again.
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (Float) defaults[1]);
                }
                return convertView;
            }
        };
        okButton = (Button) findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);
        ruleListView = (ListView) findViewById(R.id.lv_insurancerule);
        amountText = (TextView) findViewById(R.id.tv_amount);
        dateText = (TextView) findViewById(R.id.tv_date);
        timeText = (TextView) findViewById(R.id.tv_time);
        payText = (TextView) findViewById(R.id.tv_pay);
        bankLogo = (ImageView) findViewById(R.id.scanpay_bank_logo);
        bankName = (TextView) findViewById(R.id.scanpay_bank_name);
        bankCardTail = (TextView) findViewById(R.id.scanpay_bank_msg);
        bankTag = (ImageView) findViewById(R.id.scanpay_bank_tag);
        ruleListView.setAdapter(ruleAdapter);
        // Tapping the card row does nothing until the dialog exists; it is created further down in
        // onCreate.
        findViewById(R.id.ll_bankcard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bankcardDialog != null) {
                    bankcardDialog.show();
                }
            }
        });
        MultiActionTextView multiActionTextView = (MultiActionTextView) findViewById(R.id.tv_rule);
        // Character offsets 5 to 19 cover the first 《…》 title and 19 to 35 cover the second.
        // Changing the sentence means recounting these offsets.
        multiActionTextView.setText("支付即同意《个人账户资金损失保险条款》《个人账户资金损失保险投保须知》的全部内容", new MultiAction(5, 19, getResources().getColor(R
                .color.color_main_blue), new MultiAction.OnActionListener() {
            @Override
            public void onAction() {
                Intent intent = new Intent(CardInsuranceActivity.this, CommonWebActivity.class);
                intent.putExtra("ACTIVITY_TITLE", "个人账户资金损失保险条款");
                intent.putExtra("VALUE", ApiUrlConfig.getInstance().agreementUrl);
                startActivity(intent);
            }
        }), new MultiAction(19, 35, getResources().getColor(R.color.color_main_blue), new MultiAction.OnActionListener() {
            @Override
            public void onAction() {
                Intent intent = new Intent(CardInsuranceActivity.this, CommonWebActivity.class);
                intent.putExtra("ACTIVITY_TITLE", "投保须知");
                intent.putExtra("VALUE", ApiUrlConfig.getInstance().insuranceInfoUrl);
                startActivity(intent);
            }
        }));
        // A transparent highlight means tapping a link leaves no colored background behind.
        multiActionTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));

        // The dialog and its listener are only created when absent, so they are built once for
        // this activity instance.
        if (null == bankcardDialog) {
            bankcardDialog = new BankCardSelectDialog(this, false, true);
            bankcardDialog.setFootText("添加银行卡");
        }
        if (null == bankcardDialog.listener) {
            // The position is used to index both bankcardList and the dialog's cards, so both
            // lists must hold the same cards in the same order, as onSuccess arranges with
            // setCards.
            bankcardDialog.listener = new BankCardSelectDialog.SelectListener() {
                @Override
                public void onSelect(int bankcardPosition) {
                    UserBankcard bankcard = bankcardList.get(bankcardPosition);
                    // Cards already marked as insured can't be selected; the tap is ignored and
                    // the current selection stays.
                    if (bankcard.isInsurance()) {
                        return;
                    }
                    bankcardDialog.selectPosition(bankcardPosition);
                    bankLogo.setVisibility(View.VISIBLE);
                    selectedBankcard = bankcardDialog.cards.get(bankcardPosition);
                    ImageLoader.display(CardInsuranceActivity.this, selectedBankcard.getLogoUrl(), bankLogo);
                    bankName.setText(selectedBankcard.getHfBname());
                    bankName.setHint("");
                    // Shows the last four digits, e.g. short number 6222021234 gives "(1234)". If
                    // the number is empty or shorter than four characters, the tail text and tag
                    // keep whatever the previous card set.
                    if (StringUtil.isNotEmpty(selectedBankcard.getHfShortCardNo()) && selectedBankcard.getHfShortCardNo().length() >= 4) {
                        bankCardTail.setText("(" + selectedBankcard.getHfShortCardNo().substring(selectedBankcard.getHfShortCardNo().length() - 4) + ")");
                        // A card number starting with "62" shows the bank tag icon; any other
                        // prefix hides it.
                        if ("62".equals(selectedBankcard.getHfShortCardNo().substring(0, 2))) {
                            bankTag.setVisibility(View.VISIBLE);
                        } else {
                            bankTag.setVisibility(View.GONE);
                        }
                    }
                }
            };
        }
        topBarManager.setTitle("用卡安全险");
    }

    @Override
    protected void onResume() {
        super.onResume();
        SimpleRequests simpleRequests = new SimpleRequests();
        QueryCardInsuranceProduct queryProduct = new QueryCardInsuranceProduct();
        queryProduct.isFromActivity = need62;
        requestManager.sendRequest(2001, simpleRequests.createRequest("insurance/product", queryProduct));
    }

    @Override
    public final void onSuccess(int actionId, BaseResp resp) {
        switch (actionId) {
            // A null parse result leaves all views and lists as they were.
            case 2001: {
                insuranceInfo = BaseRequestFactory.parseResponse(resp, CardInsuranceInfo.class);
                if (insuranceInfo != null) {
                    // Both lists are emptied before refilling, so repeated resumes don't add the
                    // same rules or cards twice.
                    if (null != ruleList && ruleList.size() > 0) {
                        ruleList.clear();
                    }
                    if (null != bankcardList && bankcardList.size() > 0) {
                        bankcardList.clear();
                    }
                    bankcardList.addAll(insuranceInfo.getCardList());
                    bankcardDialog.setCards(bankcardList);
                    if (null != bankcardList)
                        bankcardList.size();
                    amountText.setText("¥" + insuranceInfo.getPolicyAmount() + "元");
                    payText.setText("¥" + insuranceInfo.getAmount() + "元");
                    timeText.setText(insuranceInfo.getTermDesc());
                    dateText.setText(insuranceInfo.getValidDateDesc());
                    ruleAdapter.setItems(insuranceInfo.getClauseList());
                    // Converts 200 dp to pixels with the screen's density, e.g. 400 px at density
                    // 2.0, before passing it to setListViewHeight.
                    ViewUtil.setListViewHeight(ruleListView, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, ruleAdapter.mContext.getResources().getDisplayMetrics()));
                }
            }
            break;
            // The parsed order goes straight to ScanpayActivity, started for a result with request
            // code 4001.
            case 2002:{
                PayCardInsuranceInfo payCardInsuranceInfo = BaseRequestFactory.parseResponse(resp, PayCardInsuranceInfo.class);
                Intent intent = new Intent(this, ScanpayActivity.class);
                intent.putExtra("orderInfo", payCardInsuranceInfo);
                intent.putExtra("actvity_type", 1002);
                startActivityForResult(intent, 4001);
            }
        }

    }

    @Override
    public final void onFailure(int actionId, String error) {
        ToastUtils.showToast(this, error);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                SimpleRequests simpleRequests = new SimpleRequests();
                // Both a chosen card and a loaded product are needed; if either is missing, the
                // user is asked to pick a card and no request is sent.
                if(null == selectedBankcard || null == insuranceInfo){
                    ToastUtils.showToast(this,"请选择保障银行卡");
                }else{
                    PayCardInsurance payCardInsurance = new PayCardInsurance();
                    payCardInsurance.cardNo = selectedBankcard.getHfAcct();
                    payCardInsurance.productCode = insuranceInfo.getCode();
                    requestManager.sendRequest(2002,simpleRequests.createRequest("insurance/buy",payCardInsurance));
                }
                break;
        }
    }
}
