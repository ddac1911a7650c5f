/*
 * Derives a device identifier that stays the same on one device: it joins six Build fields with
 * "|", hashes the text with SHA-256 through the public helper, and keeps the first 32 hex
 * characters.
 */
package com.velrolor;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 联合认证的工具方法
 */
public class UnionTools {

    /**
     * 由设备的硬件与系统信息算出的设备标识，同一台设备上不变
     */
    public static String getDeviceId() {
        String info = Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.DEVICE + "|"
                + Build.BOARD + "|" + Build.HARDWARE + "|" + Build.FINGERPRINT;
        // The digest is 32 bytes, which gives 64 hex characters, so the identifier keeps the first
        // half of them.
        return getSHA256StrJava(info).substring(0, 32);
    }

    /**
     * UTF-8 文本的 SHA-256 摘要，小写十六进制
     */
    public static String getSHA256StrJava(String str) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // The %02x format pads each byte to two digits, so 10 becomes "0a" and every byte
                // adds exactly two characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this checked exception is rethrown
            // unchecked instead of being declared.
            throw new IllegalStateException(e);
        }
    }
}
