package com.bririlor.sjyt.Utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进度条工具类
 */
@SuppressWarnings("deprecation")
public class ProgressDialogUtil {
    private static ProgressDialog mDialog;// 进度条

    /**
     * 为了让Utils类不能实例化 实际上是让该类的构造方法为私有
     */
    private ProgressDialogUtil() {
    }

    /**
     * 显示进度条
     *
     * @param context context
     * @param title   标题
     * @param message 内容
     */
    public static void show(Context context, String title, String message) {
        // Only the newest dialog is tracked, so a new show() first dismisses the earlier one,
        // unless its window has already gone with its screen.
        if (mDialog != null && mDialog.getWindow().getDecorView().getParent() != null) {
            mDialog.dismiss();
        }
        mDialog = new ProgressDialog(context);
        // This also blocks the back key, so dismiss() is the only way to close the dialog.
        mDialog.setCancelable(false);// 点击Dialog之外区域不可取消
        mDialog.setTitle(title);
        mDialog.setMessage(message);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * 显示进度条
     *
     * @param context context
     * @param message 内容
     */
    public static void show(Context context, String message) {
        show(context, "", message);
    }

    /**
     * 取消进度条
     */
    public static void dismiss() {
        if (mDialog == null) {
            return;
        }
        // The reference is cleared only when the dialog was showing.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
