/*
 * Downloads an APK from the URL in its start intent, shows progress in a notification and opens
 * the installer once the file passes a signature check. onStartCommand builds a Retrofit download
 * service wired to the progress listener, and loadFile posts the notification, enqueues the
 * request and streams a successful body to a file. The listener advances the notification and,
 * when done, cancels it and calls installApk. The notification fields, target file and last
 * percentage are shared across these steps.
 */
package com.bririlor.sjyt.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;

import com.bririlor.sjyt.R;
import com.bririlor.sjyt.Utils.IntentUtils;
import com.bririlor.sjyt.Utils.Logger.Logger;
import com.bririlor.sjyt.Utils.PathUtils;
import com.bririlor.sjyt.Utils.ToastUtil;
import com.bririlor.sjyt.http.download.Listener.DownloadProgressEvent;
import com.bririlor.sjyt.http.download.Listener.OnDownloadProgressListener;
import com.bririlor.sjyt.http.download.network.DownloadService;
import com.bririlor.sjyt.http.download.network.RetrofitMananger;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownLoadService extends Service {
  /**
   * Intent extra key under which callers put the download URL.
   */
  public static final String EXTRA_URL = "url";

  private File downloadFile;
  /**
   * Every download writes to this one name in the APK directory, overwriting any earlier file.
   */
  private String destFileName = "oa.apk";
  DownloadService downloadService;
  private Context mContext;

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    mContext = this;
    // Rebuilt on each start so the download reports progress to this instance's listener.
    downloadService = RetrofitMananger.createService(listener);
    // A null intent starts no download; only the super call runs.
    if (intent != null) {
      String url = intent.getStringExtra(EXTRA_URL);
      loadFile(url);
    }
    return super.onStartCommand(intent, flags, startId);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
  }

  /**
   * 下载文件
   */
  private void loadFile(String url) {
    //新建一个文件
    downloadFile = new File(PathUtils.getDiskDir(this,"APK"), destFileName);
    //显示下载界面
    initNotification();
    //异步下载文件
    downloadService.downloadFile(url).enqueue(new Callback<ResponseBody>() {
      // Runs after initNotification has set the notification fields, which cancelNotification
      // below needs.
      @Override
      public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // Only a 2xx response is written to disk; any other code takes the else branch.
        if (response.isSuccessful()) {
          //将流信息写入文件
          BufferedSink sink = null;
          try {
            // writeAll copies the whole response source into the file; progress is reported
            // through the listener, not from this loop.
            sink = Okio.buffer(Okio.sink(downloadFile));
            sink.writeAll(response.body().source());
          } catch (Exception e) {
            e.printStackTrace();
            // Looper.prepare and Looper.loop bracket the toast and cancel, giving the calling
            // thread a message queue on which to show the toast.
            Looper.prepare();
            ToastUtil.getInstance(DownLoadService.this).Short("文件下载失败").show();
            cancelNotification();
            Looper.loop();
          } finally {
            // The sink is closed whether or not the write failed; a close error is only printed.
            try {
              if (sink != null) sink.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        } else {
          Logger.e("DownloadActivity\n==responseCode==" + response.code());
          Looper.prepare();
          ToastUtil.getInstance(DownLoadService.this).Short("文件下载失败").show();
          cancelNotification();
          Looper.loop();
        }
      }

      @Override
      public void onFailure(Call<ResponseBody> call, Throwable t) {
        Logger.e("DownloadActivity\n==onFailure==" + t.getMessage());
        Looper.prepare();
        ToastUtil.getInstance(DownLoadService.this).Short("文件下载失败").show();
        cancelNotification();
        Looper.loop();
      }
    });
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * 安装apk
   */
  private void installApk(File file) {
    // A file whose signatures differ from the installed app's is deleted and never passed to the
    // installer.
    if (!isSignedByThisApp(file)) {
      Logger.e("DownloadActivity\n==signature mismatch==" + file.getPath());
      file.delete();
      return;
    }
    Intent installAppIntent =
        IntentUtils.getInstallAppIntent(file.getPath(), "com.bririlor.sjyt.fileprovider");
    startActivity(installAppIntent);
  }

  /**
   * 校验apk签名与当前应用一致
   */
  private boolean isSignedByThisApp(File file) {
    try {
      PackageManager pm = getPackageManager();
      // getPackageArchiveInfo returns null for a file that cannot be parsed as a package, and that
      // counts as a mismatch.
      PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
      PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
      if (archive == null || archive.signatures == null || archive.signatures.length == 0
          || installed.signatures == null || installed.signatures.length == 0) {
        return false;
      }
      // Sets ignore order but need identical members: archive {A} against installed {A} matches,
      // {A, B} against {A} does not.
      return new HashSet<Signature>(Arrays.asList(archive.signatures))
          .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /**
   * 进度监听器
   */
  private OnDownloadProgressListener listener = new OnDownloadProgressListener() {
    @Override
    public void onProgress(DownloadProgressEvent event) {
      if (event.isDone()) {
        cancelNotification();
        installApk(downloadFile);
      } else {
        // Multiplying before dividing keeps the percentage exact: 512000 of 2048000 bytes gives
        // 51200000 / 2048000 = 25, where dividing first would give 0.
        updateNotification((event.getBytesRead() * 100L) / event.getContentLength());
      }
    }

    @Override
    public void onError() {
    }
  };

  private NotificationManager notificationManager;
  private Notification.Builder builder;
  /**
   * Last percentage seen; updateNotification compares against it to skip repeats.
   */
  private int preProgress = 0;
  /**
   * One id shared by init, update and cancel, so all three act on the same notification.
   */
  private int NOTIFY_ID = 1000;

  public void initNotification() {

    notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    // From Android O a notification needs a channel; IMPORTANCE_LOW keeps it silent, and creating
    // the existing channel "id" again changes nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel channel =
          new NotificationChannel("id", "下载", NotificationManager.IMPORTANCE_LOW);
      notificationManager.createNotificationChannel(channel);
      builder = new Notification.Builder(mContext, "id");
    } else {
      builder = new Notification.Builder(mContext);
    }
    builder.setSmallIcon(R.drawable.ic_get_app_black_24dp);
    builder.setContentText("0%");
    builder.setContentTitle("APP更新");
    builder.setProgress(100, 0, false);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
      notificationManager.notify(NOTIFY_ID, builder.build());
    }else{
      notificationManager.notify(NOTIFY_ID, builder.getNotification());
    }

  }

  public void updateNotification(long progress) {
    int percent = (int) progress;
    // Re-posts only when the percentage rises, so inputs 3, 3, 4 post at 3 and 4 only.
    if (preProgress < percent) {
      Logger.i(progress + "%");
      builder.setContentText(progress + "%");
      builder.setProgress(100, percent, false);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
        notificationManager.notify(NOTIFY_ID, builder.build());
      }else{
        notificationManager.notify(NOTIFY_ID, builder.getNotification());
      }
    }
    preProgress = percent;
  }

  public void cancelNotification() {
    // Requires initNotification to have run first, since notificationManager is set only there.
    notificationManager.cancel(NOTIFY_ID);
  }
}
