/*
 * Stand-in endpoints of the back end that the app's start and account jobs call: captcha ticket,
 * login key and login, SMS security check, password reset, password key, first-login change,
 * agreement, version update, push device register/destroy, Mine tab (company info, hotline,
 * messages, modify password, feedback), the update download and the device fingerprint. Replies
 * have the shape of the beans the app parses them into. RECEIVED keeps each route's last request.
 */
package stubs.backend;

import com.google.gson.JsonObject;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.backend.Accounts.Account;
import stubs.backend.BackendServer.Replies;
import stubs.backend.BackendServer.Req;

public final class AccountRoutes {

    static final String WISDOM = "/msopweb/contract/wisdom/";
    /** The last request each route here received, by path: its parameters as sent (a JSON body's members). */
    public static final Map<String, Map<String, String>> RECEIVED = new ConcurrentHashMap<>();
    /** Devices registered for push, by device id. */
    static final Map<String, JsonObject> DEVICES = new ConcurrentHashMap<>();
    /** Submitted feedback and uploaded pictures, kept for the life of the server. */
    static final List<Map<String, String>> FEEDBACK = new CopyOnWriteArrayList<>();
    static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();

    private AccountRoutes() {
    }

    static void register() {
        Properties set = BackendServer.settings();

        // Captcha ticket (auth host): a plain-text ticket for the captcha dialog.
        route("/ids/getValiTicket", false, req -> "tk" + acc().hex(12));

        // Login key (LoginConstant.userLoginUrl): LoginKeyResult{resultFlg, secretKey}.
        route("/secretKey.htm", false, req -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("resultFlg", "Y");
            m.put("secretKey", acc().publicKey());
            return m;
        });

        // Login: JSON {"sn_request":{userName, passWord2 (RSA with the login key), ...}} ->
        // {result:{loginError:{errorCode, errorMsg}} | {loginBody:{checkLogin:{...}}}}.
        route("/msopweb/wisdMBlogin.action", false, req -> {
            JsonObject in = req.json != null && req.json.has("sn_request")
                    ? req.json.getAsJsonObject("sn_request") : new JsonObject();
            String userName = str(in, "userName");
            String password = acc().password(str(in, "passWord2"));
            Account a = acc().byName(userName);
            Map<String, Object> result = new LinkedHashMap<>();
            if (a == null || !a.password.equals(password)) {
                Map<String, Object> error = new LinkedHashMap<>();
                error.put("errorCode", a == null ? "userNotExist" : "badPassword");
                error.put("errorMsg", a == null ? "账号不存在" : "用户名或密码错误");
                result.put("loginError", error);
                return wrap("result", result);
            }
            Map<String, Object> check = new LinkedHashMap<>();
            check.put("custnum", a.custnum);
            check.put("phoneNo", a.phone);
            if (a.needsSmsCheck) {
                // Security check first: the SMS endpoints know the account by the login's device token.
                acc().bindToken(str(in, "dfpToken"), a);
                check.put("result", "PASS");
            } else {
                acc().signIn(a, req);
                check.put("result", "Y");
                Map<String, String> upd = update(req);
                check.put("isForceupdate", "1".equals(upd.get("isForceupdate")) ? "1" : "0");
                check.put("desc", upd.get("desc"));
                check.put("updateurl", upd.get("updateurl"));
                check.put("isPwdReset", a.mustChangePassword ? "0" : "1");
                check.put("isJumpToH5", "N");
                check.put("h5Url", "");
            }
            result.put("loginBody", wrap("checkLogin", check));
            return wrap("result", result);
        });

