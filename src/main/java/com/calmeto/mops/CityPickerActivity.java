/*
 * Shows a city list fetched from the server, with a side letter bar for jumping through it and a
 * locate row that fills in the current city. Each resume sends the city request, and a non-empty
 * reply builds a new adapter with pick and locate callbacks, then starts locating. Picking a city
 * broadcasts it with code 3102 under the "VALUE" extra and closes the screen.
 */
package com.calmeto.mops;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.common.MyApplication;
import com.calmeto.mops.common.location.LocationInfo;
import com.calmeto.mops.common.location.LocationManager;
import com.calmeto.mops.manager.api.BaseRequestFactory;
import com.calmeto.mops.manager.api.AccountApi;
import com.calmeto.mops.manager.model.base.BaseResp;
import com.calmeto.mops.manager.request.BaseParam;
import com.calmeto.mops.manager.response.City;
import com.calmeto.mops.ui.adapter.CityListAdapter;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.widget.SideLetterBar;

import java.util.ArrayList;

public class CityPickerActivity extends BaseActivity {
	private SideLetterBar sideLetterBar;
	ListView cityListView;
	CityListAdapter cityAdapter;

	private LocationManager locationManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cp_activity_city_list);
		needNetworkCheck = false;
		topBarManager.setTitle("城市选择");
		cityListView = (ListView) findViewById(R.id.listview_all_city);
		sideLetterBar = (SideLetterBar) findViewById(R.id.side_letter_bar);
		TextView tvOverlay = (TextView) findViewById(R.id.tv_letter_overlay);
		sideLetterBar.setOverlay(tvOverlay);
		sideLetterBar.setOnLetterChangedListener(new SideLetterBar.LetterChangedListener() {
			@Override
			public void onLetterChanged(String letter) {
				// the city list may not be loaded yet
				if (cityAdapter == null) {
					return;
				}
				// letterIndex maps a letter to its list row; a letter with no entry becomes -1 and
				// is passed to setSelection as is.
				Integer position = cityAdapter.letterIndex.get(letter);
				position = position == null ? -1 : position;
				cityListView.setSelection(position);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request goes out on every resume, so coming back to this screen reloads the list and
		// replaces the adapter.
		onConfirm();
	}

	private final int cityRequestCode = 23;

	private synchronized void onConfirm() {
			// Request code 23 lets onSuccess tell the city reply apart from other replies
			// delivered to this activity.
			requestManager.sendRequest(cityRequestCode, new AccountApi().createRequest("dict/getCity", new BaseParam()));
	}

	@Override
	public final void onSuccess(int requestCode, BaseResp response) {
		if (requestCode == cityRequestCode) {
			ArrayList<City> citylist = (ArrayList<City>) BaseRequestFactory.parseResponseList(response, City.class);
			// An empty reply keeps any earlier adapter and skips locating; onFailure does nothing
			// either, so a failed first load leaves the list empty and the letter bar inert.
			if (!ObjectUtils.isEmpty(citylist) && citylist.size() > 0) {
				cityAdapter = new CityListAdapter(this, citylist);
				cityAdapter.locateListener = new CityListAdapter.CityPickListener() {
					@Override
					public void onCitySelected(String city) {
						Intent resultData = new Intent();
						resultData.putExtra("VALUE", city);
						MyApplication.getInstance().sendMessageBroadcast(3102, resultData);
						finish();
					}

					@Override
					public void onLocateClick() {
						// Resets the locate row to state 111 before a new attempt; the
						// startLocating callback later moves it to 666 or 888.
						cityAdapter.setLocateState(111, null);
						startLocating();
					}
				};
				cityListView.setAdapter(cityAdapter);
				startLocating();//开始定位
			}
		}
	}

	@Override
	public final void onFailure(int requestCode, String message) {
	}

	final void startLocating() {
		// The instance is kept in a field so onDestroy can stop it.
		locationManager = LocationManager.getInstance();
		locationManager.requestLocationWithTimeout(this, new LocationManager.LocationCallback() {
			@Override
			public void onLocationReceived(LocationInfo info) {
				// An empty result sets state 666 with no city, otherwise 888 with info.city; the
				// adapter check covers a callback when no adapter exists.
				if (ObjectUtils.isEmpty(info)) {
					if (!ObjectUtils.isEmpty(cityAdapter)) {
						cityAdapter.setLocateState(666, null);
					}
				} else {
					if (!ObjectUtils.isEmpty(cityAdapter)) {
						cityAdapter.setLocateState(888, info.city);
					}
				}
			}
		}, 3L);//定位超时
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!ObjectUtils.isEmpty(locationManager)) {
			locationManager.stopLocation();
		}
	}
}
