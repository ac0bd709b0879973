/*
 * Collects the city, power unit and customer number for an electricity payment and forwards them,
 * with a pay code, to LifeTxnAmtInputActivity. Choosing a row from CityData.powerBureauTable fills
 * the city and unit fields and payCode. A row picked in LifeEWHistoryActivity fills all three
 * fields and sets selected, which any later edit clears through the shared watcher. Submit is
 * enabled only while all three fields hold text.
 */
package com.calmeto.mops.ui.activitys.mpostxn.lifetxn;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import com.datayp.android.mpos.R;
import com.calmeto.mops.manager.request.mpos.ConvenienceHistoryParam;
import com.calmeto.mops.telecom.config.CityData;
import com.calmeto.mops.ui.activitys.mpostxn.BaseTxnActivity;
import com.calmeto.mops.ui.base.TextWatcherAdapter;
import com.calmeto.mops.widget.address.DialogHelper;

/**
 * 缴电费页面
 */
public class ElectricityTxnActivity extends BaseTxnActivity {

	/**
	 * Built once in onCreate and reopened with showAll by both the right_select view and a tap on
	 * the city field.
	 */
	DialogHelper cityDialog;

	EditText custNoEdit, unitEdit, cityEdit;
	Button submitButton;

	/**
	 * Set only from column 2 of a table row or from a history entry; stays null if neither
	 * happened and is passed on as is.
	 */
	String payCode;
	boolean selected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lft_ele_txn);

		topBarManager.setTitle("缴电费");
		// Column 0 of each row is the label shown in the list, so list position i is table row i
		// and the listener can index the table directly.
		String[] items = new String[CityData.powerBureauTable.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = CityData.powerBureauTable[i][0];
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items);
		cityDialog = new DialogHelper();
		cityDialog.showListDialog(this, "请选择城市", adapter, new DialogHelper.PositionSelectedListener() {
			@Override
			public void onPositionSelected(int index) {
				// These setText calls fire the watcher, so choosing a city after a history entry
				// clears selected.
				cityEdit.setText(CityData.powerBureauTable[index][0]);
				unitEdit.setText(CityData.powerBureauTable[index][1]);
				payCode = CityData.powerBureauTable[index][2];
			}
		});

		custNoEdit = (EditText) findViewById(R.id.lft_txn_cust_no);
		unitEdit = (EditText) findViewById(R.id.lft_txn_unit);
		cityEdit = (EditText) findViewById(R.id.lft_txn_city);
		TextWatcherAdapter watcher = new TextWatcherAdapter() {
			@Override
			public void afterTextChanged(Editable s) {
				selected = false;
				// For example, customer number "123" with an empty unit field disables submit.
				if (custNoEdit.length() > 0 && cityEdit.length() > 0 && unitEdit.length() > 0) {
					submitButton.setEnabled(true);
				} else {
					submitButton.setEnabled(false);
				}
			}
		};
		custNoEdit.addTextChangedListener(watcher);
		unitEdit.addTextChangedListener(watcher);
		cityEdit.addTextChangedListener(watcher);

		findViewById(R.id.right_select).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cityDialog.showAll();
			}
		});
		cityEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cityDialog.showAll();
			}
		});
		findViewById(R.id.lft_txn_hstr).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ElectricityTxnActivity.this, LifeEWHistoryActivity.class);
				// "4" marks electricity; LifeTxnAcctDetailActivity also titles its page as
				// electricity for "4".
				intent.putExtra("life_txn_type", "4");
				// The request code is not checked in onActivityResult, which only looks for
				// returned data.
				startActivityForResult(intent, 0);
			}
		});
		submitButton = (Button) findViewById(R.id.lft_txn_submit);
		// Stays disabled until the watcher sees all three fields filled.
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("txn_city_key", cityEdit.getText().toString());
				bundle.putString("txn_unit_key", unitEdit.getText().toString());
				bundle.putString("txn_cust_no_key", custNoEdit.getText().toString());
				bundle.putString("txn_pcode_key", payCode);
				bundle.putString("life_txn_type", "4");
				// True only after a history entry has been applied in onActivityResult and no field
				// has changed since.
				bundle.putString("txn_is_selected", String.valueOf(selected));
				navigateTo(LifeTxnAmtInputActivity.class, bundle);
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// payCode lives in no view, so it is saved by hand; the framework restores the field
		// texts.
		outState.putString("txn_pcode_key", payCode);
		outState.putBoolean("txn_is_selected", selected);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The restored texts fire the watcher first, which clears selected.
		super.onRestoreInstanceState(savedInstanceState);
		payCode = savedInstanceState.getString("txn_pcode_key");
		selected = savedInstanceState.getBoolean("txn_is_selected", false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The history screen returns no data on back, load failure or a failed item lookup, which
		// leaves the fields unchanged.
		if (data != null) {
			try {
				ConvenienceHistoryParam his = (ConvenienceHistoryParam) data
						.getSerializableExtra(ConvenienceHistoryParam.class.getName());
				cityEdit.setText(his.getCity());
				custNoEdit.setText(his.getCustomerNo());
				unitEdit.setText(his.getCompany());
				payCode = his.getPayCode();
				// Set after the three setText calls because each fires the watcher, which clears
				// selected.
				selected = true;
			} catch (Exception e) {
			}
		}
	}
}
