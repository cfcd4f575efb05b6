/*
 * Holds the signed-in user's name and customer number in the "snzd" preferences through one
 * eagerly created instance. Getters read the "user_name" and "custnum" entries straight from
 * SharedPreferences and return "" when absent, while setters write them through MapUtils.putPref.
 */
package com.mivaro.snwishdom.service.user;

import android.content.Context;

import com.alibaba.android.arouter.utils.MapUtils;

public class UserInfo {
    private static final UserInfo instance = new UserInfo();

    private UserInfo() {
    }

    public static UserInfo getInstance() {
        return instance;
    }

    public void setUserName(Context context, String userName) {
        MapUtils.putPref(context, "snzd", "user_name", userName);
    }

    public String getCustNum(Context context) {
        return context.getSharedPreferences("snzd", Context.MODE_PRIVATE).getString("custnum", "");
    }

    /**
     * LoginCookieManager derives all its storage keys and its encryption key from this value.
     */
    public String getUserName(Context context) {
        return context.getSharedPreferences("snzd", Context.MODE_PRIVATE).getString("user_name", "");
    }

    public void setCustNum(Context context, String customNum) {
        MapUtils.putPref(context, "snzd", "custnum", customNum);
    }
}
