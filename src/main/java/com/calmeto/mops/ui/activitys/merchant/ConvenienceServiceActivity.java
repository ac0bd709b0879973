/*
 * Shows a fixed menu of four convenience payment services and opens the matching transaction
 * screen when a row is tapped. The three arrays are parallel: index i supplies the name, subtitle
 * and icon of row i. The click switch maps the same position to its activity.
 */
package com.calmeto.mops.ui.activitys.merchant;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.ListViewMenuModel;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.adapter.ListViewMenuAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.ui.activitys.mpostxn.lifetxn.CreditCardTxnActivity;
import com.calmeto.mops.ui.activitys.mpostxn.lifetxn.ElectricityTxnActivity;
import com.calmeto.mops.ui.activitys.mpostxn.lifetxn.PhoneTxnActivity;
import com.calmeto.mops.ui.activitys.mpostxn.lifetxn.WaterTxnActivity;

import java.util.ArrayList;

/**
 * 信用卡还款  手机充值  水费  电费
 *
 */

public class ConvenienceServiceActivity extends BaseActivity {

    ArrayList<ListViewMenuModel> menuModels = new ArrayList<>();

    int[] menuNameIds = {
            R.string.creditcard_repayment,
            R.string.fee_charging,
            R.string.water_charge,
            R.string.electric_charge
    };

    String[] menuSecondNames = {
            "快速偿还信用卡账单",
            "手机充值缴费",
            "快速缴交水费",
            "快速缴交电费"
    };

    int[] menuIconIds = {
            R.mipmap.icon_lft_txn_menu_credit,
            R.mipmap.icon_lft_txn_menu_phone,
            R.mipmap.icon_lft_txn_menu_wtr,
            R.mipmap.icon_lft_txn_menu_ele
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comprehensiveservice);

        topBarManager.setTitle("便民服务");

        // The bound 4 must match the length of all three arrays and the cases in the click switch;
        // a larger bound would throw ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) {

            ListViewMenuModel menuModel = new ListViewMenuModel();

            menuModel.setMenu_img(menuIconIds[i]);
            menuModel.setMenu_name(menuNameIds[i]);
            menuModel.setMenu_second_name(menuSecondNames[i]);

            menuModels.add(menuModel);

        }

        ListView listView = (ListView) findViewById(R.id.lv_data);

        listView.setAdapter(new ListViewMenuAdapter(this, menuModels));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 3 open CreditCardTxnActivity, PhoneTxnActivity, WaterTxnActivity
                // and ElectricityTxnActivity, in the same order as the arrays; any other position
                // does nothing.
                switch (position) {
                case 0:
                    navigateTo(CreditCardTxnActivity.class, null);
                    break;
                case 1:
                    navigateTo(PhoneTxnActivity.class, null);
                    break;
                case 2:
                    navigateTo(WaterTxnActivity.class,null);
                    break;
                case 3:
                    navigateTo(ElectricityTxnActivity.class, null);
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * This screen sends no requests, so both network callbacks are left empty.
     */
    @Override
    public void onSuccess(int requestCode, BaseResp resp) {

    }

    @Override
    public void onFailure(int requestCode, String message) {

    }
}
