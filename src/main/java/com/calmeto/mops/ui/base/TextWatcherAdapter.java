/*
 * Gives TextWatcher's two per-change callbacks empty bodies, leaving afterTextChanged abstract for
 * each subclass to supply.
 */
package com.calmeto.mops.ui.base;

import android.text.TextWatcher;

/**
 * 输入监听适配，只需实现afterTextChanged
 */
public abstract class TextWatcherAdapter implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
