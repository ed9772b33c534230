/*
 * Runs simple SQLite table operations through one SQLiteOpenHelper, asking it for the writable or
 * readable database on each call. A map of equality filters becomes a "column = ? AND ..."
 * selection, with the map's values as bound arguments. query reads every returned column of each
 * row as text into a map. addOrUpdate tries an update by key and inserts only when no row changed.
 */
package com.xiaomi.mgp.sdk.db.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通用的表操作：插入、按列值相等删除/查询、按主键更新或插入。
 * All values are passed as bound parameters; rows come back as column name to text value.
 */
public class BaseDBManagerOperation {
    /**
     * Every operation asks this helper for the database rather than holding one open.
     */
    private final SQLiteOpenHelper mHelper;

    private BaseDBManagerOperation(SQLiteOpenHelper helper) {
        mHelper = helper;
    }

    public static BaseDBManagerOperation getBaseDBManagerOperation(SQLiteOpenHelper helper) {
        return new BaseDBManagerOperation(helper);
    }

    public long save(String table, ContentValues values) {
        // insert returns the new row id, or -1 when the insert fails.
        return mHelper.getWritableDatabase().insert(table, null, values);
    }

    /**
     * 删除所有列值都相等的行
     */
    public int deleteAnd(String table, Map<String, String> where) {
        List<String> args = new ArrayList<>();
        // An empty map gives an empty selection, and a delete with no WHERE clause removes every
        // row of the table.
        String selection = buildAndSelection(where, args);
        return mHelper.getWritableDatabase().delete(table, selection, args.toArray(new String[0]));
    }

    public ArrayList<Map<String, String>> findByAll(String table, List<String> columns) {
        // A null selection and null arguments return every row of the table.
        return query(table, columns, null, null);
    }

    /**
     * 查询所有列值都相等的行
     */
    public ArrayList<Map<String, String>> allPrecisionFindByIdList(String table, Map<String, String> where,
                                                                    List<String> columns) {
        List<String> args = new ArrayList<>();
        // For example, {"uid":"7","type":"1"} becomes "uid = ? AND type = ?" with args ["7","1"],
        // in the map's iteration order.
        String selection = buildAndSelection(where, args);
        return query(table, columns, selection, args.toArray(new String[0]));
    }

    /**
     * 更新主键列 keyColumn 等于 values 中该列值的行；没有这样的行时插入 values。
     * The key value is bound as text, which keyType STRING names.
     */
    public void addOrUpdate(String table, String keyColumn, ContentValues values, DataBaseTypeEnum keyType) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        String[] keyArgs = {values.getAsString(keyColumn)};
        // update returns the number of rows changed, and zero means no row had that key, so the
        // values are inserted instead; the key is bound as text, so key 42 binds "42".
        if (db.update(table, values, keyColumn + " = ?", keyArgs) == 0) {
            db.insert(table, null, values);
        }
    }

    private ArrayList<Map<String, String>> query(String table, List<String> columns, String selection,
                                                 String[] selectionArgs) {
        ArrayList<Map<String, String>> rows = new ArrayList<>();
        Cursor cursor = mHelper.getReadableDatabase().query(table, columns.toArray(new String[0]),
                selection, selectionArgs, null, null, null);
        try {
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Each value is read with getString, so numbers come back as text and SQL NULL
                    // comes back as null.
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            // Closed in finally so that an exception while reading still releases the cursor.
            cursor.close();
        }
        return rows;
    }

    private static String buildAndSelection(Map<String, String> where, List<String> args) {
        StringBuilder selection = new StringBuilder();
        for (Map.Entry<String, String> entry : where.entrySet()) {
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            selection.append(entry.getKey()).append(" = ?");
            // Selection and args are built in the same loop, so the n-th ? always matches the n-th
            // argument.
            args.add(entry.getValue());
        }
        return selection.toString();
    }
}
