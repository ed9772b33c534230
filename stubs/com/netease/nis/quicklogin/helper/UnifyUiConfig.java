// Stand-in for the NetEase quick-login library's UnifyUiConfig (com.netease.nis.quicklogin.helper).
// The library's own login page is not rebuilt: the builder accepts every setting and keeps it,
// with the custom views, in the built config.
package com.netease.nis.quicklogin.helper;

import android.content.Context;
import android.view.View;

import com.netease.nis.quicklogin.utils.LoginUiHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UnifyUiConfig {

    private final Map<String, Object> mSettings;
    private final List<View> mCustomViews;

    private UnifyUiConfig(Builder builder) {
        this.mSettings = builder.settings;
        this.mCustomViews = builder.customViews;
    }

    @Override
    public String toString() {
        return "UnifyUiConfig" + mSettings + " customViews=" + mCustomViews.size();
    }

    public static class Builder {
        private final Map<String, Object> settings = new LinkedHashMap<>();
        private final List<View> customViews = new ArrayList<>();

        /**
         * Each setter only records its value under a name, and nothing here reads these values but
         * toString; in the library, the settings style its one-pass login page.
         */
        private Builder put(String name, Object value) {
            settings.put(name, value);
            return this;
        }

        public Builder setNavigationHeight(int height) { return put("navigationHeight", height); }
        public Builder setHideNavigation(boolean hide) { return put("hideNavigation", hide); }
        public Builder setLogoHeight(int height) { return put("logoHeight", height); }
        public Builder setLogoWidth(int width) { return put("logoWidth", width); }
        public Builder setHideLogo(boolean hide) { return put("hideLogo", hide); }
        public Builder setMaskNumberSize(int size) { return put("maskNumberSize", size); }
        public Builder setMaskNumberColor(int color) { return put("maskNumberColor", color); }
        public Builder setMaskNumberTopYOffset(int offset) { return put("maskNumberTopYOffset", offset); }
        public Builder setSloganSize(int size) { return put("sloganSize", size); }
        public Builder setSloganColor(int color) { return put("sloganColor", color); }
        public Builder setSloganTopYOffset(int offset) { return put("sloganTopYOffset", offset); }
        public Builder setLoginBtnText(String text) { return put("loginBtnText", text); }
        public Builder setLoginBtnTextColor(int color) { return put("loginBtnTextColor", color); }
        public Builder setLoginBtnTextSize(int size) { return put("loginBtnTextSize", size); }
        public Builder setLoginBtnWidth(int width) { return put("loginBtnWidth", width); }
        public Builder setLoginBtnHeight(int height) { return put("loginBtnHeight", height); }
        public Builder setLoginBtnTopYOffset(int offset) { return put("loginBtnTopYOffset", offset); }
        public Builder setLoginBtnBackgroundRes(String name) { return put("loginBtnBackgroundRes", name); }
        public Builder setPrivacyTextStart(String text) { return put("privacyTextStart", text); }
        public Builder setPrivacyTextColor(int color) { return put("privacyTextColor", color); }
        public Builder setPrivacySize(int size) { return put("privacySize", size); }
        public Builder setPrivacyTextEnd(String text) { return put("privacyTextEnd", text); }
        public Builder setPrivacyTextGravityCenter(boolean center) { return put("privacyTextGravityCenter", center); }
        public Builder setPrivacyProtocolColor(int color) { return put("privacyProtocolColor", color); }
        public Builder setPrivacyState(boolean checked) { return put("privacyState", checked); }
        public Builder setCheckedImageName(String name) { return put("checkedImageName", name); }
        public Builder setUnCheckedImageName(String name) { return put("unCheckedImageName", name); }
        public Builder setCheckBoxGravity(int gravity) { return put("checkBoxGravity", gravity); }

        public Builder setDialogMode(boolean dialog, int width, int height, int x, int y, boolean bottom) {
            return put("dialogMode", dialog + "," + width + "," + height + "," + x + "," + y + "," + bottom);
        }

        /**
         * The listener is dropped and never called, unlike the library, which calls it when this
         * custom view on its login page is clicked.
         */
        public Builder addCustomView(View view, String viewId, int type, LoginUiHelper.CustomViewListener listener) {
            customViews.add(view);
            return put("customView:" + viewId, type);
        }

        public UnifyUiConfig build(Context context) {
            return new UnifyUiConfig(this);
        }
    }
}
