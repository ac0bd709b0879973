/*
 * Holds a nested callback interface whose single method takes no arguments and returns nothing.
 */
package com.calmeto.mops.widget;

public final class CallbackHolder {
	public static interface Callback {
		void perform();
	}
}
