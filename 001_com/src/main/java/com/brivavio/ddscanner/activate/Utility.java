/*
 * Collects device identifiers, checks connectivity and stores a license file named sdLicense at
 * the root of external storage. Wi-Fi MAC, SIM or build serial, IMEI or Android ID and a
 * settings-cached MAC feed three derived strings: a pipe-joined activation string, a comma-joined
 * device string and a 32-hex-digit name-based UUID. The MAC lookup may briefly enable Wi-Fi to get
 * a value. License reading passes the first two lines of the file to a caller-supplied callback,
 * while writing stores a single string after creating the storage directory if needed.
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
    public static final String TAG = "Utility";

    /**
     * Returns true only when the file exists, is read without error and a callback is given; the
     * file is read even when the callback is null. An empty file passes null for both values.
     */
    static boolean getLicenseInfo(Context ctx, ILicenseInfoCallback callBack) {
        File file = new File(Utility.getLicensePath());

        if (!file.exists()) {
            LogUtils.e(String.format("File[%s] is not found", file.getAbsolutePath()));
            return false;
        }

        BufferedReader br = null;
        try {
            FileInputStream in = new FileInputStream(file.getAbsolutePath());
            InputStreamReader inRead = new InputStreamReader(in, Charset.forName("UTF-8"));
            br = new BufferedReader(inRead);
            String activationCode = br.readLine();
            // A file produced by writeLicenseInfo holds only one line, so this readLine yields
            // null for it.
            String digitSignature = br.readLine();
            if (callBack != null) {
                LogUtils.e("Load license file");
                callBack.onReadLicenseInfo(activationCode, digitSignature);
                return true;
            } else {
                return false;
            }
        } catch (FileNotFoundException e) {
            LogUtils.e(e);
            LogUtils.e(String.format("File[%s] is not found", file.getAbsolutePath()));
            return false;
        } catch (IOException e) {
            LogUtils.e(e);
            LogUtils.e(String.format("Read file[%s] encountered IO error", file.getAbsolutePath()));
            return false;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean writeLicenseInfo(Context ctx, String activateCode) {
        // Makes sure the external storage directory exists before the file is opened for writing.
        createMenu();
        File file = new File(Utility.getLicensePath());

        if (file.exists()) {
            LogUtils.d(TAG + "--writeLicenseInfo--" + String.format("File[%s] exists when writing license file", file.getAbsolutePath()));
            // Any existing license is removed first, so the file always holds just the new code,
            // written without a trailing newline.
            file.delete();
        }

        BufferedWriter bufferedWriter = null;
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file.getAbsolutePath());
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, Charset.forName("UTF-8"));
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            bufferedWriter.write(activateCode);
            bufferedWriter.flush();
            bufferedWriter.close();
        } catch (FileNotFoundException e) {
            LogUtils.e(String.format("writeLicenseInfo-File[%s] is not found", file.getAbsolutePath()));
            return false;
        } catch (IOException e) {
            LogUtils.e(String.format("writeLicenseInfo- Write file[%s] encountered IO error", file.getAbsolutePath()));
            return false;
        }
        return true;
    }

    /**
     * Wi-Fi MAC, serial number and version joined by "|"
     */
    public static String appEngine(Context context) {
        String macAddress = getWifiMac(context);
        String sn = getSn(context);
        // A null MAC is appended as the text "null". For example, a missing MAC and an empty
        // serial give "null||2.0".
        return new StringBuffer().append(macAddress).
                append("|").
                append(sn).
                append("|").
                append("2.0").toString();
    }

    public static String getSn(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            String iccid = telephonyManager.getSimSerialNumber();
            // The build serial is used only when no SIM serial is available. When a SIM serial
            // exists, the method falls through and returns "".
            if (iccid == null) {
                String sn1 = Build.SERIAL;
                if (sn1 != null) {
                    return sn1;
                }
                LogUtils.e("get sn failed");
            }
        } catch (Exception ex) {
            LogUtils.e("get sn failed" + ex);
        }
        return "";
    }

    /**
     * Get model
     */
    public static String getModel(Context context) {
        String model = Build.MODEL;
        if (model == null) {
            model = "";
        }
        return model;
    }

    /**
     * Get a float meta-data value of the application as a string
     */
    public static String getMetaData(Context context, String Key) {
        String versionCode = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Bundle.getFloat yields 0.0 for an absent key, so a missing entry gives "0.0". A
            // value of 1.5 gives "1.5".
            versionCode += appInfo.metaData.getFloat(Key);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(Key + ":is not found!");
        }
        return versionCode;
    }

    /**
     * Get IMEI
     */
    public static String getIMEI(Context context) {
        String imei = null;
        // Above API 28 the Android ID takes the place of the telephony device ID.
        if (Build.VERSION.SDK_INT > 28) { // use the Android ID instead
            imei = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                imei = telephonyManager.getDeviceId();
            } catch (Exception e) {
                LogUtils.e("get IMEI failed" + e);
            }
            if (imei == null) {
                return null;
            }
        }

        return imei;
    }

    public static boolean isValidDate() {
        // Compares the current time in epoch milliseconds with a fixed cutoff and is true only
        // strictly before it.
        return System.currentTimeMillis() < 1593532799000L;
    }

    /**
     * Get Mac address
     */
    private static String getWifiMac(Context context) {
        String macAddress = null;
        try {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            macAddress = wifiMan.getConnectionInfo().getMacAddress();
            // A non-empty MAC from the current connection info is returned without touching the
            // Wi-Fi state.
            if (!TextUtils.isEmpty(macAddress)) {
                return macAddress;
            }
            // Wi-Fi is switched on only if it was neither enabled nor enabling, and it is switched
            // off again only in that case. The second read follows immediately after enabling.
            boolean needClose = tryOpenMAC(wifiMan);
            macAddress = wifiMan.getConnectionInfo().getMacAddress();
            if (needClose) {
                tryCloseMAC(wifiMan);
            }
            return macAddress;
        } catch (Exception ex) {
            LogUtils.e("get wifi mac address failed" + ex);
        }
        return macAddress;
    }

    private static boolean tryOpenMAC(WifiManager mWiFiManager) {
        int wifiState = mWiFiManager.getWifiState();
        boolean needClose = false;
        // needClose records that this call changed the state, so tryCloseMAC restores only what
        // was changed here.
        if (wifiState != WifiManager.WIFI_STATE_ENABLED && wifiState != WifiManager.WIFI_STATE_ENABLING) {
            needClose = true;
            mWiFiManager.setWifiEnabled(true);
        }
        return needClose;
    }

    private static void tryCloseMAC(WifiManager mWiFiManager) {
        mWiFiManager.setWifiEnabled(false);
    }

    /**
     * Get device info
     */
    public static String getDeviceInfo(Context context) {
        String macAddress = getWifiMac(context);
        String imei = getIMEI(context);
        String androidID = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null parts are formatted as "null", giving "mac,imei,androidId" with possibly literal
        // nulls.
        return String.format("%s,%s,%s", macAddress, imei, androidID);
    }

    /**
     * check network state
     */
    public static boolean isNetworkConnected(Context context) {
        // A null context, or the absence of an active network, counts as not connected.
        if (context != null) {
            ConnectivityManager ConnectMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = ConnectMgr.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    public static String getIdentifier(Context context) throws UnsupportedEncodingException {
        String uuid = null;
        String mac = (String) SPUtils.getParam(context, "mac", "");
        int repTime = 0;
        // Each attempt reads the live MAC and falls back to the MAC cached in settings. An empty
        // result sleeps 1 s and retries, while a non-empty one is written back to the cache and
        // ends the loop.
        do {
            repTime++;
            uuid = getWifiMac(context);
            if (!TextUtils.isEmpty(mac) && TextUtils.isEmpty(uuid)) {
                uuid = mac;
            }
            if (TextUtils.isEmpty(uuid)) {
                try {
                    Thread.sleep(1000);
                } catch (Exception es) {
                }
            } else {
                SPUtils.setParam(context, "mac", uuid);
            }
            // The break comes on the sixth empty attempt, after its sleep, so the loop gives up
            // after about 6 seconds with an empty MAC.
            if (TextUtils.isEmpty(uuid) && repTime > 5) {
                break;
            }
        } while (TextUtils.isEmpty(uuid));

        String imei = getIMEI(context);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        StringBuilder sb = new StringBuilder();
        // Null identifiers are skipped rather than appended, so the hashed input is just the
        // concatenation of the parts that exist.
        if (uuid != null) {
            sb.append(uuid);
        }
        if (imei != null) {
            sb.append(imei);
        }
        if (androidId != null) {
            sb.append(androidId);
        }

        // A name-based UUID is derived from the UTF-8 bytes, so the same identifiers always
        // produce the same value. Removing the dashes leaves 32 hex characters.
        UUID specifiedUUID = UUID.nameUUIDFromBytes(sb.toString().getBytes("utf-8"));
        String formattedUUID = specifiedUUID.toString().replace("-", "");
        return formattedUUID;
    }

    private static File createMenu() {
        File file = new File(getMenu());
        if (!file.exists()) {
            // mkdir creates only the final directory and its result is ignored, so a failure
            // surfaces later when the file is opened.
            file.mkdir();
        }
        return file;
    }

    /**
     * Get external storage path
     */
    public static String getMenu() {
        return String.format("%s", Environment.getExternalStorageDirectory()
                .getPath());
    }

    public static String getLicensePath() {
        // Gives the fixed path "<external storage>/sdLicense", which is shared by reading and
        // writing.
        return String.format("%s/sdLicense", getMenu());
    }

    public static interface ILicenseInfoCallback {
        /**
         * Receives the first line of the license file as the activation code and the second as the
         * signature; either may be null.
         */
        void onReadLicenseInfo(String activationCode, String digitSignature);
    }
}
