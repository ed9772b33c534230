/*
 * Checks account and password strings against fixed character and length rules.
 */
package com.xiaomi.mgp.sdk.platformsdk.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexHelper {
    public static final int INPUT_ACCOUNT=0;
    public static final int INPUT_PASSWORD=1;

    public static boolean validateInput(String info,int type){
        if(TextUtils.isEmpty(info)){
            return false;
        }
        String patternString="";
        switch (type){
            case INPUT_ACCOUNT:
                patternString="^[a-zA-Z0-9]{6,15}$";
                break;
            case INPUT_PASSWORD:
                // Letters and digits only, 7 to 15 long, with lookaheads requiring at least one
                // digit and one letter: "abc1234" passes, "abcdefg" fails.
                patternString="^(?=.*[0-9])(?=.*[a-zA-Z])[a-zA-Z0-9]{7,15}$";
                break;
            default:
                break;
        }
        // An unknown type leaves the empty pattern, which matches only empty input, and empty
        // input has already returned false, so the result is false.
        Pattern p=Pattern.compile(patternString);
        Matcher m=p.matcher(info);
        return m.matches();
    }
}
