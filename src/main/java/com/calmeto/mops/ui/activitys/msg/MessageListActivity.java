package com.calmeto.mops.ui.activitys.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.TerminalRequests;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseParam;
import com.calmeto.mops.manager.response.msg.MsgTypeBean;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ImageLoader;
import com.calmeto.mops.util.ObjectUtils;

import java.util.ArrayList;

/**
 * 消息中心
 * 
 */
public class MessageListActivity extends BaseActivity {

	private SwipeRefreshLayout refreshLayout;
	ArrayList<MsgTypeBean> msgTypes;
	private ListView listView;
	private MsgTypeAdapter adapter;
	/**
	 * Request codes route the shared onSuccess/onFailure callbacks back to the call that made
	 * them.
	 */
	private final int msgTypeRequest = 23;
	private final int readAllRequest = 24;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_list);

		topBarManager.setTitle("消息中心");// 设置标题
		topBarManager.setRightText("设为已读");
		topBarManager.setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestManager.sendRequest(readAllRequest, new TerminalRequests().createRequest("msg/updateAllMsgRead", new BaseParam()));
			}
		});

		listView = (ListView) findViewById(R.id.mListView);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.spl_data);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Position indexes msgTypes directly. This matches the rows because the adapter's
				// getCount reads the same field.
				MsgTypeBean msgTypeBean = msgTypes.get(position);
				Intent intent = new Intent(MessageListActivity.this, MessageListChildActivity.class);
				intent.putExtra("DATA_BEAN", msgTypeBean);
				startActivity(intent);
			}
		});

		// 下拉刷新(系统的下拉刷新)
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				onConfirm();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume so unread badges reflect messages read in
		// MessageListChildActivity.
		onConfirm();
	}

	/**
	 * 更新数据
	 */
	final synchronized void onConfirm() {
		requestManager.sendRequest(msgTypeRequest, new TerminalRequests().createRequest("msg/getMsgTypeList", new BaseParam()));
	}

	@Override
	public final void onSuccess(int request, BaseResp baseResp) {
		// Stops the pull-to-refresh spinner on any reply, including the read-all one.
		refreshLayout.setRefreshing(false);
		switch (request) {
		case msgTypeRequest:// 消息类型列表
			// Replaces the list object. The adapter sees the new list because getCount and
			// bindView read this field, not the list handed to super.
			msgTypes = BaseRequestFactory.parseResponseList(baseResp, MsgTypeBean.class);
			// An empty or missing list only shows a notice. The adapter is not notified.
			if (!ObjectUtils.isEmpty(msgTypes) && msgTypes.size() > 0) {
				if (adapter == null) {
					adapter = new MsgTypeAdapter(this);
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			} else {
				showMessage("暂无消息");
			}
			break;
		case readAllRequest:
			// After marking all as read, reloads so the badges clear.
			onConfirm();
			break;
		}
	}

	@Override
	public final void onFailure(int request, String errMsg) {
		refreshLayout.setRefreshing(false);
		switch (request) {
		case msgTypeRequest:// 消息类型列表
			// Only list failures are reported. A failed read-all is silent.
			showMessage(errMsg);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Sums unread counts over all types. If the list never loaded, the total stays 0.
		int count = 0;
		if (!ObjectUtils.isEmpty(msgTypes) && msgTypes.size() > 0) {
			for (MsgTypeBean msgTypeBean : msgTypes) {
				count = count + msgTypeBean.count;
			}
		}
		// exitWithResult(3104) runs only when no type has unread messages.
		if (count == 0) {
			exitWithResult(3104);
		}

	}

	public final class MsgTypeAdapter extends BaseListAdapter<MsgTypeBean> {

		public MsgTypeAdapter(Context context) {
			super(context, msgTypes);
		}

		@Override
		public final int getLayoutId() {
			return R.layout.msg_list_item;
		}

		@Override
		public final int getCount() {
			return msgTypes.size();
		}
		
		
		@Override
		public final View bindView(int position, View convertView, ViewHolder viewHolder) {
			ImageView iv_logo = (ImageView) viewHolder.findView(R.id.iv_logo);
			TextView tv_number = (TextView) viewHolder.findView(R.id.tv_number);
			TextView tv_title = (TextView) viewHolder.findView(R.id.tv_title);
			TextView tv_info = (TextView) viewHolder.findView(R.id.tv_info);
			TextView tv_time = (TextView) viewHolder.findView(R.id.tv_time);

			MsgTypeBean msgTypeBean = msgTypes.get(position);

			if (!ObjectUtils.isEmpty(msgTypeBean.logoUrl)) {
				ImageLoader.display(MessageListActivity.this, msgTypeBean.logoUrl, iv_logo);// 图标
			}
			if (msgTypeBean.count > 0) {
				tv_number.setVisibility(View.VISIBLE);
				// Caps the badge: 120 shows "...", 5 shows "5".
				if (msgTypeBean.count > 99) {
					tv_number.setText("...");
				} else {
					// Converted to a String, because setText(int) would treat the number as a
					// resource id.
					tv_number.setText(msgTypeBean.count + "");
				}
			} else {
				tv_number.setVisibility(View.GONE);
			}

			tv_title.setText(msgTypeBean.msgTypeName);// 一级标题
			tv_info.setText(msgTypeBean.title);// 二级标题
			tv_time.setText(msgTypeBean.time);// 时间
			return convertView;
		}
	}
}
