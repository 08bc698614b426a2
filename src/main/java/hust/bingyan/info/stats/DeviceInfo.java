/*
 * Collects identifiers and build details of the device once and serves them as a shared singleton.
 * getInstance creates the instance on its first call, reading the telephony, Wi-Fi and settings
 * services through the given context, and returns the same object afterwards. toJson turns the
 * fields into the device section of the stats payload that StatsManager builds.
 */
package hust.bingyan.info.stats;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import hust.bingyan.info.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {
    private static DeviceInfo instance = null;
    public String deviceId = "";
    public String macAddress = "";
    public String androidId = "";

    public int sdkVersion;
    public String versionRelease = "";

    public String device = "";
    public String manufacturer = "";
    public String model = "";
    Logger logger = Logger.forClass(getClass());

    /**
     * Runs only on the first getInstance call, so a context passed to later calls is ignored.
     */
    private DeviceInfo(Context context) {
        // get deviceId
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = tm.getDeviceId();
        // A null or empty device id is stored as an empty string so the JSON always carries a
        // device_id key.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }

        // get Mac Address
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        macAddress = wifiInfo.getMacAddress();

        // get Android Id
        androidId = android.provider.Settings.System.getString(context
                .getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        // Same normalisation for the Android id, read with the Secure.ANDROID_ID key.
        if (androidId == null || androidId.length() == 0) {
            androidId = "";
        }

        // get build info
        sdkVersion = android.os.Build.VERSION.SDK_INT;
        versionRelease = android.os.Build.VERSION.RELEASE;

        // get hardware info
        device = android.os.Build.DEVICE;
        manufacturer = android.os.Build.MANUFACTURER;
        model = android.os.Build.MODEL;

    }

    /**
     * synchronized makes concurrent first calls create a single instance.
     */
    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    public JSONObject toJson() {
        JSONObject deviceJson = new JSONObject();
        try {
            // putOpt omits null values, so a null MAC address drops the mac key; a JSONException
            // is printed and the keys added so far are returned.
            deviceJson.putOpt("device_id", deviceId);
            deviceJson.putOpt("mac", macAddress);
            deviceJson.putOpt("android_id", androidId);
            deviceJson.putOpt("sdk", sdkVersion);
            deviceJson.putOpt("version_release", versionRelease);
            deviceJson.putOpt("device", device);
            deviceJson.putOpt("device_factory", manufacturer);
            deviceJson.putOpt("model", model);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceJson;
    }

    @Override
    public String toString() {
        return "Device [deviceId=" + deviceId + ", mac=" + macAddress + ", androidId=" + androidId
                + ", sdk=" + sdkVersion + ", versionRelease=" + versionRelease + ", device="
                + device + ", deviceFactory=" + manufacturer + ", model=" + model + "]";
    }
}
