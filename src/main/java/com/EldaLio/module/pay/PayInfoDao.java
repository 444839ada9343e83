/*
 * SQLite helper for pending YSDK payments keyed by order id. savePayInfo writes a row stamped with
 * the current time, and deletePayInfoByOrderId removes it. Each call opens the writable database
 * through the helper.
 */
package com.EldaLio.module.pay;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local pay records (database "fuse_pay.db", table pay_info): one is saved when the billing
 * service takes a payment and deleted once the fuse server has confirmed it.
 */
public class PayInfoDao extends SQLiteOpenHelper {
    private static final String TABLE = "pay_info";

    public PayInfoDao(Context context) {
        // Version 1. onCreate runs only when the file does not exist yet, so a changed CREATE
        // statement reaches existing installs only through a version bump.
        super(context, "fuse_pay.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (order_id TEXT PRIMARY KEY, zone_id TEXT, role_id TEXT, amount INTEGER, create_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void savePayInfo(PayInfo payInfo) {
        ContentValues values = new ContentValues();
        values.put("order_id", payInfo.getOrderId());
        values.put("zone_id", payInfo.getZoneId());
        values.put("role_id", payInfo.getRoleId());
        values.put("amount", payInfo.getAmount());
        values.put("create_time", System.currentTimeMillis());
        // CONFLICT_REPLACE makes a second save of the same order id overwrite the first row and
        // refresh create_time, instead of failing on the primary key.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deletePayInfoByOrderId(String orderId) {
        // An unknown order id matches no row, so the call does nothing.
        getWritableDatabase().delete(TABLE, "order_id = ?", new String[]{orderId});
    }
}
