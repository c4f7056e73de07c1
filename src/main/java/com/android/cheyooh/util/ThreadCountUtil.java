package com.android.cheyooh.util;

import android.content.Context;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Comment counts as shown, e.g. "128评论" or, from ten thousand up, "1.2万评论". The text after the
 * number is kept.
 */
public class ThreadCountUtil {

    /**
     * The number must not be followed by a digit or a dot, so "1.2万评论" fails to match and is
     * returned as it is, while "128评论" splits into "128" and "评论".
     */
    private static final Pattern COUNT = Pattern.compile("^(\\d+)(?![\\d.])(.*)$", Pattern.DOTALL);

    /**
     * A text that does not start with a plain number (already shortened, or a label) is returned
     * as it is; null gives "".
     */
    public static String formatThreadCount(Context context, String count) {
        return format(count, 0);
    }

    /**
     * The count after one more comment.
     */
    public static String formatNextThreadCount(Context context, String count) {
        if (count == null || count.trim().length() == 0) {
            return "1";
        }
        return format(count, 1);
    }

    private static String format(String count, int add) {
        if (count == null) {
            return "";
        }
        Matcher m = COUNT.matcher(count.trim());
        if (!m.matches()) {
            return count;
        }
        long n;
        try {
            n = Long.parseLong(m.group(1)) + add;
        } catch (NumberFormatException e) {
            return count;
        }
        // Example: 12345 gives "1.2万". %.1f rounds, so 99999 gives "10.0万". Locale.US keeps the
        // dot as the decimal mark.
        String number = n >= 10000
                ? String.format(Locale.US, "%.1f万", n / 10000.0) : String.valueOf(n);
        return number + m.group(2);
    }
}
