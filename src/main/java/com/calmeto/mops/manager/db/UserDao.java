/*
 * Reads and updates the signed-in user's cached records through the database opened by
 * DatabaseManager. saveUserInfo updates an existing user_info row. The three getters each query
 * one table by user_id and map the first row into a model object, returning null when no row
 * matches. Each cursor is closed before its method returns.
 */
package com.calmeto.mops.manager.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.reflect.TypeToken;
import com.calmeto.mops.manager.response.TransferBizInfo;
import com.calmeto.mops.manager.response.UserData;
import com.calmeto.mops.manager.response.UserInfo;
import com.calmeto.mops.util.JsonUtils;

public final class UserDao extends DatabaseManager {

    /**
     * Includes the five columns added by DatabaseHelper's version steps, so reading them needs a
     * schema at version 5.
     */
    private String[] userInfoColumns = { "user_id", "user_name", "user_type", "person_name", "last_login_time", "last_change_pwd_time", "hasTicket", "biz_types",
            "user_sex", "user_sex_message", "user_email", "user_address", "user_idno", "user_displayidno",
            "user_ismcht", "user_isreg", "user_ispwdflag", "user_inviter", "user_headurl" };

	private String[] partyColumns =new  String[] { "party_id", "party_name", "extFuncConfigs", "privileges", "roles",
			"user_id", "takePhotoAmtThreshold" };

	private String[] userDataColumns =new  String[] { "id", "extterm_params", "password_valid_days", "tokenId",
			"user_id" };

	/**
	 * The superclass opens the writable database here, so constructing a UserDao can run creation
	 * or migration.
	 */
	public UserDao(Context context) {
		super(context);
	}

    /**
     * This method only updates: if no user_info row has this user_id, zero rows change and nothing
     * is inserted. user_id itself is not written, so the row must already store it.
     */
    public void saveUserInfo(UserInfo info) {
        ContentValues cv = new ContentValues();
        cv.put("user_name", info.getUserName());
        cv.put("user_type", info.getUserType());
        cv.put("person_name", info.getPersonName());
        cv.put("last_login_time", info.getLastLoginTime());
        cv.put("last_change_pwd_time", info.getLastChangePwdTime());
        cv.put("hasTicket", info.getHasTicket());
        // Stored as a JSON string, which getUserInfo parses back into a String array.
        cv.put("biz_types", JsonUtils.toJson(info.getBizTypes()));
        cv.put("user_address", info.getContactAddress());
        cv.put("user_email", info.getEmail());
        cv.put("user_idno", info.getIdNo());
        cv.put("user_displayidno", info.getDisplayIdNo());
        cv.put("user_sex", info.getSex());
        cv.put("user_ismcht", info.getIsMcht());
        cv.put("user_isreg", info.getIsReg());
        cv.put("user_ispwdflag", info.getPwdFlag());
        cv.put("user_inviter", info.getInviter());
        cv.put("user_headurl", info.getHeadUrl());
        cv.put("user_sex_message", info.getSexMessage());
        // The where clause binds user_id as an argument instead of concatenating it into the SQL.
        db.update("user_info", cv, "user_id = ?", new String[] { info.getUserId() });
    }

	public UserData getUserData(String userId) {
		UserData data = null;

		String selection = "user_id =?  ";
		String[] selectionArgs = { userId };
		Cursor cursor = db.query("user_data", userDataColumns, selection, selectionArgs, null, null, null);
		if (cursor != null) {
			// Only the first matching row is read; further duplicates are ignored, and when
			// nothing matches, data stays null.
			if (cursor.moveToFirst()) {
				data = new UserData();
				// userId is taken from the argument rather than from the row, which matched it
				// anyway.
				data.setUserId(userId);
				data.setExtTermParams(cursor.getString(cursor.getColumnIndex("extterm_params")));
				data.setTokenId(cursor.getString(cursor.getColumnIndex("tokenId")));
				data.setPasswordValidDays(cursor.getLong(cursor.getColumnIndex("password_valid_days")));
			}
			cursor.close();
		}
		return data;
	}

	/**
	 * Performs the same first-row lookup as getUserData, but against user_info.
	 */
	public UserInfo getUserInfo(String userId) {
		UserInfo info = null;
		String selection = "user_id =?  ";
		String[] selectionArgs = { userId };
		Cursor cursor = db.query("user_info", userInfoColumns, selection, selectionArgs, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				info = new UserInfo();
				info.setUserId(userId);
				info.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
				info.setUserType(cursor.getString(cursor.getColumnIndex("user_type")));
				info.setPersonName(cursor.getString(cursor.getColumnIndex("person_name")));
				info.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("last_login_time")));
				info.setLastChangePwdTime(cursor.getLong(cursor.getColumnIndex("last_change_pwd_time")));
				info.setHasTicket(cursor.getInt(cursor.getColumnIndex("hasTicket")));
				info.setSex(cursor.getString(cursor.getColumnIndex("user_sex")));
				info.setSexMessage(cursor.getString(cursor.getColumnIndex("user_sex_message")));
				info.setEmail(cursor.getString(cursor.getColumnIndex("user_email")));
				info.setContactAddress(cursor.getString(cursor.getColumnIndex("user_address")));
				info.setIdNo(cursor.getString(cursor.getColumnIndex("user_idno")));
				info.setDisplayIdNo(cursor.getString(cursor.getColumnIndex("user_displayidno")));
				info.setIsMcht(cursor.getInt(cursor.getColumnIndex("user_ismcht")));
				info.setIsReg(cursor.getInt(cursor.getColumnIndex("user_isreg")));
				info.setPwdFlag(cursor.getString(cursor.getColumnIndex("user_ispwdflag")));
				info.setInviter(cursor.getString(cursor.getColumnIndex("user_inviter")));
				info.setHeadUrl(cursor.getString(cursor.getColumnIndex("user_headurl")));
				// A missing or malformed biz_types value falls back to null instead of failing the
				// whole read.
				try {
					String bizTypes = cursor.getString(cursor.getColumnIndex("biz_types"));
					info.setBizTypes(JsonUtils.getGson().<String[]> fromJson(bizTypes, new TypeToken<String[]>() {
					}.getType()));
				} catch (Exception e) {
					info.setBizTypes(null);
				}
			}
			cursor.close();
		}
		return info;
	}

	public TransferBizInfo getTransferBizInfo(String userId) {
		TransferBizInfo info = null;
		String selection = "user_id =?  ";
		// An empty projection makes the query select every column, and the getColumnIndex calls
		// below rely on that.
		String[] columns = {};
		String[] selectionArgs = { userId };
		Cursor cursor = db.query("transfer_biz_info", columns, selection, selectionArgs, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				info = new TransferBizInfo();
				info.setUserId(userId);
				info.setOrgIdNo(cursor.getString(cursor.getColumnIndex("org_id_no")));
				info.setOrgPartyId(cursor.getString(cursor.getColumnIndex("org_party_id")));
				info.setThirdOrgIdNo(cursor.getString(cursor.getColumnIndex("third_org_id_no")));
				info.setThirdOrgPartyId(cursor.getString(cursor.getColumnIndex("third_org_party_id")));
				info.setTransferMerchantId(cursor.getString(cursor.getColumnIndex("transfer_merchant_id")));
				info.setTransferTermId(cursor.getString(cursor.getColumnIndex("transfer_term_id")));
				// The column name is party_Id with a capital I, matching the table created in
				// DatabaseHelper.
				info.setPartyId(cursor.getString(cursor.getColumnIndex("party_Id")));
			}
			cursor.close();
		}
		return info;
	}
}
