/*
 * Lists the clerks of one merchant ten per page. Pull-to-refresh reloads page 1, and reaching the
 * end of the list loads the next page. onCreate reads the active flag and the merchant info from
 * the arguments before initViews uses them. loadEmployees sets pageNo and sends one request with
 * id 1. onResponse then replaces or appends the adapter items depending on isRefresh, and an empty
 * page or a failure during load-more steps pageNo back so the same page is asked for again.
 */
package com.calmeto.mops.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.EmployeeRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.employeesservice.QueryEmployeeParam;
import com.calmeto.mops.manager.response.employeesservice.EmployeeListInfo;
import com.calmeto.mops.manager.response.employeesservice.EmployeeListItemInfo;
import com.calmeto.mops.manager.response.merchant.UserMchtInfos;
import com.calmeto.mops.ui.adapter.EmployeeListAdapter;
import com.calmeto.mops.ui.base.BaseFragment;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.LoadingMoreListView;

import java.util.ArrayList;

/**
 * 商户列表中店员或用户信息
 */
public final class EmployeeListFragment extends BaseFragment {

    private TextView countView;
    private LoadingMoreListView employeeListView;
    private SwipeRefreshLayout refreshLayout;
    private TextView merchantNameView;
    private EmployeeListAdapter employeeAdapter;
    /**
     * Active or inactive filter sent with every query, read from the isActive argument.
     */
    private Boolean isActive;
    private EmployeeRequests employeeService;
    private String partyId;
    private UserMchtInfos mchtInfo;
    /**
     * Page of the last request. It is 1 after a refresh, goes up by one for each load-more, and
     * goes back down when that page comes back empty or fails.
     */
    private int pageNo = 0;
    /**
     * Tells onResponse and onFailure which kind of load is in flight. The listeners set it before
     * each loadEmployees call. It starts as true, so the first load from refreshData asks for page
     * 1.
     */
    private boolean isRefresh = true;
    private ArrayList<EmployeeListItemInfo> employeeList = new ArrayList<EmployeeListItemInfo>();

    @Override
    public int getLayoutId() {

        return R.layout.layout_listview_employeemanager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        isActive = b.getBoolean("isActive");
        // The merchant info arrives under the key partyId. The argument must be present, because
        // getPartyId is called on it without a check.
        mchtInfo = (UserMchtInfos) b.getSerializable("partyId");
        partyId = mchtInfo.getPartyId();
    }

    @Override
    public void initViews() {

        employeeService = new EmployeeRequests();

        countView = (TextView) findView(R.id.tv_count);
        merchantNameView = (TextView) findView(R.id.tv_merchantname);
        String mname = mchtInfo.getMchtName();
        merchantNameView.setText(mname);

        employeeListView = (LoadingMoreListView) findView(R.id.lv_data);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.spl_data);

        employeeListView.setOnLoadMoreListener(new LoadingMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                isRefresh = false;
                loadEmployees();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                isRefresh = true;
                loadEmployees();
            }
        });
        // The adapter is built only when it is missing, and it wraps employeeList together with
        // the merchant info.
        if (employeeAdapter == null) {
            employeeAdapter = new EmployeeListAdapter(getContext(), employeeList, mchtInfo);
            employeeListView.setAdapter(employeeAdapter);
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();
        loadEmployees();
    }

    @Override
    public void onResponse(int requestCode, BaseResp response) {
        EmployeeListInfo list = BaseRequestFactory.parseResponse(response, EmployeeListInfo.class);
        // The label shows the total clerk count from the reply, so 12 gives "12人", whatever the
        // number of rows on this page.
        countView.setText(list.getClerkCount() + "人");
        ArrayList<EmployeeListItemInfo> clerkList = list.getClerkList();
        if (clerkList != null) {
            // A non-empty page replaces the list on refresh and is appended on load-more.
            if (clerkList.size() > 0) {
                if (isRefresh) {
                    employeeAdapter.clearItems();
                    employeeAdapter.addItems(clerkList);

                } else {
                    employeeAdapter.addItems(clerkList);
                }

            } else {
                // An empty page empties the list on refresh. On load-more it undoes the increment,
                // so pageNo 3 goes back to 2 and the next load-more asks for page 3 again.
                if (isRefresh) {
                    employeeAdapter.clearItems();
                }else {
                    pageNo--;
                }
            }
        }
        // After every reply, including one with a null clerk list, the refresh spinner stops and
        // setEnd(true) is called on the list.
        refreshLayout.setRefreshing(false);
        employeeListView.setEnd(true);
    }

    private void loadEmployees() {
        // A refresh restarts at page 1, and a load-more moves one page ahead, for example from 1
        // to 2.
        if (isRefresh) {
            pageNo = 1;
        } else {
            pageNo++;
        }
        QueryEmployeeParam param = new QueryEmployeeParam();
        param.setCurPageNo(pageNo);
        param.setPageSize(10);
        param.setActive(isActive);
        param.setPartyId(partyId);
        BaseRequest request = employeeService.createRequest("clerkMng/query", param);
        // onResponse does not check this id 1; it treats every reply as a clerk page.
        requestManager.sendRequest(1, request);
    }

    @Override
    public void onFailure(int requestCode, String message) {
        ToastUtils.show(getContext(), message);
        // A failed load-more undoes its page increment, while a failed refresh leaves pageNo at 1.
        if (!isRefresh) {
            pageNo--;
        }
        refreshLayout.setRefreshing(false);
        employeeListView.setEnd(true);
    }
}
