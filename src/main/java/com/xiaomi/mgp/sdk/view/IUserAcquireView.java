/*
 * Account-linking screen: redraws its channel list and receives the outcome of a linking attempt
 * as a code, user and text.
 */
package com.xiaomi.mgp.sdk.view;

import com.xiaomi.mgp.sdk.model.UserAcquireModel;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;

import java.util.List;

/**
 * 账号关联界面
 */
public interface IUserAcquireView extends IBaseView {

    void refresh(List<UserAcquireModel> list);

    void onAcquireUserResult(int code, MiGameUser data, String desc);
}
