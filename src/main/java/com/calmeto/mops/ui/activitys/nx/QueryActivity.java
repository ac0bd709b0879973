/*
 * Shows the balance of one of the user's cards. onCreate requests the card list of type HNRCC; the
 * first card is then displayed and its balance queried. Picking another card in the dialog repeats
 * the display and the query for that card. Replies arrive through onSuccess and onFailure, told
 * apart by two request codes, and queryBalance indexes into the dialog's card list that
 * onCardListSuccess fills.
 */
package com.calmeto.mops.ui.activitys.nx;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.ReceiveAndPayApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BalanceParam;
import com.calmeto.mops.manager.request.CardParam;
import com.calmeto.mops.manager.response.UserBankcard;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ImageLoader;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.address.BankCardSelectDialog;

import java.util.ArrayList;

public class QueryActivity extends BaseActivity implements View.OnClickListener {
    private ImageView bankLogoView;
    private TextView balanceView;
    private TextView bankNameView;
    private TextView bankMsgView;
    private ImageView bankTagView;


    /**
     * Despite the names, balanceRequestCode tags the card-list request and cardListRequestCode
     * tags the balance request; onSuccess routes replies by these codes.
     */
    private final int balanceRequestCode = 2;
    private final int cardListRequestCode = 3;
    BankCardSelectDialog cardSelectDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query);
        topBarManager.setTitle("余额查询");
        initViews();

        CardParam param = new CardParam();
        // Only cards of type HNRCC are requested, and the reply goes to onCardListSuccess.
        param.type = "HNRCC";
        requestManager.sendRequest(balanceRequestCode, new ReceiveAndPayApi().createRequest("bankCard/listTypeCard", param));
    }

    private void initViews() {
        balanceView = (TextView) findViewById(R.id.tv_count);
        bankNameView = (TextView) findViewById(R.id.pay_code_bank_name);
        bankTagView = (ImageView) findViewById(R.id.bank_tag);
        bankLogoView = (ImageView) findViewById(R.id.pay_code_bank_logo);
        bankMsgView = (TextView) findViewById(R.id.pay_code_bank_msg);
        findViewById(R.id.pay_code_change_bank_card).setOnClickListener(this);

        if (cardSelectDialog == null) {
            cardSelectDialog = new BankCardSelectDialog(this);
            cardSelectDialog.setFootText("使用新卡付款");
        }
        // Set only when empty, so the listener is attached once per dialog.
        if (cardSelectDialog.listener == null) {
            cardSelectDialog.listener = new BankCardSelectDialog.SelectListener() {
                @Override
                public void onSelect(int position) {
                    cardSelectDialog.selectPosition(position);
                    UserBankcard card = cardSelectDialog.cards.get(position);
                    ImageLoader.display(QueryActivity.this, card.getLogoUrl(), bankLogoView);
                    bankNameView.setText(card.getHfBname());
                    // Shows the last four digits, e.g. "6222****1234" gives "(1234)". Empty or
                    // shorter numbers clear the suffix, so the previous card's digits do not
                    // remain.
                    if (StringUtil.isNotEmpty(card.getHfShortCardNo()) && card.getHfShortCardNo().length() >= 4) {
                        bankMsgView.setText("(" + card.getHfShortCardNo().substring(card.getHfShortCardNo().length() - 4) + ")");
                        bankTagView.setVisibility(View.VISIBLE);
                    } else {
                        bankMsgView.setText("");
                    }
                    queryBalance(position);
                }
            };
        }
    }

    final void queryBalance(int position) {
        // Reads the card at position from the dialog's list, so setCards must already have run;
        // that card's account number is sent to transfer/balance.
        String cardNo = cardSelectDialog.cards.get(position).getHfAcct();
        BalanceParam param = new BalanceParam();
        param.cardNo = cardNo;
        requestManager.sendRequest(cardListRequestCode, new ReceiveAndPayApi().createRequest("transfer/balance", param));
    }

    // 获取所有银行卡
    private void onCardListSuccess(BaseResp response) {
        // The parsed list goes to the dialog even when empty; only a non-empty list selects the
        // first card and triggers the first balance query.
        ArrayList<UserBankcard> cards = BaseRequestFactory.parseResponseList(response, UserBankcard.class);
        cardSelectDialog.setCards(cards);
        if (cards != null && cards.size() != 0) {
            UserBankcard card = cards.get(0);
            ImageLoader.display(this, card.getLogoUrl(), bankLogoView);
            bankNameView.setText(card.getHfBname());
            if (StringUtil.isNotEmpty(card.getHfShortCardNo()) && card.getHfShortCardNo().length() >= 4) {
                bankMsgView.setText("(" + card.getHfShortCardNo().substring(card.getHfShortCardNo().length() - 4) + ")");
                bankTagView.setVisibility(View.VISIBLE);
            }
            cardSelectDialog.selectPosition(0);
            queryBalance(0);
        }
    }

    @Override
    public final void onSuccess(int requestCode, BaseResp response) {
        switch (requestCode) {
            case balanceRequestCode:
                onCardListSuccess(response);
                break;
            case cardListRequestCode:
                // The balance is shown as response.data returned it, with no formatting.
                balanceView.setText("" + response.data);
                break;
        }
    }

    // 失败处理
    @Override
    public final void onFailure(int requestCode, String errMsg) {
        // Every failure shows a toast. Only a failed balance query also resets the display to
        // 0.00; a failed card-list request leaves no card shown.
        ToastUtils.show(this, errMsg);
        switch (requestCode) {
            case cardListRequestCode:
                balanceView.setText("0.00");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_code_change_bank_card:
                if (cardSelectDialog != null) {
                    cardSelectDialog.show();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 首先检查对话框是否打开
                if (cardSelectDialog != null && cardSelectDialog.isShowing()) {
                    cardSelectDialog.dismiss();
                    handled = true;
                } else {
                    // 直接结束
                    goBack();
                }
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }
}
