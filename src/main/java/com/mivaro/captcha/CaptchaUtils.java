/*
 * Holds the current captcha session in static fields set by setup and turns them into the
 * verification page address. A null ticket becomes empty, and index arguments outside the tables
 * fall back to the first entry. getCaptchaUrl combines these values with a host picked from env.
 */
package com.mivaro.captcha;

import android.content.Context;
import android.net.Uri;

import java.util.Locale;

/**
 * 滑块验证的当前配置：票据、环境、展示方式，以及由此得出的验证页地址
 */
public class CaptchaUtils {

    private static final String[] DISPLAY_MODES = {"jigsaw", "voice", "question", "ball", "smsdown"};
    private static final String[] LANGUAGES = {"zh-cn", "en"};

    private static String ticket = "";
    private static String env;
    private static String displayMode = DISPLAY_MODES[0];
    private static String language = LANGUAGES[0];

    static void setup(String ticket, int displayType, int languageType, String env) {
        CaptchaUtils.ticket = ticket == null ? "" : ticket.trim();
        CaptchaUtils.env = env;
        // An out-of-range index falls back to 0: displayType 7 or -1 gives "jigsaw", while 2 gives
        // "question".
        CaptchaUtils.displayMode = DISPLAY_MODES[displayType >= 0 && displayType < DISPLAY_MODES.length ? displayType : 0];
        CaptchaUtils.language = LANGUAGES[languageType >= 0 && languageType < LANGUAGES.length ? languageType : 0];
    }

    public static String getDisplayMode() {
        return displayMode;
    }

    /**
     * 验证页地址，按环境选择认证域名
     */
    public static String getCaptchaUrl() {
        String name = env == null ? "" : env.toLowerCase(Locale.ROOT);
        String host = name.matches("pre|xgpre|sit") ? "https://auth-" + name + ".example/" : "https://auth.example/";
        // Only the ticket is URL-encoded; mode and language come from fixed tables.
        return host + "ids/captcha.htm?ticket=" + Uri.encode(ticket)
                + "&displayMode=" + displayMode + "&lang=" + language;
    }

    public static String getTitle() {
        return "安全验证";
    }

    public static String getMessage() {
        return "正在加载验证，请稍候";
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
