/*
 * Checks a server for a newer app build and, if one exists, offers it in a dialog that starts a
 * download service. Each CheckUpdata variant first checks connectivity. It then sends request
 * "0902" with the device IP through HttpRxObservable and parses a JSON body whose "version" and
 * "logtext" fields are Base64-decoded. The decoded version is compared with the installed
 * versionCode. The boolean variant only shows toasts and the dialog, while the listener variant
 * also reports the outcome through OnCheckVersionListener. Accepting the dialog builds the APK URL
 * from DOWNLOAD_URL, DOWNLOAD_NAME and the version and hands it to DownLoadService.
 */
package com.bririlor.sjyt.Utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.Service.DownLoadService;
import com.bririlor.sjyt.Utils.Logger.Logger;
import com.bririlor.sjyt.http.Api.ApiUtils;
import com.bririlor.sjyt.http.exception.ApiException;
import com.bririlor.sjyt.http.observer.HttpRxObservable;
import com.bririlor.sjyt.http.observer.HttpRxObserver;

import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class UpDataUtils {
    private Context context;
    private static volatile UpDataUtils upDataUtils = null;
    /**
     * Base of the APK URL; the click handler appends DOWNLOAD_NAME, "_v", the version and ".apk".
     */
    public static final String DOWNLOAD_URL = Config.BASE_URL + "/ClxServer/download/";

    public static final String DOWNLOAD_NAME = "sjyt";

    /**
     * Builds a new instance on every call and stores it in the static field, so the returned
     * object always holds the context passed in this call.
     */
    public static UpDataUtils getInstance(Context context) {
        synchronized (UpDataUtils.class) {
            synchronized (UpDataUtils.class) {
                upDataUtils = new UpDataUtils(context);
            }
            return upDataUtils;
        }
    }

    public UpDataUtils(Context context) {
        this.context = context;
    }
    /**
     * isShow only controls the "no update" toast; the offline toast and the update dialog appear
     * either way.
     */
    public void CheckUpdata(boolean isShow) {
        if (!NetWorkUtil.isConnect(BaseApplication.getContext())) {
            ToastUtil.getInstance(context).Short("网络不可用").show();
            return;
        }

        // The response is read as a raw body rather than a mapped object, so parsing is done by
        // hand in onSuccess. onError is empty here, so this variant shows nothing when the request
        // fails.
        HttpRxObservable.getObservable(ApiUtils.getApiStore().GetData(MyUtils.getRequestBody("0902", "", "", "", PhoneUtil.getIPAddress(context))), null).subscribe(new HttpRxObserver<Response<ResponseBody>>("checkupdate") {
            @Override
            protected void onStart(Disposable d) {

            }

            @Override
            protected void onError(ApiException e) {

            }

            @Override
            protected void onSuccess(Response<ResponseBody> response) {
                String result = "";
                try {
                    // string() consumes the body; on IOException result stays "" and the check
                    // below skips parsing.
                    result = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (result != null && !result.equals("")) {
                    JsonObject msgJson = new JsonParser().parse(result).getAsJsonObject();
                    // Both fields arrive Base64-encoded; version must decode to a decimal integer
                    // for checkVersion to parse it.
                    String version = Base64Util.decode(msgJson.get("version").getAsString());
                    String logText = Base64Util.decode(msgJson.get("logtext").getAsString());
                    if (checkVersion(version)) {
                        String msg = "当前版本：" + getAppVersionName(context) + "\n更新内容：\n" + logText;
                        Logger.i(msg);
                        new AlertDialog.Builder(context)
                                .setTitle("软件更新")
                                .setMessage(msg)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 正式更新
                                        ProgressDialogUtil.show(context, "正在更新中...");
                                        // For a decoded version "12" this gives DOWNLOAD_URL +
                                        // "sjyt_v12.apk".
                                        String url = DOWNLOAD_URL + DOWNLOAD_NAME + "_v" + version + ".apk";
                                        Intent pushIntent = new Intent(context, DownLoadService.class);
                                        pushIntent.putExtra(DownLoadService.EXTRA_URL, url);
                                        context.startService(pushIntent); // 启动更新服务
                                    }
                                }).show();
                    } else {
                        if (isShow) {
                            ToastUtil.getInstance(context).Short("当前没有更新").show();
                        }
                    }
                }
            }
        });


    }
    /**
     * Callback for the listener variant: OnVersion reports whether a newer build exists, and
     * OnError carries network or read failures.
     */
    public interface OnCheckVersionListener{
        void OnVersion(boolean has);
        void OnError(ApiException err);
    }
    /**
     * Same request and parsing as the boolean variant, but outcomes are also passed to the
     * listener. When offline, the toast is shown and OnError receives a NETWORK_ERROR exception
     * before returning.
     */
    public void CheckUpdata(OnCheckVersionListener listener) {
        if (!NetWorkUtil.isConnect(BaseApplication.getContext())) {
            ToastUtil.getInstance(context).Short("网络不可用").show();
            listener.OnError(new ApiException(ApiException.NETWORK_ERROR, "网络不可用"));
            return;
        }

        HttpRxObservable.getObservable(ApiUtils.getApiStore().GetData(MyUtils.getRequestBody("0902", "", "", "", PhoneUtil.getIPAddress(context))), null).subscribe(new HttpRxObserver<Response<ResponseBody>>("checkupdate") {
            @Override
            protected void onStart(Disposable d) {

            }

            @Override
            protected void onError(ApiException e) {
                listener.OnError(e);
            }

            @Override
            protected void onSuccess(Response<ResponseBody> response) {
                String result = "";
                try {
                    result = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                    // result stays "" after this, so the block below is skipped and the listener
                    // receives only this error.
                    listener.OnError(ApiException.handle(e));
                }
                if (result != null && !result.equals("")) {
                    JsonObject msgJson = new JsonParser().parse(result).getAsJsonObject();
                    String version = Base64Util.decode(msgJson.get("version").getAsString());
                    String logText = Base64Util.decode(msgJson.get("logtext").getAsString());
                    if (checkVersion(version)) {
                        // OnVersion(true) fires before the dialog is built, so the listener learns
                        // of the update whether or not the user accepts it.
                        listener.OnVersion(true);
                        String msg = "当前版本：" + getAppVersionName(context) + "\n更新内容：\n" + logText;
                        Logger.i(msg);
                        new AlertDialog.Builder(context)
                                .setTitle("软件更新")
                                .setMessage(msg)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 正式更新
                                        ProgressDialogUtil.show(context, "正在更新中...");
                                        String url = DOWNLOAD_URL + DOWNLOAD_NAME + "_v" + version + ".apk";
                                        Intent pushIntent = new Intent(context, DownLoadService.class);
                                        pushIntent.putExtra(DownLoadService.EXTRA_URL, url);
                                        context.startService(pushIntent); // 启动更新服务
                                    }
                                }).show();
                    } else {
                        listener.OnVersion(false);
                    }
                }
            }
        });


    }
    /**
     * Parses the server version as an int and compares it with the installed versionCode. For
     * example, "12" against an installed 11 gives true, and "11" gives false. A non-numeric string
     * makes parseInt throw NumberFormatException.
     */
    private boolean checkVersion(String version) {
        int versionCode = Integer.parseInt(version);
        return versionCode > getVersionCode(context);
    }

    /**
     * Reads the versionCode of this app's own package via PackageManager; this is the integer that
     * the server version is compared against.
     */
    public static int getVersionCode(Context context) {
        //获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packInfo.versionCode;
    }
    /**
     * Returns the human-readable versionName shown in the dialog, or "" when it is null or empty
     * or when the lookup throws; the exception is logged under "VersionInfo".
     */
    public String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }
}
