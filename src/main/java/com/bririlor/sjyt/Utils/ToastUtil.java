package com.bririlor.sjyt.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class ToastUtil {
    private final Context context;

    private ToastUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ToastUtil getInstance(Context context) {
        return new ToastUtil(context);
    }

    public Toast Short(String msg) {
        return make(msg, Toast.LENGTH_SHORT);
    }

    public Toast Short(int resId) {
        return make(context.getText(resId), Toast.LENGTH_SHORT);
    }

    public Toast Long(String msg) {
        return make(msg, Toast.LENGTH_LONG);
    }

    //工作线程（如隧道失败时）没有 Looper：在主线程上创建提示
    private Toast make(final CharSequence msg, final int duration) {
        if (Looper.myLooper() != null) {
            return Toast.makeText(context, msg, duration);
        }
        FutureTask<Toast> task = new FutureTask<>(() -> Toast.makeText(context, msg, duration));
        new Handler(Looper.getMainLooper()).post(task);
        try {
            return task.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }
}
