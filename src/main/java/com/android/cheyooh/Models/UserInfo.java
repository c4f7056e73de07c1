/*
 * Holds a user profile as a serializable bean and persists it in the private SharedPreferences
 * file named userinfo. getUserInfo and saveUserInfo read and write the fifteen profile fields
 * under fixed keys. The other static helpers read or write single keys in the same file, such as
 * the login name, uid, register id, role and integral values. getOldVersionInfo copies legacy keys
 * into the current ones, logout clears the whole file, and equals and hashCode both cover all
 * fifteen profile fields.
 */
package com.android.cheyooh.Models;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.cheyooh.util.LogUtil;
import com.android.cheyooh.util.UserDataManager;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * Fixed so that serialized objects stay readable after the class is recompiled, as long as the
     * fields remain compatible.
     */
    private static final long serialVersionUID = 8262897087874289639L;
    private String uid;
    private String realName;
    private String nickName;
    private String loginName;
    private String mobile;
    private String email;
    /**
     * getUserInfo defaults this to GENDER_MALE when the key is absent, while getOldVersionInfo
     * takes 0 when the legacy key is absent.
     */
    private int gender;
    private String memberid;
    private String birthday; //生日
    private String membertype; //会员类型
    private String userLevel; //等级
    private String avatar; //头像
    /**
     * Stored as an int flag; an absent key reads back as 0.
     */
    private int isNickNameEditable;
    private String ramark; //备注
    private int hasNewReply; //有新回复
    /**
     * These three keys live in the same userinfo file but are written and read only by their own
     * helpers, so getUserInfo and saveUserInfo never touch them. The clear in logout removes them.
     */
    public static final String USER_ROLE = "USER_ROLE";
    public static final String USER_TOTAL_INTEGRAL = "USER_TOTAL_INTEGRAL";
    public static final String USER_TODAY_INTEGRAL = "USER_TODAY_INTEGRAL";
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getMembertype() {
        return membertype;
    }

    public void setMembertype(String membertype) {
        this.membertype = membertype;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIsNickNameEditable() {
        return isNickNameEditable;
    }

    public void setIsNickNameEditable(int isNickNameEditable) {
        this.isNickNameEditable = isNickNameEditable;
    }

    public String getRamark() {
        return ramark;
    }

    public void setRamark(String ramark) {
        this.ramark = ramark;
    }

    public int getHasNewReply() {
        return hasNewReply;
    }

    public void setHasNewReply(int hasNewReply) {
        this.hasNewReply = hasNewReply;
    }

    /**
     * Null-safe string comparison: two nulls are equal, and null never equals a non-null value.
     */
    private boolean checkAttrsEqual(String attr1, String attr2) {
        if (attr1 == null) {
            return attr2 == null;
        } else {
            return attr1.equals(attr2);
        }
    }

    /**
     * Returns true at once for the same reference, and false for null or for any object of a
     * different runtime class, including subclasses. It then compares the three int fields and the
     * twelve string fields. The first mismatch leaves the do-while(false) block, so flag stays
     * false.
     */
    @Override
    public boolean equals(Object o) {
        boolean flag = false;
        do {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            UserInfo userInfo = (UserInfo) o;

            if (gender != userInfo.gender) {
                break;
            }
            if (isNickNameEditable != userInfo.isNickNameEditable) {
                break;
            }
            if (hasNewReply != userInfo.hasNewReply) {
                break;
            }
            if (!checkAttrsEqual(uid, userInfo.uid)) {
                break;
            }
            if (!checkAttrsEqual(realName, userInfo.realName)) {
                break;
            }
            if (!checkAttrsEqual(nickName, userInfo.nickName)) {
                break;
            }
            if (!checkAttrsEqual(loginName, userInfo.loginName)) {
                break;
            }
            if (!checkAttrsEqual(mobile, userInfo.mobile)) {
                break;
            }
            if (!checkAttrsEqual(email, userInfo.email)) {
                break;
            }
            if (!checkAttrsEqual(memberid, userInfo.memberid)) {
                break;
            }
            if (!checkAttrsEqual(birthday, userInfo.birthday)) {
                break;
            }
            if (!checkAttrsEqual(membertype, userInfo.membertype)) {
                break;
            }
            if (!checkAttrsEqual(userLevel, userInfo.userLevel)) {
                break;
            }
            if (!checkAttrsEqual(avatar, userInfo.avatar)) {
                break;
            }
            if (!checkAttrsEqual(ramark, userInfo.ramark)) {
                break;
            }
            flag = true;
        } while (false);
        return flag;
    }

    /**
     * Starts from 31 plus the uid hash and folds in each of the same fifteen fields with
     * multiplier 31, with null strings adding 0. Objects that are equal under equals therefore get
     * the same hash; the int arithmetic wraps on overflow.
     */
    @Override
    public int hashCode() {
        int result;
        result = 31 + (uid == null ? 0 : uid.hashCode());
        result = 31 * result + (realName == null ? 0 : realName.hashCode());
        result = 31 * result + (loginName == null ? 0 : loginName.hashCode());
        result = 31 * result + (mobile == null ? 0 : mobile.hashCode());
        result = 31 * result + (nickName == null ? 0 : nickName.hashCode());
        result = 31 * result + gender;
        result = 31 * result + (email == null ? 0 : email.hashCode());
        result = 31 * result + (birthday == null ? 0 : birthday.hashCode());
        result = 31 * result + (memberid == null ? 0 : memberid.hashCode());
        result = 31 * result + (userLevel == null ? 0 : userLevel.hashCode());
        result = 31 * result + (membertype == null ? 0 : membertype.hashCode());
        result = 31 * result + isNickNameEditable;
        result = 31 * result + (avatar == null ? 0 : avatar.hashCode());
        result = 31 * result + (ramark == null ? 0 : ramark.hashCode());
        result = 31 * result + hasNewReply;
        return result;
    }

    @Override
    public String toString() {
        return "UserInfo [uid=" + uid + ", realName=" + realName
                + ", nickName=" + nickName + ", loginName=" + loginName
                + ", mobile=" + mobile + ", email=" + email + ", gender="
                + gender + ", memberid=" + memberid + ", birthday=" + birthday
                + ", membertype=" + membertype + ", userLevel=" + userLevel
                + ", avatar=" + avatar + ", isNickNameEditable="
                + isNickNameEditable + ", ramark=" + ramark + ", hasNewReply="
                + hasNewReply + "]";
    }

    /**
     * Always returns a new, non-null UserInfo, even when nothing is stored. Missing strings come
     * back null, gender defaults to GENDER_MALE and the other ints to 0. The result alone
     * therefore does not show whether a user is logged in; isLogin checks that separately.
     */
    public static UserInfo getUserInfo(Context context) {
        UserInfo userInfo = null;
        SharedPreferences sp = context.getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        String realName = sp.getString("realName", null);
        String nickName = sp.getString("nickName", null);
        String loginName = sp.getString("loginName", null);
        String mobile = sp.getString("mobile", null);
        String email = sp.getString("email", null);
        int gender = sp.getInt("gender", UserInfo.GENDER_MALE);
        String memberid = sp.getString("memberid", null);
        String birthday = sp.getString("birthday", null);
        String membertype = sp.getString("membertype", null);
        String userLevel = sp.getString("userLevel", null);
        String avatar = sp.getString("avatar", null);
        int isNickNameEditable_userinfo = sp.getInt("isNickNameEditable", 0);
        String ramark = sp.getString("ramark", null);
        int hasNewReply = sp.getInt("hasNewReply", 0);

        userInfo = new UserInfo();
        userInfo.setUid(uid);
        userInfo.setRealName(realName);
        userInfo.setNickName(nickName);
        userInfo.setLoginName(loginName);
        userInfo.setMobile(mobile);
        userInfo.setEmail(email);
        userInfo.setGender(gender);
        userInfo.setMemberid(memberid);
        userInfo.setBirthday(birthday);
        userInfo.setMembertype(membertype);
        userInfo.setUserLevel(userLevel);
        userInfo.setAvatar(avatar);
        userInfo.setIsNickNameEditable(isNickNameEditable_userinfo);
        userInfo.setRamark(ramark);
        userInfo.setHasNewReply(hasNewReply);

        return userInfo;
    }

    /**
     * Reads the single flag directly, with the same 0 default as getUserInfo.
     */
    public static int getIsNickNameEditable(Context context) {
        return context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getInt("isNickNameEditable", 0);
    }

    /**
     * Writes all fifteen fields in one editor and commits synchronously. SharedPreferences treats
     * putString with a null value as removing the key, so saving a profile with a null loginName
     * removes that key and makes isLogin return false afterwards. A null userInfo throws
     * NullPointerException.
     */
    public static void saveUserInfo(Context context, UserInfo userInfo) {
        SharedPreferences sp = context.getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        sp.edit().putString("uid", userInfo.getUid())
                .putString("realName", userInfo.getRealName())
                .putString("nickName", userInfo.getNickName())
                .putString("loginName", userInfo.getLoginName())
                .putString("mobile", userInfo.getMobile())
                .putString("email", userInfo.getEmail())
                .putInt("gender", userInfo.getGender())
                .putString("memberid", userInfo.getMemberid())
                .putString("birthday", userInfo.getBirthday())
                .putString("membertype", userInfo.getMembertype())
                .putString("userLevel", userInfo.getUserLevel())
                .putString("avatar", userInfo.getAvatar())
                .putInt("isNickNameEditable", userInfo.getIsNickNameEditable())
                .putString("ramark", userInfo.getRamark())
                .putInt("hasNewReply", userInfo.getHasNewReply()).commit();

        // Reloads the profile from the file after the commit, so the log shows what was stored
        // rather than the object passed in.
        LogUtil.debug("saveUserInfo end ", getUserInfo(context).toString());
    }

    /**
     * Overwrites register_id; hasRegister and getRegisterId treat the value "-1" as no
     * registration.
     */
    public static void saveRegisterId(Context context, String registerId) {
        SharedPreferences sp = context.getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        sp.edit().putString("register_id", registerId).commit();
    }

    public static void saveUserRole(Context context, String role) {
        SharedPreferences sp = context.getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        sp.edit().putString(USER_ROLE, role).commit();
    }

    public static String getUserRole(Context context) {
        return context.getSharedPreferences("userinfo", Context.MODE_PRIVATE)
                .getString(USER_ROLE, null);
    }

    /**
     * Stores the integral as a string under its own key. getUserTotalIntegral returns null until
     * this has been called, and again after logout.
     */
    public static void saveUserTotalIntegral(Context context,
            String totalIntegral) {
        SharedPreferences sp = context.getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        sp.edit().putString(USER_TOTAL_INTEGRAL, totalIntegral).commit();
    }

    public static String getUserTotalIntegral(Context context) {
        return context.getSharedPreferences("userinfo", Context.MODE_PRIVATE)
                .getString(USER_TOTAL_INTEGRAL, null);
    }

    public static void saveUserTodayIntegral(Context context,
            String todayIntegral) {
        SharedPreferences sp = context.getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        sp.edit().putString(USER_TODAY_INTEGRAL, todayIntegral).commit();
    }

    public static String getUserTodayIntegral(Context context) {
        return context.getSharedPreferences("userinfo", Context.MODE_PRIVATE)
                .getString(USER_TODAY_INTEGRAL, null);
    }

    /**
     * Counts as logged in when a loginName key exists, whatever its value, even an empty string.
     */
    public static boolean isLogin(Context context) {
        String loginName = context
                .getSharedPreferences("userinfo", Context.MODE_PRIVATE)
                .getString("loginName", null);

        return loginName != null;
    }
    
    /**
     * Checks the legacy user_reg_id key, which getOldVersionInfo migrates from.
     */
    public static boolean isOldLogin(Context context) {
        String loginName = context
                .getSharedPreferences("userinfo", Context.MODE_PRIVATE)
                .getString("user_reg_id", null);
        return loginName != null;
    }

    /**
     * The "-1" default makes a missing key and a stored "-1" both count as not registered.
     */
    public static boolean hasRegister(Context context) {
        SharedPreferences sp = context.getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        return !"-1".equals(sp.getString("register_id", "-1"));
    }

    /**
     * Returns the stored uid when present, otherwise the register id, which is "-1" when none is
     * stored.
     */
    public static String getUid(Context context) {
        String userLogInId = getUserLogInId(context);
        if (userLogInId == null) {
            userLogInId = getRegisterId(context);
            if (userLogInId == null) {
                userLogInId = null;
            }
        }
        return userLogInId;
    }

    /**
     * Falls back to "-1" rather than null when no register id is stored.
     */
    public static String getRegisterId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        return sp.getString("register_id", "-1");
    }

    public static String getUserLogInId(Context context) {
        return context.getSharedPreferences("userinfo", Context.MODE_PRIVATE)
                .getString("uid", null);
    }

    public static String getUserLogInName(Context context) {
        return context.getSharedPreferences("userinfo", Context.MODE_PRIVATE)
                .getString("loginName", null);
    }

    public static String getUserNickName(Context context) {
        return context.getSharedPreferences("userinfo", Context.MODE_PRIVATE)
                .getString("nickName", null);
    }

    /**
     * 迁移旧版本的用户信息
     * @param context
     */
    public static void getOldVersionInfo(Context context) {
        SharedPreferences perf = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        String registerId = perf.getString("userid", null);
        String registId = perf.getString("register_id", null);
        if (!TextUtils.isEmpty(registerId) && TextUtils.isEmpty(registId)) {
            saveRegisterId(context, registerId);
        }
        if (isOldLogin(context)) {
            UserInfo uInfo = new UserInfo();
            uInfo.setUid(perf.getString("user_reg_id", null));
            uInfo.setLoginName(perf.getString("name", null));
            uInfo.setNickName(perf.getString("alias", null));
            uInfo.setGender(perf.getInt("gender", 0));
            uInfo.setIsNickNameEditable(perf.getInt("editable", 0));
            uInfo.setEmail(perf.getString("email", null));
            saveUserInfo(context, uInfo);
        }
    }

    /**
     * Clears every key in the userinfo file, including register_id and the role, integral and
     * legacy keys, then asks UserDataManager to clear its own data. Afterwards isLogin and
     * hasRegister return false, and getUid returns "-1".
     */
    public static void logout(Context context) {
        SharedPreferences sp = context.getSharedPreferences("userinfo",
                Context.MODE_PRIVATE);
        sp.edit().clear().commit();
        UserDataManager.getInstance().clearUserData(context);
    }
}
