/*
 * Reports a secure connection; isSecure has no other outcome.
 */
package zenmeza.qpos.PosBlueTooth;

/**
 * 蓝牙连接方式：刷卡器需要配对，使用安全的RFCOMM连接
 */
public final class BluetoothTypeAdapter {

	public static boolean isSecure() {
		return true;
	}
}
