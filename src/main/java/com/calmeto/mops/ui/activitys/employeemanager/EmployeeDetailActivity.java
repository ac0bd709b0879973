/*
 * Shows one clerk's details for a merchant party and lets the user edit, delete or re-invite that
 * clerk. onCreate reads the clerk's user id, list entry and party info from the Intent, picks the
 * top-bar action from the list entry's status, and wires up the views. onResume then sends the
 * lookup request, and onSuccess fills the views from its answer. Every request goes through
 * requestManager with a request code (0 lookup, 1 delete, 3 re-invite), and onSuccess branches on
 * that code. An OK result from the edit screen closes this screen too.
 */
package com.calmeto.mops.ui.activitys.employeemanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.EmployeeRequests;
import com.calmeto.mops.manager.model.RoleDataModel;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseRequest;
import com.calmeto.mops.manager.request.employeesservice.CloseEmployeeParam;
import com.calmeto.mops.manager.response.MerchantInfo;
import com.calmeto.mops.manager.response.employeesservice.EmployeeInfo;
import com.calmeto.mops.manager.response.employeesservice.EmployeeListItemInfo;
import com.calmeto.mops.manager.response.merchant.UserMchtInfos;
import com.calmeto.mops.ui.adapter.RoleListAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.DateUtil;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.address.DialogHelper;

import java.util.ArrayList;
import java.util.Map;

