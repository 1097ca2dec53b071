/*
 * Opens the app's SQLite file bagquery.db at schema version 1, creates table db21 the first time,
 * and runs raw read queries for callers.
 */
package com.welnero.models;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database. It holds table db21, the city codes and names that UpdateCheck syncs
 * from the server's getbasicdb and BagDetailActivity looks up.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

    public MySQLiteHelper(Context context) {
        super(context, "bagquery.db", null, 1);
    }

    /**
     * Runs only when the database file does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // db21_1 城市代码, db21_2 城市名称, db21_3 英文名称, db21_4 服务器序号
        db.execSQL("create table db21(db21_1 text, db21_2 text, db21_3 text, db21_4 integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only one.
    }

    /** Runs a query on the readable database. */
    public Cursor getdata(String sql) {
        // The sql runs as given, with no bound arguments; the caller must close the returned
        // Cursor.
        return getReadableDatabase().rawQuery(sql, null);
    }
}
