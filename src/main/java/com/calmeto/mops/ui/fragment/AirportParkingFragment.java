/*
 * Lets a user look up airport parking rights tied to a bank card, and shows a total parking-space
 * figure. The total comes from request type 1021. It is sent on resume while countText is still
 * empty and again on each refresh tap, and the reply is cached in countText. The select button
 * validates the typed card number, then sends request type 1002 with either that text or the
 * chosen card's account; onResponse turns the reply into a list or a message. Other taps open the
 * payment-code screen, a guide image, or the card picker, which needs a logged-in session and a
 * GaoFeiActivity host.
 */
package com.calmeto.mops.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.UserSession;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.VipApi;
import com.calmeto.mops.manager.response.UserBankcard;
import com.calmeto.mops.manager.response.member.VipParks;
import com.calmeto.mops.manager.response.member.VipParksRights;
import com.calmeto.mops.ui.activitys.BigImageActivity;
import com.calmeto.mops.ui.activitys.home.GaoFeiActivity;
import com.calmeto.mops.ui.activitys.merchant.LoginActivity;
import com.calmeto.mops.ui.activitys.mybankcard.MyBankCardActivity;
import com.calmeto.mops.ui.activitys.paycode.PaymentCodeActivity;
import com.calmeto.mops.ui.adapter.base.BaseListAdapter;
import com.calmeto.mops.ui.base.BaseFragment;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.EditTextWithDelete;

/**
 * 机场--停车场
 */
public final class AirportParkingFragment extends BaseFragment implements View.OnClickListener
{
	/**
	 * Wraps the list area; it is shown only when a 1002 reply carries parks.
	 */
	View freshLayout;
	public EditTextWithDelete cardNoEdit;
	private RelativeLayout queryLayout;
	private TextView allCountView;
	private TextView nullCountView;
	/**
	 * When non-null, the select button queries with its getHfAcct() value instead of the typed
	 * text, and it is passed to the payment-code screen; clearing the input resets it to null.
	 */
	public UserBankcard bankCard;
	private ListView parkList;
	/**
	 * Cached reply of request 1021; while it is null or empty, onResume fetches the count again.
	 */
	String countText;
	/**
	 * Reset to false each time a park query is sent.
	 */
	public boolean cardChanged;
	private LinearLayout fkLayout;

	@Override
	public int getLayoutId()
	{
		return R.layout.activity_airport_parking;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Skips the network call once a count has arrived, so returning to the fragment does not
		// refetch it; the refresh tap still does.
		if (ObjectUtils.isEmpty(countText))
		{
			loadAllCount();
		}
	}

	@Override
	public void initViews()
	{
		cardNoEdit = (EditTextWithDelete) findView(R.id.cardNo);
		queryLayout = (RelativeLayout) findView(R.id.query_lyt);
		allCountView = (TextView) findView(R.id.all_count);
		parkList = (ListView) findView(R.id.listview);
		fkLayout = (LinearLayout) findView(R.id.fresh_ll);
		nullCountView = (TextView) findView(R.id.nullCount);
		freshLayout = findView(R.id.layout_fk);
		fkLayout.setOnClickListener(this);
		queryLayout.setOnClickListener(this);
		findView(R.id.btn_select).setOnClickListener(this);
		findView(R.id.ok_fk).setOnClickListener(this);
		findView(R.id.air_guide).setOnClickListener(this);
		// Clearing the field drops the selected card, hides the empty-result message and
		// re-enables typing.
		cardNoEdit.setTextEditClearListener(new EditTextWithDelete.OnClearListener()
		{
			@Override
			public void onClear()
			{
				bankCard = null;
				nullCountView.setVisibility(View.GONE);
				cardNoEdit.setEnabled(true);
			}
		});
	}

	/**
	 * Checks only the length, not the digits. An empty field gives the enter-number toast, 14
	 * characters give the correct-number toast, and 16 characters pass. Returns false whenever a
	 * toast was shown.
	 */
	private boolean validateCardNo()
	{
		boolean errorFree = false;
		String cardNo = cardNoEdit.getText().toString();

		if (TextUtils.isEmpty(cardNo))
		{
			ToastUtils.show(mActivity, "请输入银行卡卡号");
		}
		else if (cardNo.length() < 15 || cardNo.length() > 19)
		{
			ToastUtils.show(mActivity, "请输入正确银行卡卡号");
		}
		else
		{
			errorFree = true;
		}

		return errorFree;
	}

