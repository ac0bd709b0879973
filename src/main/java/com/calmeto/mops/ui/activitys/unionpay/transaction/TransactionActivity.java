/*
 * Shows a menu of three transaction query types as a list. Tapping a row opens MposActivity with
 * the row position as SELECTED and the row label as ACTIVITY_TITLE. The back key and goBack both
 * call exitWithResult with 1000 before finishing.
 */
package com.calmeto.mops.ui.activitys.unionpay.transaction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.GridViewModel;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.ui.base.BaseActivity;

import java.util.ArrayList;

public class TransactionActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    ArrayList<GridViewModel> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transation);
        topBarManager.setTitle("交易查询");
        listView = (ListView) findViewById(R.id.mListView);
        // Insertion order fixes the positions sent as SELECTED: the first entry is 0, the second
        // 1, the third 2.
        items = new ArrayList<GridViewModel>();
        GridViewModel gridViewModel = new GridViewModel();
        gridViewModel.setShop_img(R.mipmap.mops);
        gridViewModel.set_name("MPOS交易查询");
        items.add(gridViewModel);
        GridViewModel gridViewModel2 = new GridViewModel();
        gridViewModel2.setShop_img(R.mipmap.zz);
        gridViewModel2.set_name("转账交易查询");
        items.add(gridViewModel2);
        GridViewModel gridViewModel3 = new GridViewModel();
        gridViewModel3.setShop_img(R.mipmap.bm);
        gridViewModel3.set_name("便民交易查询");
        items.add(gridViewModel3);
        listView.setAdapter(new ItemAdapter(this, items));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long arg3) {
        Intent intent = new Intent();
        // Becomes selectedTab in MposActivity, which passes it to every order-list fragment.
        intent.putExtra("SELECTED", pos);
        intent.setClass(this, MposActivity.class);
        intent.putExtra("ACTIVITY_TITLE", items.get(pos).get_name());
        startActivity(intent);
    }

    @Override
    public final void onSuccess(int what, BaseResp response) {

    }

    @Override
    public final void onFailure(int what, String msg) {

    }

    @Override
    public final void goBack() {
        exitWithResult(1000);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here. Returning true consumes it, so the default back
        // handling in super does not run as well.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBack();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final class ItemAdapter extends BaseListAdapter {
        public ItemAdapter(Context context, ArrayList<GridViewModel> items) {
            super(context, items);
        }

        @Override
        public final int getLayoutId() {
            return R.layout.layout_item_transation;
        }

        @Override
        public final View bindView(int position, View view, ViewHolder holder) {
            GridViewModel entity = (GridViewModel) getItem(position);
            if (entity != null) {
                ((TextView) holder.findView(R.id.tv_til)).setText(entity.get_name());
                holder.findView(R.id.iv_logo).setBackgroundResource(entity.getShop_img());
            }
            return view;
        }
    }
}
