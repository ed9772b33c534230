/*
 * Kept at runtime and allowed only on fields, so it can be read from a field by reflection; value
 * holds the parameter name.
 */
package com.peldadex.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 统计实体字段上报时使用的参数名，Analytics 读取
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ParamsName {
    String value();
}
