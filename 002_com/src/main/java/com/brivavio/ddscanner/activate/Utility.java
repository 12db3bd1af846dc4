/*
 * Gathers device identifiers and manages a license file on external storage for the activation
 * code. Identifiers come from the Wi-Fi MAC, IMEI or Android ID and the serial number.
 * getIdentifier caches the MAC in preferences and hashes the combined values into a stable hex id.
 * The license file is written as one string and read back as two lines, an activation code and a
 * signature, which are handed to a callback. Connectivity checks and device info strings support
 * the activation requests.
 */
package com.brivavio.ddscanner.activate;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.brivavio.ddscanner.util.LogUtils;
import com.brivavio.ddscanner.util.SPUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.UUID;

public class Utility {

    public interface ILicenseInfoCallback {
        void onReadLicenseInfo(String activateCode, String digitSgined);
    }

    public static final String TAG = Utility.class.getSimpleName();

    public static String getMetaData(Context cxt, String key) {
        String result = "";
        try {
            ApplicationInfo appInfo = cxt.getPackageManager().getApplicationInfo(cxt.getPackageName(),
                    PackageManager.GET_META_DATA);
            // Reads the value as a float and turns it into text. A missing package gives "".
            result = appInfo.metaData.getFloat(key) + "";
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(key + ":is not found!");
        }
        return result;
    }

    public static String getLicensePath() {
        // The license sits directly under the external storage root as "sdLicense".
        return String.format("%s/sdLicense", getMenu());
    }

    public static String getMenu() {
        File sd = Environment.getExternalStorageDirectory();
        return String.format("%s", sd.getPath());
    }

    /**
     * Returns false when the file is missing, the callback is null or reading fails. The first
     * line goes to the callback as the activation code and the second as the signature; either is
     * null if the file has fewer lines.
     */
    static boolean getLicenseInfo(Context ctx, ILicenseInfoCallback licenseInfoCallback) {

        File path = new File(getLicensePath());

        BufferedReader br = null;

        if (!path.exists()) {
            LogUtils.e(String.format("File[%s] is not found", path.getAbsolutePath()));
            return false;
        }

        try {
            FileInputStream fis = new FileInputStream(path.getAbsolutePath());

            InputStreamReader isr = new InputStreamReader(fis, Charset.forName("UTF-8"));

            br = new BufferedReader(isr);

            String activationCode = br.readLine();
            String digitSignature = br.readLine();
            if (licenseInfoCallback == null) {
                return false;
            }

            LogUtils.e("Load license file");
            licenseInfoCallback.onReadLicenseInfo(activationCode, digitSignature);
        } catch (FileNotFoundException e) {
            LogUtils.e(e);
            LogUtils.e(String.format("File[%s] is not found", path.getAbsolutePath()));
            return false;
        } catch (IOException e) {
            LogUtils.e(e);
            LogUtils.e(String.format("Read file[%s] encountered IO error", path.getAbsolutePath()));
            return false;
        } finally {
            // The reader is closed on every path, including the early return for a null callback.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    public static String getIdentifier(Context ctx) throws UnsupportedEncodingException {

        // The last MAC seen is cached in preferences under "mac". It is the fallback when a fresh
        // read comes back empty.
        String mac = (String) SPUtils.getParam(ctx, "mac", "");

        String wifiMac = "";
        int count = 0;
        int max = 5;

        // Tries up to six times, with count 1 through 6, and sleeps one second after each empty
        // result. A device with no MAC and no cache therefore waits about six seconds. Each
        // non-empty result is cached again.
        do {
            count = count + 1;
            wifiMac = getWifiMac(ctx);
            if(!TextUtils.isEmpty(mac) && TextUtils.isEmpty(wifiMac)){
                wifiMac = mac;
            }

            if (TextUtils.isEmpty(wifiMac)) {
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
            } else {
                SPUtils.setParam(ctx, "mac", wifiMac);
            }
        } while (TextUtils.isEmpty(wifiMac) && count <= max);

        String imei = getIMEI(ctx);
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        byte[] buffer = null;
        StringBuilder sb = new StringBuilder();

        // Null parts are skipped, so the hash input is whatever of MAC, IMEI and Android ID is
        // present, joined with no separator.
        if (wifiMac != null) {
            sb.append(wifiMac);
        }

        if (imei != null) {
            sb.append(imei);
        }

        if (androidId != null) {
            sb.append(androidId);
        }

        buffer = sb.toString().getBytes("utf-8");
        // The name-based UUID is built from an MD5 digest of the bytes. With its hyphens removed
        // it becomes a 32-character hex string that is the same for the same input.
        return UUID.nameUUIDFromBytes(buffer).toString().replace("-", "");
    }


    /**
     * Above API 28 the Android ID is returned in place of the device id.
     */
    public static String getIMEI(Context ctx) {
        String imei = null;
        // SDK 29 and above never call getDeviceId. Older versions return null when the telephony
        // call throws or gives nothing.
        if (Build.VERSION.SDK_INT > 28) {
            imei = Settings.System.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                imei = tm.getDeviceId();
            } catch (Exception ex) {
                LogUtils.e("get IMEI failed" + ex);
            }
            if (imei == null) {
                return null;
            }
        }
        return imei;
    }

