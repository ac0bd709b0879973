/*
 * Shows one message's time, title and content, taken from the MsgChildBean passed under
 * "DATA_BEAN". It sends no requests, and its callbacks only defer to BaseActivity.
 */
package com.calmeto.mops.ui.activitys.msg;

import android.os.Bundle;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.response.msg.MsgChildBean;
import com.calmeto.mops.ui.base.BaseActivity;

/**
 * * 资讯内容
 * 
 */
public class MsgTypeTextActivity extends BaseActivity {

	private TextView timeView, titleView, contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_type_text);
		topBarManager.setTitle("详情");
		timeView = (TextView) findViewById(R.id.tv_time);
		titleView = (TextView) findViewById(R.id.tv_titles);
		contentView = (TextView) findViewById(R.id.tv_info);

		// The bean's fields are shown as they arrive, so the intent must carry a MsgChildBean,
		// such as the one the list screen puts there on a tap.
		MsgChildBean data = (MsgChildBean) getIntent().getSerializableExtra("DATA_BEAN");
		timeView.setText(data.startTime);// 发布日期
		titleView.setText(data.title);// 标题
		contentView.setText(data.content);// 内容
	}

	@Override
	public final void onSuccess(int request, BaseResp baseResp) {
		super.onSuccess(request, baseResp);
	}

	@Override
	public final void onFailure(int request, String errMsg) {
		super.onFailure(request, errMsg);
	}
}
