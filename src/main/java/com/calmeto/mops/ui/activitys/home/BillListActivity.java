/*
 * Shows a fixed, in-memory list of bill entries in a sticky-header list view, and opens a
 * BillDialog drop-down under the top bar's right icon. onCreate sets the layout and top bar,
 * builds the entries with initBills and hands them to a TransactionGroupAdapter. Tapping a row
 * reads the entry back through the list's adapter and logs it. This screen sends no request of its
 * own, so nothing reaches the onSuccess and onFailure callbacks from here.
 */
package com.calmeto.mops.ui.activitys.home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.LangyaSimple;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.ui.adapter.TransactionGroupAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.widget.address.BillDialog;
import com.calmeto.mops.widget.address.ValuesCallback;
import com.calmeto.mops.widget.sticky.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 缴费列表
 */
public class BillListActivity extends BaseActivity{

    public StickyListHeadersListView listView;

    private TransactionGroupAdapter adapter;

    /**
     * The same list object is stored here by initBills and passed to the adapter's constructor.
     */
    private List<LangyaSimple> bills ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        topBarManager.setTitle(R.string.lable_title_bill);
        topBarManager.setRightIcon(R.mipmap.icon_bill);
        topBarManager.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BillDialog pop=new BillDialog(BillListActivity.this);
                pop.callback = new ValuesCallback() {
                    @Override
                    public void onValues(String... values) {

                    }
                };
                // The dialog is anchored to the top bar's right icon view, so it drops down
                // beneath that icon.
                pop.showAsDropDown(topBarManager.rightIcon);

            }
        });

        // findViewById can only find the list after setContentView above has inflated the layout.
        listView = (StickyListHeadersListView) findViewById(R.id.mStickyListHeadersListView);

        adapter = new TransactionGroupAdapter(this,initBills());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new BillItemClickListener());

    }
    private class BillItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
           // The item comes from the parent's adapter, not from the field, and is cast to
           // LangyaSimple, so that adapter's getItem must return these entries. The entry is only
           // written to the error log under the tag "tag".
           LangyaSimple simple= (LangyaSimple) parent.getAdapter().getItem(position);
            Log.e("tag",simple.toString());

        }
    }

    @Override
    public final void onSuccess(int requestCode, BaseResp response) {

    }

    @Override
    public final void onFailure(int requestCode, String msg) {


    }

    /**
     * Builds fifteen entries with ids "1" to "15". The second argument is "1" for the first five,
     * "2" for the next five and "3" for the last five, and the remaining text is the same for
     * every entry. The list is kept in bills and also returned.
     */
    private List<LangyaSimple> initBills(){
        bills =new ArrayList<>();;
        bills.add(new LangyaSimple("1","1","违法处理","4月21日 18:00","2016年2月"));
        bills.add(new LangyaSimple("2","1","违法处理","4月21日 18:00","2016年2月"));
        bills.add(new LangyaSimple("3","1","违法处理","4月21日 18:00","2016年2月"));
        bills.add(new LangyaSimple("4","1","违法处理","4月21日 18:00","2016年2月"));
        bills.add(new LangyaSimple("5","1","违法处理","4月21日 18:00","2016年2月"));
        bills.add(new LangyaSimple("6","2","违法处理","4月21日 18:00","2016年2月"));
        bills.add(new LangyaSimple("7","2","违法处理","4月21日 18:00","2016年2月"));
        bills.add(new LangyaSimple("8","2","违法处理","4月21日 18:00","2016年2月"));
        bills.add(new LangyaSimple("9","2","违法处理","4月21日 18:00","2016年2月"));
        bills.add(new LangyaSimple("10","2","违法处理","4月21日 18:00","2016年2月"));
        bills.add(new LangyaSimple("11","3","违法处理","4月21日 18:00","2016年2月"));
        bills.add(new LangyaSimple("12","3","违法处理","4月21日 18:00","2016年2月"));
        bills.add(new LangyaSimple("13","3","违法处理","4月21日 18:00","2016年2月"));
        bills.add(new LangyaSimple("14","3","违法处理","4月21日 18:00","2016年2月"));
        bills.add(new LangyaSimple("15","3","违法处理","4月21日 18:00","2016年2月"));
        return bills;
    }
}
