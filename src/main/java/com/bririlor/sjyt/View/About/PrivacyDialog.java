package com.bririlor.sjyt.View.About;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.bririlor.sjyt.Utils.SharedPreferencesUtil;

/**
 * Privacy notice shown on the first start. Agreeing stores "Privacy"="1" (read by LoginActivity);
 * disagreeing closes the app's task.
 */
public class PrivacyDialog extends DialogFragment {
    private static final String PRIVACY_TEXT = "欢迎使用移动办公！\n\n"
            + "我们将依据《隐私政策》收集和使用您的个人信息：\n"
            + "1. 登录账号、姓名、部门和手机号，用于身份验证和通讯录；\n"
            + "2. 设备标识和网络信息，用于安全登录和消息推送；\n"
            + "3. 存储权限，用于下载、查看公文附件和应用更新。\n\n"
            + "未经您同意，我们不会向第三方提供您的个人信息。请您阅读并同意后开始使用。";

    public static PrivacyDialog create() {
        return new PrivacyDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        return new AlertDialog.Builder(requireActivity())
                .setTitle("隐私政策")
                .setMessage(PRIVACY_TEXT)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SharedPreferencesUtil.getInstance(requireContext()).saveKey("Privacy", "1");
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requireActivity().finishAndRemoveTask();
                    }
                })
                .create();
    }
}
