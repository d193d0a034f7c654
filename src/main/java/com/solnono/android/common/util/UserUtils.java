package com.solnono.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnono.android.net.response.account.LoginContent;
import com.solnono.android.net.response.account.PersonaContent;

import unnamed.AppContext;
import unnamed.PreferenceUtils;

/**
 * The signed-in user's login type, login id, account and persona, kept in preferences so they
 * survive a restart. Every read goes to the stored values; clearUser forgets them all.
 */
public class UserUtils {
    private static final String PREFS = "user";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_LOGIN_ID = "login_id";
    private static final String KEY_ACCOUNT = "user_account";
    private static final String KEY_PERSONA = "user_persona";

    private static final UserUtils instance = new UserUtils();

    private UserUtils() {
    }

    public static UserUtils getInstance() {
        return instance;
    }

    /**
     * Login type and account together; the type is NotLoggedIn and the account null when nobody
     * is signed in.
     */
    public UserInfo getUserInfo() {
        String type = prefs().getString(KEY_LOGIN_TYPE, null);
        return new UserInfo(type != null ? LoginType.valueOf(type) : LoginType.NotLoggedIn, getUserAccount());
    }

    /**
     * The stored account, or null.
     */
    public LoginContent.UserAccount getUserAccount() {
        return (LoginContent.UserAccount) PreferenceUtils.getObject(context(), KEY_ACCOUNT);
    }

    /**
     * The stored persona, or null until one was loaded.
     */
    public PersonaContent.Persona getPersona() {
        return (PersonaContent.Persona) PreferenceUtils.getObject(context(), KEY_PERSONA);
    }

    public void login(LoginType loginType, LoginContent.UserAccount userAccount) {
        prefs().edit().putString(KEY_LOGIN_TYPE, loginType.name()).commit();
        setUserAccount(userAccount);
    }

    public void setLoginId(String loginId) {
        prefs().edit().putString(KEY_LOGIN_ID, loginId).commit();
    }

    public void setUserAccount(LoginContent.UserAccount userAccount) {
        PreferenceUtils.putObject(context(), KEY_ACCOUNT, userAccount);
    }

    public void setPersona(PersonaContent.Persona persona) {
        PreferenceUtils.putObject(context(), KEY_PERSONA, persona);
    }

    public void clearUser() {
        prefs().edit().clear().commit();
        PreferenceUtils.removeObject(context(), KEY_ACCOUNT);
        PreferenceUtils.removeObject(context(), KEY_PERSONA);
    }

    /**
     * Gender code → label: "M" 男, "F" 女, anything else "".
     */
    public static String toChineseGender(String code) {
        if ("M".equals(code)) {
            return "男";
        } else if ("F".equals(code)) {
            return "女";
        }
        return "";
    }

    /**
     * Label → gender code, the inverse of toChineseGender; null for any other label.
     */
    public static String toCodeGender(String label) {
        if ("男".equals(label)) {
            return "M";
        } else if ("女".equals(label)) {
            return "F";
        }
        return null;
    }

    private static Context context() {
        return AppContext.getContext();
    }

    private static SharedPreferences prefs() {
        return PreferenceUtils.getSharedPreferences(context(), PREFS);
    }

    /**
     * What getUserInfo answers.
     */
    public static class UserInfo {
        private final LoginType loginType;
        private final LoginContent.UserAccount userAccount;

        UserInfo(LoginType loginType, LoginContent.UserAccount userAccount) {
            this.loginType = loginType;
            this.userAccount = userAccount;
        }

        public LoginType getLoginType() {
            return loginType;
        }

        public LoginContent.UserAccount getUserAccount() {
            return userAccount;
        }
    }
}
