/*
 * Collects a search keyword and hands it back to the caller. The search key and the search button
 * both copy the field text into keyword and call onConfirm, which finishes only when the keyword
 * is empty or passes StringUtil.isMobileNumber, and otherwise shows a toast. finish is overridden
 * so each exit returns result code 1 with the keyword in "VALUE".
 */
package com.calmeto.mops.ui.activitys.merchant;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.datayp.android.mpos.R;
import com.calmeto.mops.ui.base.BaseActivity;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.StringUtil;
import com.calmeto.mops.util.ToastUtils;
import com.calmeto.mops.widget.EditTextWithDelete;

public class MchtinfoSearchActivity extends BaseActivity {

	EditTextWithDelete searchEdit;
	String keyword = "";

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mchtinfo_search);
		topBarManager.hide();
		// Prefills the field with the caller's "info" keyword and puts the cursor at its end.
		keyword = getIntent().getStringExtra("info");
		searchEdit = (EditTextWithDelete) findViewById(R.id.edit_serach);
		searchEdit.setText(keyword);
		searchEdit.setSelection(searchEdit.length());
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					keyword = v.getText().toString();
					onConfirm();
				}
				// Returning false leaves the editor action to its default handling.
				return false;
			}
		});
		findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// keyword changes only on confirm, so leaving here returns the keyword that was
				// passed in.
				finish();
			}
		});
		findViewById(R.id.layout_serach).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				keyword = searchEdit.getText().toString();
				onConfirm();
			}
		});
	}

	/** 确认搜索 */
	public final void onConfirm() {
		/** 判断输入的手机号是否为正确的手机号 */
		if (!ObjectUtils.isEmpty(keyword) && !StringUtil.isMobileNumber(keyword)) {
			ToastUtils.show(this, "请输入正确的手机号码");
		} else {
			finish();
		}
	}

	@Override protected void onResume() {
		super.onResume();
		// Focuses the field and asks for the soft keyboard on each resume.
		searchEdit.requestFocus();
		InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
	}

	@Override protected void onPause() {
		overridePendingTransition(0, 0);
		super.onPause();
	}

	@Override public void finish() {
		Intent intent = new Intent();
		intent.putExtra("VALUE", keyword);
		setResult(1, intent);
		super.finish();
	}
}
