/*
 * Encrypts a password with an RSA public key that arrives as Base64 text. It returns the
 * ciphertext as Base64, so the password screens can send it in place of the plain password.
 */
package com.mivaro.snwishdom.login.base.login.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class LoginSecurity {
    // Never assigned, so it stays 0 (Base64.DEFAULT)
    private static int base64Flags;

    /**
     * The modulus argument must be a Base64 X.509 encoded public key, not a bare modulus. Any
     * failure is only printed and the method returns null. If the key fails to parse, publicKey
     * stays null, cipher.init throws, and the same null return follows.
     */
    public static String encryptRsa(String password, String modulus) {
        String encryptedPassword;
        byte[] passwordBytes = password.getBytes();

        PublicKey publicKey = null;
        try {
            byte[] decodedModulus = Base64.decode(modulus, base64Flags);
            X509EncodedKeySpec spec = new X509EncodedKeySpec(decodedModulus);
            KeyFactory kf = KeyFactory.getInstance("RSA");
            publicKey = kf.generatePublic(spec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] encryptedPasswordBytes = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encryptedPasswordBytes = cipher.doFinal(passwordBytes);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if (encryptedPasswordBytes == null) {
            return null;
        }
        encryptedPassword = Base64.encodeToString(encryptedPasswordBytes, base64Flags);
        return encryptedPassword;
    }
}
