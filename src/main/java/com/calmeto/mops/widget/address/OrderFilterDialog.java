/*
 * A filter popup with a date range, an "all" radio button and a grid of transaction types. The
 * radio and the grid stay mutually exclusive through selectItem, which records the index, the
 * value sent on search and the adapter's highlight. Search passes the dates and txnValue to the
 * inherited callback and closes the popup.
 */
package com.calmeto.mops.widget.address;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RadioButton;

import com.datayp.android.mpos.R;
import com.calmeto.mops.ui.adapter.TxnTypeAdapter;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.widget.DateChooseView;

public final class OrderFilterDialog extends PopupBase implements View.OnClickListener{
	private DateChooseView dateChooser;
	public TxnTypeAdapter adapter;
	public RadioButton allRadio;
	private GridView gridView;
	/**
	 * Index of the highlighted grid item, or -1 when "all" is chosen. It starts at 0 before any
	 * selection.
	 */
	private int selectedPosition;
	public String txnValue;
	
	public OrderFilterDialog(Activity context){
		super(context,R.layout.dialog_order);
	}
	@Override
	final void init() {
		dateChooser = (DateChooseView) findView(R.id.dcv);
		findView(R.id.btn_search).setOnClickListener(this);
		
		gridView = (GridView) findView(R.id.mGridView);
		allRadio = (RadioButton) findView(R.id.rb_all);
		allRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Fires on every change of the radio, whether checking or unchecking, and either
				// way clears the grid selection.
				selectItem(-1);
			}
		});
		adapter = new TxnTypeAdapter(activity);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				// Unchecking the radio first fires its callback, which clears the selection.
				// selectItem(position) must run after that so the grid choice is the one that
				// stays.
				allRadio.setChecked(false);
				selectItem(position);
			}
		});
	}
	
	/**
	 * 获得当前交易类型 名称
	 */
	public String getTxnValue() {
		return adapter != null ? adapter.getTxnItem(selectedPosition).value : "";
	}
	public void  selectItem(int position){
		selectedPosition = position;
		// -1 stands for all types and sends an empty value. Any other index reads its value from
		// the adapter.
		if(position == -1)
			txnValue = "";
		else {
			txnValue = adapter.getTxnItem(position).value;
		}
		adapter.selectedIndex = position;
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_search){
			if(!ObjectUtils.isEmpty(callback))
				callback.onValues(dateChooser.getFrom_Date(), dateChooser.getTo_date(),txnValue);
			dismiss();
		}
		
	}
}
