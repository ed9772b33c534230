/*
 * Forwards user-account calls (login, logout, visitor, linking, gift codes, anti-addiction
 * queries, and more) to a single IUser plugin. init obtains the plugin from PluginFactory and
 * falls back to SimpleDefaultUser when the factory returns null, so after init the plugin is never
 * null. Before init, each forwarding method does nothing, and showAccountCenter and isSupport
 * return false. login also records an analytics login event after delegating.
 */
package com.peldadex.sdk.plugin;

import com.peldadex.sdk.IUser;
import com.peldadex.sdk.UserExtraData;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.base.IAcquireAccountListener;
import com.peldadex.sdk.base.PluginFactory;
import com.peldadex.sdk.bean.BeanFactory;
import com.peldadex.sdk.impl.SimpleDefaultUser;
import com.peldadex.sdk.log.Log;

/**
 * 先不支持多个UserPlugin的情况
 */
public class PeldaDexUser {


    /**
     * Created on the first getInstance call; the check here is not synchronized.
     */
    private static PeldaDexUser instance;

    /**
     * Stays null until init runs; every method checks it before delegating.
     */
    private IUser userPlugin;

    public static PeldaDexUser getInstance() {
        if (instance == null) {
            instance = new PeldaDexUser();
        }
        return instance;
    }


    public void init() {
        // The factory result is cast to IUser, so the plugin configured for the user type must
        // implement that interface.
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(PluginFactory.PLUGIN_TYPE_USER);
        if (null == userPlugin) {
            // This fallback means a missing user plugin still gives working calls backed by the
            // default implementation.
            userPlugin = new SimpleDefaultUser();
        }
    }

    public void generateVisitor() {
        if (userPlugin != null) {
            userPlugin.generateVisitor();
        }
    }

    public void linkUser() {
        if (userPlugin != null) {
            userPlugin.linkUser();
        }
    }

    public void acquireAccountMessage(IAcquireAccountListener acquireAccountListener) {
        if (userPlugin != null) {
            userPlugin.acquireAccountMessage(acquireAccountListener);
        }
    }

    public void exit() {
        if (userPlugin != null) {
            userPlugin.exit();
        }
    }

    public void login() {
        if (userPlugin != null) {
            userPlugin.login();
            // The login event is tracked only after the plugin's login call returns, and only when
            // a plugin exists.
            Analytics.track(BeanFactory.createLogin("165.63.2.1.2482"));
        }
    }

    public void logout() {
        if (userPlugin != null) {
            userPlugin.logout();
        }
    }

    public void loginCustom(String customKey) {
        if (userPlugin != null) {
            userPlugin.loginCustom(customKey);
        }
    }

    public void signInUser(UserExtraData extraData, boolean isAuto) {
        if (userPlugin != null) {
            userPlugin.signInUser(extraData, isAuto);
        }
    }

    public void switchLogin() {
        if (userPlugin != null) {
            userPlugin.switchLogin();
        }
    }

    public void openUserCenter() {
        if (userPlugin != null) {
            userPlugin.openUserCenter();
        }
    }

    public boolean showAccountCenter() {
        // Returns false when init has not run; otherwise it returns the plugin's own answer.
        if (userPlugin == null) return false;
        return userPlugin.showAccountCenter();
    }

    public void queryProducts() {
        if (userPlugin != null) {
            userPlugin.queryProducts();
        }
    }

    public void queryAntiAddiction() {
        if (userPlugin != null) {
            userPlugin.queryAntiAddiction();
        }
    }

    public void postGiftCode(String giftCode) {
        if (userPlugin != null) {
            userPlugin.postGiftCode(giftCode);
        }
    }

    public void realNameRegister() {
        if (userPlugin != null) {
            userPlugin.realNameRegister();
        }
    }

    public void submitExtraData(UserExtraData extraData) {
        // Only logs an error and never reaches the plugin, so extraData is ignored.
        Log.e("PeldaDexSDK", "no longer support for submit extra method!!!");
    }

    public boolean isSupport(String method) {
        if (userPlugin == null) {
            return false;
        }
        // Support is decided entirely by the plugin's check on the method name.
        return userPlugin.isSupportMethod(method);
    }


}
