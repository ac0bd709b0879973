/*
 * Shows the signed-in user's bound bank cards and lets them add a card, set a default, view
 * insurance details or unbind a card, refreshing the list from the server after each change.
 * onResume loads the list as request code 0. onSuccess fills the adapter and switches between the
 * empty-state add link and the top-bar "添加" button through noCards and onConfirm. Set-default and
 * unbind go out as request codes 1 and 3 and both trigger a reload. When started with the
 * fromoutside extra, the screen also works as a picker that returns the tapped card to its caller.
 */
package com.calmeto.mops.ui.activitys.mybankcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BankCardRequests;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.DelBankCardParam;
import com.calmeto.mops.manager.request.bank.SetDefauldBankCard;
import com.calmeto.mops.manager.request.user.UserInfoParam;
import com.calmeto.mops.manager.response.UserBankcard;
import com.calmeto.mops.ui.activitys.person.cardinsurance.CardInsuranceActivity;
import com.calmeto.mops.ui.activitys.person.cardinsurance.CardInsuranceDetailActivity;
import com.calmeto.mops.ui.adapter.BankCardAdapter;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.address.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的银行卡页面
 */
public class MyBankCardActivity extends BaseActivity {

    /**
     * Backing list handed to the adapter; the insurance row also passes this same list to the
     * insurance screen.
     */
    ArrayList<UserBankcard> bankCards = new ArrayList<UserBankcard>();
    BankCardAdapter bankCardAdapter;
    UserApi userApi;
    private TextView addCardView; //添加银行卡
    private String userId;
    private ListView cardListView;
    /**
     * 初始化的时候pos机没有绑定银行卡，那么确定按钮入口是 添加银行卡，如果已经有了银行卡
     * 那么确定按钮入口是“添加”
     */
    private boolean noCards = true;
    /**
     * Read from the check_type extra; the item-click handler reads it, but both of its branches
     * return the same result.
     */
    int checkType;

    /**
     * Position matters: index 0 is set-default, 1 is insurance details, 2 is unbind, 3 is cancel;
     * onSelected matches the chosen text against these entries.
     */
    public String[] longPressMenuItems = new String[]{"设置默认", "查看保险详情", "取消绑定", "取消"};
    public String[] menuItemsNoInsurance = new String[]{"设置默认", "取消绑定", "取消"};

