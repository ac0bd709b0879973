/*
 * A TextView that opens a bottom list dialog when tapped, offering either merchants loaded from
 * the server or a fixed array of strings, and shows the picked entry as its text. queryMerchants
 * sends the request and onSuccess fills the shared merchant list. Whether that list is empty then
 * decides what onClick shows and how onPositionSelected reads the chosen position. Call setChoices
 * or queryMerchants before the first tap, since the dialogs use the activity those calls store.
 */
package com.calmeto.mops.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.UserApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.response.MerchantRelationShipItem;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.PrefsUtil;
import com.calmeto.mops.util.net.RequestSender;
import com.calmeto.mops.net.ResponseListener;
import com.calmeto.mops.widget.address.DialogHelper;

import java.util.ArrayList;

/**
 * 支持单选的选择列表
 */
public class MerchantQueryTextView extends TextView implements View.OnClickListener, ResponseListener, DialogHelper.PositionSelectedListener {


	/**
	 * Gets the raw row index from whichever list the dialog showed, merchants or static items.
	 */
	public interface OnItemSelectedListener {
		void onItemSelected(int pos);
	}
	
	
	/**
	 * Called only when the picked position falls inside the fetched merchant list.
	 */
	public interface MerchantInfoListener {
		void onMerchantSelected(MerchantRelationShipItem t);
	}

	public MerchantInfoListener merchantInfoListener;

	public DialogHelper dialog;

	public String title;

	public OnItemSelectedListener selectedListener;

	public String[] items;
	
	private Activity activity;
	
	private String queryKey;
	
	private String userName;
	
	private String displayText;
	
	private RequestSender requestTask;
	/**
	 * Created empty rather than null, so the size checks in onClick and onPositionSelected work
	 * before any response arrives; onSuccess refills it.
	 */
	private ArrayList<MerchantRelationShipItem> relationShipItems = new ArrayList<MerchantRelationShipItem>();
	
	public MerchantQueryTextView(Context context) {
		super(context);
		this.setOnClickListener(this);
	}

	public MerchantQueryTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnClickListener(this);
	}

	public MerchantQueryTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setOnClickListener(this);
	}
	
	/**
	 * 获取默认项（列表第一项）
	 */
	public MerchantRelationShipItem getDefaultItem() {
		// Returns null until a successful response has put at least one merchant in the list.
		MerchantRelationShipItem item = null;
		if (!relationShipItems.isEmpty()) {
			item = relationShipItems.get(0);
		}
		return item;
	}
	
	/**
	 * 获取当前的activity
	 */
	public Activity getActivity() {
		return activity;
	}
	

	public MerchantInfoListener getMerchantInfoListener() {
		return merchantInfoListener;
	}

	public void setMerchantInfoListener(MerchantInfoListener merchantInfoListener) {
		this.merchantInfoListener = merchantInfoListener;
	}

	public void setOnSelectedListener(OnItemSelectedListener listener) {
		this.selectedListener = listener;
	}

	/**
	 * 设置文本选项
	 * 
	 * @param title
	 * @param items
	 */
	public final void setChoices(Activity act, String title, String[] items) {
		// These static items are shown only while no merchants have been fetched, because the
		// merchant list takes priority on click.
		this.title = title;
		this.items = items;
		this.activity = act;
	}
	
	/**
	 * 由服务器端查询商户
	 */
	public final void queryMerchants(Activity act, String title, String key) {
		this.title = title;
		this.queryKey = key;
		this.activity = act;
		
		// The request is sent only when a non-empty uid is stored; otherwise the list stays empty
		// and taps fall back to items.
		String uid = PrefsUtil.getString(this.activity, "uid", "");
		if (!ObjectUtils.isEmpty(uid)) {
			//读取当前用户信息
			UserSession us = UserSession.getInstance();
			if (us.getCurrentUserData().getUser() != null) {
				this.userName = us.getCurrentUserData().getUser().getUserName();
				setText(displayText);
			}
			
			// This view is the response listener, so the result comes back through onSuccess or
			// onFailure, with task id 0.
			requestTask = new RequestSender(activity, MerchantQueryTextView.this, null);
			
			BaseRequest request = new UserApi().queryPrivilegeMerchants(queryKey);
			requestTask.sendRequest(0, request);
		}
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Fetched merchants win over static items; the same order is used in onPositionSelected so
		// a position always indexes the list that was shown.
		if (relationShipItems.size() > 0) {
			BaseListAdapter<MerchantRelationShipItem> mListAdapter = new BaseListAdapter<MerchantRelationShipItem>(activity, relationShipItems) {
	
				@Override
				public int getLayoutId() {
					return R.layout.item_merchant_select;
				}

				@Override
				public View bindView(int position, View convertView, ViewHolder holder) {
					// Reads the shared list by position, so rows reflect its contents when they
					// are bound.
					MerchantRelationShipItem t = relationShipItems.get(position);
					TextView tv_name = (TextView) holder.findView(R.id.tv_name);
					TextView tv_id = (TextView) holder.findView(R.id.tv_id);
					tv_id.setText(t.getMchtCode());
					tv_name.setText(t.getMchtName());
					return convertView;
				}
	
			};
			dialog = new DialogHelper();
			dialog.showBottomListDialog(activity, title, mListAdapter, this);
			dialog.showAll();
		} else {
	
			if (items != null) {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items);
				
				dialog = new DialogHelper();
				dialog.showBottomListDialog(activity, title, adapter, this);
				dialog.showAll();
			} else {
				// With neither merchants nor items, the dialog gets only a message title, no
				// adapter and no selection callback.
				dialog = new DialogHelper();
				dialog.showBottomListDialog(activity, "没有关联的商户号", null, null);
				dialog.showAll();
			}
		}
	}

	@Override
	public final void onPositionSelected(int pos) {
		if (relationShipItems.size() > 0) {
			// Example: with three merchants loaded, pos 2 sets the text to the third merchant's
			// name.
			setText(relationShipItems.get(pos).getMchtName());
		} else if (items != null) {
			setText(items[pos]);
		}
		if (!ObjectUtils.isEmpty(selectedListener)) {
			selectedListener.onItemSelected(pos);
		}
		// The bounds check keeps picks from the static items from reaching the merchant listener,
		// and keeps positions past the merchant list from being read.
		if (!ObjectUtils.isEmpty(merchantInfoListener) && pos < relationShipItems.size()) {
			merchantInfoListener.onMerchantSelected(relationShipItems.get(pos));
		}
	}

	@Override
	public final void onSuccess(int taskId, BaseResp result) {
		ArrayList<MerchantRelationShipItem> lists = BaseRequestFactory.parseResponseList(result, MerchantRelationShipItem.class);
		// Clearing first makes each response replace the earlier results instead of adding to
		// them; the first entry then becomes the displayed text, the same item getDefaultItem
		// returns.
		relationShipItems.clear();
		relationShipItems.addAll(lists);
		
		if (relationShipItems.size() > 0) {
			setText(relationShipItems.get(0).getMchtName());
		}

	}

	@Override
	public final void onFailure(int taskId, String msgToUser, String msgToDeveloper) {
	}
}
