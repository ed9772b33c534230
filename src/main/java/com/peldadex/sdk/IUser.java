/*
 * User plugin calls, covering login, logout, switching and exit; visitor accounts and linking
 * them; the account and user-center screens; anti-addiction and real-name checks; gift codes; and
 * role data passed as UserExtraData.
 */
package com.peldadex.sdk;

import com.peldadex.sdk.base.IAcquireAccountListener;

/**
 * 用户插件接口。isSupportMethod 报告插件是否实现了某个方法（按方法名）。
 */
public interface IUser {

    boolean isSupportMethod(String method);

    void generateVisitor();

    void linkUser();

    void signInUser(UserExtraData extraData, boolean isTourist);

    void acquireAccountMessage(IAcquireAccountListener listener);

    void exit();

    void login();

    void logout();

    void loginCustom(String params);

    void switchLogin();

    void openUserCenter();

    boolean showAccountCenter();

    void queryProducts();

    void queryAntiAddiction();

    void postGiftCode(String giftCode);

    void realNameRegister();

    void submitExtraData(UserExtraData extraData);
}
