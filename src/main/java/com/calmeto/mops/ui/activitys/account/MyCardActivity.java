/*
 * Lists the current user's membership cards. onConfirm sends request type 1 for the user's id, and
 * onSuccess appends the returned cards to vipInfos. The adapter holds that list by reference, so
 * later loads only need notifyDataSetChanged. Pull-to-refresh and the retry action of the error
 * view both post message 1 to the handler, which calls onConfirm again; once refreshing is set,
 * every later load clears the list first. Tapping a row opens CardDetailActivity with that card.
 */
package com.calmeto.mops.ui.activitys.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.VipPermApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.response.card.QueryVipInfo;
import com.calmeto.mops.manager.response.card.QueryVipInfoResponse;
import com.calmeto.mops.ui.adapter.VipCardAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ObjectUtils;

import java.util.ArrayList;

public class MyCardActivity extends BaseActivity
{
    public ListView listView;
    private SwipeRefreshLayout refreshLayout;
    
    public int pageNo = 1;
    /**
     * Set on the first pull-to-refresh and never reset here, so from then on every load, retries
     * included, clears the list first.
     */
    public boolean refreshing = false;
    private final int firstPage = 1;
    
    /**
     * Shared with the adapter once it exists, so adding to or clearing this list changes what the
     * list view shows.
     */
    private ArrayList<QueryVipInfo> vipInfos = new ArrayList<QueryVipInfo>();
    
    VipCardAdapter adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_refresh_lsitview);
        
        //设置TopBar
        topBarManager.setTitle("我的会员卡");
        
        listView = (ListView) findViewById(R.id.mLoadingMoreListView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        
        // First load; refreshing is still false, so nothing is cleared.
        onConfirm();
        
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            
            @Override
            public void onRefresh()
            {
                refreshing = true;
                handler.sendEmptyMessage(1);
            }
        });
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id)
            {
                // Before the first successful load there is no adapter, so taps do nothing.
                if(!ObjectUtils.isEmpty(adapter))
                {
                    QueryVipInfo vipInfo = adapter.getCard(position);
                    Intent intent = new Intent(MyCardActivity.this, CardDetailActivity.class);
                    // The card goes in as a Serializable extra, which CardDetailActivity reads
                    // back under the same key.
                    intent.putExtra("DATA_BEAN", vipInfo);
                    startActivity(intent);
                }
            }
        });
    }
    
    /**
     * Created without a Looper while the activity is constructed, so its messages, and the
     * onConfirm calls they trigger, run on the main thread.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 1)
            {
                onConfirm();
            }
        }
    };
    
    public final void onConfirm()
    {
        if(refreshing)
        {
            // Notifies at once so the list view does not keep stale rows while the new request is
            // pending.
            vipInfos.clear();
            if(adapter != null)
                adapter.notifyDataSetChanged();
        }
        
        String uid = UserSession.getInstance().getCurrentUserData().getUserId();
        VipPermApi api = new VipPermApi();
        BaseRequest request = api.queryVipPermission(uid, true);
        // Type 1 is the case that onSuccess handles.
        requestManager.sendRequest(1, request);
    }

    @Override
    public final void onSuccess(int type, BaseResp response)
    {
        switch (type)
        {
        case 1:
            // Stops the refresh spinner on every reply.
            refreshLayout.setRefreshing(false);
            QueryVipInfoResponse vipInfoResponse = BaseRequestFactory.parseResponse(response, QueryVipInfoResponse.class);
            // Needs a parsed response with a non-null, non-empty card list; anything else falls to
            // the else branch.
            if(!ObjectUtils.isEmpty(vipInfoResponse) && !ObjectUtils.isEmpty(vipInfoResponse.getVipInfos()) && !vipInfoResponse.getVipInfos().isEmpty())
            {
                vipInfos.addAll(vipInfoResponse.getVipInfos());
                // The first data creates the adapter and hands it the list itself, not a copy.
                if(adapter == null)
                {
                    adapter = new VipCardAdapter(MyCardActivity.this);
                    adapter.cards = vipInfos;
                    listView.setAdapter(adapter);
                }
                else
                {
                    adapter.notifyDataSetChanged();
                }
            }
            else
            {
                // An error view replaces the list only when nothing is shown; cards already on
                // screen stay.
                if(vipInfos.isEmpty())
                    showErrorView(response.errMsg);
            }
            break;

        default:
            break;
        }
    }

    @Override
    public final void onFailure(int type, String msg)
    {
        refreshLayout.setRefreshing(false);
        // Same rule on failure: the message appears only when there are no cards.
        if (vipInfos.isEmpty())
        {
            showErrorView(msg);
        }
    }
    
    private void showErrorView(String msg)
    {
        showMessageWithAction(msg, new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // A retry goes through the handler like a pull-to-refresh, but it does not set
                // refreshing.
                handler.sendEmptyMessage(1);
            }
        });
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        vipInfos.clear();
        vipInfos = null;
    }
}
