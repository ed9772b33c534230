/*
 * Pairs a module id with an icon value and a title value. Both values are looked up once from the
 * id through PluginsUtil when the object is built, and the setters can replace either one later
 * without another lookup.
 */
package com.xiaomi.mgp.sdk.model;

import com.xiaomi.mgp.sdk.utils.PluginsUtil;

import java.io.Serializable;

public class CenterModel implements Serializable {

    private int modelId;
    private int iconRes;
    private int titleText;


    public CenterModel(int module) {
        this.modelId = module;
        this.iconRes= PluginsUtil.getModuleIcon(module);
        this.titleText = PluginsUtil.getModuleName(module);
    }


    public int getModelId() {
        return modelId;
    }

    /**
     * Changing the id here does not refresh iconRes or titleText, so they stay tied to the id that
     * was given to the constructor.
     */
    public void setModelId(int modelId) {
        this.modelId = modelId;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getTitleText() {
        return titleText;
    }

    public void setTitleText(int titleText) {
        this.titleText = titleText;
    }
}
