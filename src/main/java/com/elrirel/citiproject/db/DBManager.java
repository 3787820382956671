/*
 * Runs raw SQL against Customer.db, opened through DBHelper. querySQLite returns every result
 * row as a map from column name to the column's value as a String (null for SQL NULL), and
 * updateSQLite executes a statement with bind arguments and returns nothing. Each call opens the
 * database and closes it again when done.
 */
package com.elrirel.citiproject.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

public class DBManager {

    private final DBHelper helper;

    public DBManager(Context context) {
        helper = new DBHelper(context);
    }

    public ArrayList<HashMap<String, String>> querySQLite(String sql, String[] args) {
        ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            String[] columns = cursor.getColumnNames();
            while (cursor.moveToNext()) {
                HashMap<String, String> row = new HashMap<String, String>();
                for (int i = 0; i < columns.length; i++) {
                    row.put(columns[i], cursor.isNull(i) ? null : cursor.getString(i));
                }
                list.add(row);
            }
        } finally {
            cursor.close();
            db.close();
        }
        return list;
    }

    public void updateSQLite(String sql, Object[] args) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.execSQL(sql, args);
        } finally {
            db.close();
        }
    }
}
