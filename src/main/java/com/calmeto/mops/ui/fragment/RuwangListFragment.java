/*
 * Shows a paged list of records from the "mchtOpen/outline" endpoint, flattened from date groups
 * into one list with a header id per date. newInstance stores selected and type in the arguments,
 * onCreate reads them back, and initViews wires scroll-to-end paging, pull-to-refresh and item
 * clicks. Every load goes through loadData, either directly from search or through handler message
 * 1. The reload flag and currentPage are the shared state that decides whether a response replaces
 * the list or is appended to it. onSuccess and onFailure undo the page increment when a page
 * brings no rows, so the next scroll asks for the same page again.
 */
package com.calmeto.mops.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.content.Intent;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.RuwangRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.ruwang.RuwangQueryParam;
import com.calmeto.mops.manager.response.ruwang.RuwangItemInfo;
import com.calmeto.mops.manager.response.ruwang.RuwangListItemInfo;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.util.net.RequestSender;
import com.calmeto.mops.ui.activitys.ruwang.AddRuWangActivity;
import com.calmeto.mops.ui.activitys.ruwang.RuwangDetailActivity;
import com.calmeto.mops.ui.adapter.RuwangListAdapter;
import com.calmeto.mops.ui.base.BaseFragment;
import com.calmeto.mops.util.DateUtil;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.sticky.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的入网列表
 */
public final class RuwangListFragment extends BaseFragment {
    private final int defaultPage = 1;
    private HashMap<String, ArrayList<RuwangListItemInfo>> groupMap;
    private SwipeRefreshLayout refreshLayout;
    private RuwangListAdapter adapter;
    public StickyListHeadersListView listView;
    /**
     * Action id sent with every request; onSuccess ignores responses that carry any other id.
     */
    public int requestId = 1;

    /**
     * True means the next load starts from page 1 and replaces listItems. False means the next
     * page is appended.
     */
    public boolean reload = false;
    /**
     * Last page requested. loadData increments it before sending, so 0 means nothing has been
     * requested yet. For example, a refresh takes it 0→1, a scroll to the end takes it to 2, and
     * an empty page 2 rolls it back to 1.
     */
    int currentPage = 0;

    public String startCreateTime;
    public String endCreateTime;
    public String userId;
    public String merchantCode;
    public String merchantName;
    public String city;
    private String area;
    private String status = "";
    private ArrayList<String> dateGroups;
    private ArrayList<RuwangItemInfo> dataGroups = new ArrayList<RuwangItemInfo>();
    private ArrayList<RuwangListItemInfo> listItems = new ArrayList<RuwangListItemInfo>();