    Map<Integer, String> labelMap = new HashMap<Integer, String>();
    /**
     * Rebuilt from scratch on every long-press so that options removed for one card do not carry
     * over to the next.
     */
    ArrayList<String> menuOptions = new ArrayList<String>();
    /**
     * True when the caller asked to pick a card; only then does a plain tap on a row return a
     * result.
     */
    boolean fromOutside = false;
    int requestCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybankcard);
        // Session data can be absent; userId then stays null and is sent as-is by loadBankCards.
        if (UserSession.getInstance().getCurrentUserData() != null) {
            userId = UserSession.getInstance().getCurrentUserData().getUserId();
        }

        userApi = new UserApi();
        if (getIntent() != null) {
            fromOutside = getIntent().getBooleanExtra("fromoutside", false);
            checkType = getIntent().getIntExtra("check_type", 0);
        }

        // Runs while noCards is still true, so at this point only the title is set and no right
        // button is added yet.
        onConfirm();

        addCardView = (TextView) findViewById(R.id.tv_addcard);
        addCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(AddBankCardFirst.class, null);
            }
        });

        cardListView = (ListView) findViewById(R.id.lv_data);

        // The adapter is created once, over bankCards; later refreshes go through its clear and
        // appendItems.
        if (bankCardAdapter == null) {
            bankCardAdapter = new BankCardAdapter(this, bankCards);
            cardListView.setAdapter(bankCardAdapter);
        }

        cardListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final UserBankcard card = (UserBankcard) bankCardAdapter.getItem(position);
                final DialogHelper dialogHelper = new DialogHelper();
                final ArrayList<String> alItems = new ArrayList<String>();
                // Starts from all four options, then removes those that do not apply to this card.
                menuOptions.clear();
                menuOptions.add(longPressMenuItems[0]);
                menuOptions.add(longPressMenuItems[1]);
                menuOptions.add(longPressMenuItems[2]);
                menuOptions.add(longPressMenuItems[3]);

                // A default card (flag "1") loses "设置默认"; a card without insurance loses the
                // details entry. For example, a non-default uninsured card shows only set-default,
                // unbind and cancel.
                if (card.getDefaultFlag().equals("1")) {
                    menuOptions.remove(longPressMenuItems[0]);

                    if (!card.isInsurance())
                        menuOptions.remove(longPressMenuItems[1]);
                } else {
                    if (!card.isInsurance()) {
                        menuOptions.remove(longPressMenuItems[1]);

                        requestCode = 1001;
                    }
                }

                for (String item : labelMap.values()) {
                    alItems.add(item);
                }

                dialogHelper.showBottomDialog(MyBankCardActivity.this, null,
                        new BaseListAdapter<String>(MyBankCardActivity.this, menuOptions) {
                            @Override
                            public int getLayoutId() {
                                return R.layout.dialog_listselect_item;
                            }

                            @Override
                            public View bindView(int position, View convertView, BaseListAdapter<String>.ViewHolder holder) {
                                TextView usb = (TextView) holder.findView(R.id.text);

                                String item = items.get(position);
                                usb.setText(item);
                                return convertView;
                            }
                        }, null, new DialogHelper.ItemSelectedListener() {
                            @Override
                            public void onSelected(Object selectedItem) {
                                String selectItem = (String) selectedItem;

                                // Each action re-reads the card at the captured position rather
                                // than using the card variable from the long-press.
                                if (selectItem.equals(longPressMenuItems[1])) {
                                    Intent intent = new Intent(MyBankCardActivity.this, CardInsuranceDetailActivity.class);
                                    intent.putExtra("cardinfo", (UserBankcard) bankCardAdapter.getItem(position));
                                    startActivity(intent);
                                } else if (selectItem.equals(longPressMenuItems[2])) {
                                    final DialogHelper confirmDialog = new DialogHelper();
                                    // Unbinding only happens after the user confirms a second
                                    // dialog; the request then goes out keyed by the card's
                                    // settleNo.
                                    confirmDialog.showConfirmDialog(MyBankCardActivity.this, null,
                                        "确定解除绑定吗？", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                UserBankcard ub = (UserBankcard) bankCardAdapter.getItem(position);
                                                String settleNo = ub.getSettleNo();
                                                DelBankCardParam delParam = new DelBankCardParam();
                                                delParam.settleNo = settleNo;
                                                // Request code 3 has no branch of its own in
                                                // onSuccess and falls into the final else, which
                                                // shows the unbind toast and reloads.
                                                requestManager.sendRequest(3,
                                                        new BankCardRequests().createRequest("bankCard/unbind", delParam));
                                                confirmDialog.dismissAll();
                                            }
                                        });

                                    confirmDialog.showAll();
                                } else if (selectItem.equals(longPressMenuItems[0])) {
                                    UserBankcard curCard = (UserBankcard) bankCardAdapter.getItem(position);
                                    SetDefauldBankCard defaultParam = new SetDefauldBankCard();
                                    defaultParam.settleNo = curCard.getSettleNo();
                                    // Request code 1 is routed to the set-default toast and a list
                                    // reload in onSuccess.
                                    requestManager.sendRequest(1,
                                            userApi.createRequest("bankCard/setDefaultCard", defaultParam));
                                } else {
                                    // Reached for "取消"; this is the only branch that closes the
                                    // bottom dialog explicitly here.
                                    dialogHelper.dismissAll();
                                }
                            }
                        }).show();
                return true;
            }
        });

        cardListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In normal mode a tap does nothing; the card goes back to the caller under
                // paycardinfo with RESULT_OK, and the screen closes.
                if (fromOutside) {

                    if (checkType == 1) {
                        UserBankcard card = (UserBankcard) bankCardAdapter.getItem(position);
                        Intent intent = new Intent();
                        intent.putExtra("paycardinfo", card);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("paycardinfo", (UserBankcard) bankCardAdapter.getItem(position));
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });

        // Opens the insurance screen with the full card list; onSuccess hides this row whenever
        // the list comes back empty.
        findViewById(R.id.ll_payinsurance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyBankCardActivity.this, CardInsuranceActivity.class);
                intent.putExtra("cardinfo", bankCards);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the list after returning from the add-card or
        // insurance screens.
        if (UserSession.getInstance().isLoggedIn()) {
            loadBankCards();
        }
    }

    /**
     * Always sets the title; the "添加" right button is attached only once the user has at least one
     * card.
     */
    private void onConfirm() {
        topBarManager.setTitle("我的银行卡");
        if (noCards == false) {
            topBarManager.setRightText("添加");
            topBarManager.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    navigateTo(AddBankCardFirst.class, null);
                }
            });
        }
    }

    /**
     * Request code 0 identifies the list response in onSuccess.
     */
    private void loadBankCards() {
        UserInfoParam userParam = new UserInfoParam();
        userParam.userId = userId;
        requestManager.sendRequest(0,
                userApi.createRequest("bankCard/list", userParam));
    }

    @Override
    public void onSuccess(int reqCode, BaseResp resp) {
        // Request code 0 carries the card list; the adapter is cleared before the null check, so a
        // null list leaves it empty without touching visibility or noCards.
        if (reqCode == 0) {
            ArrayList<UserBankcard> retBankCards = BaseRequestFactory.parseResponseList(resp, UserBankcard.class);
            bankCardAdapter.clear();

            if (retBankCards != null) {
                if (retBankCards.size() > 0) {
                    bankCardAdapter.appendItems(retBankCards);
                    addCardView.setVisibility(View.GONE);
                    findViewById(R.id.ll_payinsurance).setVisibility(View.VISIBLE);
                    // With cards present, the inline add link is replaced by the top-bar "添加"
                    // button set up by onConfirm.
                    noCards = false;
                    onConfirm();
                } else {
                    addCardView.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_payinsurance).setVisibility(View.GONE);
                    noCards = true;
                    onConfirm();
                }
            }
        } else if (reqCode == 1) {
            ToastUtils.showToast(this, "已设置默认卡");
            loadBankCards();
        } else {
            ToastUtils.showToast(this, "解绑成功");
            loadBankCards();
        }

    }

    /**
     * All failures just show the server's error text; the list is not reloaded.
     */
    @Override
    public void onFailure(int requestCode, String error) {
        ToastUtils.showToast(this, error);
    }
}
