/*
 * Encodes only the first len bytes of data, starting at index 0.
 */
package com.velrolor;

import android.util.Base64;

/**
 * 标准 Base64 编码（带填充、不换行）
 */
public class UnionBase64 {

    public static String encode(byte[] data, int len) {
        return Base64.encodeToString(data, 0, len, Base64.NO_WRAP);
    }
}
