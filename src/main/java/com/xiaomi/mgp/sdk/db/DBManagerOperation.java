/*
 * Keeps two local retry queues in SQLite: successful payment results waiting to be confirmed with
 * the server, and created orders waiting to be queried. init must run first, because it creates
 * the shared storage object that every other method uses. Records start with a counter of zero.
 * The update methods read matching rows by order id, then either raise the counter and write the
 * row back, or delete the row once the counter has reached 3.
 */
package com.xiaomi.mgp.sdk.db;

import android.content.ContentValues;
import android.content.Context;

import com.xiaomi.mgp.sdk.db.base.BaseDBManagerOperation;
import com.xiaomi.mgp.sdk.db.base.DataBaseTypeEnum;
import com.xiaomi.mgp.sdk.db.helper.DatabaseTableHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * mgp的数据库实现操作
 */
public class DBManagerOperation {
    /**
     * Set by init and used by every record method, so init must run before any of them.
     */
    private static BaseDBManagerOperation sBaseDBManagerOperation;

    public static void init(Context context) {
        // Using the application context ties the database helper to the application's lifetime
        // rather than to the caller's context.
        sBaseDBManagerOperation = BaseDBManagerOperation.getBaseDBManagerOperation(new DatabaseTableHelper(context.getApplicationContext()));
    }

    /**
     * 把支付成功的数据包保存到数据库中
     */
    public static void recordPaySuccess(String orderId, int channelId, JSONObject result) {
        ContentValues cv = new ContentValues();
        cv.put(DatabaseTableHelper.COLUMN_PAY_ORDER_ID, orderId);
        cv.put(DatabaseTableHelper.COLUMN_PAY_CHANNEL_ID, channelId);
        cv.put(DatabaseTableHelper.COLUMN_PAY_POST_JSON, result.toString());
        // A new record starts with no retries, and updatePaySuccessRecordTryCount counts up from
        // here.
        cv.put(DatabaseTableHelper.COLUMN_PAY_TRY_COUNT, 0);
        sBaseDBManagerOperation.save(DatabaseTableHelper.TABLE_PAY, cv);
    }

    /**
     * 通过orderId删除支付成功数据
     */
    public static void deletePaySuccessRecordByOrderid(String orderId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(DatabaseTableHelper.COLUMN_PAY_ORDER_ID, orderId);
        // Matches rows on the order_id column only.
        sBaseDBManagerOperation.deleteAnd(DatabaseTableHelper.TABLE_PAY, map);
    }

    /**
     * 获取全部支付成功数据
     */
    public static ArrayList<Map<String, String>> queryAllSendPaySuccessRecord() {
        ArrayList<String> list = new ArrayList<String>();
        list.add(DatabaseTableHelper.COLUMN_PAY_ORDER_ID);
        list.add(DatabaseTableHelper.COLUMN_PAY_CHANNEL_ID);
        list.add(DatabaseTableHelper.COLUMN_PAY_POST_JSON);
        list.add(DatabaseTableHelper.COLUMN_PAY_TRY_COUNT);
        // Each row comes back as a map from column name to a string value, so the caller must
        // parse try_count and channel_id.
        ArrayList<Map<String, String>> rows = sBaseDBManagerOperation.findByAll(DatabaseTableHelper.TABLE_PAY, list);
        return rows;
    }

