/*
 * Holds the protection configs parsed from JSON through opt getters, so a missing bindLimit reads
 * as false and missing arrays read as null.
 */
package com.xiaomi.mgp.sdk.plugins.protection.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigsModel {
    private boolean bindLimit;
    private JSONArray realNameType;
    private JSONArray promptPositionList;

    public ConfigsModel(JSONObject jsonObject) {
        bindLimit = jsonObject.optBoolean("bindLimit");
        realNameType = jsonObject.optJSONArray("realNameType");
        // checkRealname scans this list for the entry whose tipPosition matches its position and
        // reads checkType from it.
        promptPositionList = jsonObject.optJSONArray("promptPositionList");
    }

    public boolean isBindLimit() {
        return bindLimit;
    }

    public void setBindLimit(boolean bindLimit) {
        this.bindLimit = bindLimit;
    }

    public JSONArray getRealNameType() {
        return realNameType;
    }

    public void setRealNameType(JSONArray realNameType) {
        this.realNameType = realNameType;
    }

    public JSONArray getPromptPositionList() {
        return promptPositionList;
    }
}