        // SMS security check after a "PASS" login: token = the login's device token.
        route(WISDOM + "minos/smsSend", false, req -> {
            Account a = acc().tokenAccount(req.param("token"));
            if (a == null) {
                return Replies.fail("tokenInvalid", "验证信息已失效，请重新登录");
            }
            acc().sendSms("check:" + req.param("token"), a);
            return Replies.ok();
        });
        route(WISDOM + "minos/smsCheck", false, req -> {
            Account a = acc().tokenAccount(req.param("token"));
            if (a == null) {
                return Replies.fail("tokenInvalid", "验证信息已失效，请重新登录");
            }
            if (!acc().checkSms("check:" + req.param("token"), req.param("verifyCode"))) {
                return Replies.fail("verifyCodeError", "验证码错误");
            }
            a.needsSmsCheck = false;
            acc().dropToken(req.param("token"));
            return Replies.ok();
        });

        // Forgotten password: step1 {userName} -> token; sendSms {token}; step2 {token, verifyCode, newPass}.
        route(WISDOM + "pass/reset/step1", false, req -> {
            Account a = acc().byName(req.param("userName"));
            if (a == null) {
                return Replies.fail("userNotExist", "账号不存在");
            }
            Map<String, Object> m = Replies.ok();
            m.put("token", acc().newToken(a));
            return m;
        });
        route(WISDOM + "pass/reset/sendSms", false, req -> {
            Account a = acc().tokenAccount(req.param("token"));
            if (a == null) {
                return Replies.fail("tokenInvalid", "操作超时，请重新找回密码");
            }
            acc().sendSms("reset:" + req.param("token"), a);
            return Replies.ok();
        });
        route(WISDOM + "pass/reset/step2", false, req -> {
            Account a = acc().tokenAccount(req.param("token"));
            if (a == null) {
                return Replies.fail("tokenInvalid", "操作超时，请重新找回密码");
            }
            if (!acc().checkSms("reset:" + req.param("token"), req.param("verifyCode"))) {
                return Replies.fail("verifyCodeError", "验证码错误");
            }
            String newPass = acc().password(req.param("newPass"));
            if (newPass.isEmpty()) {
                return Replies.fail("passwordEmpty", "新密码不能为空");
            }
            a.password = newPass;
            acc().dropToken(req.param("token"));
            return Replies.ok();
        });

        // Password key (LoginConstant/NetConstant.secretKeyUrl): {returnFlag, key}.
        route(WISDOM + "pass/secretKey", false, req -> {
            Map<String, Object> m = Replies.ok();
            m.put("key", acc().publicKey());
            return m;
        });

        // First-login change {oldPass, newPass}, both RSA.
        route(WISDOM + "pass/changePass", true, req -> {
            Account a = req.account();
            Map<String, Object> reply = changePassword(a, acc().password(req.param("oldPass")),
                    acc().password(req.param("newPass")));
            if ("Y".equals(reply.get("returnFlag"))) {
                a.mustChangePassword = false;
            }
            return reply;
        });

        // Modify password (Mine tab): smsQuery -> code to the account's phone; smsCheck {verifyCode}
        // -> token; confirm {token, oldPass, newPass}.
        route(WISDOM + "pass/modifyPass/smsQuery", true, req -> {
            acc().sendSms("modify:" + req.account().name, req.account());
            return Replies.ok();
        });
        route(WISDOM + "pass/modifyPass/smsCheck", true, req -> {
            Account a = req.account();
            if (!acc().checkSms("modify:" + a.name, req.param("verifyCode"))) {
                return Replies.fail("verifyCodeError", "验证码错误");
            }
            Map<String, Object> m = Replies.ok();
            m.put("token", acc().newToken(a));
            return m;
        });
        route(WISDOM + "pass/modifyPass/confirm", true, req -> {
            Account a = req.account();
            if (acc().tokenAccount(req.param("token")) != a) {
                return Replies.fail("tokenInvalid", "操作超时，请重新验证");
            }
            Map<String, Object> reply = changePassword(a, acc().password(req.param("oldPass")),
                    acc().password(req.param("newPass")));
            if ("Y".equals(reply.get("returnFlag"))) {
                acc().dropToken(req.param("token"));
            }
            return reply;
        });

