/*
 * Static string helpers: regex validation, number and distance formatting, range splitting,
 * truncation, a date check, SHA-1 hex and URL encoding. The two patterns are compiled once in the
 * static block and shared by every call. Most methods that take a string throw
 * NullPointerException on null, but isEmpty and formatDistance treat null as empty.
 */
package com.android.cheyooh.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class StringUtils {

    static Pattern perfectPhone;

    static Pattern emailValidate;

    static {
        // One or more leading 1s followed by exactly ten digits, so any 11-digit string starting
        // with 1 matches.
        perfectPhone = Pattern.compile("^[1]+\\d{10}$");
        // The local part and the domain must each start and end with a letter or digit, so a
        // one-character local part fails. The address must end in a dot plus at least two letters.
        emailValidate = Pattern.compile("^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$");
    }

    public static long currentTimeSeconds() {
        return new Date().getTime() / 1000;
    }

    public static String formatDecimal(double d) {
        // Always gives two decimals, e.g. 1.5 gives "1.50"; the separator follows the default
        // locale.
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(d);
    }

    public static boolean isEmpty(String str) {
        if (str != null && str.length() > 0) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isPhoneNumber(String phoneStr) {
        return perfectPhone.matcher(phoneStr).matches();
    }

    public static boolean isValidEmail(String email) {
        return emailValidate.matcher(email).matches();
    }

    // 验证字符串是否为中文
    public static boolean isChineseOnly(String str) {

        // A string made only of ASCII spaces, or only of full-width spaces, is rejected. After
        // that, any ASCII letter, digit or punctuation rejects it, and every other character
        // passes.
        if (TextUtils.isEmpty(str.replace(" ", ""))) {
            return false;
        } else if (TextUtils.isEmpty(str.replace("　", ""))) {
            return false;

        }
        if (Pattern.compile("[a-zA-Z]").matcher(str).find())
            return false;
        if (Pattern.compile("[0-9]").matcher(str).find())
            return false;
        if (Pattern.compile("\\p{Punct}").matcher(str).find())
            return false;

        return true;
    }

    /**
     * 字符串处理，将区间字符串分成最小值与最大值
     *
     * @param str
     * @return
     */
    public static String[] splitUnit(String str) {
        String[] range = new String[2];

        // Example "10-20万": the last hyphen splits it into "10" and "20", and the upper part loses
        // its final character. Without a hyphen, "30万" gives "30" and "-1". Text with no 万, or
        // text that starts with 万, gives "0" and "-1".
        if (str.contains("-")) {
            int index = str.lastIndexOf("-");
            range[0] = str.substring(0, index);
            range[1] = str.substring(index + 1, str.length() - 1);
        } else {
            int index = str.lastIndexOf("万");
            if (index > 0) {
                range[0] = str.substring(0, index);
            } else {
                range[0] = "0";
            }
            range[1] = "-1";
        }
        return range;
    }

    /*
     * 对于长度超过11的字符串取其前10位
     */
    public static String truncateTo10(String str) {
        // A 12-character string returns its first 10 characters, while one of exactly 11 comes
        // back whole.
        if (str.length() > 11) {
            return str.substring(0, 10);
        }
        return str;
    }

    public static String formatDistance(String distance) {
        String value = "";
        if (TextUtils.isEmpty(distance)) {
            return value;
        }

        try {
            Double distance_d = Double.valueOf(distance);
            // Values in [0,1) are multiplied by 1000 and shown in metres: "0.05" gives "<100m" and
            // "0.5" gives "500.0m". Other values keep km, e.g. "2.5" gives "2.5km". Input that
            // cannot be parsed is logged and returns "".
            if (distance_d < 1 && distance_d >= 0) {
                distance_d = distance_d * 1000;
                value = distance_d < 100 ? "<100m" : distance_d + "m";
            } else {
                value = distance_d + "km";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * 判断传入的yyyy-MM-dd格式的时间字符串是不是今天
     *
     * @param timeStr
     * @return
     */
    public static boolean isToday(String timeStr) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The input must match today's date in the default time zone exactly, zero padding
        // included.
        return timeStr.equals(dateFormat.format(new Date()));
    }

    /**
     * sha1加密
     *
     * @param source
     * @return
     * @throws NoSuchAlgorithmException
     */
    public static String sha1(String source) throws NoSuchAlgorithmException {
        MessageDigest sha1;

        sha1 = MessageDigest.getInstance("SHA1");
        byte[] sha1Get = sha1.digest(source.getBytes());
        StringBuffer res = new StringBuffer();
        for (int i = 0; i < sha1Get.length; i++) {
            // Adding 0x100 forces three hex digits so that substring(1) keeps two, e.g. byte 0x0a
            // becomes "10a", then "0a".
            res.append(Integer.toString((sha1Get[i] & 0xff) + 0x100, 16).substring(1));
        }
        return res.toString();
    }

    public static String urlEncode(String requestUrl) {
        StringBuffer tmpRequestUrl = new StringBuffer().append(requestUrl);
        String str = "";
        try {
            // Builds a String from the UTF-8 bytes using the default charset, then percent-encodes
            // it as UTF-8. On failure the result is "", and a null input encodes the text "null".
            String gc = new String(tmpRequestUrl.toString().getBytes("UTF-8"));
            str = URLEncoder.encode(gc, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return str;
    }

}
