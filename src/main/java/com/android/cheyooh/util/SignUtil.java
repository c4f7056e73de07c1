package com.android.cheyooh.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Request signing: the lowercase hex MD5 digest of a string.
 */
public class SignUtil {

    public static String sign(String source) {
        // UTF-8 is fixed, so the same text gives the same digest whatever the device's default
        // charset.
        return sign(source, "utf-8");
    }

    /**
     * Digests the string's bytes in the given charset; returns null for a null string (a device
     * with no IMEI) or an unknown charset.
     */
    public static String sign(String source, String charset) {
        if (source == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(source.getBytes(charset));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Two lower-case hex digits per byte, 32 characters in all; byte -1 gives "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this case is not expected and is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }
}
