/*
 * A click listener that closes every dialog held by the given DialogHelper.
 */
package com.calmeto.mops.widget.address;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
	final DialogHelper dialogHelper;
	
	public DismissClickListener(DialogHelper dialogHelper) {
		this.dialogHelper = dialogHelper;
	}

	@Override
	public void onClick(View v) {
		dialogHelper.dismissAll();
	}
	
}
