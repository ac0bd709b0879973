/*
 * Base for the scan-pay screens: the back key runs goBack and is consumed, and every other key
 * goes to the superclass.
 */
package com.calmeto.mops.ui.activitys.scanpay;

import android.view.KeyEvent;

import com.calmeto.mops.ui.base.BaseActivity;

public class ScanpayBaseActivity extends BaseActivity {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
