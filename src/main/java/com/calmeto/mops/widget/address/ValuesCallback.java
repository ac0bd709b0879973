/*
 * Receives search values as varargs, in an order fixed by the caller.
 */
package com.calmeto.mops.widget.address;

public interface ValuesCallback {
	public void onValues(String... values);
}
