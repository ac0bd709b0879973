/*
 * Shows the merchants bound to the current user and lets the user set a default merchant, unbind
 * one, bind a new one or add an employee. Every list load goes through onConfirm, which sends
 * "user/mchtInfos" as request 2001. onConfirm runs on each resume, on pull-to-refresh via the
 * handler, and after a successful unbind (2002) or default change (2003). The top-bar button
 * toggles mode, flipping the adapter's edit flag and hiding the bottom buttons while editing;
 * leaving edit mode posts the adapter's selected party as the new default. An empty list forces a
 * logout.
 */
package com.calmeto.mops.ui.activitys.merchant.manager;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseParam;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.merchant.UserUnBindMchtParam;
import com.calmeto.mops.manager.response.merchant.UserMchtInfos;
import com.calmeto.mops.manager.api.EmployeeRequests;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.ui.activitys.employeemanager.ActiveEmployeeActivity;
import com.calmeto.mops.ui.activitys.merchant.BecomeMerchantActivity;
import com.calmeto.mops.ui.merchant.MerchantManagerAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.widget.address.DialogHelper;

import java.util.ArrayList;

public class MerchantListActivity extends BaseActivity implements MerchantManagerAdapter.MerchantActionListener {


    private ListView merchantListView;

    /**
     * Replaced on every 2001 response; it may be null or empty and is passed straight to a new
     * adapter.
     */
    private ArrayList<UserMchtInfos> merchantInfos;
    /**
     * 1001: edit mode, 1002: normal mode
     */
    int mode;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Created with the activity on the main thread, so a message with what 2001 reloads the list
     * on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2001:
                    onConfirm();
                    break;
                default:
                    break;
            }

        }
    };
    View bottomButtonLayout;
    MerchantManagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_manager);

        topBarManager.setTitle("商户管理");

        topBarManager.setRightText("编辑");
        mode = 1002;
        topBarManager.setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On leaving edit mode, a non-empty selected party id from the adapter is sent to
                // "user/setDefaultMcht" as request 2003, whose success reloads the list.
                switch (mode) {
                    case 1001:
                        mode = 1002;
                        topBarManager.setRightText("编辑");

                        // The adapter is null until the first list response arrives, so each use
                        // of it is guarded.
                        if (adapter != null) {
                            //post selected
                            String selectedPartyId = adapter.selectedPartyId;
                            if (!TextUtils.isEmpty(selectedPartyId)) {
                                UserUnBindMchtParam param = new UserUnBindMchtParam();
                                param.setPartyId(selectedPartyId);
                                requestManager.sendRequest(2003, new EmployeeRequests().createRequest("user/setDefaultMcht", param));
                            }


                            adapter.editMode = false;
                            adapter.notifyDataSetChanged();
                        }
                        bottomButtonLayout.setVisibility(View.VISIBLE);
                        break;
                    // Entering edit mode hides the bottom buttons, so binding and adding employees
                    // are unavailable while editing.
                    case 1002:
                        mode = 1001;
                        topBarManager.setRightText("完成");
                        if (adapter != null) {
                            adapter.editMode = true;
                            adapter.notifyDataSetChanged();
                        }
                        bottomButtonLayout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });

        merchantListView = (ListView) findViewById(R.id.merchant_list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh goes through the handler rather than calling onConfirm directly; the
                // spinner is stopped in onSuccess, or in onFailure for code 2001.
                handler.sendEmptyMessage(2001);

            }
        });
        bottomButtonLayout = findViewById(R.id.btn_layout);
        Button addMerchant = (Button) findViewById(R.id.add_merchant);
        addMerchant.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(MerchantListActivity.this, BecomeMerchantActivity.class);
                intent.putExtra("opentype", BecomeMerchantActivity.TYPE_BIND);
                MerchantListActivity.this.startActivity(intent);
            }
        });
        Button addEmployee = (Button) findViewById(R.id.add_employee);
        addEmployee.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                navigateTo(ActiveEmployeeActivity.class, null);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen leaves edit mode and reloads the list. This shows bindings
        // made on other screens and drops any unsent selection, because the reload replaces the
        // adapter.
        mode = 1002;
        topBarManager.setRightText("编辑");
        bottomButtonLayout.setVisibility(View.VISIBLE);
        onConfirm();
    }


    private void onConfirm() {
        BaseRequest request = new EmployeeRequests().createRequest("user/mchtInfos", new BaseParam());
        requestManager.sendRequest(2001, request);
    }

    private boolean unbinding;//标记正在解绑

    @Override
    public final void onSuccess(int requestCode, BaseResp result) {
        // The spinner is stopped for every successful response, not just for list loads.
        refreshLayout.setRefreshing(false);
        switch (requestCode) {
            case 2001:
                merchantInfos = BaseRequestFactory.parseResponseList(result, UserMchtInfos.class);
                // A null or empty list shows a dialog that cannot be canceled. Its only button
                // sends a logout as request 888, calls exitWithResult(1002) and finishes. The
                // adapter below is still built from the empty data.
                if (merchantInfos == null || merchantInfos.size() == 0) {
                    DialogHelper dialogHelper = new DialogHelper();

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    TextView textView = new TextView(this);
                    textView.setGravity(Gravity.CENTER);
                    textView.setLayoutParams(params);
                    textView.setText("商户权限发生变更，请重新登录");
                    textView.setTextSize(13.0F);
                    textView.setTextColor(getResources().getColor(R.color.color_3));
                    Dialog dialog = dialogHelper.createDialog(this, textView, "温馨提示", "我知道了", null, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            BaseRequest logoutRequest = new UserApi().logout();
                            requestManager.sendRequest(888, logoutRequest);
                            BaseActivity.exitWithResult(1002);
                            finish();
                        }
                    }, null);
                    dialog.setCancelable(false);
                    dialogHelper.showAll();
                }


                // The new adapter takes the current mode, so a reload during edit mode keeps the
                // edit controls shown.
                boolean isEditMode = (mode == 1001) ? true : false;
                adapter = new MerchantManagerAdapter(this, merchantInfos, isEditMode, this);
                merchantListView.setAdapter(adapter);
                merchantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        UserMchtInfos mcht = (UserMchtInfos) adapter.getItem(position);
                        // Only items whose user type is "1" or "4" open employee management; taps
                        // on other items do nothing.
                        if (mcht.getUserType().equals("1") || mcht.getUserType().equals("4")) {
                            adapter.openEmployeeManager(mcht);
                        }
                    }
                });
                break;

            // Unbinding and setting a default only report success, so the list is fetched again to
            // show the new state.
            case 2002:
            case 2003:
                onConfirm();
                break;
            default:
                break;
        }
    }


    @Override
    public final void onFailure(int requestCode, String message) {
        // Only a failed list load stops the spinner; other failures show nothing.
        switch (requestCode) {
            case 2001:
                refreshLayout.setRefreshing(false);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onConfirmDelete(String partyId) {
        // Called by the adapter once a deletion is confirmed; the party is unbound with request
        // 2002, whose success reloads the list.
        unbinding = true;
        UserUnBindMchtParam param = new UserUnBindMchtParam();
        param.setPartyId(partyId);
        BaseRequest request = new EmployeeRequests().createRequest("user/unBindMcht", param);
        requestManager.sendRequest(2002, request);
    }
}
