/*
 * Keeps the logged-in user's session across app restarts by splitting it between shared
 * preferences and the database tables reached through UserDao. The preferences hold the uid, user
 * name, password, activation flags and the device id, which is stored under the user name as its
 * key. The tables user_info, user_data, transfer_biz_info and merchant hold the profile, token and
 * business data. saveUserData writes both stores, the load methods rebuild a UserData from
 * whatever uid preference is current, and logout wipes both. The one instance is created lazily,
 * and creating it sets appContext and loads any stored user.
 */
package com.calmeto.mops.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.calmeto.mops.manager.db.UserDao;
import com.calmeto.mops.manager.model.UserBean;
import com.calmeto.mops.manager.response.MerchantInfo;
import com.calmeto.mops.manager.response.TransferBizInfo;
import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.manager.response.UserInfo;
import com.calmeto.mops.util.JsonUtils;
import com.calmeto.mops.util.ObjectUtils;
import com.calmeto.mops.util.PrefsUtil;

/**
 * 用户登录信息的持久化、读取、操作
 */
public class UserSession {
	/**
	 * Set only in the private constructor, so static helpers such as isLoggedIn, markActivated and
	 * getIdNo see null until getInstance has run once.
	 */
	public static Context appContext;
	/**
	 * Public so the write paths in saveUserData and logout can use its db handle directly for raw
	 * inserts, updates and deletes.
	 */
	public UserDao dbHelper;
	/**
	 * In this class it is only ever written by logout, which sets it to null.
	 */
	public UserBean userBean;
	/**
	 * volatile works with the double-checked locking in getInstance, so another thread never sees
	 * a partly constructed instance.
	 */
	private volatile static UserSession instance;
	/**
	 * Replaced on every loadUserInfo call, even when the lookup returns null.
	 */
	private UserInfo userInfo;//用户信息
	/**
	 * Holds the last saved or loaded UserData; getTokenId reads it without reloading, so the token
	 * comes from the latest saveUserData, loadUserData or getCurrentUserData call.
	 */
	private UserData userData = null;
	
	public static UserSession getInstance() {
		if (instance == null) {
			synchronized (UserSession.class) {
				// Checked again inside the lock because another thread may have created the
				// instance while this one waited.
				if (instance == null) {
					instance = new UserSession();
				}
			}
		}
		return instance;
	}
	
	private UserSession() {
		// Must come first, because the UserDao and the preference reads below both need the
		// context.
		appContext = MyApplication.getInstance();
		dbHelper = new UserDao(appContext);
		// 启动APP时从本地读取用户信息
		final String uid = PrefsUtil.getString(appContext, "uid", "");
		// An empty uid means nobody is logged in; loadUserData can still return null when the
		// user_data table has no row for this uid.
		if (!ObjectUtils.isEmpty(uid))
			loadUserData(uid);
	}
	
	
	/**
	 * 获取当前用户名
	 *
	 * @return
	 */
	public final String getUserName() {
		String userName = "";
		// loadUserInfo queries the database on each call, so this does two lookups; the result is
		// "" when no user_info row matches the current uid.
		if (!ObjectUtils.isEmpty(loadUserInfo())) {
			userName = loadUserInfo().getUserName();
		}
		return userName;
	}

	/**
	 * 激活之后标记
	 */
	public static void markActivated() {
		// Same key and value range that saveUserData writes from the server's activation status; a
		// later saveUserData overwrites this mark.
		PrefsUtil.putInt(appContext, "ISACTIVE_ACT", 1);
	}
	
	public static int getActivityStatus() {
		Context context = appContext;
		if (!ObjectUtils.isEmpty(context)) {
			// Reads the "mpos_share" preferences file directly and returns 0 when the context is
			// missing or the key was never written.
			SharedPreferences sharedPreferences = context.getSharedPreferences("mpos_share", Context.MODE_PRIVATE);
			return sharedPreferences.getInt("ISACTIVE_ACT", 0);
		} else {
			return 0;
		}
	}
	
	/**
	 * 获取身份证号
	 * @return
	 */
	public static String getIdNo(){
		return PrefsUtil.getString(appContext, "IDNO", "");
	}

