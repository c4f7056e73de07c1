package com.android.cheyooh.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.cheyooh.config.SecurityConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Network state, connections, app and device ids, server addresses and the request-signing key.
 */
public class NetworkUtils {

    /**
     * Java system property naming the server that every address of the app is sent to, e.g.
     * "http://127.0.0.1:8765". Unset, each address stays as the code names it.
     */
    public static final String SERVER_PROPERTY = "cheyooh.server";

    /**
     * Manifest meta-data that holds the distribution channel.
     */
    private static final String CHANNEL_META = "UMENG_CHANNEL";

    // ---------------------------------------------------------------- network state

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Wi-Fi and other network types give false.
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * True on a mobile connection through the "cmwap" access point, which reaches the web only
     * through the carrier's proxy.
     */
    public static boolean isCmwap(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return false;
        }
        String apn = info.getExtraInfo();
        // The APN name is read from the extra info. It matches in any case and anywhere in the
        // name, so "CMWAP" counts as well.
        return apn != null && apn.toLowerCase().contains("cmwap");
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    // ---------------------------------------------------------------- connections

    /**
     * Opens the URL through the proxy the system names for the mobile network; with no proxy set
     * the URL is opened directly.
     */
    @SuppressWarnings("deprecation")
    public static HttpURLConnection openCmwapConnection(String url) throws IOException {
        String host = android.net.Proxy.getDefaultHost();
        int port = android.net.Proxy.getDefaultPort();
        // A missing host or a port of 0 or less means no proxy is set.
        if (TextUtils.isEmpty(host) || port <= 0) {
            return (HttpURLConnection) new URL(url).openConnection();
        }
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
        return (HttpURLConnection) new URL(url).openConnection(proxy);
    }

    public static void addCommonHeaders(HttpURLConnection connection) {
        connection.setRequestProperty("Accept", "*/*");
        connection.setRequestProperty("Accept-Charset", "utf-8");
        connection.setRequestProperty("Connection", "keep-alive");
    }

    /**
     * The reply's headers, with each name in lower case and the first value of each.
     */
    public static Map<String, String> getResponseHeaders(HttpURLConnection connection) {
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, List<String>> fields = connection.getHeaderFields();
        if (fields != null) {
            for (Map.Entry<String, List<String>> e : fields.entrySet()) {
                if (e.getKey() != null && e.getValue() != null && !e.getValue().isEmpty()) {
                    // Names are lower-cased so that callers can look them up in one case. The
                    // status line, whose key is null, is skipped. Only the first value of a
                    // repeated header is kept.
                    headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
                }
            }
        }
        return headers;
    }

    // ---------------------------------------------------------------- app and device

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Null when the package cannot be found.
            return null;
        }
    }

    /**
     * The channel from the manifest's UMENG_CHANNEL meta-data, or null when it is absent.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(CHANNEL_META) != null) {
                // String.valueOf also covers a channel the manifest gives as a number, which is
                // read back as a number and not as text.
                return String.valueOf(info.metaData.get(CHANNEL_META));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The IMEI from the TelephonyManager, or null when the device or its permissions give none.
     */
    @SuppressWarnings({"deprecation", "MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception gives null, e.g. one thrown when the phone permission is missing.
            return tm == null ? null : tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The ANDROID_ID, used where no IMEI can be had.
     */
    @SuppressWarnings("HardwareIds")
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * The device's first non-loopback IPv4 address, or null.
     */
    public static String getIpAddress(Context context) {
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis != null && nis.hasMoreElements()) {
                Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
                while (addrs.hasMoreElements()) {
                    InetAddress addr = addrs.nextElement();
                    // Loopback and IPv6 addresses are skipped. Which match comes first depends on
                    // the order of the interfaces.
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The Wi-Fi interface's hardware address as "aa:bb:cc:dd:ee:ff", or null.
     */
    public static String getMacAddress() {
        try {
            // Only the interface named wlan0 is read.
            NetworkInterface ni = NetworkInterface.getByName("wlan0");
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac == null) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // b & 0xff makes the byte unsigned before it is formatted, so -1 prints as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * MD5 fingerprint of the installed package's signing certificate, upper-case hex without
     * colons; an empty string when the package carries no signature.
     */
    @SuppressWarnings("deprecation")
    public static String getSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // Only the first signature is digested. Its 16 bytes give 32 hex digits.
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // ---------------------------------------------------------------- signing keys

    /**
     * The key signed into every request: the one SecurityConfig holds.
     */
    public static String getSignKey() {
        return SecurityConfig.getKey();
    }

    /**
     * The text the checkKey is built from. The code holds none, so it is empty.
     */
    public static String getCheckKeySource(Context context) {
        return "";
    }

    // ---------------------------------------------------------------- servers

    /**
     * The app's interface server, used for every module without a server of its own.
     */
    public static String getDefaultUrl() {
        return SecurityConfig.getApiUrl();
    }

    /**
     * This and the server getters below all return the same address as getDefaultUrl.
     */
    public static String getAdServerUrl() {
        return SecurityConfig.getApiUrl();
    }

    public static String getWzServerUrl() {
        return SecurityConfig.getApiUrl();
    }

    public static String getCpServerUrl() {
        return SecurityConfig.getApiUrl();
    }

    public static String getIntegralServerUrl() {
        return SecurityConfig.getApiUrl();
    }

    /**
     * Points an address of the app at the server set in the "cheyooh.server" system property:
     * its scheme, host and port are replaced, its path and query kept. Unset, the address is
     * returned as it is. This is the one place that reads the setting.
     */
    public static String toServer(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        // Trailing slashes are removed, so joining the server to the path gives no double slash.
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            // An address without "://" is returned unchanged.
            return url;
        }
        int rest = url.length();
        // The host part ends at the first '/', '?' or '#' after "://". With none of these, rest
        // stays at the end and only the server is returned.
        for (char c : new char[] {'/', '?', '#'}) {
            int i = url.indexOf(c, scheme + 3);
            if (i >= 0 && i < rest) {
                rest = i;
            }
        }
        return server + url.substring(rest);
    }
}
