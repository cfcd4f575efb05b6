/*
 * Shared helpers for device fingerprinting: an MD5 hex digest and a repeating-key character XOR.
 */
package com.mivaro.fpinterface;

import java.security.MessageDigest;

/**
 * 设备指纹公共方法
 */
public class Common {

    /**
     * 字节数组的MD5，32位小写十六进制
     */
    public static String encryptionMd5(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff turns a negative byte into 0-255 before formatting, so -1
                // prints "ff"; the 16 digest bytes give 32 characters.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 按密钥逐字符异或变换，密钥为空时原样返回
     */
    public static String transform(String src, String key) {
        if (key == null || key.isEmpty()) {
            return src;
        }
        char[] chars = src.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The key is reused cyclically: with a 3-character key, index 4 uses key.charAt(1).
            // Applying the same key twice restores the input.
            chars[i] = (char) (chars[i] ^ key.charAt(i % key.length()));
        }
        return new String(chars);
    }
}
