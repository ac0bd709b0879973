/*
 * Shows a two-entry transfer menu and opens the screen for the chosen entry. Entries are built in
 * onCreate from two parallel arrays read by the same index, so menuIcons and menuSubtitles must
 * have equal length. The request callbacks do nothing.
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

import java.util.ArrayList;

public class TransferActivity extends BaseActivity {

    ArrayList<ListViewMenuModel> menuList = new ArrayList<ListViewMenuModel>();
    /**
     * Holds string resource ids that become the menu names; every entry gets the same icon image.
     */
    int[] menuIcons = new int[]{
            R.string.self_transfer,
            R.string.card_transfer
    };
    String[] menuSubtitles = new String[]{"超低手续费","一卡在手，付款无忧"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comprehensiveservice);

        topBarManager.setTitle("转账");

        for (int i = 0; i < menuIcons.length; i++) {
            ListViewMenuModel model = new ListViewMenuModel();
            model.setMenu_img(R.mipmap.icon_procurementofagriculturalproduct);
            model.setMenu_name(menuIcons[i]);
            model.setMenu_second_name(menuSubtitles[i]);
            menuList.add(model);
        }

        ListView listView = (ListView) findViewById(R.id.lv_data);
        ListViewMenuAdapter menuAdapter = new ListViewMenuAdapter(this, menuList);
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens the self-service transfer screen; every other position opens
                // RegisterActivity2.
                if(position == 0){
                    navigateTo(SelfhelpTransferActivity.class,null);
                } else {
                    navigateTo(RegisterActivity2.class,null);
                }
            }
        });

    }

    @Override
    public final void onSuccess(int type, BaseResp response) {

    }

    @Override
    public final void onFailure(int type, String errorMessage) {

    }

}
