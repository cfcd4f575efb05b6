/*
 * Persists the login cookies ids_r_me, sopTGC, _device_session_id and sopAuthId from the shared
 * VolleyCaller across sessions and puts them back later. saveCookies encrypts each value with
 * PBECoder under an MD5 of the stored user name, prefixed with that MD5 and MapUtils.deviceId, and
 * writes it to the "snzd" preferences under a per-account MD5 key. restoreCookies reads those keys
 * back, decryptCookieValue checks the prefix, and accepted values are set as cookies for the
 * MsopEnvConfig service URL. hasValidCookies runs that restore when the live cookie jar lacks
 * either required cookie, and clearCookies blanks the stored entries and VolleyCaller's cookies.
 * Every key derives from UserInfo's user name at call time, so the account signed in then decides
 * which entries are touched.
 */
package com.mivaro.snwishdom.service.user;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.utils.MapUtils;
import com.mivaro.openplatform.sdk.net.volley.VolleyCaller;
import com.mivaro.snwishdom.service.config.MsopEnvConfig;
import com.mivaro.supplychain.tools.openplatform.tools.Logger;
import com.mivaro.supplychain.tools.openplatform.tools.MD5Utils;
import com.mivaro.supplychain.tools.openplatform.tools.PBECoder;

import java.security.NoSuchAlgorithmException;

public class LoginCookieManager {
    /**
     * volatile so that a thread which sees a non-null instance in the unlocked check also sees a
     * fully constructed object.
     */
    private static volatile LoginCookieManager instance = null;

    private LoginCookieManager() {
    }

