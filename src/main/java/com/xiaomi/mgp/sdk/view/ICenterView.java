/*
 * User-center screen that redraws itself from a given list of entries.
 */
package com.xiaomi.mgp.sdk.view;

import com.xiaomi.mgp.sdk.model.CenterModel;

import java.util.List;

/**
 * 用户中心界面
 */
public interface ICenterView extends IBaseView {

    void refresh(List<CenterModel> list);
}