	/**
	 * 存储身份证号
	 */
	public static void saveIdNo(Context context, String idNo) {
		PrefsUtil.putString(context, "IDNO", idNo);
	}

	/**
	 * 把UserData持久化到数据库
	 * @param userData
	 */
	public final void saveUserData(UserData userData) {
		// Cached first, so getTokenId reflects this object at once; userData.getUser() must be
		// non-null, since it is dereferenced here and below without a check.
		this.userData = userData;
		final String uid = userData.getUser().getUserId();
		final String userName = userData.getUser().getUserName();
		PrefsUtil.putString(appContext, "gesture_password", userData.getUser().gesturePwd);
		// 设备号为null则获取本地
		String deviceId; //设备号
		// Without device info in the response, it reuses the device id stored earlier under the
		// user-name key, which is then written back to the same key.
		if (null != userData.getDevice()) {
			deviceId = userData.getDevice().getDeviceId();
		} else {
			deviceId = PrefsUtil.getString(appContext, userName);
		}
		// 保存密码
		if (!ObjectUtils.isEmpty(userData.getPassword())) {
			PrefsUtil.putString(appContext, "USER_PASSWORD", userData.getPassword());
		}
		PrefsUtil.putInt(appContext, "ISACTIVE_ACT", userData.getUser().getActivityStatus());
		// Status 1 also sets IS_DIP; nothing here clears it for other statuses, and only logout
		// removes it.
		if (userData.getUser().getActivityStatus() == 1) {
			PrefsUtil.putString(appContext, "IS_DIP", "IS_DIP");
		}
		// uid and userId get the same value; this class reads and removes only uid.
		PrefsUtil.putString(appContext, "uid", uid);
		PrefsUtil.putString(appContext, "userId", uid);
		PrefsUtil.putString(appContext, "userName", userName);
		// userName 这个键值存储着device
		PrefsUtil.putString(appContext, userName, deviceId);

		// Needed before the user_data update below, whose where clause takes its argument from
		// userData.getUserId().
		userData.setUserId(uid);
		// 保存用户信息
		if (dbHelper.getUserInfo(uid) != null) {
			dbHelper.saveUserInfo(userData.getUser());
		} else {
			final UserInfo user = userData.getUser();
			ContentValues values = new ContentValues();
			values.put("user_id", user.getUserId());
			values.put("user_name", user.getUserName());
			values.put("user_type", user.getUserType());
			values.put("person_name", user.getPersonName());
			values.put("last_login_time", user.getLastLoginTime());
			values.put("last_change_pwd_time", user.getLastChangePwdTime());
			values.put("hasTicket", user.getHasTicket());
			values.put("user_address", user.getContactAddress());
			values.put("user_email", user.getEmail());
			values.put("user_idno", user.getIdNo());
			values.put("user_displayidno", user.getDisplayIdNo());
			values.put("user_sex", user.getSex());
			values.put("user_sex_message", user.getSexMessage());
			values.put("user_ismcht", user.getIsMcht());
			values.put("user_isreg", user.getIsReg());
			values.put("user_ispwdflag", user.getPwdFlag());
			values.put("user_inviter", user.getInviter());
			values.put("user_headurl", user.getHeadUrl());
			values.put("biz_types", JsonUtils.toJson(user.getBizTypes()));
			dbHelper.db.insert("user_info", null, values);
		}
		// 保存用户数据
		if (dbHelper.getUserData(uid) != null) {
			ContentValues values = new ContentValues();
			values.put("user_id", userData.getUser().getUserId());
			values.put("tokenId", userData.getTokenId());
			values.put("extterm_params", userData.getExtTermParams());
			values.put("password_valid_days", userData.getPasswordValidDays());
			dbHelper.db.update("user_data", values, "user_id = ?", new String[]{userData.getUserId()});
		} else {
			ContentValues values = new ContentValues();
			values.put("user_id", userData.getUser().getUserId());
			values.put("tokenId", userData.getTokenId());
			values.put("extterm_params", userData.getExtTermParams());
			values.put("password_valid_days", userData.getPasswordValidDays());
			dbHelper.db.insert("user_data", null, values);
		}
		// 保存转账业务信息
		final TransferBizInfo transferBizInfo = userData.getTransferBizInfo();
		// Transfer info is optional, and when it is absent any existing transfer_biz_info row
		// stays untouched. It is tagged with the uid first, so the stored user_id matches the key
		// used for the lookup and the update.
		if (transferBizInfo != null) {
			transferBizInfo.setUserId(uid);
			if (dbHelper.getTransferBizInfo(uid) != null) {
				ContentValues values = new ContentValues();
				values.put("party_Id", transferBizInfo.getPartyId());
				values.put("user_id", transferBizInfo.getUserId());
				values.put("org_id_no", transferBizInfo.getOrgIdNo());
				values.put("org_party_id", transferBizInfo.getOrgPartyId());
				values.put("third_org_id_no", transferBizInfo.getThirdOrgIdNo());
				values.put("transfer_merchant_id", transferBizInfo.getTransferMerchantId());
				values.put("transfer_term_id", transferBizInfo.getTransferTermId());
				values.put("third_org_party_id", transferBizInfo.getThirdOrgPartyId());
				dbHelper.db.update("transfer_biz_info", values, "user_id =? ", new String[]{transferBizInfo.getUserId()});
			} else {
				ContentValues values = new ContentValues();
				values.put("party_Id", transferBizInfo.getPartyId());
				values.put("user_id", transferBizInfo.getUserId());
				values.put("org_id_no", transferBizInfo.getOrgIdNo());
				values.put("org_party_id", transferBizInfo.getOrgPartyId());
				values.put("third_org_id_no", transferBizInfo.getThirdOrgIdNo());
				values.put("transfer_merchant_id", transferBizInfo.getTransferMerchantId());
				values.put("transfer_term_id", transferBizInfo.getTransferTermId());
				values.put("third_org_party_id", transferBizInfo.getThirdOrgPartyId());
				dbHelper.db.insert("transfer_biz_info", null, values);
			}
		}
	}
	
