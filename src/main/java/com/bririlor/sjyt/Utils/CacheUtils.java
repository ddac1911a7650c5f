/*
 * Puts and gets one string under the YYGL key of the CacheMemoryUtils instance; getyygl casts the
 * stored value back to String.
 */
package com.bririlor.sjyt.Utils;

public class CacheUtils {
    private static String YYGL = "YYGL";

    public static void setyygl(String yygl) {
        CacheMemoryUtils.getInstance().put(YYGL, yygl);
    }

    public static String getyygl() {
        return (String) CacheMemoryUtils.getInstance().get(YYGL);
    }

}