        // User agreement: PrivacyInfo{returnFlag, newAgreement ("0" = nothing new), agreementDes1-3}.
        route("/msopweb/contract/agreement/query", true, req -> {
            Map<String, Object> m = Replies.ok();
            boolean agreed = req.account().agreedToAgreement;
            m.put("newAgreement", agreed ? "0" : "1");
            m.put("agreementDes1", agreed ? "" : "我们更新了《服务和隐私条款》，");
            m.put("agreementDes2", agreed ? "" : "《服务和隐私条款》");
            m.put("agreementDes3", agreed ? "" : "，请阅读并确认后继续使用。");
            return m;
        });
        route("/msopweb/contract/agreement/update", true, req -> {
            req.account().agreedToAgreement = true;
            return Replies.ok();
        });

        // Version update: bizParams={"sn_request":{"appName"}}, app version in the appVer header.
        // UpdateResult{sn_responseContent:{sn_body:{updateVersion:{...}}}}, or sn_error{error_code}.
        route("/router/suning.custom.workbench.versionupdate", false, req -> {
            JsonObject biz = req.jsonParam("bizParams");
            JsonObject in = biz.has("sn_request") ? biz.getAsJsonObject("sn_request") : new JsonObject();
            Map<String, Object> content = new LinkedHashMap<>();
            if (!"WISDOM".equals(str(in, "appName"))) {
                Map<String, Object> error = new LinkedHashMap<>();
                error.put("error_code", "biz.custom.versionupdate.missing-parameter:appName");
                error.put("error_msg", "appName");
                content.put("sn_error", error);
            } else {
                Map<String, String> upd = update(req);
                Map<String, Object> body = new LinkedHashMap<>();
                if (!upd.isEmpty()) {
                    body.put("updateVersion", upd);
                }
                content.put("sn_body", body);
            }
            return wrap("sn_responseContent", content);
        });

        // Push device register {device: JSON} / destroy (JSON body).
        route("/msopweb/contract/wisdomdevice/registerWisdomDevice", false, req -> {
            JsonObject device = req.jsonParam("device");
            if (str(device, "deviceid").isEmpty()) {
                return Replies.fail("deviceidEmpty", "deviceid");
            }
            DEVICES.put(str(device, "deviceid"), device);
            return Replies.ok();
        });
        route("/msopweb/contract/wisdomdevice/destroyWisdomDevice", false, req -> {
            String id = req.json == null ? req.param("deviceid") : str(req.json, "deviceid");
            DEVICES.remove(id);
            return Replies.ok();
        });

        // Mine tab: company info (companyInfo={}), hotline, messages.
        route("/msopweb/gateway/dataAnalysis/queryCompanyInfo/query", true, req -> {
            Account a = req.account();
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("companyNm", set.getProperty("company.name"));
            info.put("job", set.getProperty("company.job"));
            info.put("accountNm", set.getProperty("company.accountName"));
            info.put("mobile", a.phone);
            Map<String, Object> m = Replies.ok();
            m.put("companyInfo", info);
            return m;
        });
        route(WISDOM + "conf/list", true, req -> {
            Map<String, Object> m = Replies.ok();
            m.put("hotline", set.getProperty("hotline"));
            return m;
        });
        // NetController posts the message list to the gateway root (msopRootUrl) with messageList=JSON.
        route("/", true, req -> {
            JsonObject q = req.jsonParam("messageList");
            int pageNo = Math.max(1, toInt(str(q, "pageNo"), 1));
            int pageSize = Math.max(1, toInt(str(q, "pageSize"), 10));
            List<DataStore.Message> all = BackendServer.data().records.messages;
            List<DataStore.Message> page = new ArrayList<>();
            for (int i = (pageNo - 1) * pageSize; i < Math.min(all.size(), pageNo * pageSize); i++) {
                page.add(all.get(i));
            }
            Map<String, Object> m = Replies.ok();
            m.put("totalCount", all.size());
            m.put("dataList", page);
            return m;
        });

