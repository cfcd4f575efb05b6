/*
 * Singleton around javax.crypto AES. encryptString turns UTF-8 text into Base64 without line
 * breaks, and decryptString reverses it. Each call builds a fresh Cipher from the key's UTF-8
 * bytes, so one instance serves any thread.
 */
package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a 16-character key (AES-128, ECB, PKCS5 padding): text in, Base64 out, and back.
 */
public final class AesCipher {
    private static final AesCipher INSTANCE = new AesCipher();

    private AesCipher() {
    }

    public static AesCipher getInstance() {
        return INSTANCE;
    }

    public String encryptString(String text, String key) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public String decryptString(String text, String key) throws Exception {
        byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key's UTF-8 byte length picks the AES size: 16 gives AES-128, 24 or 32 give the
        // larger sizes, and any other length makes init throw InvalidKeyException.
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }
}
