/*
 * Gathers device descriptors for the reporting SDK: a display name, an OS version tag, and a
 * device identifier picked through a fallback chain of IMEI/MEID/device id, Wi-Fi MAC address,
 * Android ID and finally a random value. Hidden system properties are read by reflection on
 * android.os.SystemProperties, and that reader yields an empty string on any exception, so callers
 * test results with TextUtils.isEmpty rather than only for null. All methods are static and share
 * no state, so they may be called in any order; the identifier and MAC lookups need a Context to
 * reach system services.
 */
package com.peldadex.sdk.helper;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * 信息工具
 *
 */
public class ClientUtils {
	/**
	 * Prefers the marketing name property and falls back to the model property when the first is
	 * empty; if both are empty the empty result is returned as is.
	 */
	public static String acquireDeviceName()
	{
		String deviceName = getSystemProperties("ro.product.marketname");
		if(TextUtils.isEmpty(deviceName))
		{
			deviceName = getSystemProperties("ro.product.model");
		}
		return deviceName;
	}

    /**
     * Joins release, build class and incremental with underscores; for release "11", a mod_device
     * ending in "_alpha" and incremental "1.2.3" the result is "11_alpha_1.2.3". Alpha is checked
     * first, so an alpha build is never labelled develop even when its incremental has the
     * development pattern.
     */
    public static String acquireOSVersion() {
        StringBuffer sb = new StringBuffer();
        sb.append(getSystemProperties("ro.build.version.release"));
        sb.append("_");
        if (isAlphaBuild()) {
            sb.append("alpha");
        } else if (isDevelopmentVersion()) {
            sb.append("develop");
        } else if (isStableVersion()) {
            sb.append("stable");
        } else {
            // Reached for builds that are not alpha, do not match the development pattern, and
            // whose Build.TYPE is not "user".
            sb.append("na");
        }
        sb.append("_");
        sb.append(Build.VERSION.INCREMENTAL);
        return sb.toString();
    }

	/**
	 * Tries each source in turn and keeps the first non-empty one: device id, then MAC address,
	 * then Android ID.
	 */
	public static String acquireUniqueID(Context context) {

		String result = acquireDeviceId(context);
		if (TextUtils.isEmpty(result)) {
			result = acquireMacAddress(context);
			if (TextUtils.isEmpty(result)) {
				result = acquireAndroidID(context);
				if (TextUtils.isEmpty(result)) {
					// Last resort built from a fresh random UUID, so it is not derived from any
					// device property.
					result = EncUtils.md5(UUID.randomUUID().toString());
				}
			}
		}
		return result;
	}