    /**
     * Status filter used by loadData. -1 maps to "" and 0, 1, 2 and 4 map to the same digit. Any
     * other value leaves status as it was.
     */
    public int type = -1;
    /**
     * Set in initViews; onFailure shows the empty message while paging only once the views exist.
     */
    public boolean viewsReady;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scanruwang;
    }

    public static String ARG_SELECTED = "SELECTED";
    public static String ARG_TYPE = "TYPE";

    public int selected;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arg = getArguments();
        // Needs the bundle set by newInstance; without arguments, arg is null here.
        selected = arg.getInt(ARG_SELECTED);
        type = arg.getInt(ARG_TYPE);
    }

    /**
     * Builds the fragment with its arguments so that onCreate can read them back from the bundle.
     */
    public static RuwangListFragment newInstance(int selected, int type) {
        RuwangListFragment fragment = new RuwangListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SELECTED, selected);
        bundle.putInt(ARG_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews() {
        viewsReady = true;
        listView = (StickyListHeadersListView) findView(R.id.mLoadingMoreListView);
        View emptyView = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_divider, null);
        // 列表底部分隔线
        listView.innerList.addFooterView(emptyView);
        dateGroups = new ArrayList<String>();
        groupMap = new HashMap<String, ArrayList<RuwangListItemInfo>>();
        refreshLayout = (SwipeRefreshLayout) findView(R.id.mSwipeRefreshLayout);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                switch (arg1) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // Paging starts only on scroll-idle, with more than 9 entries and the last
                    // position visible. With pages of 10, a short first page never asks for more.
                    if (arg0.getCount() > 9) {
                        if (arg0.getLastVisiblePosition() == arg0.getCount() - 1) {
                            // Clearing reload makes loadData move on to the next page and append
                            // to the list instead of replacing it.
                            reload = false;
                            // Goes through the handler, so loadData runs on a later turn of the
                            // handler's thread rather than inside the scroll callback.
                            handler.sendEmptyMessage(1);
                        }
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> adapterView, View view,
                    int position, long id) {

                UserSession session = UserSession.getInstance();
                if (session.isLoggedIn()) {

                    RuwangListItemInfo item = (RuwangListItemInfo) adapterView
                            .getAdapter().getItem(position);
                    // Status "0" or "2" opens the edit screen under the extra key
                    // "ruwangListItemInfo". Other statuses open the detail screen under
                    // "ruwanglistinfo". The two keys differ in case, and each receiving screen
                    // must read its key exactly.
                    if (item != null
                            && (item.getStatus().equals("0") || item
                                    .getStatus().equals("2"))) {
                        Intent intent = new Intent(getActivity(),
                                AddRuWangActivity.class);
                        intent.putExtra("ruwangListItemInfo", item);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(),
                                RuwangDetailActivity.class);
                        intent.putExtra("ruwanglistinfo", item);
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.show(getActivity(), "请先登陆后刷新界面");
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Resetting the page and setting reload makes the next request ask for page 1 and
                // replace the list.
                currentPage = 0;
                reload = true;
                handler.sendEmptyMessage(1);
            }
        });
        UserSession session = UserSession.getInstance();
        // Read once when the views are built; a logged-in session with user data must exist at
        // this point.
        userId = session.getCurrentUserData().getUserId();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the refresh spinner when leaving, so it is not still spinning on return.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Only message 1 is handled, and it triggers loadData.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                loadData();
            }
        };
    };

    @Override
    public void onStart() {
        super.onStart();
        // Each start reloads page 1, so returning from the edit or detail screen refreshes the
        // list.
        reload = true;
        handler.sendEmptyMessage(1);
    }

    /**
     * The end time comes first, unlike the field order. The filters are kept for later pages and
     * refreshes, and the load runs at once without the handler.
     */
    public void search(String createEndTime, String code, String name,
            String startTime, String area, String city) {
        reload = true;
        currentPage = 0;
        this.city = city;
        this.startCreateTime = startTime;
        this.merchantCode = code;
        this.merchantName = name;
        this.endCreateTime = createEndTime;
        this.area = area;
        loadData();
    }

    /**
     * 清空列表
     */
    public void clearData() {
        // Empties the list only; currentPage and reload are left as they are.
        listItems.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void loadData() {
        // Reset then increment: a reload always asks for page 1, and otherwise the next page after
        // currentPage.
        if (reload) {
            currentPage = 0;
        }
        currentPage++;

        if (type == 4) {
            status = "4";
        } else if (type == 2) {
            status = "2";
        } else if (type == -1) {
            status = "";
        } else if (type == 1) {
            status = "1";
        } else if (type == 0) {
            status = "0";
        }
        RuwangQueryParam queryParam = new RuwangQueryParam();
        queryParam.city = city;
        queryParam.startCreateTime = startCreateTime;
        queryParam.status = status;
        queryParam.mchntCode = merchantCode;
        queryParam.mchntName = merchantName;
        queryParam.pageNo = currentPage;
        // Page size 10 matches the more-than-9 threshold in the scroll listener.
        queryParam.pageSize = 10;
        queryParam.endCreateTime = endCreateTime;
        queryParam.area = area;
        // 发送请求
        RuwangRequests requests = new RuwangRequests();
        BaseRequest request = requests.createRequest("mchtOpen/outline", queryParam);
        // When the fragment has no request sender, a new one is built for this request with this
        // fragment as its listener.
        if (null == requestManager) {
			RequestSender sender = new RequestSender(getActivity(), this, null);
			sender.sendRequest(requestId, request);
		} else {
			requestManager.sendRequest(requestId, request);
		}
    }

    @Override
    public void onSuccess(int actionId, BaseResp data) {
        // Stopped before the action id is checked, so any response ends the spinner.
        refreshLayout.setRefreshing(false);
        if (actionId == requestId) {
        	ArrayList<RuwangItemInfo> itemList = BaseRequestFactory.parseResponseList(data, RuwangItemInfo.class);
            // On reload, an empty or null list shows the retry message. While paging, the page
            // number is rolled back so the next scroll asks for the same page again.
            if (ObjectUtils.isNull(itemList) || itemList.isEmpty()) {
                if (reload) {
                    showEmptyMessage("暂无数据");
                } else {
                    currentPage--;// 由于没加载到数据，页数减1
                }
            } else {// 请求有响应,并成功加载到数据
                if (reload) {
                    // Clearing only on reload makes page 1 replace the list, while later pages
                    // append to it.
                    listItems.clear();
                }
                for (RuwangItemInfo info : itemList) {
                    for (RuwangListItemInfo item : info.getOutlineLst()) {
                        item.setDate(info.getDateGroup());
						// The header id is the group's date parsed to milliseconds, so all items
						// from one date group share one id.
						item.setHeaderId(DateUtil.parseToMillis(info.getDateGroup(), DateUtil.DATE_FORMAT));
                        listItems.add(item);
                    }
                }
                // The adapter is built once over listItems; later changes to that same list only
                // need notifyDataSetChanged.
                if (adapter == null) {
                    adapter = new RuwangListAdapter(getActivity(), listItems);
                    listView.setAdapter(adapter);
                } else {
                	adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void showEmptyMessage(String message) {
        // The action retries from page 1 by setting reload and posting message 1.
        showMessageWithAction(message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload = true;
                handler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    public void onFailure(int action, String message) {
        // Null-checked because a failure can arrive before initViews has run.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (reload) {
            showEmptyMessage(message);
        } else {
            // Undoes the increment from loadData, so the failed page is requested again on the
            // next scroll.
            currentPage--;
            if (listItems.isEmpty() && viewsReady) {
                showEmptyMessage(message);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
