package com.peldadex.sdk.module.login.presenter;

/**
 * 登录模块 presenter 的基类
 */
public class BasePresenter {
}