	/**
	 * 加载UserInfo
	 *
	 * @return
	 */
	public final UserInfo loadUserInfo() {
		String uid = PrefsUtil.getString(appContext, "uid", "");
		// Always re-queries by the current uid preference, and the result may be null.
		userInfo = dbHelper.getUserInfo(uid);
		return userInfo;
	}
	
	
	/**
	 * 加载MerchantInfo
	 *
	 * @return
	 */
	public final MerchantInfo loadMerchantInfo() {
		MerchantInfo info = null;
		String uid = PrefsUtil.getString(appContext, "uid", "");
		// Only the first matching row is read; info stays null when the cursor is null or empty,
		// and the cursor is closed once it has been read.
		Cursor cursor = dbHelper.db.query("merchant", new String[0], "user_id =?  ", new String[]{uid}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				info = new MerchantInfo();
				info.setMerchantName(cursor.getString(cursor.getColumnIndex("merchant_name")));
				info.setName(cursor.getString(cursor.getColumnIndex("name")));
				info.setIdCard(cursor.getString(cursor.getColumnIndex("is_card")));
				info.setAdress(cursor.getString(cursor.getColumnIndex("adress")));
				info.setPhoneNumber(cursor.getString(cursor.getColumnIndex("phone_number")));
				info.setAccountBank(cursor.getString(cursor.getColumnIndex("account_bank")));
				info.setAccountNo(cursor.getString(cursor.getColumnIndex("account_no")));
				info.setAuthMerchantName(cursor.getString(cursor.getColumnIndex("auth_merchant_name")));
				info.setAuthMerchantNo(cursor.getString(cursor.getColumnIndex("auth_merchant_no")));
				info.setStlMerchantNo(cursor.getString(cursor.getColumnIndex("stl_merchant_no")));
				info.setOrgIdNo(cursor.getString(cursor.getColumnIndex("org_id_no")));
				info.setProvince(cursor.getString(cursor.getColumnIndex("province")));
				info.setCity(cursor.getString(cursor.getColumnIndex("city")));
				info.setAcquirerId(cursor.getString(cursor.getColumnIndex("acquirer_id")));
				info.setAcquirerName(cursor.getString(cursor.getColumnIndex("acquirer_name")));
				info.setAuthTerminalId(cursor.getString(cursor.getColumnIndex("auth_terminal_id")));
				// The contact_mech column fills the manager phone.
				info.setManagerPhone(cursor.getString(cursor.getColumnIndex("contact_mech")));
				info.setManagerName(cursor.getString(cursor.getColumnIndex("manager_name")));
				// The user id comes from the preference, not from a column.
				info.setUserId(uid);
			}
			cursor.close();
		}
		return info;
	}
	
	public final UserData loadUserData(final String uid) {
		// Overwrites the cached userData even with null. The user part comes from loadUserInfo,
		// which uses the uid preference rather than this argument, while user_data and the
		// transfer info use the argument.
		userData = dbHelper.getUserData(uid);
		if (userData == null)
			return null;
		userData.setUser(loadUserInfo());
		// 获取TransferBizInfo
		userData.setTransferBizInfo(dbHelper.getTransferBizInfo(uid));
		return userData;
	}
	
	/**
	 * 获取UserData
	 *
	 * @return
	 */
	public final UserData getCurrentUserData() {
		final String uid = PrefsUtil.getString(appContext, "uid", "");
		// With no uid, returns whatever is still cached, which is null after logout.
		if (!ObjectUtils.isEmpty(uid)) {
			userData = loadUserData(uid);
		}
		return userData;
	}
	
	/**
	 * 获取TokenId
	 *
	 * @return
	 */
   public final String getTokenId() {
		// Reads only the cache; "" when there is no cached data or no token.
		if (!ObjectUtils.isEmpty(userData) && !ObjectUtils.isEmpty(userData.getTokenId())) {
			return userData.getTokenId();
		} else {
			return "";
		}
    }

	// 登录判断
    public static boolean isLoggedIn() {
        final String uid = PrefsUtil.getString(appContext, "uid", "");
        // Login state rests only on the uid preference, not on any database row.
        return !ObjectUtils.isEmpty(uid);
    }

	/**
	 * 该用户是否是商户
	 */
    public final boolean isMerchant() {
	    // Calls getCurrentUserData twice, so it reloads twice, and it dereferences getUser()
	    // without a null check.
	    return null != getCurrentUserData() && getCurrentUserData().getUser().isMcht();
    }

	/**
	 * 退出登录，清除本地用户数据
	 */
    public final void logout() {
	    // 离开登录信息清空手势密码
        PrefsUtil.putString(appContext, "gesture_password", "");
        // The userName and userId preferences and the device id stored under the user name are not
        // removed, so saveUserData can reuse that device id after the next login.
        PrefsUtil.removeString(appContext, "USER_PASSWORD");
        PrefsUtil.removeString(appContext, "uid");
        PrefsUtil.removeString(appContext, "carid");
        PrefsUtil.removeString(appContext, "ISACTIVE_ACT");
        PrefsUtil.removeString(appContext, "IS_DIP");
	    PrefsUtil.removeString(appContext, "IDNO");	// 离开登录信息后
        
        // 清空数据库
        dbHelper.db.delete("merchant", null, null);
        // Each table is emptied of every row, not just the current user's rows.
        dbHelper.db.delete("user_parties", null, null);
        dbHelper.db.delete("user_info", null, null);
        dbHelper.db.delete("user_data", null, null);
        dbHelper.db.delete("transfer_biz_info", null, null);

        // After this, getTokenId returns ""; the userInfo field is left alone until the next
        // loadUserInfo call replaces it.
        userData = null;
        userBean = null;
    }

	/**
	 * 获取当前用户名键下保存的设备号
	 *
	 * @return
	 */
    public static String getSavedDeviceId() {
        // Looks up the key equal to the current user name, which is where saveUserData stored the
        // device id; the default is "".
        return PrefsUtil.getString(appContext,
		        UserSession.getInstance().getUserName(), "");
    }
    
}