    /**
     * 返回IMEI，如获取不到取MEID，如还获取不到返回DeviceId。
     *
     * @return String IMEI | MEID | DeviceId
     */
    public static String acquireDeviceId(Context context) {
        String result = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != telephonyManager) {
            try {
                // Above API 26, getImei and then getMeid are called by reflection for slot 0, with
                // getDeviceId as the final fallback; at 26 and below getDeviceId is used directly.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {

                    Class<?> c = Class.forName("android.telephony.TelephonyManager");
                    Method imeiMethod = c.getMethod("getImei", int.class);
                    result = (String) imeiMethod.invoke(telephonyManager, 0);
                    Log.d("PeldaDexSDK","sdk_init>26 --> imeiResult -->" + result);
                    if (TextUtils.isEmpty(result)) {
                        imeiMethod = c.getMethod("getMeid", int.class);
                        result = (String) imeiMethod.invoke(telephonyManager, 0);
                        Log.d("PeldaDexSDK","sdk_init>26 --> meidResult -->" + result);
						if(TextUtils.isEmpty(result))
						{
							result = telephonyManager.getDeviceId();
							Log.d("PeldaDexSDK","sdk_init>26 --> deviceIDResult -->" + result);
						}

                    }
                } else {
					result = telephonyManager.getDeviceId();
					Log.d("PeldaDexSDK","sdk_init<=26 --> deviceIDResult -->" + result);
                }
			}catch (Throwable e) {
				// Any Throwable, such as a SecurityException when the phone-state permission is
				// missing or a reflection failure, resets the result to empty.
				result = "";
				Log.d("PeldaDexSDK","exception--> deviceIDResult -->" + result);
			}
        }
        // Stays empty when no telephony service is available or the device has no such id.
        return result == null ? "" : result;
    }

    /**
     * 获取 IMEI，与 acquireDeviceId 相同。
     *
     * @return String IMEI
     */
    public static String acquireIMEI(Context context) {
        return acquireDeviceId(context);
    }

    /**
     * 获取 android ID 值，手机恢复出厂设置后值会发生变化，无法保证唯一标识。
     *
     * @return String android ID
     */
    public static String acquireAndroidID(Context context) {
        // Settings.getString returns null when the value is absent, which acquireUniqueID treats
        // the same as empty.
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取 Mac Address
     *
     * @return String Mac Address
     */
    public static String acquireMacAddress(Context context) {
        String macAddress;
        // Below API 23 the WifiManager connection info supplies the address; from 23 on the wlan0
        // interface is asked first and the sysfs file is the fallback.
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

    /**
     * 获取 WifiInfo SSID
     *
     * @return String SSID
     */
    public static String getSSID(Context context) {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String SSID;
        if (wifiInfo.getSSID() == null) {
	        SSID = "";
        } else {
            SSID = wifiInfo.getSSID();
        }
        // Strips one pair of surrounding double quotes, so a reported "\"Home\"" becomes Home,
        // while an unquoted or empty SSID is returned unchanged.
        return !TextUtils.isEmpty(SSID) && SSID.charAt(0) == '\"' && SSID.charAt(SSID.length() - 1) == '\"' ? SSID.substring(1, SSID.length() - 1) : SSID;
    }


    private static String getMacAddressFromWifiManager(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();
        return wi.getMacAddress();
    }

    private static String getMacAddressFromFile() {
        String macAddress = null;
        try {
            // A missing file makes this constructor throw, which the outer catch turns into an
            // empty string.
            FileReader fstream = new FileReader("/sys/class/net/wlan0/address");
            BufferedReader in = null;
            if (fstream != null) {
                try {
                    in = new BufferedReader(fstream, 1024);
                    // Only the first line is kept; an empty file gives null rather than an empty
                    // string.
                    macAddress = in.readLine();
                }  catch (Throwable e) {
                    macAddress = "";
                } finally {
                    // The stream and the reader are closed each in its own try, so a failure
                    // closing one does not skip the other.
                    if (fstream != null) {
                        try {
                            fstream.close();
                        } catch (Throwable tm) {
                            // ignore
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Throwable tm) {
                            // ignore
                        }
                    }
                }
            }
        } catch (Throwable t) {
            macAddress = "";
        }
        return macAddress;
    }

    private static String getMacAddressFromNetworkInterfaces() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is examined; if none exists the loop ends and an
                // empty string is returned.
                if (!nif.getName().equals("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder mac = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits plus a colon, with a negative
                    // byte formatted as unsigned, so bytes 0x02, 0x00, 0xAB give "02:00:AB:"
                    // before the trailing colon is removed.
                    mac.append(String.format("%02X:", b));
                }

                if (mac.length() > 0) {
                    mac.deleteCharAt(mac.length() - 1);
                }
                return mac.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // ignore
        }
        return "";
    }


    /**
     * Is this build with -alpha suffix
     */
    private static boolean isAlphaBuild() {
        boolean result = false;
        try {
            String mod_device = getSystemProperties("ro.product.mod_device");
            // An empty or unreadable property gives false, and any exception also leaves the
            // result false.
            result = mod_device.endsWith("_alpha");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static boolean isDevelopmentVersion() {
        boolean result = false;
        try {
            String device_version = Build.VERSION.INCREMENTAL;
            if (!TextUtils.isEmpty(Build.VERSION.INCREMENTAL) && device_version.matches("\\d+.\\d+.\\d+(-internal)?")) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Build type is "user" and the version is not a development version
     */
    private static boolean isStableVersion(){
        // A user build whose incremental has the development pattern counts as development, not
        // stable.
        return "user".equals(Build.TYPE) && !isDevelopmentVersion();
    }

    private static String getSystemProperties(String property) {
        String value = "";
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            // SystemProperties is not part of the public SDK, so it is reached by reflection; its
            // get(String) is static, hence the null receiver in invoke.
            Method method = classType.getMethod("get", new Class<?>[] {String.class});
            value = (String)method.invoke(null, new Object[] { property });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


}
