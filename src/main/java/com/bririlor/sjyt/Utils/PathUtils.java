package com.bririlor.sjyt.Utils;

import android.content.Context;

import java.io.File;

public class PathUtils {

    //应用专属目录下的子目录（外部存储不可用时用内部存储），不存在则创建
    public static File getDiskDir(Context context, String sub) {
        File dir = context.getExternalFilesDir(sub);
        if (dir == null) {
            dir = new File(context.getFilesDir(), sub);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
