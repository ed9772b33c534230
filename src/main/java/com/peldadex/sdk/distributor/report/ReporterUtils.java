/*
 * Collects device and environment attributes for reporting. init() stores the application context
 * and a random trace id once, and on every call refreshes the channel, device id, Android id, UA
 * string, unique id, language, region and a UDevice from UDManager. Static getters return these
 * cached values. getDeviceInfo() builds a URL-encoded JSON string of the model, network, OS
 * version, hashed IMEI forms, MAC, Android id and IdentifierManager.getAAID value, and returns
 * null until init() has stored a UDevice. Most helpers read system properties through reflection
 * on android.os.SystemProperties and swallow failures, so an unavailable value comes back as an
 * empty string or null.
 */
package com.peldadex.sdk.distributor.report;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.analytics.UDManager;
import com.peldadex.sdk.analytics.UDevice;
import com.peldadex.sdk.log.Log;
import com.peldadex.sdk.manager.IdentifierManager;
import com.peldadex.sdk.utils.MD5;
import com.peldadex.sdk.utils.NetWorkUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ReporterUtils {
    private static String sUa;
    private static String sLocation;
    private static String sLang;
    private static String sTraceId;
    private static UDevice sDeviceInfo;
    private static String sChannel = "";
    private static String sXMChannel = "";
    private static String sDeviceId;
    private static String sAndroidId;
    private static String sUuid;
    private static String sAppid;
    private static int sStep = 0;
    private static Context context;
    private static ReporterUtils sInstance;

    private static final String sClient = "mipublish";


    /**
     * The application context is stored in the static field, so getDeviceInfo() can use it after
     * the Activity given to init() has gone.
     */
    private ReporterUtils(Context context) {
        // The application context is stored only when the instance is first created; later init()
        // calls refresh the other fields but keep this context.
        this.context = context.getApplicationContext();
        sTraceId = MD5.getMD5(UUID.randomUUID().toString().getBytes());//随机一个标识
    }

    public static void init(Activity context, String appid, String getUrl, String postUrl, String host) {
        if (sInstance == null) {
            sInstance = new ReporterUtils(context);
        }
        // All fields below are recomputed on every init() call, unlike the instance and sTraceId.
        sAppid = appid;
        sChannel = String.valueOf(PeldaDexSDK.getInstance().getCurrChannel());
        sDeviceId = acquireDeviceId(context);
        sAndroidId = acquireAndroidID(context);
        sUa = acquireUA();
        sUuid = acquireUniqueID(context);
        sLang = Locale.getDefault().getLanguage();
        // On MIUI the region comes from the ro.miui.region property; elsewhere the locale country
        // is used, such as "US".
        if (isMiui(context)) {
            sLocation = getSystemProperties("ro.miui.region");
        } else {
            sLocation = Locale.getDefault().getCountry();
        }

        // If collection throws, sDeviceInfo keeps its old value, which is null on the first call,
        // and getDeviceInfo() then returns null.
        try {
            sDeviceInfo = UDManager.getInstance().collectDeviceInfo(context, "unknown");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ReporterUtils getInstance() {
        return sInstance;
    }

    private static String getStep() {
        return String.valueOf(sStep++);
    }

    /**
     * 渠道标识
     */
    public static String getXMChannel() {
        return sXMChannel;
    }

    /**
     * 当前渠道
     */
    public static String getChannel() {
        return sChannel;
    }

    public static String getDeviceId() {
        return sDeviceId;
    }

    public static String getAndroidId() {
        return sAndroidId;
    }

    public static String getUuid() {
        return sUuid;
    }

    public static String getLocation() {
        return sLocation;
    }

    public static String getLang() {
        return sLang;
    }

    public static String getUa() {
        return sUa;
    }

    /**
     * URL-encodes the UA, so spaces become "+" and each "|" separator becomes "%7C".
     */
    public static String getUaWithURLEncode() {
        String ua = "";
        try {
            ua = URLEncoder.encode(sUa, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ua;
    }

    /**
     * 获取应用的唯一识别id
     */
    public static String acquireUniqueID(Context context) {
        // Tries each source in turn: device id, then MAC address, then Android id. If all are
        // empty, it uses the MD5 of a random UUID, which changes with every call, so that last
        // result is not stable across runs.
        String id = acquireDeviceId(context);
        if (TextUtils.isEmpty(id)) {
            id = acquireMacAddress(context);
            if (TextUtils.isEmpty(id)) {
                id = acquireAndroidID(context);
                if (TextUtils.isEmpty(id)) {
                    String uuid = UUID.randomUUID().toString();
                    id = MD5.getMD5(uuid);
                }
            }
        }
        return id;
    }

    /**
     * 是否miui系统
     */
    public static boolean isMiui(Context context) {

        // Decides MIUI by checking that the package com.miui.cloudservice is installed with
        // FLAG_SYSTEM; if the package is missing, the result is false.
        boolean miui = false;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo("com.miui.cloudservice", 0);
            if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                miui = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return miui;
    }

    public static String getDeviceInfo() {
        // The JSON is built only after init() has stored a UDevice, but its fields are read fresh
        // here rather than taken from that object.
        if (sDeviceInfo != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("model", Build.MODEL);
                jsonObject.put("network", NetWorkUtil.getAPNType(context));
                jsonObject.put("display", "unknown");
                jsonObject.put("cpuid", "unknown");
                jsonObject.put("sn", "unknown");
                jsonObject.put("os", acquireOSVersion());
                // The IMEI lookup runs again for each use below, and an empty device id is still
                // hashed into an MD5 value.
                jsonObject.put("deviceId", MD5.getMD5(acquireDeviceId(context)));
                // Empty IMEI gives "", otherwise the 16-character SHA1 form from SHA1().
                jsonObject.put("imeiSha1", TextUtils.isEmpty(acquireIMEI(context)) ? "" : ReporterUtils.SHA1(acquireIMEI(context)));
                jsonObject.put("imeiMd5", TextUtils.isEmpty(acquireIMEI(context)) ? "" : MD5.getMD5(acquireIMEI(context)));
                jsonObject.put("macaddress", acquireMacAddress(context));
                jsonObject.put("androidid", acquireAndroidID(context));
                jsonObject.put("oaid", IdentifierManager.getAAID(PeldaDexSDK.getInstance().getApplication()));
                jsonObject.put("platform", "android");
                String jsonStr = jsonObject.toString();
                Log.d("PeldaDexSDK", "getDeviceInfo-->" + jsonStr);
                try {
                    // UTF-8 is a standard charset, so the catch is not expected to run; if it did,
                    // the method would fall through and return null.
                    return URLEncoder.encode(jsonStr, "utf-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * os版本：release_(alpha, develop, stable, na)_incremental
     */
    public static String acquireOSVersion() {
        // Builds release_type_incremental; for example release "10", a user build with incremental
        // "V12.0.1" gives "10_stable_V12.0.1". The checks run in order, so alpha wins over
        // develop, and develop wins over stable.
        StringBuffer sb = new StringBuffer();
        sb.append(getSystemProperties("ro.build.version.release"));
        sb.append("_");
        //判断当前版本的类型
        if (isAlphaBuild()) {
            sb.append("alpha");
        } else if (isDevelopmentVersion()) {
            sb.append("develop");
        } else if (isStableVersion()) {
            sb.append("stable");
        } else {
            sb.append("na");
        }
        sb.append("_");
        sb.append(Build.VERSION.INCREMENTAL);
        return sb.toString();
    }


    /**
     * 是否是alpha版本
     */
    private static boolean isAlphaBuild() {
        boolean result = false;
        try {
            String productMod = getSystemProperties("ro.product.mod_device");
            // getSystemProperties returns "" when reflection fails, so endsWith cannot see null
            // from that path.
            result = productMod.endsWith("_alpha");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * 是否是开发版本
     */
    private static boolean isDevelopmentVersion() {
        try {
            String incremental = Build.VERSION.INCREMENTAL;
            if (!TextUtils.isEmpty(Build.VERSION.INCREMENTAL) && incremental.matches("\\d+\\.\\d+\\.\\d+(-internal)?")) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 稳定版本
     */
    private static boolean isStableVersion() {
        // Stable requires a "user" build type that is also not a development version.
        return "user".equals(Build.TYPE) && !isDevelopmentVersion();
    }


    private static String SHA1(final String text) {
        String result = null;
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            // text.getBytes() uses the platform default charset.
            final byte[] digest = messageDigest.digest(text.getBytes());
            // 取SHA1摘要Base64结果的前16位
            result = Base64.encodeToString(digest, Base64.URL_SAFE).substring(0, 16);

        } catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }


    /**
     * 获取设备的唯一标识IMEI --先获取IMEI，如果失败则获取MEID，如果仍失败，则获取设备Id
     */
    public static String acquireDeviceId(Context context) {
        String deviceIDResult = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            try {
                // The reflective path runs only above API 26: it tries getImei(0), then getMeid(0)
                // for slot 0, then getDeviceId(). Any Throwable, such as a missing method or a
                // denied permission, turns the result into "".
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    Class clazz = Class.forName("android.telephony.TelephonyManager");
                    Method m = clazz.getMethod("getImei", int.class);
                    deviceIDResult = (String) m.invoke(telephonyManager, 0);
                    Log.d("PeldaDexSDK", "sdk_init>26 --> imeiResult -->" + deviceIDResult);
                    if (TextUtils.isEmpty(deviceIDResult)) {
                        Method m1 = clazz.getMethod("getMeid", int.class);
                        deviceIDResult = (String) m1.invoke(telephonyManager, 0);
                        Log.d("PeldaDexSDK", "sdk_init>26 --> meidResult -->" + deviceIDResult);
                        if (TextUtils.isEmpty(deviceIDResult)) {
                            deviceIDResult = telephonyManager.getDeviceId();
                            Log.d("PeldaDexSDK", "sdk_init>26 --> deviceIDResult -->" + deviceIDResult);
                        }
                    }
                } else {
                    deviceIDResult = telephonyManager.getDeviceId();
                    Log.d("PeldaDexSDK", "sdk_init<=26 --> deviceIDResult -->" + deviceIDResult);
                }
            } catch (Throwable t) {
                deviceIDResult = "";
                Log.d("PeldaDexSDK", "exception--> deviceIDResult -->" + deviceIDResult);
            }
        }
        // getImei, getMeid and getDeviceId answer null where the device has no such id.
        return deviceIDResult == null ? "" : deviceIDResult;
    }

    /**
     * 获取设备的IMEI
     */
    public static String acquireIMEI(Context context) {
        return acquireDeviceId(context);
    }


    /**
     * 获取设备AndroidId
     */
    public static String acquireAndroidID(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }


    /**
     * 获取设备的网卡MAC地址
     */
    public static String acquireMacAddress(Context context) {

        String macAddress;
        // Below API 23 the MAC comes from WifiManager; from API 23 on it comes from the wlan0
        // network interface, and if that is empty, from the sysfs file.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            macAddress = getMacAddressFromWifiManager(context);
        } else {
            macAddress = getMacAddressFromNetworkInterfaces();
            if (TextUtils.isEmpty(macAddress)) {
                macAddress = getMacAddressFromFile();
            }
        }
        return macAddress;
    }


    private static String getMacAddressFromWifiManager(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wm.getConnectionInfo().getMacAddress();
    }

    private static String getMacAddressFromFile() {
        String address = null;
        // 从系统文件读取wlan0的MAC地址
        try {
            // Only the first line of the file is read. Any failure returns "", and an empty file
            // returns null.
            FileReader fileReader = new FileReader("/sys/class/net/wlan0/address");
            if (fileReader != null) {
                BufferedReader bufferedReader = new BufferedReader(fileReader, 1024);
                try {
                    address = bufferedReader.readLine();
                } finally {
                    if (fileReader != null) {
                        try {
                            fileReader.close();
                        } catch (Throwable ignored) {
                        }
                    }
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
        } catch (Throwable t) {
            return "";
        }
        return address;
    }

    private static String getMacAddressFromNetworkInterfaces() {
        try {
            final List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : interfaces) {
                // Only the wlan0 interface is used; with no such interface the result is "", as it
                // is on an exception.
                if (nif.getName().equals("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder mac = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two upper-case hex digits and a colon, so the bytes
                        // 0x0A 0x1B give "0A:1B:" before the trailing colon is removed.
                        mac.append(String.format("%02X:", Byte.valueOf(b)));
                    }
                    if (mac.length() > 0) {
                        mac.deleteCharAt(mac.length() - 1);
                    }
                    return mac.toString();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 上报的UA，以|作为分隔符：厂商|设备名称|os版本|build显示id|sdk版本|设备代号
     */
    public static String acquireUA() {
        // Six fields joined by "|"; an empty property leaves an empty field, as in "a||c", so the
        // field positions stay fixed.
        StringBuffer sb = new StringBuffer();
        sb.append(getSystemProperties("ro.product.manufacturer"));
        sb.append("|");
        sb.append(acquireDeviceName());
        sb.append("|");
        sb.append(acquireOSVersion());
        sb.append("|");
        sb.append(getSystemProperties("ro.build.display.id"));
        sb.append("|");
        sb.append(getSystemProperties("ro.build.version.sdk"));
        sb.append("|");
        sb.append(getSystemProperties("ro.product.device"));
        return sb.toString();
    }


    /**
     * Calls the SystemProperties.get(String) method by reflection; if the class or method cannot
     * be reached, the stack trace is printed and "" is returned.
     */
    public static String getSystemProperties(String prop) {

        String output = "";
        try {
            Class process = Class.forName("android.os.SystemProperties");
            Method method = process.getMethod("get", String.class);
            output = (String) method.invoke(null, prop);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;
    }

    public static String acquireDeviceName() {
        String deviceModelName = "";
        try {
            Class process = Class.forName("android.os.SystemProperties");
            Method method = process.getMethod("get", String.class);
            // Reuses the reflected method for both property reads, so a failure in either leaves
            // whatever value has been read so far.
            deviceModelName = (String) method.invoke(null, "ro.product.marketname"); // 优先取市场名称
            // 如果市场名称为空则获取设备型号
            if (TextUtils.isEmpty(deviceModelName)) {
                deviceModelName = (String) method.invoke(null, "ro.product.model");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return deviceModelName;
    }

}
