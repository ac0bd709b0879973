/*
 * Creates and migrates the local SQLite schema for user, party, session, merchant, transfer and
 * pending-transaction data. onCreate builds every base table and then adds the later columns.
 * onUpgrade applies only the steps newer than the installed version, so both paths end in the same
 * schema. Each column step is a static helper guarded by its target version, and both callers must
 * invoke the helpers in version order.
 */
package com.calmeto.mops.manager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Version 5 matches the highest guard, the one in addIsRegColumn. A new column needs a higher
	 * value here, a new helper, and matching calls in onCreate and onUpgrade.
	 */
	private static final int DB_VERSION = 5;

	public DatabaseHelper(Context context) {
		// Opens the database file named mpos with the default cursor factory. The framework
		// compares DB_VERSION with the stored version to choose between onCreate and onUpgrade.
		super(context, "mpos", null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuilder userInfoSql = new StringBuilder();
		userInfoSql.append("CREATE TABLE IF NOT EXISTS user_info(")
				.append("user_id varchar(50) ").append(",user_name  varchar(50)")
				.append(", user_type varchar(20)").append(", person_name varchar(50)")
				.append(", user_idno varchar(50)").append(", user_displayidno varchar(50)")
				.append(", user_email varchar(50)").append(", user_address varchar(100)")
				.append(", user_sex varchar(50)").append(", user_sex_message varchar(50)")
				.append(", last_login_time long").append(", last_change_pwd_time long")
				.append(", hasTicket integer").append(", biz_types text )");
		// user_info has no primary key, so nothing prevents two rows with the same user_id;
		// readers take the first match.
		db.execSQL(userInfoSql.toString());

		StringBuilder partiesSql = new StringBuilder();
		partiesSql.append("CREATE TABLE IF NOT EXISTS user_parties(").append("party_id integer ")
				.append(",party_name  varchar(50)").append(",extFuncConfigs varchar(20)")
				.append(", privileges varchar(50)").append(", roles varchar(200)").append(", user_id varchar(50)")
				.append(",takePhotoAmtThreshold varchar(50)").append(" )");
		db.execSQL(partiesSql.toString());

		StringBuilder userDataSql = new StringBuilder();
		// user_data is keyed by its own id rather than by user_id, which is the column that
		// lookups filter on.
		userDataSql.append("CREATE TABLE IF NOT EXISTS user_data(").append("id integer  PRIMARY KEY")
				.append(", extterm_params  varchar(200)").append(", password_valid_days long")
				.append(", tokenId varchar(100)").append(", user_id varchar(50)").append(" )");
		db.execSQL(userDataSql.toString());

		StringBuilder merchantSql = new StringBuilder();
		// merchant and transfer_biz_info use user_id as their primary key, so each user has at
		// most one row in each table.
		merchantSql.append("CREATE TABLE IF NOT EXISTS merchant(").append("user_id  varchar PRIMARY KEY")
				.append(", merchant_name  varchar(200)").append(", name long").append(", is_card varchar(100)")
				.append(", adress varchar(200)").append(", phone_number varchar(50)")
				.append(", account_bank varchar(50)").append(", account_no varchar(100)")
				.append(", auth_merchant_name varchar(100)").append(", auth_merchant_no varchar(100)")
				.append(", stl_merchant_no varchar(100)").append(", org_id_no varchar(100)")
				.append(", province varchar(100)").append(", city varchar(100)").append(", manager_name varchar(100)")
				.append(", biz_license varchar(100)").append(", acquirer_id varchar(100)")
				.append(", acquirer_name varchar(100)").append(", auth_terminal_id varchar(100)")
				.append(", contact_mech varchar(100)").append(" )");
		db.execSQL(merchantSql.toString());

		StringBuilder transferSql = new StringBuilder();
		transferSql.append("CREATE TABLE IF NOT EXISTS transfer_biz_info(").append("user_id  varchar PRIMARY KEY")
				.append(", org_id_no  varchar(200)").append(", org_party_id varchar(200)")
				.append(", party_Id varchar(100)").append(", third_org_id_no varchar(100)")
				.append(", third_org_party_id varchar(100)").append(", transfer_merchant_id varchar(100)")
				.append(", transfer_term_id varchar(100)").append(" )");
		db.execSQL(transferSql.toString());

		// 异常交易表(ExceptionPayTxnDao)与待确认交易表(TxnConfirmDao)
		StringBuilder exceptionTxnSql = new StringBuilder();
		exceptionTxnSql.append("CREATE TABLE IF NOT EXISTS exceptionPayTxnInfo(").append("id integer PRIMARY KEY")
				.append(", signIdUnderType varchar(100)").append(", status varchar(10)").append(", userName varchar(50)")
				.append(", termTxnTime varchar(50)").append(", txnAmt varchar(50)").append(", termTraceNo varchar(50)")
				.append(", ksn varchar(100)").append(", trackAll varchar(200)").append(", icJson text").append(" )");
		db.execSQL(exceptionTxnSql.toString());

		StringBuilder txnConfirmSql = new StringBuilder();
		// retryCount is numeric, while both timestamps are stored as text.
		txnConfirmSql.append("CREATE TABLE IF NOT EXISTS txnConfirm(").append("id integer PRIMARY KEY")
				.append(", txnId varchar(100)").append(", retryCount integer").append(", updateTime varchar(50)")
				.append(", createTime varchar(50)").append(" )");
		db.execSQL(txnConfirmSql.toString());

        // 新建库时直接补上各版本新增的列
        try {
            // Passing DB_VERSION makes every version guard true, so a fresh install gets all four
            // column steps. The steps share one try block, so an exception stops every step after
            // it.
            addIsMchtColumn(db, DB_VERSION);
            addPwdFlagAndInviterColumns(db, DB_VERSION);
            addHeadUrlColumn(db, DB_VERSION);
            addIsRegColumn(db, DB_VERSION);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No case breaks, so execution falls through from the installed version to the last step.
        // For example, oldVersion 2 with newVersion 5 runs the inviter, head URL and registration
        // steps, in that order.
        switch (oldVersion) {
        case 0:
        case 1:// 升到2
            try {
                addIsMchtColumn(db, newVersion);
            } catch (Exception e) {
                e.printStackTrace();
                // Returning here skips every later step and leaves the schema at the last step
                // that succeeded.
                return;
            }
        case 2:// 升到3
            try {
                addPwdFlagAndInviterColumns(db, newVersion);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        case 3:// 升级到4
            try {
                addHeadUrlColumn(db, newVersion);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        case 4:// 升级到5
            try {
                addIsRegColumn(db, newVersion);
            } catch (Exception e) {
                // The last step has nothing after it to skip, so the error is only logged and
                // control falls into default.
                e.printStackTrace();
            }
        default:
            break;
        }
	}

    // 增加是否商户标志
    private static void addIsMchtColumn(SQLiteDatabase db, int newVersion) throws Exception {
        // The guard lets both callers pass any target version; with a target below 2 this helper
        // does nothing.
        if (newVersion >= 2) {
            db.beginTransaction();
            db.execSQL(" ALTER TABLE user_info ADD user_ismcht integer ");
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    // 增加是否设置支付口令以及是否有推荐人
    private static void addPwdFlagAndInviterColumns(SQLiteDatabase db, int newVersion) throws Exception {
        if (newVersion >= 3) {
            // Both columns are added in one transaction, so they are committed together.
            db.beginTransaction();
            db.execSQL(" ALTER TABLE user_info ADD user_ispwdflag varchar ");
            db.execSQL(" ALTER TABLE user_info ADD user_inviter varchar ");
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Adds the head image URL column when the target version is at least 4.
     */
    private static void addHeadUrlColumn(SQLiteDatabase db, int newVersion) throws Exception {
        if (newVersion >= 4) {
            db.beginTransaction();
            db.execSQL(" ALTER TABLE user_info ADD user_headurl varchar ");
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * Adds the registration flag column when the target version is at least 5, the current
     * DB_VERSION.
     */
    private static void addIsRegColumn(SQLiteDatabase db, int newVersion) throws Exception {
        if (newVersion >= 5) {
            db.beginTransaction();
            db.execSQL(" ALTER TABLE user_info ADD user_isreg integer ");
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

}
