/*
 * Checks runtime permissions against a context kept in a static field. The constructor is the only
 * place that field is set, so an instance must be created before the static lacksPermission is
 * called; hasAllPermissionsGranted only reads the result array it is given.
 */
package com.bririlor.sjyt.Utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionUtil {

    private static Context mContext;

    public PermissionUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 判断是否缺少权限
     */
    public boolean lacksPermissions(String... permissions) {
        // Stops at the first missing permission; with no arguments it returns false.
        for (String permission : permissions) {
            if (lacksPermission(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否缺少权限
     */
    public static boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) ==
                PackageManager.PERMISSION_DENIED;
    }

    //<editor-fold desc="授予权限,并检查">
    public static boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty result array counts as all granted and returns true.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
    //</editor-fold>
}
