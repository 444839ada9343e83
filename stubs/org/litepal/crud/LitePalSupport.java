/*
 * Stand-in for LitePal's model base class: save() writes the model's fields to its table (an
 * insert the first time, an update of the same row after that).
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

public class LitePalSupport {
    /** The row id once saved or read back; 0 before. */
    private transient long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    public void setBaseObjId(long baseObjId) {
        this.baseObjId = baseObjId;
    }

    /** Returns whether the row was written. */
    public boolean save() {
        try {
            SQLiteDatabase db = LitePal.getDatabase();
            String table = LitePal.tableFor(db, getClass());
            ContentValues values = LitePal.valuesOf(this);
            if (baseObjId > 0) {
                return db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0;
            }
            long id = db.insert(table, null, values);
            if (id == -1) {
                return false;
            }
            baseObjId = id;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