    /**
     * Returns true only when this call switched Wi-Fi on, so the caller turns it off again only in
     * that case and leaves the user's existing state alone.
     */
    private static boolean tryOpenMAC(WifiManager manager) {
        boolean softOpenWifi = false;
        int state = manager.getWifiState();
        if (state != WifiManager.WIFI_STATE_ENABLED && state != WifiManager.WIFI_STATE_ENABLING) {
            manager.setWifiEnabled(true);
            softOpenWifi = true;
        }
        return softOpenWifi;
    }

    private static void tryCloseMAC(WifiManager manager) {
        manager.setWifiEnabled(false);
    }

    private static String getWifiMac(Context context) {

        String mac = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            // If the connection info already has a MAC, it is used without touching the Wi-Fi
            // state.
            mac = wifiManager.getConnectionInfo().getMacAddress();

            if (!TextUtils.isEmpty(mac)) {
                return mac;
            }

            boolean isOkWifi = tryOpenMAC(wifiManager);
            // The second read comes right after the enable request, with no wait for Wi-Fi to come
            // up.
            mac = wifiManager.getConnectionInfo().getMacAddress();
            if (isOkWifi) {
                tryCloseMAC(wifiManager);
            }

        } catch (Exception ex) {
            LogUtils.e("get wifi mac address failed" + ex);
        }

        return mac;
    }

    /**
     * False for a null context or no active network. Otherwise it reports whether the active
     * network is available.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public static String getDeviceInfo(Context ctx) {
        String wifiMac = getWifiMac(ctx);
        String imei = getIMEI(ctx);
        String androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);

        // The result is comma-separated, and String.format writes any null part as "null".
        return String.format("%s,%s,%s", wifiMac, imei, androidId);
    }

    /**
     * Creates the external storage root directory if it is absent, so the license file has a
     * parent.
     */
    private static File createMenu() {
        File menu = new File(getMenu());
        if (!menu.exists()) {
            menu.mkdir();
        }

        return menu;
    }

    public static boolean writeLicenseInfo(Context ctx, String digitSig) {
        createMenu();
        File libDataFile = new File(getLicensePath());

        // An existing license is deleted first, so the new string replaces it entirely.
        if (libDataFile.exists()) {
            LogUtils.d("Utility--writeLicenseInfo--" + String.format("File[%s] exists when writing license file", libDataFile.getAbsolutePath()));
            libDataFile.delete();
        }

        try {

            FileOutputStream fos = new FileOutputStream(libDataFile.getAbsolutePath());

            OutputStreamWriter osw = new OutputStreamWriter(fos, Charset.forName("UTF-8"));

            BufferedWriter bw = new BufferedWriter(osw);

            // Only the given string is written, with no line break.
            bw.write(digitSig);

            bw.flush();

            bw.close();
        } catch (FileNotFoundException e) {
            LogUtils.e(String.format("writeLicenseInfo-File[%s] is not found", libDataFile.getAbsolutePath()));
            return false;
        } catch (IOException e) {
            LogUtils.e(String.format("writeLicenseInfo- Write file[%s] encountered IO error", libDataFile.getAbsolutePath()));
            return false;
        }

        return true;
    }

    public static String getSn(Context ctx) {
        String sn = null;

        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

        // Every failure path returns "" rather than null.
        try {
            sn = tm.getSimSerialNumber();

            if (sn != null) {
                return "";
            }

            sn = Build.SERIAL;
            if (sn == null) {
                LogUtils.e("get sn failed");
                return "";
            }
        } catch (Exception ex) {
            LogUtils.e("get sn failed" + ex);
            return "";
        }


        return sn;
    }

    public static boolean isValidDate() {

        // The cutoff is an epoch time in milliseconds. The method is true only while the clock is
        // strictly before it.
        long time_2018_12_31 = 1593532799000l;

        long currTime = System.currentTimeMillis();

        if (currTime < time_2018_12_31) {
            return true;
        }

        return false;
    }

    public static String getModel(Context ctx) {
        String model = Build.MODEL;

        // Gives "" instead of null so callers can concatenate the model safely.
        if (model == null) {
            return "";
        }

        return model;
    }

    /**
     * Builds "mac|serial|2.0". A null MAC appears as "null", and an empty serial gives a result
     * like "<mac>||2.0".
     */
    public static String appEngine(Context cxt){

        String mac = getWifiMac(cxt);
        String sn = getSn(cxt);

        StringBuffer sb = new StringBuffer();

        sb.append(mac);
        sb.append("|");
        sb.append(sn);
        sb.append("|");
        sb.append("2.0");

        return sb.toString();
    }

}
