/*
 * Shows a three-entry merchant menu and routes each tapped entry by its privilege code. onCreate
 * fills menuModels from three parallel arrays and hands the list to a ListViewMenuAdapter. It then
 * registers a click listener that reads the privilege of the tapped row. Codes 06, 07 and 08 go
 * through startIfMerchant, while 02 and 04 first check login and merchant status before launching
 * the query plugin or the purchase screen. No requests are sent from here, so the response
 * callbacks are empty.
 */
package com.calmeto.mops.ui.activitys.merchant;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.model.ListViewMenuModel;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.plugin.PluginPlaceholder;
import com.calmeto.mops.plugin.PluginTxnData;
import com.calmeto.mops.plugin.UnionPayLauncher;
import com.calmeto.mops.ui.adapter.ListViewMenuAdapter;
import com.calmeto.mops.ui.activitys.mpastxn.PurchaseFirstAcitivity;
import com.calmeto.mops.ui.activitys.mpostxn.lifetxn.TransAcctTxnActivity;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.util.ToastUtils;

import java.util.ArrayList;

/**
 * 商户专区界面
 */
public class MerchantAreaActivity extends BaseActivity {

    /**
     * Filled once in onCreate, in the same order as the list rows, so the click listener can index
     * it with the adapter position.
     */
    ArrayList<ListViewMenuModel> menuModels = new ArrayList<ListViewMenuModel>();// 菜单数据集合;
    /**
     * The three arrays are read by the same index, so entry i of names, icons and privilege codes
     * describes one row; all three must match the loop bound in onCreate.
     */
    int[] menuNameIds = new int[] { R.string.merchant_reconciliation, R.string.merchant_errorhandling, R.string.merchant_integratedservice };
    int[] menuIconIds = new int[] { R.mipmap.icon_reconciliation2, R.mipmap.icon_errorhandling2, R.mipmap.icon_integratedservice2 };
    /**
     * Privilege codes decide routing in the click listener: 07 opens reconciliation, 06 error
     * handling and 08 integrated services.
     */
    String[] menuPrivileges = new String[] { "07", "06", "08" };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mchtarea);

        topBarManager.setTitle("POS专区");
        UserSession.getInstance();

        /* 主要数据 */
        ListViewMenuModel menuModel;
        // The bound is fixed at 3, so a new menu entry needs all three arrays and this count
        // extended together, or the entry is dropped or an index goes out of range.
        for (int i = 0; i < 3; i++) {
            menuModel = new ListViewMenuModel();
            menuModel.setMenu_img(menuIconIds[i]);
            menuModel.setMenu_name(menuNameIds[i]);
            menuModel.setPrivilige(menuPrivileges[i]);
            menuModels.add(menuModel);
        }

        ListView lv_data = (ListView) findViewById(R.id.lv_data);

        // 为ListView设置Adapter
        ListViewMenuAdapter adapter_second = new ListViewMenuAdapter(this, menuModels);
        lv_data.setAdapter(adapter_second);
        // 为Item设置点击事件
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

                // Codes other than 02 and 04 are dispatched directly, each through
                // startIfMerchant; a code in this branch that matches none of 06, 08 or 07 does
                // nothing.
                if (!"04".equals(menuModels.get(position).getPrivilige())
                        && !"02".equals(menuModels.get(position).getPrivilige())) {
                    if ("06".equals(menuModels.get(position).getPrivilige())) {// 差错处理
                        startIfMerchant(ErrorhandlingActivity.class);
                    } else if ("08".equals(menuModels.get(position).getPrivilige())) {// 综合业务
                        startIfMerchant(ComprehensiveServiceActivity.class);
                    } else if ("07".equals(menuModels.get(position).getPrivilige())) {// 账务对账
                        startIfMerchant(ReconciliationActivity.class);
                    }
                } else {
                    String privilege = menuModels.get(position).getPrivilige();
                    int nameid = menuModels.get(position).getMenu_name();
                    // Login is checked before merchant status: a guest goes to login, a logged-in
                    // non-merchant goes to the become-merchant screen, and only merchants reach
                    // the transaction branches.
                    if (!UserSession.getInstance().isLoggedIn()) {// 未登录
                        navigateTo(LoginActivity.class, null);
                    } else {// 商户
                        if (!UserSession.getInstance().isMerchant()) {// 非商户
                            navigateTo(BecomeMerchantActivity.class, null);
                        } else {
                            if ("09".equals(privilege)) {// 转账交易记录
                                // Transfer history opens only when the session user carries
                                // transfer authorisation data; otherwise a toast asks the user to
                                // contact operations.
                                if (null != UserSession.getInstance().getCurrentUserData().getTransferBizInfo()) {
                                    navigateTo(TransAcctTxnActivity.class, null);
                                } else {
                                    ToastUtils.show(MerchantAreaActivity.this, "无法获取商户转账授权信息,请联系运营人员");
                                }
                            } else if ("02".equals(privilege)) {// 查询
                                // The query fills the transaction data of the shared launcher
                                // before launching; merchantId comes from the stored preference
                                // and is null if it was never saved.
                                UnionPayLauncher launcher = UnionPayLauncher.getInstance();
                                PluginTxnData txnInfo = launcher.createTxnInfo(MerchantAreaActivity.this);
                                txnInfo.merchantId = PrefsUtil.getString(MerchantAreaActivity.this, "MPAS_MCODE_VAL", null);
                                txnInfo.transType = "Query";
                                launcher.launchPlugin();
                            } else {// 收单
                                Bundle b = new Bundle();
                                // For code 04 only the gathering menu entry may proceed, tagged in
                                // the bundle with the common transaction marker; any other 04
                                // entry stops with a toast. Other codes fall through with an empty
                                // bundle.
                                if ("04".equals(privilege)) {
                                    if (R.string.merchant_gathering != nameid) {
                                        ToastUtils.show(MerchantAreaActivity.this, "请联系收单机构申请开通");
                                        return;
                                    } else {
                                        b.putString(PluginPlaceholder.class.getName(), "commontxn");
                                    }
                                }
                                navigateTo(PurchaseFirstAcitivity.class, b);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Both callbacks are empty because this screen issues no network requests.
     */
    @Override
    public final void onSuccess(final int requestId, final BaseResp resp) {

    }

    @Override
    public final void onFailure(final int requestId, final String error) {

    }
}
