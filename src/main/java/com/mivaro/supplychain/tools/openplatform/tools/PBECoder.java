/*
 * Encrypts text to Base64 and decrypts it back with a key derived from a password. Both directions
 * build their cipher through cipher(), so a text decrypts only with the same password, fixed salt
 * and iteration count.
 */
package com.mivaro.supplychain.tools.openplatform.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * 基于口令的加解密（PBEWithMD5AndDES），密文以 Base64 文本保存
 */
public class PBECoder {

    private static final String ALGORITHM = "PBEWithMD5AndDES";
    private static final byte[] SALT = {0x2f, 0x1a, 0x6c, 0x33, 0x5e, 0x09, 0x71, 0x48};
    private static final int ITERATIONS = 100;

    public static String encrypt(String password, String data) throws Exception {
        byte[] result = cipher(Cipher.ENCRYPT_MODE, password).doFinal(data.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the output on one line, and decrypt reads it back with the same flag.
        return Base64.encodeToString(result, Base64.NO_WRAP);
    }

    public static String decrypt(String password, String data) throws Exception {
        byte[] result = cipher(Cipher.DECRYPT_MODE, password).doFinal(Base64.decode(data, Base64.NO_WRAP));
        return new String(result, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String password) throws Exception {
        // A fresh key and cipher are built on each call, so calls share no cipher state.
        SecretKey key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new PBEKeySpec(password.toCharArray()));
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(mode, key, new PBEParameterSpec(SALT, ITERATIONS));
        return cipher;
    }
}
