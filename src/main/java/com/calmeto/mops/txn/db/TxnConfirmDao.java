/*
 * Reads and deletes pending confirmation entries in the txnConfirm table through the db handle
 * from DatabaseManager. queryConfirms loads every row into TxnConfirmRecord objects, newest id
 * first. A caller can pass any of those objects back to deleteConfirm, which removes the row with
 * the same id.
 */
package com.calmeto.mops.txn.db;

import android.content.Context;
import android.database.Cursor;

import com.calmeto.mops.manager.db.DatabaseManager;
import com.calmeto.mops.util.Logger;
import com.calmeto.mops.txn.model.TxnConfirmRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认交易数据库访问类
 */
public final class TxnConfirmDao extends DatabaseManager {
    private String[] columns;

    public TxnConfirmDao(Context context) {
        super(context);
        this.columns = new String[] {"id", "txnId", "retryCount", "updateTime", "createTime"};
    }

    /**
     * 删除确认记录
     */
    public final void deleteConfirm(TxnConfirmRecord subRecord) {
        // Deletion matches on id alone, so the other fields of subRecord are ignored.
        this.db.delete("txnConfirm", "id = ?", new String[] {String.valueOf(subRecord.id)});
    }

    /**
     * 读取所有需要确认的交易
     */
    public final List<TxnConfirmRecord> queryConfirms() {
        List<TxnConfirmRecord> records = new ArrayList<TxnConfirmRecord>();
        // No filter, grouping or limit is passed, so every row is returned, ordered by id
        // descending.
        Cursor cursor =
                this.db.query("txnConfirm", this.columns, null, null, null, null, "id desc", null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TxnConfirmRecord record = new TxnConfirmRecord();
                record.id = cursor.getInt(cursor.getColumnIndex("id"));
                record.txnId = cursor.getString(cursor.getColumnIndex("txnId"));
                record.retryCount = cursor.getInt(cursor.getColumnIndex("retryCount"));
                record.updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
                record.createTime = cursor.getString(cursor.getColumnIndex("createTime"));

                records.add(record);
            }
            // The count is logged only when a cursor was returned.
            Logger.log(getClass(), "txnConfirm size" + records.size());
            cursor.close();
        }
        return records;
    }
}
