/*
 * Wraps Android Base64 with NO_WRAP, so encoded output has no line breaks, and returns an empty
 * string for null input. decode also turns <br/> and <br> tags into newlines. Both conversions use
 * the platform default charset.
 */
package com.bririlor.sjyt.Utils;

import android.util.Base64;

public class Base64Util {
    //编码
    public static String encode(String input) {
        if (input == null) {
            return "";
        } else {
            return Base64.encodeToString(input.getBytes(), Base64.NO_WRAP);
        }
    }

    //编码
    public static String encode(byte[] input) {
        if (input == null) {
            return "";
        } else {
            return Base64.encodeToString(input, Base64.NO_WRAP);
        }
    }

    //解码
    public static String decode(String input) {
        if (input == null) {
            return "";
        } else {
            String source = new String(Base64.decode(input, Base64.NO_WRAP));
            source = source.replaceAll("<br/>", "\n");
            source = source.replaceAll("<br>", "\n");
            return source;
        }
    }
}
