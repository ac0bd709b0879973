/*
 * Calls removeBond on the device by reflection through the given class; any lookup or invocation
 * failure returns false instead of throwing.
 */
package zenmeza.qpos.PosBlueTooth;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * 通过反射调用BluetoothDevice的隐藏方法
 */
public final class ClsUtils {

	/**
	 * 解除配对，失败时返回false
	 */
	public static boolean removeBond(Class<?> btClass, BluetoothDevice device) {
		try {
			Method removeBondMethod = btClass.getMethod("removeBond");
			return (Boolean) removeBondMethod.invoke(device);
		} catch (Exception e) {
			return false;
		}
	}
}
