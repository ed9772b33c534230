package com.xiaomi.mgp.sdk.db.base;

/**
 * 主键列的值类型，决定 addOrUpdate 如何比较主键
 */
public enum DataBaseTypeEnum {
    STRING
}
