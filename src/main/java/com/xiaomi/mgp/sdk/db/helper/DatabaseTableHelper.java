/*
 * Defines the SQLite schema for the SDK's two local tables: pay results awaiting server
 * confirmation, and orders with their state and query count. The table and column names are
 * exposed as constants for the data-access code. Android's open helper calls onCreate the first
 * time the database file is opened, and onUpgrade when the stored version is older than
 * MGP_DB_VERSION.
 */
package com.xiaomi.mgp.sdk.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 创建和删除数据库表，升级数据库
 */
public class DatabaseTableHelper extends SQLiteOpenHelper {

    public static final String MGP_DB_NAME = "mi_mgp_db";
    /**
     * Raising this value triggers onUpgrade on existing installs, which discards all stored pay
     * and order rows.
     */
    public static final int MGP_DB_VERSION = 1;

    /**
     * table_pay表，用于存放充值成功返回的数据包，用于发送服务器确认
     */
    public static final String TABLE_PAY = "mgp_pay_table";
    public static final String COLUMN_PAY_ID = "id";
    public static final String COLUMN_PAY_ORDER_ID = "order_id";
    public static final String COLUMN_PAY_CHANNEL_ID = "channel_id";
    public static final String COLUMN_PAY_POST_JSON = "post_json";
    public static final String COLUMN_PAY_TRY_COUNT = "try_count";

    /**
     * The id column is an integer primary key, so SQLite assigns it automatically when a row is
     * inserted without one.
     */
    private static final String CREATE_TABLE_PAY = "CREATE TABLE "
            + TABLE_PAY + " (" + COLUMN_PAY_ID + " integer primary key , "
            + COLUMN_PAY_ORDER_ID + " text," + COLUMN_PAY_CHANNEL_ID + " text,"
            + COLUMN_PAY_POST_JSON + " text," + COLUMN_PAY_TRY_COUNT
            + " integer)";

    /**
     * table_order表，用于记录订单状态和查询次数
     */
    public static final String TABLE_ORDER = "mgp_order_table";
    public static final String COLUMN_ORDER_INDEX = "id";
    public static final String COLUMN_ORDER_ID = "order_id";
    public static final String COLUMN_ORDER_STATE_CODE = "order_state_code";
    public static final String COLUMN_ORDER_QUERY_COUNT = "order_query_count";

    private static final String CREATE_TABLE_ORDER = "CREATE TABLE "
            + TABLE_ORDER + " (" + COLUMN_ORDER_INDEX + " integer primary key , "
            + COLUMN_ORDER_ID + " text,"
            + COLUMN_ORDER_STATE_CODE + " integer ,"
            + COLUMN_ORDER_QUERY_COUNT + " integer)";

    public DatabaseTableHelper(Context context) {
        super(context, MGP_DB_NAME, null, MGP_DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_PAY);
        db.execSQL(CREATE_TABLE_ORDER);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped and rebuilt empty instead of being migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PAY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ORDER);
        onCreate(db);
    }
}
