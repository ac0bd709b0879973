/*
 * Logs error-level messages under one tag, but only after isOpenLog(true); the flag is static and
 * applies to the whole process.
 */
package zenmeza.qpos.Record;

import android.util.Log;

/**
 * SDK日志，isOpenLog(true)后输出到logcat
 */
public final class L {

	private static final String TAG = "QPOS";

	private static boolean isOpen = false;

	public static void isOpenLog(boolean open) {
		isOpen = open;
	}

	public static void e(String msg) {
		if (isOpen) {
			Log.e(TAG, msg);
		}
	}
}
