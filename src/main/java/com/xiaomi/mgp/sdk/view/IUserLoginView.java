package com.xiaomi.mgp.sdk.view;

/**
 * 登录选择界面
 */
public interface IUserLoginView extends IBaseView {
}
