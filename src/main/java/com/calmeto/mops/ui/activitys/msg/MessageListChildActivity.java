/*
 * Shows a paged list of messages of one type, fetched from "msg/getMsgList" through requestManager
 * and drawn by an inner adapter that reads the shared msgList. onConfirm is the single load path.
 * The isRefreshing flag decides whether it requests page 1, in which case onSuccess replaces the
 * list, or the next page, which onSuccess appends. onResume, pull-to-refresh and a successful read
 * update set the flag to true, and load-more sets it to false. Tapping an item posts
 * "msg/updateMsgRead" and then opens either the item's link or a text detail screen.
 */
package com.calmeto.mops.ui.activitys.msg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.datayp.android.mpos.R;
import com.calmeto.mops.common.MenuNavigator;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.TerminalRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.msg.MsgParam;
import com.calmeto.mops.manager.request.msg.MsgResParam;
import com.calmeto.mops.manager.response.msg.MsgChildBean;
import com.calmeto.mops.manager.response.msg.MsgTypeBean;
import com.calmeto.mops.manager.response.update.ResuItem;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ImageLoader;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.widget.LoadingMoreListView;

import java.util.ArrayList;

/**
 * 消息列表
 *
 */
public class MessageListChildActivity extends BaseActivity {

	private SwipeRefreshLayout refreshLayout;
	ArrayList<MsgChildBean> msgList = new ArrayList<MsgChildBean>();
	private LoadingMoreListView listView;
	private MsgChildAdapter adapter;
	/**
	 * Request codes that onSuccess and onFailure switch on; they are compile-time constants so
	 * they can serve as case labels.
	 */
	private final int listRequest = 23;
	private final int readRequest = 24;
	private MsgTypeBean msgTypeBean;
	public int pageNo = 0;// 页码
	public int pageSize = 20;// 页面条数
	/**
	 * True makes the next onConfirm reload page 1 and replace msgList; false makes it fetch the
	 * following page and append.
	 */
	boolean isRefreshing = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_list);

		// The launching intent must carry a MsgTypeBean under "DATA_BEAN"; its type and msgTypeNo
		// choose which messages onConfirm requests.
		msgTypeBean = (MsgTypeBean) getIntent().getSerializableExtra("DATA_BEAN");
		topBarManager.setTitle(msgTypeBean.msgTypeName);// 设置标题

		listView = (LoadingMoreListView) findViewById(R.id.mListView);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.spl_data);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				MsgChildBean msgChildBean = msgList.get(position);
				MsgResParam resParam = new MsgResParam();
				resParam.msgId = msgChildBean.msgId;
				resParam.msgType = msgChildBean.msgType;
				// Marks the tapped message read on the server; when that succeeds, onSuccess
				// reloads page 1 so the row's colours reflect the new flag.
				requestManager.sendRequest(readRequest,
						new TerminalRequests().createRequest("msg/updateMsgRead", resParam), false);

				// Messages with a linkUrl open as a web item; all others pass the whole bean to
				// MsgTypeTextActivity.
				if (!ObjectUtils.isEmpty(msgChildBean.linkUrl)) {
					ResuItem resuItem = new ResuItem();
					resuItem.linkUrl = msgChildBean.linkUrl;
					resuItem.title = "详情";
					MenuNavigator.openWebItem(MessageListChildActivity.this, resuItem);
				} else {
					Intent intent = new Intent(MessageListChildActivity.this, MsgTypeTextActivity.class);
					intent.putExtra("DATA_BEAN", msgChildBean);
					startActivity(intent);
				}
			}
		});
		// 加载更多
		listView.setOnLoadMoreListener(new LoadingMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				isRefreshing = false;
				onConfirm();
			}
		});

		// 下拉刷新(系统的下拉刷新)
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				isRefreshing = true;
				onConfirm();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resuming always reloads from page 1.
		isRefreshing = true;
		onConfirm();
	}

	/**
	 * 更新数据
	 */
	final void onConfirm() {
		// Example: with pages 1 and 2 loaded, pageNo is 2, so load-more asks for page 3, while a
		// refresh resets it to 1.
		if (isRefreshing) {
			pageNo = 1;
		} else {
			pageNo++;
		}
		MsgParam param = new MsgParam();
		param.msgType = msgTypeBean.type;
		param.msgTypeNo = msgTypeBean.msgTypeNo;
		param.pageNo = pageNo;
		param.pageSize = pageSize;
		requestManager.sendRequest(listRequest, new TerminalRequests().createRequest("msg/getMsgList", param));
	}

	@Override
	public final void onSuccess(int request, BaseResp baseResp) {
		// The spinner is stopped for every request code, not only list loads.
		refreshLayout.setRefreshing(false);
		switch (request) {
		case listRequest:// 消息列表
			ArrayList<MsgChildBean> tidings = BaseRequestFactory.parseResponseList(baseResp, MsgChildBean.class);
			// An empty page leaves msgList unchanged, even on refresh, and only shows a notice.
			if (!ObjectUtils.isEmpty(tidings) && tidings.size() > 0) {
				if (isRefreshing) {
					msgList.clear();
				}
				msgList.addAll(tidings);
				// The adapter is created on the first non-empty page; it reads msgList directly,
				// so later pages only need notifyDataSetChanged.
				if (adapter == null) {
					adapter = new MsgChildAdapter(this);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				listView.setEnd(true);
			} else {
				showMessage("暂无消息");
			}
			break;
		case readRequest:
			isRefreshing = true;
			onConfirm();
			break;
		}
	}

	@Override
	public final void onFailure(int request, String errMsg) {
		refreshLayout.setRefreshing(false);
		switch (request) {
		case listRequest:
			// A failed load-more while items are already shown calls setEnd quietly; a failed
			// refresh or first load shows errMsg instead.
			if (!isRefreshing && !msgList.isEmpty()) {
				listView.setEnd(true);
			} else {
				showMessage(errMsg);
			}
			break;
		}
	}

	/**
	 * 消息
	 */
	public final class MsgChildAdapter extends BaseListAdapter<MsgChildBean> {
		@Override
		public final int getCount() {
			return msgList.size();
		}

		public MsgChildAdapter(Context context) {
			super(context, msgList);
		}

		@Override
		public final int getLayoutId() {
			return R.layout.msg_list_item;
		}

		@Override
		public final View bindView(int position, View convertView, ViewHolder viewHolder) {
			ImageView iv_logo = (ImageView) viewHolder.findView(R.id.iv_logo);
			TextView tv_number = (TextView) viewHolder.findView(R.id.tv_number);
			TextView tv_title = (TextView) viewHolder.findView(R.id.tv_title);
			TextView tv_info = (TextView) viewHolder.findView(R.id.tv_info);
			TextView tv_time = (TextView) viewHolder.findView(R.id.tv_time);

			MsgChildBean msgChildBean = msgList.get(position);

			// Without a logo URL, any pending Glide load on the recycled view is cleared before
			// the default icon is set, so a late image can't replace it.
			if (!ObjectUtils.isEmpty(msgChildBean.logoUrl)) {
				ImageLoader.display(MessageListChildActivity.this, msgChildBean.logoUrl, iv_logo);// 图标
			} else {
				Glide.clear(iv_logo);
				iv_logo.setImageResource(R.mipmap.logo_default_bank);
			}
			tv_number.setVisibility(View.GONE);
			tv_title.setText(msgChildBean.title);// 一级标题
			tv_info.setText(msgChildBean.content);// 二级标题
			tv_time.setText(msgChildBean.startTime);// 时间

			// A readFlag of "0" draws the row in dark text; any other value greys out both title
			// and content.
			if (msgChildBean.readFlag.equals("0")) {
				tv_title.setTextColor(Color.parseColor("#333333"));
				tv_info.setTextColor(Color.parseColor("#666666"));
			} else {
				tv_title.setTextColor(Color.parseColor("#999999"));
				tv_info.setTextColor(Color.parseColor("#999999"));
			}

			return convertView;
		}
	}
}
