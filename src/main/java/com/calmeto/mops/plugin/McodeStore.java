/*
 * Saves a code string with the time it was saved in preferences, and tells whether ten hours have
 * passed since that save.
 */
package com.calmeto.mops.plugin;

import android.content.Context;

import com.calmeto.mops.util.PrefsUtil;

public final class McodeStore {

	// 校验Mcode是否过期
	public static boolean isMcodeExpired(Context context) {
		String lastTime= PrefsUtil.getString(context,"MPAS_MCODE_TIME",  "0");
		long nowTime = System.currentTimeMillis();
		// With no saved time, the default "0" makes the age equal the whole current epoch time, so
		// an unsaved code counts as expired; 1000*60*60*10 is 36,000,000 ms, which fits in an int.
		return ((nowTime - Long.parseLong(lastTime)) >= 1000*60*60*10); // 10小时有效期
	}

	public static void saveMcode(Context context, String mCode) {
		PrefsUtil.putString(context, "MPAS_MCODE_VAL", mCode);
		PrefsUtil.putString(context, "MPAS_MCODE_TIME", System.currentTimeMillis()+"");
	}

}
