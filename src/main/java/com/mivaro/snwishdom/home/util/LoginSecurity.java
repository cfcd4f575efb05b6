/*
 * Encrypts a string with an RSA public key given as Base64 text and returns the ciphertext as
 * Base64. The key text is decoded and parsed as an X.509 public key, then used with PKCS#1 v1.5
 * padding. A failure in either step is printed, and the method returns null.
 */
package com.mivaro.snwishdom.home.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * <p>
 * 描述：登录加密，使用 RSA 公钥加密
 */

public class LoginSecurity {

    private static int flags = Base64.DEFAULT;


    public static String encryptWithPublicKey(String src,String publicKey){
        byte[] encode = null;
        // getBytes() with no argument encodes with the platform default charset.
        byte[] input = src.getBytes();
        byte[] publicKeyBytes = Base64.decode(publicKey,flags);
        PublicKey pubKey = null;
        try {
            X509EncodedKeySpec pkcs8KeySpec = new X509EncodedKeySpec(publicKeyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            pubKey = keyFactory.generatePublic(pkcs8KeySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // With PKCS#1 padding the input may be at most the key length in bytes minus 11, which
            // is 245 bytes for a 2048-bit key. Longer input throws, the exception is caught, and
            // the method returns null. A key that failed to parse leaves pubKey null, which also
            // leads to null here.
            Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            encode = cipher.doFinal(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (encode == null) {
            return null;
        }
        // Base64.DEFAULT breaks the output into lines with newline characters.
        String encodeStr = Base64.encodeToString(encode, flags);

        return encodeStr;
    }
}
