/*
 * Popup listing the user's merchants through UserMchtAdapter. A tap reports the position to
 * OnMerchantSelectedListener and marks that row, and closing the popup is forwarded to an optional
 * OnDismissCallback. The constructor stores the list and callback, runs init to wire the ListView,
 * then attaches the adapter; taps and notifyItem rely on that order.
 */
package com.calmeto.mops.widget.address;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.response.merchant.UserMchtInfos;
import com.calmeto.mops.ui.adapter.UserMchtAdapter;

import java.util.ArrayList;

/**
 * 商户选择
 * 
 */
public final class MerchantSelectDialog extends PopupBase implements View.OnClickListener {

    private ListView listView;
    private ArrayList<UserMchtInfos> merchants;
    private UserMchtAdapter adapter;
    private Context context;

    public OnMerchantSelectedListener selectionCallback;
    public OnDismissCallback dismissCallback;

    public MerchantSelectDialog(Activity activity, ArrayList<UserMchtInfos> merchants,
            OnMerchantSelectedListener callback) {
        super(activity, R.layout.dialog_dip);

        this.context = activity;
        this.merchants = merchants;
        this.selectionCallback = callback;

        init();
        adapter = new UserMchtAdapter(context, merchants);
        listView.setAdapter(adapter);
    }

    /**
     * Marks a row without calling the selection callback.
     */
    public void notifyItem(int position) {
        adapter.selectItem(position);
    }

    @Override
    void init() {

        listView = (ListView) findView(R.id.mListView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The callback is called without a null check, so it must be passed to the
                // constructor; it runs before the row is marked.
                selectionCallback.onSelected(position);
                adapter.selectItem(position);
            }
        });

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // dismissCallback is public and optional, so it is checked on each dismiss.
                if (dismissCallback != null) {
                    dismissCallback.onDismiss();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    public static interface OnMerchantSelectedListener {
        public void onSelected(int position);
    }

    public static abstract interface OnDismissCallback {
        public void onDismiss();
    }
}
