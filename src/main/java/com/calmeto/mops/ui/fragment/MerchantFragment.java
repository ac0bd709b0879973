/*
 * Shows a merchant home screen: a grid of feature tiles that open other screens and, for users
 * whose session marks them as a merchant, today's transaction totals fetched from the server.
 * initViews builds the tile list from three parallel arrays, wires clicks and pull-to-refresh,
 * then calls refreshView, which picks the merchant or non-merchant layout. Replies arrive in
 * onSuccess and onFailure keyed by request id: 3001 carries the totals and, on a query with an
 * empty code, the merchant list behind the selection popup and the order screen. 3003 carries a
 * code that is stored after initTitleBar finds the saved one expired.
 */
package com.calmeto.mops.ui.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.EmployeeRequests;
import com.calmeto.mops.manager.model.MerchantPrivilgesGridViewModel;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.QueryTotalTxnParam;
import com.calmeto.mops.manager.request.mpas.MpasTransInfoReq;
import com.calmeto.mops.manager.response.EmployeesResponse;
import com.calmeto.mops.manager.response.merchant.UserMchtInfos;
import com.calmeto.mops.manager.response.mpas.MpasTransInfoResp;
import com.calmeto.mops.ui.adapter.MerchantPrivilegeGridAdapter;
import com.calmeto.mops.ui.activitys.employeemanager.ActiveEmployeeActivity;
import com.calmeto.mops.ui.activitys.integral.IntegralHomeActivity;
import com.calmeto.mops.ui.activitys.merchant.BecomeMerchantActivity;
import com.calmeto.mops.ui.activitys.merchant.ComprehensiveServiceActivity;
import com.calmeto.mops.ui.activitys.merchant.ErrorhandlingActivity;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.ui.activitys.merchant.MchtinfoOrderActivity;
import com.calmeto.mops.ui.activitys.merchant.MerchantAreaActivity;
import com.calmeto.mops.ui.activitys.merchant.ReconciliationActivity;
import com.calmeto.mops.ui.activitys.merchant.ScanCodeReconciliationActivity;
import com.calmeto.mops.ui.activitys.merchant.manager.MerchantListActivity;
import com.calmeto.mops.ui.activitys.paycode.QrcodeShareActivity;
import com.calmeto.mops.ui.base.BaseFragment;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.plugin.McodeStore;
import com.calmeto.mops.widget.address.DialogHelper;
import com.calmeto.mops.widget.address.MerchantSelectDialog;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MerchantFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The view that the merchant selection popup drops down under.
     */
    private View anchorView;
    TextView mchtNameText;
    private LinearLayout shopLayout;
    private View dataSourceLayout;
    private SwipeRefreshLayout refreshLayout;
    private TextView totalCountText;
    private TextView totalAmountText;
    private TextView lastAmountText;
    private TextView lastTimeText;

    /**
     * Tile models for the grid, blank padding tiles included; the item click listener indexes into
     * it by grid position, so its order must match the adapter's data.
     */
    private CopyOnWriteArrayList<MerchantPrivilgesGridViewModel> privileges = new CopyOnWriteArrayList<MerchantPrivilgesGridViewModel>();
    private boolean loaded;
    /**
     * 商户信息
     */
    ArrayList<UserMchtInfos> mchtInfos;
    /**
     * The entry of mchtInfos at selectedIndex; it is reset to the first entry whenever a new list
     * arrives.
     */
    UserMchtInfos selectedMcht;
    /**
     * Created only after a non-empty merchant list is received, so it stays null until then.
     */
    MerchantSelectDialog mchtPopup;

    /**
     * privilegeNames, privilegeIcons and privilegeCodes are parallel: entry i of each describes
     * one tile. The loop in initViews runs over privilegeNames' length and reads the other two at
     * the same index, so all three must have equal length.
     */
    int[] privilegeNames = new int[]{R.string.merchant_dealenquiry,
            R.string.merchant_scanpayreconciliation,
            R.string.merchant_shopmanager,
            R.string.merchant_paycode,
            R.string.integral,
            R.string.merchant_mosarea};

    int[] privilegeIcons = new int[]{R.mipmap.icon_dealenquiry,
            R.mipmap.icon_scanpay,
            R.mipmap.icon_shopmanager,
            R.mipmap.icon_merchant_paycode,
            R.mipmap.icon_jf,
            R.mipmap.icon_merchantarea};

    /**
     * These codes drive the switch in onItemClick; "99" matches no case and reaches the default
     * branch, which opens the merchant area screen.
     */
    String[] privilegeCodes = new String[]{"01",
            "07",
            "10",
            "11",
            "12",
            "99"
    };
    /**
     * Position in mchtInfos of the merchant whose totals are shown; it is passed to the order list
     * as "VALUE".
     */
    int selectedIndex = 0;

    public MerchantFragment(){
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_merchant;
    }

    @Override
    public void initViews() {
        loaded = true;
        anchorView = findView(R.id.view_dv);
        mchtNameText = (TextView) findView(R.id.mchtinfo_title);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.mSwipeRefreshLayout);
        dataSourceLayout = findView(R.id.layout_datasource);
        totalCountText = (TextView) findView(R.id.iv_total);
        totalAmountText = (TextView) findView(R.id.iv_money);
        lastAmountText = (TextView) findView(R.id.iv_dqmoney);
        lastTimeText = (TextView) findView(R.id.iv_time);
        shopLayout = (LinearLayout) findView(R.id.shop_lyt);
        GridView gvGridView = (GridView) findView(R.id.gv_merchantfunction);
        // Clearing first keeps the tiles from doubling if initViews runs again on the same
        // instance.
        privileges.clear();
        for (int i = 0; i < privilegeNames.length; i++) {
            MerchantPrivilgesGridViewModel gvModel = new MerchantPrivilgesGridViewModel();
            gvModel.setName(privilegeNames[i]);
            gvModel.setShop_img(privilegeIcons[i]);
            gvModel.setPrivileges(privilegeCodes[i]);
            privileges.add(gvModel);
        }
        UserSession us = UserSession.getInstance();
        // 补齐空白格，使每行都有4个
        MerchantPrivilgesGridViewModel gv;
        // Pads to a multiple of four: with six tiles, 6 % 4 = 2, so count = 4 - 2 = 2 and the grid
        // gets eight cells. Every padding cell is the same model object, with name 0 and code "0".
        int count = privileges.size() % 4 == 0 ? 0 : (4 - privileges.size() % 4);
        gv = new MerchantPrivilgesGridViewModel();
        for (int i = 0; i < count; i++) {
            gv.setName(0);
            gv.setPrivileges("0");
            privileges.add(gv);
        }

        MerchantPrivilegeGridAdapter gvAdapter = new MerchantPrivilegeGridAdapter(getActivity(), privileges);
        gvGridView.setAdapter(gvAdapter);
        gvGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Blank padding tiles carry code "0" and fall into the empty case.
                MerchantPrivilgesGridViewModel model = privileges.get(position);
                switch (model.getPrivileges()) {
                    // Order queries need a logged-in merchant: a guest goes to login, and a
                    // logged-in non-merchant goes to the become-merchant screen.
                    case "01":
                        UserSession us = UserSession.getInstance();
                        if (!us.isLoggedIn()) {
                            navigateTo(LoginActivity.class);
                            return;
                        } else if (!UserSession.getInstance().isMerchant()) {
                            navigateTo(BecomeMerchantActivity.class);

                            return;
                        }
                        openOrderList();
                        break;
                    case "07":
                        // With the arrays as defined, code "07" is paired with the scan-pay
                        // reconciliation name, so this branch opens the scan-code screen; a tile
                        // with "07" and any other name would open the general reconciliation
                        // screen.
                        if (model.getName() == R.string.merchant_scanpayreconciliation) {// 扫码付对账
                            openActivity(ScanCodeReconciliationActivity.class);
                        } else {
                            openActivity(ReconciliationActivity.class);
                        }
                        break;
                    case "0":
                        break;
                    case "06":
                        openActivity(ErrorhandlingActivity.class);
                        break;
                    case "11":
                        openActivity(QrcodeShareActivity.class);
                        break;
                    case "12":// 积分系统
                        startLoginGated(IntegralHomeActivity.class);
                        break;
                    case "10":// 我的商户
                        openActivity(MerchantListActivity.class);
                        break;
                    case "08":// 综合服务
                        openActivity(ComprehensiveServiceActivity.class);
                        break;
                    // Any code not listed above, including "99", opens the merchant area.
                    default:
                        openActivity(MerchantAreaActivity.class);
                }
            }
        });
        findView(R.id.open);
        findView(R.id.open).setOnClickListener(this);
        findView(R.id.active).setOnClickListener(this);
        findView(R.id.iv_money).setOnClickListener(this);
        findView(R.id.iv_dp).setOnClickListener(this);
        findView(R.id.mchtinfo_layout).setOnClickListener(this);

        // For merchants a refresh re-runs the query with an empty code, which reloads the merchant
        // list and resets the selection to the first merchant (see onSuccess).
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if(UserSession.getInstance().isMerchant()){
                    queryTotalTxn("");
                }
            }
        });

        // Runs last because refreshView touches shopLayout and dataSourceLayout, and may start the
        // query whose reply fills the text views.
        refreshView();

    }

    @Override
    public void onClick(View v) {
        // The intent is filled only for the open and active buttons, and both go through the
        // activity's startIntentIfLoggedIn.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.open:
                intent.setClass(activity, BecomeMerchantActivity.class);
                activity.startIntentIfLoggedIn(intent);
                break;
            case R.id.active:
                intent.setClass(activity, ActiveEmployeeActivity.class);
                activity.startIntentIfLoggedIn(intent);
                break;
            // Tapping the amount opens the order list without the grid tile's login checks;
            // openOrderList does nothing until a merchant list has been loaded.
            case R.id.iv_money:
                openOrderList();
                break;

            case R.id.mchtinfo_layout:
                // The popup exists only after a non-empty merchant list has arrived, so taps
                // before that are ignored.
                if (mchtPopup == null || ObjectUtils.isEmpty(mchtInfos)) {
                    return;
                }
                mchtPopup.showAsDropDown(anchorView);
                break;

            case R.id.iv_dp:
                final DialogHelper dialogHelper = new DialogHelper();

                // The dialog has one confirm button that closes it; the second button's label is
                // empty and it gets no listener.
                dialogHelper.createDialog(activity, null, "今日收入金额为订单金额，如需了解实际到账金额请在下一工作日查看对账。", "我知道了",
                    "", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialogHelper.dismissAll();
                        }
                    }, null);
                dialogHelper.showAll();
                break;
        }
    }

    /**
     * Passes the whole merchant list and the current selection index, so the order screen starts
     * on the same merchant. Does nothing when the list is null or empty.
     */
    private void openOrderList() {
        if (!ObjectUtils.isEmpty(mchtInfos)) {
            Intent intent = new Intent(activity, MchtinfoOrderActivity.class);
            intent.putExtra("DATA_BEAN", mchtInfos);
            intent.putExtra("VALUE", selectedIndex);
            startActivity(intent);
        }
    }


    /**
     * 根据商户状态刷新页面
     */
    public void refreshView() {
        // Merchants get the totals panel and a fresh query; other users get the default title, a
        // hidden dropdown icon and the shop layout.
        if(UserSession.getInstance().isMerchant()){
            shopLayout.setVisibility(View.GONE);
            dataSourceLayout.setVisibility(View.VISIBLE);
            queryTotalTxn("");
        }else{
            mchtNameText.setText("银联商户");
            findView(R.id.iv_iamge).setVisibility(View.GONE);
            shopLayout.setVisibility(View.VISIBLE);
            dataSourceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 查询交易数量
     * 
     * @param mchtCode 商户编号，为空时同时返回商户列表
     */
    private void queryTotalTxn(String mchtCode) {
        EmployeeRequests requests = new EmployeeRequests();
        QueryTotalTxnParam param = new QueryTotalTxnParam();
        param.mchntCode = mchtCode;
        // An empty code asks the server to include the merchant list as well. A concrete code from
        // the popup only refreshes the totals, so the current list and selection are kept. The
        // reply comes back to onSuccess or onFailure with id 3001.
        param.returnMchntList = ObjectUtils.isEmpty(mchtCode);
        requestManager.sendRequest(3001, requests.createRequest("querytxn/queryTotalTxn", param));
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        activity.topBarManager.setVisible(true);
        // 刷新数据
        UserSession us = UserSession.getInstance();
        // The transaction-info request is sent only when the user is logged in and McodeStore
        // reports the saved code expired; its reply (id 3003) stores the new one.
        if (us.isLoggedIn()) {
            if (McodeStore.isMcodeExpired(activity)) {
                MpasTransInfoReq mtr = new MpasTransInfoReq();
                mtr.setType("2");
                requestManager.sendRequest(3003, new BaseRequestFactory().createRequest(
                        "txnMpos/getTransInfo", mtr), false);
            }
        }
    }

    @Override
    public void onSuccess(int transId, BaseResp response) {
        switch (transId) {
            case 3001:
                // Stops the pull-to-refresh spinner whether or not the reply has data.
                refreshLayout.setRefreshing(false);
                EmployeesResponse r = BaseRequestFactory.parseResponse(response,
                        EmployeesResponse.class);
                // A reply without a merchant list, as for a query by code, leaves mchtInfos, the
                // selection and the popup unchanged and only updates the totals below.
                if (r.mchntList != null && r.mchntList.size() > 0) {
                    ArrayList<UserMchtInfos> infos = r.mchntList;
                    this.mchtInfos = infos;
                    this.selectedIndex = 0;
                    this.selectedMcht = infos.get(0);
                    // Picking a merchant changes the selection, the title and the totals; the
                    // follow-up query by code returns no list, so the popup is not rebuilt.
                    mchtPopup = new MerchantSelectDialog(activity,infos,new MerchantSelectDialog.OnMerchantSelectedListener() {
                        @Override
                        public void onSelected(int position) {
                            selectedIndex = position;
                            selectedMcht = mchtInfos.get(selectedIndex);
                            mchtNameText.setText(selectedMcht.getMchtName());
                            queryTotalTxn(selectedMcht.getMchtCode());
                            mchtPopup.dismiss();
                        }
                    });

                    mchtNameText.setText(selectedMcht.getMchtName());
                    findView(R.id.iv_iamge).setVisibility(View.VISIBLE);
                }
                // Appending "" turns the count and the amount into text for the views.
                totalCountText.setText(r.txnCount + "");
                totalAmountText.setText(r.txnTotalAmt + "");

                // An empty amount or exactly "0.00" shows the no-payment-yet message; an amount
                // such as "12.50" is shown as "12.50" followed by the yuan character.
                if (ObjectUtils.isEmpty(r.lastTxnAmt) || r.lastTxnAmt.equals("0.00"))
                    lastAmountText.setText("今日还没有收款");
                else {
                    lastAmountText.setText(r.lastTxnAmt + "元");
                }
                // The time line is cleared when the reply has no last-transaction time.
                lastTimeText.setText(ObjectUtils.isEmpty(r.lastTxnTime) ? "" : "最后一笔｜"+ r.lastTxnTime);


                break;

            case 3003:
                MpasTransInfoResp mti = BaseRequestFactory.parseResponse(response,
                        MpasTransInfoResp.class);
                // Only a non-empty id replaces the stored code.
                if (StringUtil.isNotEmpty(mti.getMchTransId()))
                    McodeStore.saveMcode(activity, mti.getMchTransId());
                break;

        }
    }

    @Override
    public void onFailure(int transId, String message) {
        // Every failure shows the message and stops the spinner. A failed totals query also falls
        // back to the default title and hides the dropdown icon, while any earlier list and popup
        // remain.
        ToastUtils.show(activity, message);
        refreshLayout.setRefreshing(false);
        switch (transId) {
            case 3001:
                mchtNameText.setText("银联商户");
                findView(R.id.iv_iamge).setVisibility(View.GONE);
                break;
        }
    }

}
