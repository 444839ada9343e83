/*
 * Opens the SDK's SQLite file and defines its single table of accounts used on this device. The
 * table keeps one row per login name, holding the uid, both password forms and the last login time
 * in milliseconds.
 */
package com.brivovex.sdk.union.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SDK 的本地数据库，init 时创建；user_info 表保存在本机登录过的账号。
 */
public class DBOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "union_sdk.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on devices that already have the
     * file.
     */
    private static final int DB_VERSION = 1;

    public static final String TABLE_USER = "user_info";
    public static final String COLUMN_UID = "uid";
    public static final String COLUMN_USER_NAME = "user_name";
    /** The password as generatePassword makes it (what the server checks). */
    public static final String COLUMN_PASSWORD = "password";
    /** The password as the player typed it, for the login page's field. */
    public static final String COLUMN_ORIGIN_PASSWORD = "origin_password";
    public static final String COLUMN_LOGIN_TIME = "login_time";

    public DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because user_name is UNIQUE NOT NULL, inserting a name that already exists fails.
        // UserManager.storeUserInfo therefore updates first and inserts only when no row matched.
        // _id breaks ties between rows with the same login_time.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_USER + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_UID + " TEXT, "
                + COLUMN_USER_NAME + " TEXT UNIQUE NOT NULL, "
                + COLUMN_PASSWORD + " TEXT, "
                + COLUMN_ORIGIN_PASSWORD + " TEXT, "
                + COLUMN_LOGIN_TIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Re-running onCreate leaves an existing table and its rows untouched, because of IF NOT
        // EXISTS.
        onCreate(db);
    }
}
