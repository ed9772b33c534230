package com.zallazo.sdk;

/**
 * The user functions a game reaches through OnlySDK.getUser(). isSupportMethod tells by method name
 * whether the plugin really does a call.
 */
public interface IUser {

    void login();

    void loginCustom(String params);

    void switchLogin();

    boolean showAccountCenter();

    void logout();

    void submitExtraData(UserExtraData userExtraData);

    void postGiftCode(String giftCode);

    void exit();

    void realNameRegister();

    void queryAntiAddiction();

    void queryProducts();

    boolean isSupportMethod(String methodName);
}
