/*
 * Copies exception payment transactions between ExceptionTxnInfo objects and rows of the
 * exceptionPayTxnInfo table, using the db handle inherited from DatabaseManager. updateRecord
 * writes every field of a record back to the row with the same id. queryRecords reads the rows
 * that match a caller-supplied filter into new objects, newest id first. The names in columns must
 * match the names read back from the cursor.
 */
package com.calmeto.mops.txn.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.calmeto.mops.manager.db.DatabaseManager;
import com.calmeto.mops.txn.model.ExceptionTxnInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 异常交易数据库表
 */
public final class ExceptionPayTxnDao extends DatabaseManager {
    /**
     * Projection for queryRecords. A name dropped here makes getColumnIndex return -1 for it, and
     * reading that index then fails.
     */
    private String[] columns;

    /* 异常信息主表数据库构造函数 */
    public ExceptionPayTxnDao(Context context) {
        super(context);

        this.columns = new String[] {"id", "signIdUnderType", "status", "userName", "termTxnTime",
                "txnAmt", "termTraceNo", "ksn", "trackAll", "icJson"};
    }

    /**
     * 按id更新异常交易记录
     */
    public final void updateRecord(ExceptionTxnInfo subRecord) {

        ContentValues values = new ContentValues();
        values.put("id", subRecord.id);
        values.put("signIdUnderType", subRecord.signIdUnderType);
        values.put("status", subRecord.status);
        values.put("userName", subRecord.userName);
        values.put("termTxnTime", subRecord.termTxnTime);
        values.put("txnAmt", subRecord.txnAmt);
        values.put("termTraceNo", subRecord.termTraceNo);
        values.put("ksn", subRecord.ksn);
        values.put("trackAll", subRecord.trackAll);
        values.put("icJson", subRecord.icJson);
        // Only the row whose id equals subRecord.id changes. If no row has that id, nothing is
        // updated and no row is inserted.
        db.update("exceptionPayTxnInfo", values, "id = ?",
                new String[] {String.valueOf(subRecord.id)});
    }

    /**
     * 按条件查询所有异常交易记录
     */
    public final List<ExceptionTxnInfo> queryRecords(String whereClause, String[] whereArgs) {
        List<ExceptionTxnInfo> records = new ArrayList<ExceptionTxnInfo>();

        // A null whereClause with null whereArgs returns every row. Otherwise each ? takes the
        // next whereArgs entry; for example "status = ?" with {"1"} returns only rows whose status
        // is "1".
        Cursor cursor = db.query("exceptionPayTxnInfo", this.columns, whereClause, whereArgs, null,
                null, "id desc", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                ExceptionTxnInfo record = new ExceptionTxnInfo();
                record.id = cursor.getInt(cursor.getColumnIndex("id"));
                record.signIdUnderType =
                        cursor.getString(cursor.getColumnIndex("signIdUnderType"));
                record.status = cursor.getString(cursor.getColumnIndex("status"));
                record.userName = cursor.getString(cursor.getColumnIndex("userName"));
                record.termTxnTime = cursor.getString(cursor.getColumnIndex("termTxnTime"));
                record.txnAmt = cursor.getString(cursor.getColumnIndex("txnAmt"));
                record.termTraceNo = cursor.getString(cursor.getColumnIndex("termTraceNo"));
                record.ksn = cursor.getString(cursor.getColumnIndex("ksn"));
                record.trackAll = cursor.getString(cursor.getColumnIndex("trackAll"));
                record.icJson = cursor.getString(cursor.getColumnIndex("icJson"));

                records.add(record);
            }
            // A null cursor skips the loop, and the list comes back empty.
            cursor.close();
        }
        return records;
    }
}