	@Override
	public void onResponse(int requestType, BaseResp response)
	{
		switch (requestType)
		{
		case 1002:
		{
			final VipParksRights rights =
					BaseRequestFactory.parseResponse(response, VipParksRights.class);
			// For a null or empty parks list, the reply's desc is shown both as a toast and in the
			// empty-result view, and the list and its wrapper are hidden.
			if (ObjectUtils.isEmpty(rights.getParks()) || rights.getParks().size() == 0)
			{
				ToastUtils.show(mActivity, rights.getDesc());
				parkList.setVisibility(View.GONE);
				nullCountView.setVisibility(View.VISIBLE);
				freshLayout.setVisibility(View.GONE);
				nullCountView.setText(String.valueOf(rights.getDesc()));
			}
			else
			{
				freshLayout.setVisibility(View.VISIBLE);
				nullCountView.setVisibility(View.GONE);
				parkList.setVisibility(View.VISIBLE);
				// Builds a fresh adapter for each reply; each row reads its name and count from
				// rights.getParks() at the row's position.
				BaseListAdapter<VipParks> mParkListAdapter = new BaseListAdapter<VipParks>(mActivity,
						rights.getParks())
				{
					@Override
					public int getLayoutId()
					{
						return R.layout.item_airport_parking;
					}

					@Override
					public View bindView(int position, View convertView, BaseListAdapter<VipParks>.ViewHolder holder)
					{
						TextView dataTv = (TextView) holder.findView(R.id.count_tv);
						TextView nameTv = (TextView) holder.findView(R.id.name_tv);
						nameTv.setText(rights.getParks().get(position).getRightsDesc());
						dataTv.setText(rights.getParks().get(position).getRightsNum());

						return convertView;
					}
				};
				parkList.setAdapter(mParkListAdapter);
			}
		}
		break;
		case 1021:
		{
			// Assumes the reply's data is a String, otherwise the cast throws; storing it stops
			// onResume from refetching.
			countText = (String) response.data;
			allCountView.setText(countText);
		}
		break;
		}

	}

	@Override
	public void onError(int requestType, String message)
	{
		// A failure on either request, count or park query, only shows the server message; the
		// views keep their previous state.
		ToastUtils.show(mActivity, message);
	}

	private void loadAllCount()
	{
		requestManager.sendRequest(1021, new VipApi().queryParkSpace());
	}

	public void queryParks(String userNo)
	{
		requestManager.sendRequest(1002, new VipApi().queryParkRights(userNo, "airpark"));
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.ok_fk:
			// Forwards the typed number together with the selected card, which may be null.
			if (validateCardNo())
			{
				Intent intent = new Intent(mActivity, PaymentCodeActivity.class);
				intent.putExtra("bankNo", cardNoEdit.getText().toString());
				intent.putExtra("paycardinfo", bankCard);
				startActivity(intent);
			}
			break;
		case R.id.fresh_ll:
			loadAllCount();
			break;
		case R.id.btn_select:
			if (validateCardNo())
			{
				cardChanged = false;
				String bankNo = cardNoEdit.getText().toString();
				// A chosen card wins over the typed text: after picking a card, the query sends
				// its account even though the field shows the card number.
				queryParks(ObjectUtils.isEmpty(bankCard) ? bankNo : bankCard.getHfAcct());
			}
			break;
		case R.id.air_guide:
			Intent intent = new Intent(mActivity, BigImageActivity.class);
			intent.putExtra("imageinfo", "https://www.parking-guide.example/external-blob?id=8&type=0.5");
			intent.putExtra("title", "停车场指引");
			startActivity(intent);
			break;
		case R.id.query_lyt:
			Intent intent2 = new Intent(mActivity, MyBankCardActivity.class);
			intent2.putExtra("fromoutside", true);
			intent2.putExtra("check_type", 1);
			UserSession.getInstance();
			// Logged-out users go to the login screen instead of the picker. The picker is started
			// from the host activity with request code 3001, so its result is delivered to that
			// activity, not to this fragment. The cast requires the host to be a GaoFeiActivity.
			if (!UserSession.isLoggedIn())
			{
				((GaoFeiActivity) mActivity).navigateTo(LoginActivity.class, null);
			}
			else
			{
				((GaoFeiActivity) mActivity).startActivityForResult(intent2, 3001);
			}
			break;
		}
	}

}
