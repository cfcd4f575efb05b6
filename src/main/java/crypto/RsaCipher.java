/*
 * Singleton for RSA. encryptString takes a Base64 X.509 public key and decryptString a Base64
 * PKCS#8 private key. Each call decodes the key and builds a fresh Cipher, and every failure (bad
 * key, bad Base64, wrong padding) surfaces as a thrown Exception.
 */
package crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (PKCS#1 padding) with Base64 keys: encrypts under an X.509 public key, decrypts with a
 * PKCS#8 private key; cipher text is Base64.
 */
public final class RsaCipher {
    private static final RsaCipher INSTANCE = new RsaCipher();

    private RsaCipher() {
    }

    public static RsaCipher getInstance() {
        return INSTANCE;
    }

    public String encryptString(String text, String publicKey) throws Exception {
        // With PKCS#1 v1.5 padding one block holds at most the key size in bytes minus 11, e.g.
        // 117 bytes for a 1024-bit key, so longer UTF-8 text makes doFinal throw.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public String decryptString(String text, String privateKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT))));
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }
}
