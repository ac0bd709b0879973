/*
 * Callback contract for a single title-bar action.
 */
package com.calmeto.mops.ui.base;

public abstract interface TitleBarListener {
	public abstract void onTitleBarAction();
}
