/*
 * Stand-in for LitePal's model base class: save() inserts the model's fields as a new row of its
 * table.
 */
package org.litepal.crud;

import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

public class LitePalSupport {

    /** Returns whether the row was written. */
    public boolean save() {
        try {
            SQLiteDatabase db = LitePal.getDatabase();
            return db.insert(LitePal.tableFor(db, getClass()), null, LitePal.valuesOf(this)) != -1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
