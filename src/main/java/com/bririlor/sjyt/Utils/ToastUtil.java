package com.bririlor.sjyt.Utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private final Context context;

    private ToastUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ToastUtil getInstance(Context context) {
        return new ToastUtil(context);
    }

    public Toast Short(String msg) {
        return Toast.makeText(context, msg, Toast.LENGTH_SHORT);
    }

    public Toast Short(int resId) {
        return Toast.makeText(context, resId, Toast.LENGTH_SHORT);
    }

    public Toast Long(String msg) {
        return Toast.makeText(context, msg, Toast.LENGTH_LONG);
    }
}
