package com.android.cheyooh.util;

import com.android.cheyooh.Models.pay.PhoneVerifyCode;

import java.util.ArrayList;
import java.util.List;

/**
 * The SMS codes sent so far on a screen, to check what the user types against.
 */
public class PhoneVerifyCodeCache {

    /**
     * Codes are kept in the order they were sent, duplicates included, and getLastCode reads the
     * end.
     */
    private final List<PhoneVerifyCode> codes = new ArrayList<PhoneVerifyCode>();

    /**
     * Null is ignored.
     */
    public void add(PhoneVerifyCode code) {
        if (code != null) {
            codes.add(code);
        }
    }

    /**
     * True when a code was sent to this phone with this captcha.
     */
    public boolean contains(String phone, String captcha) {
        for (PhoneVerifyCode code : codes) {
            // Phone and captcha must both match the same sent code. A null argument never matches.
            if (phone != null && phone.equals(code.getPhone())
                    && captcha != null && captcha.equals(code.getCaptcha())) {
                return true;
            }
        }
        return false;
    }

    public boolean hasCodes() {
        return !codes.isEmpty();
    }

    public int size() {
        return codes.size();
    }

    /**
     * The most recent code, or null when none was sent.
     */
    public PhoneVerifyCode getLastCode() {
        return codes.isEmpty() ? null : codes.get(codes.size() - 1);
    }
}
