package com.android.cheyooh.Models.user;

/**
 * Answer of user_reset_pw: how the new password reaches the user (reset_type), the text to show
 * (tip) and the phone it went to.
 */
public class ResetPwdModel {
    /**
     * Holds the reset_type value as text; compare it as a string, and expect null when the reply
     * lacks it.
     */
    private String type;
    private String tip;
    private String phone;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
