/*
 * Presents a fixed menu of comprehensive service entries and routes each tap to the matching
 * screen. The menu is built in onCreate from two parallel arrays of label and icon resources, and
 * the click handler switches on the row position, so rows and routes depend on the arrays' order.
 * No request is sent in this code, so the two response callbacks are left empty.
 */
package com.calmeto.mops.ui.activitys.merchant;

import android.content.Intent;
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

public class ComprehensiveServiceActivity extends BaseActivity {


    ArrayList<ListViewMenuModel> menuItems = new ArrayList<ListViewMenuModel>();
    /**
     * Labels are paired by index with menuIconIds, and both arrays hold seven entries. They must
     * keep the same length and order, because onCreate reads menuIconIds[i] for each label and the
     * click switch maps positions 0 to 6 to destinations.
     */
    int[] menuNameIds = new int[]{R.string.machine_repair, R.string.hcsl, R.string.merchantinfo_change, R.string.otherinfo_change, R.string.comprehensiveservice_query, R.string.check_feedback, R.string.answercode,};
    int[] menuIconIds = new int[]{R.mipmap.ic_devicerepairs, R.mipmap.ic_hcsl, R.mipmap.ic_accountinfochange, R.mipmap.ic_otherinfos, R.mipmap.ic_comprehensiveservicequery, R.mipmap.ic_merchantcheck, R.mipmap.ic_answercode};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comprehensiveservice);
        topBarManager.setTitle(R.string.comprehensiveservice);
        topBarManager.setTitleBarBackground(R.color.white);

        // 添加菜单数据
        for (int i = 0; i < menuNameIds.length; i++) {
            ListViewMenuModel menu = new ListViewMenuModel();
            menu.setMenu_img(menuIconIds[i]);
            menu.setMenu_name(menuNameIds[i]);
            menuItems.add(menu);
        }

        final ListView listView = (ListView) findViewById(R.id.lv_data);

        final ListViewMenuAdapter adapter = new ListViewMenuAdapter(this, menuItems);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                switch (position) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        // The first four rows share one report screen. The index extra tells it
                        // which of the four was chosen, and the title extra carries that row's
                        // label text resolved from menuNameIds.
                        Intent intent = new Intent();
                        intent.setClass(ComprehensiveServiceActivity.this, ComprehensiveServiceReportActivity.class);
                        intent.putExtra("index", position);
                        intent.putExtra("title", getResources().getString(menuNameIds[position]));
                        startActivity(intent);
                        break;
                    case 4:
                        // 查询
                        Intent intent1 = new Intent(ComprehensiveServiceActivity.this, ComprehensiveServiceQueryActivity.class);
                        // Type 0 is the only type value this menu sends to the query screen.
                        intent1.putExtra("type", 0);
                        startActivity(intent1);
                        break;
                    case 5:
                        navigateTo(MerchantCheckFeedbackActivity.class, null);
                        break;
                    case 6:
                        // 应答码查询
                        navigateTo(AnswerCodeActivity.class, null);
                        break;
                }
            }
        });


    }

    @Override
    public final void onSuccess(int requestCode, BaseResp result) {

    }

    @Override
    public final void onFailure(int requestCode, String errorMsg) {

    }
}