    public static LoginCookieManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both passed the outer one from each creating an
        // instance.
        if (null == instance) {
            synchronized (LoginCookieManager.class) {
                if (null == instance) {
                    instance = new LoginCookieManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the current account's entries are blanked, because the four keys hash the user name in
     * UserInfo now; entries stored under another account's keys stay. If the user name has already
     * changed, these keys point at that other account's entries. A blank entry decrypts to "", so
     * a later restoreCookies returns false.
     */
    public void clearCookies(Context context) {
        String idsRm = LoginCookieManager.getIdsRmMeKey(context);
        String sopTgc = LoginCookieManager.getSopTgcKey(context);
        String deviceSession = LoginCookieManager.getDeviceSessionIdKey(context);
        String sopAuth = LoginCookieManager.getSopAuthIdKey(context);

        // Warning: 所有Storage存储地方所有的cookies信息都清空掉
        MapUtils.putPref(context, "snzd", idsRm, "");
        MapUtils.putPref(context, "snzd", sopTgc, "");
        MapUtils.putPref(context, "snzd", deviceSession, "");
        MapUtils.putPref(context, "snzd", sopAuth, "");

        // Drops the live cookies too; with the stored copies blank, the session cannot be restored
        // from storage afterwards.
        VolleyCaller.getInstance().clearCookies();
    }

    // 保存 Cookies: ids_r_me & tgc
    // 格式: PBEEncoded(key + "@" + identifier + "@" + cookie值)
    public void saveCookies(Context context) {
        String customerName = UserInfo.getInstance().getUserName(context);
        // Nothing is saved without both a device id and a user name, since both go into the stored
        // value and the user name fixes the keys.
        if (!TextUtils.isEmpty(MapUtils.deviceId(context)) && !TextUtils.isEmpty(customerName)) {
            String strIdsRmMe = VolleyCaller.getInstance().getCookieValue("ids_r_me");
            String strSopTGC = VolleyCaller.getInstance().getCookieValue("sopTGC");
            String deviceSessionId = VolleyCaller.getInstance().getCookieValue("_device_session_id");
            String sopAuth = VolleyCaller.getInstance().getCookieValue("sopAuthId");
            String message = "save id_rm_me: " + strIdsRmMe + "; save tgc: " + strSopTGC;

            // 两者必存
            if (TextUtils.isEmpty(strIdsRmMe) || TextUtils.isEmpty(strSopTGC)) {
                // Without both required cookies nothing is written, so entries from an earlier
                // save stay as they were.
                return;
            }
            try {
                // MD5 of the user name; it serves both as the PBE password and as the first prefix
                // field that decryptCookieValue compares.
                String keyCookie = getEncryptionKey(context);
                // The prefix ties each stored value to the account and to MapUtils.deviceId(context). For
                // example, cookie "abc" becomes "<md5 of user name>@<identifier>@abc".
                // decryptCookieValue splits on "@", so a cookie value containing "@" comes back
                // only up to that character.
                String strFrontCookie = keyCookie + "@" +
                        MapUtils.deviceId(context) + "@";
                String strAfterIds = TextUtils.isEmpty(strIdsRmMe) ? "" : PBECoder.encrypt(keyCookie,
                        strFrontCookie + strIdsRmMe);
                String strAfterTGC = TextUtils.isEmpty(strSopTGC) ? "" : PBECoder.encrypt(keyCookie,
                        strFrontCookie + strSopTGC);
                // Optional cookies missing from the jar are stored as "", which decryptCookieValue
                // turns back into "".
                String strSession = TextUtils.isEmpty(deviceSessionId) ? "" : PBECoder.encrypt(keyCookie,
                        strFrontCookie + deviceSessionId);
                String strAuth = TextUtils.isEmpty(sopAuth) ? "" : PBECoder.encrypt(keyCookie,
                        strFrontCookie + sopAuth);

                // 存入Storage中
                String keyIdsRm = LoginCookieManager.getIdsRmMeKey(context);
                String keySopTgc = LoginCookieManager.getSopTgcKey(context);
                String keySession = LoginCookieManager.getDeviceSessionIdKey(context);
                String keySopAuth = LoginCookieManager.getSopAuthIdKey(context);

                // All four values are encrypted before the first write, so an encryption failure
                // leaves storage untouched. Each write replaces this account's earlier entry for
                // that cookie.
                MapUtils.putPref(context, "snzd", keyIdsRm, strAfterIds);
                MapUtils.putPref(context, "snzd", keySopTgc, strAfterTGC);
                MapUtils.putPref(context, "snzd", keySession, strSession);
                MapUtils.putPref(context, "snzd", keySopAuth, strAuth);
                String strAfterDESEncoded = "Ids:" + strAfterIds + " tgc" + strAfterTGC;
            } catch (Exception e) {
                // Failures are logged and swallowed; the caller gets no signal that nothing was
                // saved.
                Logger.error("saveCookie", e);
            }
        }
    }

    // 获取 Cookies: ids_r_me & tgc
    public boolean restoreCookies(Context context) {
        // Filled inside the try, so an exception leaves it empty; getString then returns null,
        // which isEmpty treats as empty, and the method returns false.
        Bundle bundle = new Bundle();
        try {
            // 取出Storage存储的信息
            String keyIdsRm = getIdsRmMeKey(context);
            String strIdsRmMeAfterDES = context.getSharedPreferences("snzd", Context.MODE_PRIVATE)
                    .getString(keyIdsRm, "");
            String keySopTgc = getSopTgcKey(context);
            String strTGCAfterDES = context.getSharedPreferences("snzd", Context.MODE_PRIVATE)
                    .getString(keySopTgc, "");
            String keySession = getDeviceSessionIdKey(context);
            String strSessionAfterDES = context.getSharedPreferences("snzd", Context.MODE_PRIVATE)
                    .getString(keySession, "");
            String keySopAuth = getSopAuthIdKey(context);
            String strSopAuthAfterDES = context.getSharedPreferences("snzd", Context.MODE_PRIVATE)
                    .getString(keySopAuth, "");

            // A missing, undecryptable or foreign entry decrypts to "", so a value saved for
            // another device or account counts as absent.
            String strIdsRmMe = decryptCookieValue(context, strIdsRmMeAfterDES);
            String strSopTGC = decryptCookieValue(context, strTGCAfterDES);
            String strSession = decryptCookieValue(context, strSessionAfterDES);
            String strSopAuth = decryptCookieValue(context, strSopAuthAfterDES);

            bundle.putString("ids_r_me", strIdsRmMe);
            bundle.putString("sopTGC", strSopTGC);
            bundle.putString("_device_session_id", strSession);
            bundle.putString("sopAuthId", strSopAuth);
        } catch (Exception e) {
            Logger.error("getCookies", e);
        }

        String strIdsRmMe = bundle.getString("ids_r_me");
        String strSopTGC = bundle.getString("sopTGC");
        String strSession = bundle.getString("_device_session_id");
        String strSopAuth = bundle.getString("sopAuthId");
        String message = "get id_rm_me: " + strIdsRmMe + "; tgc: " + strSopTGC;
        // Both required cookies must be present; session and auth may be "" and are still set.
        if (TextUtils.isEmpty(strIdsRmMe)) {
            return false;
        } else if (TextUtils.isEmpty(strSopTGC)) {
            return false;
        } else {
            // Cookies are attached to whatever service URL MsopEnvConfig returns at this moment.
            VolleyCaller.getInstance().setCookie(MsopEnvConfig.getInstance().getServiceUrl(context),
                    "ids_r_me", strIdsRmMe);
            VolleyCaller.getInstance().setCookie(MsopEnvConfig.getInstance().getServiceUrl(context),
                    "sopTGC", strSopTGC);
            VolleyCaller.getInstance().setCookie(MsopEnvConfig.getInstance().getServiceUrl(context),
                    "_device_session_id", strSession);
            VolleyCaller.getInstance().setCookie(MsopEnvConfig.getInstance().getServiceUrl(context),
                    "sopAuthId", strSopAuth);
            return true;
        }
    }

    // 判断是否有有效的cookies存在
    public synchronized boolean hasValidCookies(Context context) {
        String identifier = MapUtils.deviceId(context);
        String customerName = UserInfo.getInstance().getUserName(context);
        if (TextUtils.isEmpty(identifier)) {
            return false;
        }
        if (TextUtils.isEmpty(customerName)) {
            return false;
        }
        if (VolleyCaller.getInstance().getCookie("ids_r_me") == null
                || VolleyCaller.getInstance().getCookie("sopTGC") == null) {
            // 尝试restore cookies
            if (restoreCookies(context)) {
                return true;
            } else {
                // Work but cannot restore
                return false;
            }
        } else {
            // Normal case
            return true;
        }
    }

    // 解密
    private static String decryptCookieValue(Context context, String value) {
        String key = getEncryptionKey(context);
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            // 解密
            String strAfterDES = PBECoder.decrypt(key, value);
            // 以@为分界取出值
            String[] al = strAfterDES.split("@");
            // Expects key@deviceId@value: fewer than three parts throws
            // ArrayIndexOutOfBoundsException, which the catch turns into "", and parts after the
            // third are dropped.
            String cookieKey = al[0];
            String cookieName = al[1];
            String cookieValue = al[2];
            // The first part must equal the current key, and MapUtils.isDeviceId must accept the second
            // part.
            if (key.equals(cookieKey) && MapUtils.isDeviceId(context, cookieName)) {
                return cookieValue;
            }
        } catch (Exception e) {
            String message = "[decryptCookieValue] saveCookie=" + value;
            // Decrypt errors and malformed text end in "", the same result as no stored entry.
            e.printStackTrace();
        }
        return "";
    }

    // 以登录账号为Cookie key值
    public static String getSopTgcKey(Context context) {
        String customerName = UserInfo.getInstance().getUserName(context);
        String key = customerName + "sopTGC";
        try {
            key = MD5Utils.md5(key);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * Same scheme as getSopTgcKey, with "ids_r_me" appended to the user name.
     */
    public static String getIdsRmMeKey(Context context) {
        String customerName = UserInfo.getInstance().getUserName(context);
        String key = customerName + "ids_r_me";
        try {
            key = MD5Utils.md5(key);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * Same scheme as getSopTgcKey, with "_device_session_id" appended.
     */
    public static String getDeviceSessionIdKey(Context context) {
        String customerName = UserInfo.getInstance().getUserName(context);
        String key = customerName + "_device_session_id";
        try {
            key = MD5Utils.md5(key);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * Same scheme as getSopTgcKey, with "sopAuthId" appended.
     */
    public static String getSopAuthIdKey(Context context) {
        String customerName = UserInfo.getInstance().getUserName(context);
        String key = customerName + "sopAuthId";
        try {
            key = MD5Utils.md5(key);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * MD5 of the user name alone; if MD5 is unavailable the result stays the empty initial value.
     */
    public static String getEncryptionKey(Context context) {
        String customerName = UserInfo.getInstance().getUserName(context);
        String encryptionKey = "";
        try {
            // 以登录账号经过MD5加密后做为对Cookie进行加解密的key值
            encryptionKey = MD5Utils.md5(customerName);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return encryptionKey;
    }
}
