/*
 * Lists error-handling records of one kind for a selected merchant. The kind comes from the
 * "error_type" extra (0, 1 or 2, defaulting to 0) and picks both the title and the query code that
 * onConfirm sends. A query runs on every onResume, and again whenever a merchant is picked in the
 * MerchantQueryTextView, which sets partyId first. Each successful response replaces the list
 * adapter with a new one built from the returned items.
 */
package com.calmeto.mops.ui.activitys.merchant.error.handling;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.MposRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.MerchantRelationShipItem;
import com.calmeto.mops.manager.response.mpos.ErrorHandlingQuery;
import com.calmeto.mops.manager.response.mpos.ErrorHandlingQueryListItem;
import com.calmeto.mops.ui.errorhandling.ErrorHandlingAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.widget.MerchantQueryTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 差错交易查询
 */
public class ErrorHandlingQueryActivity extends BaseActivity {
    ListView listView;
    ErrorHandlingAdapter adapter;
    List<ErrorHandlingQueryListItem> respList;
    MerchantQueryTextView merchantQueryView;
    /**
     * Also used as the request code in onConfirm; values other than 0, 1 and 2 set no title and
     * send no request.
     */
    private int errorType;
    String partyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_handling);
        if (getIntent() != null) {
            errorType = getIntent().getIntExtra("error_type", 0);
        }

        switch (errorType) {
            case 0:
                topBarManager.setTitle(getString(R.string.my_receivedqueyrequest));
                break;
            case 1:
                topBarManager.setTitle(getString(R.string.my_receivedtuidaninfo));
                break;
            case 2:
                topBarManager.setTitle(getString(R.string.my_receiveddiaodanrequest));
                break;
        }

        listView = (ListView) findViewById(R.id.error_handling_list);
        merchantQueryView = (MerchantQueryTextView) findViewById(R.id.member_number);
        merchantQueryView.queryMerchants(this, "商户信息", "12");
        merchantQueryView.setMerchantInfoListener(new MerchantQueryTextView.MerchantInfoListener() {
            @Override
            public void onMerchantSelected(MerchantRelationShipItem item) {
                // partyId must be set before onConfirm so the query targets the chosen merchant;
                // before any selection it is still null.
                partyId = item.getPartyId();
                onConfirm();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-querying on every resume refreshes the list after returning from another screen, and
        // also on first display.
        onConfirm();
    }

    final void onConfirm() {
        switch (errorType) {
            case 0:
                requestManager.sendRequest(0, new MposRequests().queryErrorHandling(uid, partyId, "OSS-ERROR-Q"));
                break;
            case 1:
                requestManager.sendRequest(1, new MposRequests().queryErrorHandling(uid, partyId, "OSS-ERROR-C"));
                break;
            case 2:
                requestManager.sendRequest(2, new MposRequests().queryErrorHandling(uid, partyId, "OSS-ERROR-A"));
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, BaseResp result) {
        Log.d("liuy", "----onSucceed");
        ErrorHandlingQuery queryResult = BaseRequestFactory.parseResponse(result, ErrorHandlingQuery.class);
        respList = queryResult.getRespList();
        // A missing list becomes an empty one, so the adapter below is never built on null and the
        // screen then shows no rows.
        if (respList == null) {
            respList = new ArrayList<ErrorHandlingQueryListItem>();
        }
        // A fresh adapter is built on each response instead of updating the old one; it also
        // receives the whole response and errorType.
        adapter = new ErrorHandlingAdapter(ErrorHandlingQueryActivity.this, (ArrayList<ErrorHandlingQueryListItem>) respList, queryResult, errorType);
        listView.setAdapter(adapter);
    }

    @Override
    public void onFailure(int requestCode, String error) {
        Log.d("liuy", "----onFailed");
    }

}