    /**
     * 更新支付数据的尝试次数，达到3次就删除
     */
    public static void updatePaySuccessRecordTryCount(String orderId) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put(DatabaseTableHelper.COLUMN_PAY_ORDER_ID, orderId);
        ArrayList<String> list = new ArrayList<String>();
        list.add(DatabaseTableHelper.COLUMN_PAY_ORDER_ID);
        list.add(DatabaseTableHelper.COLUMN_PAY_TRY_COUNT);
        // Reads only the order_id and try_count columns of rows whose order_id matches. If nothing
        // matches, the loop below does nothing and no record is created.
        ArrayList<Map<String, String>> rows = sBaseDBManagerOperation.allPrecisionFindByIdList(DatabaseTableHelper.TABLE_PAY, hashMap, list);
        for (Map<String, String> row : rows) {
            int count = Integer.parseInt(row.get(DatabaseTableHelper.COLUMN_PAY_TRY_COUNT));
            String id = row.get(DatabaseTableHelper.COLUMN_PAY_ORDER_ID);
            // Trace: a record saved with 0 becomes 1, 2 and then 3 over three calls. The fourth
            // call finds 3 and deletes the record instead of incrementing it.
            if (count >= 3) {
                deletePaySuccessRecordByOrderid(id);
            } else {
                count++;
                ContentValues cv = new ContentValues();
                cv.put(DatabaseTableHelper.COLUMN_PAY_TRY_COUNT, count);
                cv.put(DatabaseTableHelper.COLUMN_PAY_ORDER_ID, orderId);
                // Writes the raised count back, matching the row by the order_id column compared
                // as a string.
                sBaseDBManagerOperation.addOrUpdate(DatabaseTableHelper.TABLE_PAY,
                        DatabaseTableHelper.COLUMN_PAY_ORDER_ID, cv, DataBaseTypeEnum.STRING);
            }
        }
    }

    /**
     *保存一条订单信息
     */
    public static void saveOrderCreated(String orderId, int stateCode) {
        ContentValues cv = new ContentValues();
        cv.put(DatabaseTableHelper.COLUMN_ORDER_ID, orderId);
        cv.put(DatabaseTableHelper.COLUMN_ORDER_STATE_CODE, stateCode);
        cv.put(DatabaseTableHelper.COLUMN_ORDER_QUERY_COUNT, 0);
        // The query counter starts at 0. updateOrderRecord only changes rows that already exist,
        // so an order must be saved here before it can be updated.
        sBaseDBManagerOperation.save(DatabaseTableHelper.TABLE_ORDER, cv);
    }

    /**
     * 更新未处理的订单信息，移除查询达到3次的订单
     */
    public static void updateOrderRecord(String orderId, int stateCode) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put(DatabaseTableHelper.COLUMN_ORDER_ID, orderId);
        ArrayList<String> list = new ArrayList<String>();
        list.add(DatabaseTableHelper.COLUMN_ORDER_ID);
        list.add(DatabaseTableHelper.COLUMN_ORDER_STATE_CODE);
        list.add(DatabaseTableHelper.COLUMN_ORDER_QUERY_COUNT);
        // Looks up rows by order_id alone, so the new stateCode plays no part in matching.
        ArrayList<Map<String, String>> rows = sBaseDBManagerOperation.allPrecisionFindByIdList(DatabaseTableHelper.TABLE_ORDER, hashMap, list);
        for (Map<String, String> row : rows) {
            int count = Integer.parseInt(row.get(DatabaseTableHelper.COLUMN_ORDER_QUERY_COUNT));
            String id = row.get(DatabaseTableHelper.COLUMN_ORDER_ID);
            // Same threshold as the pay table: the fourth update after saving deletes the order
            // instead of recording its state.
            if (count >= 3) {
                deleteOrderRecord(id);
            } else {
                count++;
                ContentValues cv = new ContentValues();
                cv.put(DatabaseTableHelper.COLUMN_ORDER_ID, orderId);
                // The latest state code replaces the stored one, together with the raised counter.
                cv.put(DatabaseTableHelper.COLUMN_ORDER_STATE_CODE, stateCode);
                cv.put(DatabaseTableHelper.COLUMN_ORDER_QUERY_COUNT, count);
                sBaseDBManagerOperation.addOrUpdate(DatabaseTableHelper.TABLE_ORDER,
                        DatabaseTableHelper.COLUMN_ORDER_ID, cv, DataBaseTypeEnum.STRING);
            }
        }
    }

    /**
     * 删除订单信息
     */
    public static void deleteOrderRecord(String orderId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(DatabaseTableHelper.COLUMN_ORDER_ID, orderId);
        sBaseDBManagerOperation.deleteAnd(DatabaseTableHelper.TABLE_ORDER, map);
    }
}
