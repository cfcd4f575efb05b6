/*
 * Stand-in for the back end's sign-in (passport) service: one account named in backend.properties,
 * an RSA key pair of its own made at start (its public key is what the login-key and password-key
 * endpoints hand out; passwords come back RSA/PKCS#1, Base64), session cookies (ids_r_me, sopTGC,
 * _device_session_id, sopAuthId) kept in memory, and SMS codes that are printed instead of sent.
 */
package stubs.backend;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public final class Accounts {

    /** The one account of the stand-in; password and flags change as the app's jobs run. */
    public static final class Account {
        public final String name;
        public final String custnum;
        public final String phone;
        public volatile String password;
        /** true: the next successful login answers isPwdReset "0" (first-login change). */
        public volatile boolean mustChangePassword;
        /** true: logins answer "PASS" until an SMS check succeeds. */
        public volatile boolean needsSmsCheck;
        public volatile boolean agreedToAgreement;

        Account(Properties p) {
            name = p.getProperty("account.name");
            custnum = p.getProperty("account.custnum");
            phone = p.getProperty("account.phone");
            password = p.getProperty("account.password");
            mustChangePassword = Boolean.parseBoolean(p.getProperty("account.mustChangePassword", "false"));
            needsSmsCheck = Boolean.parseBoolean(p.getProperty("account.smsCheck", "false"));
            agreedToAgreement = Boolean.parseBoolean(p.getProperty("account.agreed", "true"));
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final KeyPair keyPair;
    private final Account account;
    private final Map<String, Account> sessions = new ConcurrentHashMap<>();
    /** SMS codes by what they were sent for (e.g. "reset:" + token). */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** One-time tokens (reset, security check, modify password) and the account they stand for. */
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();
    private volatile String lastSmsCode;
    /** Competitor brands and goods followed, by the scope they were followed for (CompeteRoutes). */
    public final Map<String, java.util.Set<String>> followed = new ConcurrentHashMap<>();

    Accounts(Properties settings) throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024, random);
        keyPair = gen.generateKeyPair();
        account = new Account(settings);
    }

    public Account account() {
        return account;
    }

    /** The public key as the app reads it: Base64 of the X.509 encoding. */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    /** A password the app sent: RSA-encrypted with our key, or plain when the app could not get the key. */
    public String password(String sent) {
        if (sent == null || sent.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(sent)), "UTF-8");
        } catch (Exception notEncrypted) {
            return sent;
        }
    }

    /** The account a login name stands for: the account name or its phone number. */
    public Account byName(String name) {
        if (name == null) {
            return null;
        }
        String n = name.startsWith("vip_") ? name.substring(4) : name;
        return n.equals(account.name) || n.equals(account.phone) ? account : null;
    }

    /** Opens a session: the cookies the app keeps, all naming the same session. */
    public void signIn(Account a, BackendServer.Req req) {
        String ticket = hex(16);
        sessions.put(ticket, a);
        req.setCookie("sopTGC", ticket);
        String rememberMe = hex(16);
        sessions.put(rememberMe, a);
        req.setCookie("ids_r_me", rememberMe);
        req.setCookie("_device_session_id", hex(12));
        req.setCookie("sopAuthId", hex(12));
    }

    Account sessionAccount(Map<String, String> cookies) {
        String tgc = cookies.get("sopTGC");
        Account a = tgc == null ? null : sessions.get(tgc);
        if (a == null) {
            String rm = cookies.get("ids_r_me");
            a = rm == null ? null : sessions.get(rm);
        }
        return a;
    }

    public String newToken(Account a) {
        String t = hex(16);
        tokens.put(t, a);
        return t;
    }

    /** Binds a caller-chosen token (e.g. the device token of a login that needs an SMS check). */
    public void bindToken(String token, Account a) {
        tokens.put(token == null ? "" : token, a);
    }

    public Account tokenAccount(String token) {
        return tokens.get(token == null ? "" : token);
    }

    public void dropToken(String token) {
        tokens.remove(token);
    }

    /** "Sends" a six-digit code to the account's phone: prints it and keeps it for check(). */
    public void sendSms(String purpose, Account a) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(purpose, code);
        lastSmsCode = code;
        System.out.println("[backend-stub] SMS code " + code + " to " + a.phone + " (" + purpose + ")");
    }

    /** Checks a code sent for this purpose; a code works once. */
    public boolean checkSms(String purpose, String code) {
        String expected = smsCodes.get(purpose);
        if (expected != null && expected.equals(code)) {
            smsCodes.remove(purpose);
            return true;
        }
        return false;
    }

    String lastSmsCode() {
        return lastSmsCode;
    }

    public String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