public class EmployeeDetailActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Built at the end of onCreate, which runs before onResume sends the first lookup.
	 */
	EmployeeRequests employeeRequests;
	String partyId;
	String userId;
	private ListView roleListView;
	private TextView merchantNameText;
	private TextView nameText;
	private TextView phoneText;
	private TextView statusText;
	private TextView timeText;
	private Switch lockSwitch;
	private Button deleteButton;
	private Button resendButton;
	UserMchtInfos partyInfo;

	// Role
	private RoleListAdapter roleAdapter;
	/**
	 * List given to RoleListAdapter when the adapter is built in onCreate.
	 */
	private ArrayList<RoleDataModel> roles = new ArrayList<RoleDataModel>();

	private String currentUserId;
	private EmployeeListItemInfo listItem;

	/**
	 * Stays null until a lookup succeeds; both top-bar actions do nothing while it is null.
	 */
	EmployeeInfo employeeInfo;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// The edit screen is the only activity started for a result here, with code 1, so a
		// successful edit also closes this detail screen.
		if (resultCode == RESULT_OK && requestCode == 1) {
			finish();
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_employeedetail);

		currentUserId = UserSession.getInstance().getUserName();
		if (getIntent() != null) {

			userId = getIntent().getStringExtra("userId");
			listItem = (EmployeeListItemInfo) getIntent()
					.getSerializableExtra("employeeinfo");
			partyInfo = (UserMchtInfos) getIntent().getSerializableExtra(
					"partyId");
			// This party id is sent with every request this screen makes.
			partyId = partyInfo.getPartyId();

		}

		topBarManager.setTitle("用户明细");
		// A list entry with status "2" gets a Delete action in the top bar; every other status
		// gets Edit.
		if(listItem.getStatus().equals("2")){
			topBarManager.setRightText("删除");
			topBarManager.setRightClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (employeeInfo != null) {
						final DialogHelper dialog = new DialogHelper();
						dialog.showConfirmDialog(EmployeeDetailActivity.this, null, "确定删除吗？",
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										// The confirmed deletion goes out as request code 1, whose
										// success shows a toast and closes the screen.
										BaseRequest request = employeeRequests
										.deleteClerk(userId,
												partyId);
										requestManager.sendRequest(1, request);
										dialog.dismissAll();
									}
						});
						dialog.showAll();
					}
				}
			});
		}else {
			topBarManager.setRightText("编辑");
			topBarManager.setRightClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (employeeInfo != null) {
						Intent intent = new Intent(EmployeeDetailActivity.this,
								AddNewEmployeeActivity.class);
						intent.putExtra("type", "edit");
						intent.putExtra("info", employeeInfo);
						intent.putExtra("partyIdInfo", partyInfo);
						// Started with request code 1 so that onActivityResult can close this
						// screen after an OK result.
						startActivityForResult(intent, 1);
					}
				}
			});
		}

		phoneText = (TextView) findViewById(R.id.tv_phone);
		nameText = (TextView) findViewById(R.id.tv_name);
		timeText = (TextView) findViewById(R.id.tv_time);
		merchantNameText = (TextView) findViewById(R.id.tv_merchantname);
		// Shows the party's merchant name until onSuccess replaces it with the session's merchant
		// info, if the session has any.
		merchantNameText.setText(partyInfo.getMchtName());
		statusText = (TextView) findViewById(R.id.tv_status);
		// 角色列表
		roleListView = (ListView) findViewById(R.id.lv_data);
		roleAdapter = new RoleListAdapter(this, roles);
		roleListView.setAdapter(roleAdapter);

		deleteButton = (Button) findViewById(R.id.btn_deleteuser);
		deleteButton.setOnClickListener(this);
		resendButton = (Button) findViewById(R.id.btn_resendcode);
		resendButton.setOnClickListener(this);
		lockSwitch = (Switch) findViewById(R.id.sw_lock);
		lockSwitch.setOnClickListener(this);

		// Entries whose status is not "2" hide both buttons; the delete button is hidden in both
		// branches, so for status "2" only the resend button stays visible.
		if (!listItem.getStatus().equals("2")) {
			deleteButton.setVisibility(View.INVISIBLE);
			resendButton.setVisibility(View.INVISIBLE);

		} else {
			deleteButton.setVisibility(View.INVISIBLE);
		}

		employeeRequests = new EmployeeRequests();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, including a return from the edit screen without an OK result, so
		// the details are fetched again each time.
		CloseEmployeeParam param = new CloseEmployeeParam();
		param.setUserName(userId);
		param.setAdminPartyId(partyId);
		BaseRequest request = employeeRequests.createRequest("clerkMng/lookup", param);
		requestManager.sendRequest(0, request);

	}

	@Override
	public void onSuccess(int requestCode, BaseResp response) {
		// Code 0 is the lookup; parseResponse turns the response into EmployeeInfo, and a null
		// result leaves the views unchanged.
		if (requestCode == 0) {
			employeeInfo = BaseRequestFactory.parseResponse(response,
					EmployeeInfo.class);
			if (employeeInfo != null) {
				Map<String, String> roleMap = employeeInfo.getRoleMap();
				if (roleMap != null) {
					ArrayList<String> sizeRole = new ArrayList<String>(roleMap.keySet());
					// Clearing first keeps the lookups repeated on each resume from stacking
					// duplicate rows.
					roleAdapter.clearItems();
					for (int i = 0; i < sizeRole.size(); i++) {
						// Only entries with a non-empty name become rows, each marked checked; for
						// example, the map {"a":"Cashier","b":""} yields one checked row with id
						// "a".
						if (!ObjectUtils.isEmpty(roleMap.get(sizeRole.get(i)))) {
							RoleDataModel role = new RoleDataModel();
							role.setId(sizeRole.get(i));
							role.set_name(roleMap.get(sizeRole.get(i)));
							role.setChecked(true);
							roleAdapter.items.add(role);
						}
					}
					roleAdapter.notifyDataSetChanged();

				}
				nameText.setText(employeeInfo.getRealName());
				phoneText.setText(employeeInfo.getUserName());
				MerchantInfo merchantInfo = UserSession.getInstance()
						.loadMerchantInfo();
				if (merchantInfo != null) {
					merchantNameText.setText(merchantInfo.getMerchantName());
				}
				// Status "0" shows as normal, "1" as frozen and anything else as not activated;
				// the lock switch is hidden in every case.
				if (employeeInfo.getStatus().equals("0")) {
					statusText.setText("正常");
					lockSwitch.setVisibility(View.INVISIBLE);
				} else if (employeeInfo.getStatus().equals("1")) {
					statusText.setText("冻结");
					lockSwitch.setVisibility(View.INVISIBLE);
				} else {
					statusText.setText("未激活");
					lockSwitch.setVisibility(View.INVISIBLE);
				}
				// The switch is checked exactly when the status is "1".
				lockSwitch.setChecked(employeeInfo.getStatus().equals("1"));
				timeText.setText(DateUtil.formatDate(
						DateUtil.DATETIME_SLASH_FORMAT,
						employeeInfo.getCreateTime()));
			}

		} else if (requestCode == 1) {
			ToastUtils.showToast(EmployeeDetailActivity.this, "成功删除");
			finish();
		} else if (requestCode == 2) {
			ToastUtils.showToast(EmployeeDetailActivity.this, "用户状态更新");
		} else {
			// Any other code lands here; the resend button sends code 3.
			ToastUtils.showToast(EmployeeDetailActivity.this, "重发邀请成功");
		}

	}

	@Override
	public void onFailure(int requestCode, String errorHint) {

		// All request codes share this failure path: the server's hint is shown and no state
		// changes.
		ToastUtils.showToast(EmployeeDetailActivity.this, errorHint);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_resendcode: {
			CloseEmployeeParam param = new CloseEmployeeParam();
			param.setUserName(userId);
			param.setAdminPartyId(partyId);
			// The re-invite uses the same parameter shape as the lookup: user name plus admin
			// party id.
			BaseRequest deleRequest = employeeRequests.createRequest("clerkMng/reinvite", param);
			requestManager.sendRequest(3, deleRequest);

		}
			break;

		case R.id.btn_deleteuser: {
			final DialogHelper dialog = new DialogHelper();
			// Same confirm-then-delete flow as the top-bar action, also sent as code 1.
			dialog.showConfirmDialog(this, null, "确定删除吗？",
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							BaseRequest deleRequest = employeeRequests
									.deleteClerk(userId,
											partyId);
							requestManager.sendRequest(1, deleRequest);
							dialog.dismissAll();
						}
					});
			dialog.showAll();
		}

		default:
			break;
		}
	}

}
