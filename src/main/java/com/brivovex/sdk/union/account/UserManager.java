package com.brivovex.sdk.union.account;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.database.DBOpenHelper;

/**
 * 当前登录用户，以及本机登录过的账号（保存在 DBOpenHelper 的数据库中）。
 */
public class UserManager {
    /** Keys of the Bundle the login page gets. */
    public static final String KEY_USER_NAME = "user_name";
    public static final String KEY_UID = "uid";
    public static final String KEY_PASS = "pass";
    public static final String KEY_ORIGIN_PASS = "origncv";

    private static final UserManager instance = new UserManager();

    /** Never null: filled in by UnionSDK.initUserInfo after a login. */
    private final UserInfo userInfo = new UserInfo();

    private UserManager() {
    }

    public static UserManager getInstance() {
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Stores (or updates) the account, keyed by its login name, as the latest one used.
     *
     * @param plainPassword the password as typed; null keeps the one stored before
     */
    public void storeUserInfo(Context context, UserInfo info, String plainPassword) {
        String name = TextUtils.isEmpty(info.getRealUserName()) ? info.getUserName() : info.getRealUserName();
        if (TextUtils.isEmpty(name)) {
            Log.w("storeUserInfo: no user name, nothing stored");
            return;
        }
        ContentValues values = new ContentValues();
        values.put(DBOpenHelper.COLUMN_USER_NAME, name);
        values.put(DBOpenHelper.COLUMN_LOGIN_TIME, System.currentTimeMillis());
        if (info.getUid() != null) {
            values.put(DBOpenHelper.COLUMN_UID, info.getUid());
        }
        if (info.getPassword() != null) {
            values.put(DBOpenHelper.COLUMN_PASSWORD, info.getPassword());
        }
        if (plainPassword != null) {
            values.put(DBOpenHelper.COLUMN_ORIGIN_PASSWORD, plainPassword);
        }
        SQLiteDatabase db = new DBOpenHelper(context).getWritableDatabase();
        try {
            int updated = db.update(DBOpenHelper.TABLE_USER, values, DBOpenHelper.COLUMN_USER_NAME + " = ?", new String[]{name});
            if (updated == 0) {
                db.insert(DBOpenHelper.TABLE_USER, null, values);
            }
        } finally {
            db.close();
        }
    }

    /**
     * The latest stored account for the login page: user_name, uid, pass (generated) and
     * origncv (as typed); an empty Bundle when none is stored.
     */
    public Bundle getStoredUSerInfo(Context context) {
        Bundle bundle = new Bundle();
        SQLiteDatabase db = new DBOpenHelper(context).getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(DBOpenHelper.TABLE_USER, null, null, null, null, null,
                    DBOpenHelper.COLUMN_LOGIN_TIME + " DESC, _id DESC", "1");
            if (cursor.moveToFirst()) {
                bundle.putString(KEY_USER_NAME, cursor.getString(cursor.getColumnIndexOrThrow(DBOpenHelper.COLUMN_USER_NAME)));
                bundle.putString(KEY_UID, cursor.getString(cursor.getColumnIndexOrThrow(DBOpenHelper.COLUMN_UID)));
                bundle.putString(KEY_PASS, cursor.getString(cursor.getColumnIndexOrThrow(DBOpenHelper.COLUMN_PASSWORD)));
                bundle.putString(KEY_ORIGIN_PASS, cursor.getString(cursor.getColumnIndexOrThrow(DBOpenHelper.COLUMN_ORIGIN_PASSWORD)));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return bundle;
    }
}