        // Feedback: uploadimg (multipart img) -> UploadFileResult{imgUrl, imgId}; submit.
        route(WISDOM + "feedback/uploadimg", true, req -> {
            byte[] img = req.files.get("img");
            if (img == null || img.length == 0) {
                return Replies.fail("imgEmpty", "图片不能为空");
            }
            String id = acc().hex(8);
            IMAGES.put(id, img);
            Map<String, Object> m = Replies.ok();
            m.put("imgId", id);
            m.put("imgUrl", "https://" + (req.host.isEmpty() ? "gateway.example" : req.host)
                    + "/msopweb/feedback/img/" + id + ".png");
            return m;
        });
        route("/msopweb/feedback/img/*", false, req -> {
            String name = req.path.substring(req.path.lastIndexOf('/') + 1);
            byte[] img = IMAGES.get(name.replace(".png", ""));
            req.replyType = "image/png";
            return img;
        });
        route(WISDOM + "feedback/submit", true, req -> {
            String content = req.param("questionContent");
            if (content.length() < 5 || content.length() > 500) {
                return Replies.fail("contentLength", "问题描述需为5-500字");
            }
            Map<String, String> fb = new LinkedHashMap<>(req.params);
            fb.put("custnum", req.account().custnum);
            FEEDBACK.add(fb);
            return Replies.ok();
        });

        // Update download (update.url): a small file that is not an APK signed like the app.
        route(URI.create(set.getProperty("update.url")).getPath(), false, req -> {
            req.replyType = "application/vnd.android.package-archive";
            return Files.readAllBytes(new File(BackendServer.home(), "data/app.apk").toPath());
        });

        // Device fingerprint (dfp host): form {appCode, feature, fpVersion, key} -> {code, token}.
        route("/dfprs-collect/fp/android-simple-porto.json", false, req -> {
            Map<String, Object> m = new LinkedHashMap<>();
            if (req.param("appCode").isEmpty() || req.param("feature").isEmpty()) {
                m.put("code", "100001");
                m.put("msg", "appCode and feature are required");
                return m;
            }
            m.put("code", "000000");
            m.put("token", "dfp" + Integer.toHexString((req.param("appCode") + req.param("feature")).hashCode())
                    + acc().hex(8));
            return m;
        });
    }

    /** Registers a route that keeps its last request in RECEIVED. */
    private static void route(String path, boolean loginRequired, BackendServer.Route route) {
        BackendServer.route(path, loginRequired, req -> {
            RECEIVED.put(path, new LinkedHashMap<>(req.params));
            return route.handle(req);
        });
    }

    /** The current sign-in state (BackendServer.reset() replaces it). */
    private static Accounts acc() {
        return BackendServer.accounts();
    }

    private static Map<String, Object> changePassword(Account a, String oldPass, String newPass) {
        if (!a.password.equals(oldPass)) {
            return Replies.fail("oldPassError", "原密码错误");
        }
        if (newPass.isEmpty() || newPass.equals(oldPass)) {
            return Replies.fail("newPassError", "新密码不能为空或与原密码相同");
        }
        a.password = newPass;
        return Replies.ok();
    }

    /**
     * The update offered to the requesting app version (appVer header): empty when update.version
     * is unset or not newer than the app.
     */
    private static Map<String, String> update(Req req) {
        Properties set = BackendServer.settings();
        String latest = set.getProperty("update.version", "").trim();
        Map<String, String> m = new LinkedHashMap<>();
        if (latest.isEmpty() || compareVersions(latest, req.headers.getOrDefault("appver", "")) <= 0) {
            return m;
        }
        m.put("version", latest);
        m.put("title", set.getProperty("update.title", ""));
        m.put("desc", set.getProperty("update.desc", ""));
        m.put("isForceupdate", set.getProperty("update.force", "0"));
        m.put("updateurl", set.getProperty("update.url", ""));
        m.put("appType", "android");
        m.put("updatetime", BackendServer.data().currentDate());
        return m;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = toInt(i < x.length ? x[i] : "0", 0) - toInt(i < y.length ? y[i] : "0", 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static Map<String, Object> wrap(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }
}
