/*
 * Keeps a pending-items notification and the app icon badge in step with a remote count. While
 * notices are on, a Timer calls the data endpoint right away and then every 30 seconds. Each call
 * decodes a base64 count, sets the badge and posts or refreshes an ongoing notification. Bound
 * clients switch notices on or off by sending 0 or 1 through the AIDL stub, and the choice is
 * stored under NOTICE_TYPE. Each onStartCommand reads that stored flag and starts or stops polling
 * to match.
 */
package com.bririlor.sjyt.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.app.TaskStackBuilder;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.INoticeAidlInterface;
import com.bririlor.sjyt.Manifest;
import com.bririlor.sjyt.NoticeMessageSender;
import com.bririlor.sjyt.R;
import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.Utils.Logger.Logger;
import com.bririlor.sjyt.Utils.MyUtils;
import com.bririlor.sjyt.Utils.PhoneUtil;
import com.bririlor.sjyt.Utils.SharedPreferencesUtil;
import com.bririlor.sjyt.View.Main.view.MainActivity;
import com.bririlor.sjyt.http.Api.ApiUtils;
import com.bririlor.sjyt.http.exception.ApiException;
import com.bririlor.sjyt.http.observer.HttpRxObservable;
import com.bririlor.sjyt.http.observer.HttpRxObserver;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import me.leolin.shortcutbadger.ShortcutBadger;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;

public class NoticeService extends Service {
    private TaskStackBuilder tsb;
    private Intent intent;
    /**
     * Built once in onCreate and attached to every builder by initNotification, so it must exist
     * before initNotification runs.
     */
    private PendingIntent pi;
    private NotificationManager manger;

    public static final String NOTICE_MESSAGE = "message";
    public static final String NOTICE_TYPE = "notice_type";
    /**
     * Replaced on every initNotification call; the poller rebuilds it with the current count just
     * before notify.
     */
    private Notification.Builder builder;
    /**
     * Null until the first showNotification; a cancelled Timer cannot take new tasks, so a new one
     * is made each time.
     */
    private Timer timer;
    private TimerTask task;

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.d("NoticeService服务启动了...");
        // Tapping the notification opens MainActivity through this back stack; FLAG_UPDATE_CURRENT
        // makes an existing PendingIntent with request code 0 take this intent's extras.
        tsb = TaskStackBuilder.create(this);// 创建出一个TaskStackBuilder对象
        intent = new Intent(this, MainActivity.class);
        intent.putExtra("NOTICE_MESSAGE", 0);
        tsb.addNextIntent(intent);// 将Intent压入栈中
        pi = tsb.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Sets up the manager, the channel and a blank builder early, so dismissNotification and
        // the poller find manger and builder set.
        initNotification("", "");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i("Tracer", "onStartCommand - startId = " + startId + ", Thread ID = "
                + Thread.currentThread().getId()
                + "isShowNotice:" + SharedPreferencesUtil.getInstance(this).loadBooleanKey(NOTICE_TYPE, false));


        // The stored flag outlives the process, so each start request restores polling, or stops
        // it, to match the last client choice.
        if (SharedPreferencesUtil.getInstance(this).loadBooleanKey(NOTICE_TYPE, false)) {
            showNotification();
        }else{
            dismissNotification();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private IBinder messageSender = new NoticeMessageSender.Stub() {

        @Override
        public void sendMessage(NoticeEvent info) throws RemoteException {
            Logger.d("来自客户端的消息:" + info.getInfo());
            // 0 turns notices on and 1 turns them off, each also stored; any other value is
            // ignored.
            switch (info.info) {
                case 0:
                    showNotification();
                    SharedPreferencesUtil.getInstance(NoticeService.this).saveBooleanKey(NoticeService.NOTICE_TYPE, true);
                    break;
                case 1:
                    dismissNotification();
                    SharedPreferencesUtil.getInstance(NoticeService.this).saveBooleanKey(NoticeService.NOTICE_TYPE, false);
                    break;

            }

        }

        /**
         * 供客户端注册监听器
         */
        @Override
        public void registerReceiveListener(INoticeAidlInterface callback) throws RemoteException {
            // Only one listener is held, so a new registration replaces the previous one.
            iNoticeAidlInterface = callback;
        }

        /**
         * 供客户端解绑监听器
         */
        @Override
        public void unregisterReceiveListener(INoticeAidlInterface callback) throws RemoteException {
            // Clears the listener whatever callback is passed.
            iNoticeAidlInterface = null;
        }
    };

    private INoticeAidlInterface iNoticeAidlInterface = null;


    @Override
    public IBinder onBind(Intent intent) {
        Log.i("Tracer", "onBind - Thread ID = " + Thread.currentThread().getId());
        // Every bind, including one refused below, stops notices and clears the stored flag before
        // the permission check.
        dismissNotification();
        SharedPreferencesUtil.getInstance(NoticeService.this).saveBooleanKey(NoticeService.NOTICE_TYPE, false);
        // A caller without this permission gets a null binder and so no interface.
        if (this.checkCallingOrSelfPermission(
                Manifest.permission.REMOTE_SERVICE_PERMISSION) == PackageManager.PERMISSION_DENIED) {
            return null;
        }
        return messageSender;
    }


    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.i("Tracer", "onDestroy - Thread ID = " + Thread.currentThread().getId());
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void showNotification() {
        // One poller at a time: the earlier one stops before a new one starts.
        if (timer != null) {
            timer.cancel();
        }
        // A fresh Timer is required because the earlier one may have been cancelled.
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {


                // Query parameters for the request: each value is base64-encoded except CXTJ,
                // which is sent as an empty string.
                JsonObject keyObject = new JsonObject();
                keyObject.addProperty("DBFL", Base64Util.encode("01"));

                keyObject.addProperty("CXTJ", "");


                keyObject.addProperty("PXZD", Base64Util.encode(""));
                keyObject.addProperty("DQYS", Base64Util.encode(String.valueOf(1)));
                keyObject.addProperty("MYHS", Base64Util.encode(String.valueOf(1)));

                // Wraps the query in a request tagged "0401" together with the app-wide values
                // from BaseApplication and the device IP.
                final RequestBody requestBody = MyUtils.getRequestBody("0401",keyObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(NoticeService.this));

                HttpRxObservable.getObservable(ApiUtils.getApiStore().GetData(requestBody))
                        .subscribe(new HttpRxObserver<Response<ResponseBody>>() {


                            @Override
                            protected void onSuccess(Response<ResponseBody> response) {
                                try {
                                    // string() reads and consumes the body, so it is read only
                                    // once here.
                                    String datastr = response.body().string();
                                    // Empty bodies and this exact empty-result body return without
                                    // touching the badge or the notification, so whatever was
                                    // shown before stays.
                                    if (datastr == null || datastr.equals("")|| datastr.equals("{}")) {
                                        return;
                                    }else if (datastr.equals("{\"count\":\"MA==\",\"data\":[]}")){
                                        return;
                                    }
                                    JsonParser parser = new JsonParser();
                                    JsonObject object = parser.parse(datastr).getAsJsonObject();
                                    // A reply without a count turns notices off: the notification
                                    // is cancelled and polling stops.
                                    if (!object.has("count")) {
                                        dismissNotification();
                                        task.cancel();
                                        return;
                                    }
                                    // The count is a base64-encoded decimal string, so an encoded
                                    // "3" decodes to 3. A non-numeric value throws
                                    // NumberFormatException, which the IOException catch below
                                    // does not handle.
                                    int count = Integer.valueOf(Base64Util.decode(object.get("count").getAsString()));
                                    // The badge is set for every parsed count, including 0.
                                    ShortcutBadger.applyCount(getApplicationContext(), count);

                                    // A count of 0 leaves any existing notification unchanged. A
                                    // count of 5 builds the text with 5 in it.
                                    if (count > 0) {
                                        initNotification("待办事宜", "当前还有 " + count + " 条数据未处理。");
                                        // The flag is read again because a client may have
                                        // switched notices off while the request was in flight.
                                        if (SharedPreferencesUtil.getInstance(NoticeService.this).loadBooleanKey(NoticeService.NOTICE_TYPE, false)) {
                                            // build() is available from API 16; older releases use
                                            // getNotification().
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                                manger.notify(NotificationManagerHelper.NOTICE_OFFICE_ID, builder.build());
                                            } else {
                                                manger.notify(NotificationManagerHelper.NOTICE_OFFICE_ID, builder.getNotification());
                                            }
                                        } else {
                                            dismissNotification();
                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }


                            @Override
                            protected void onError(ApiException e) {

                            }

                            @Override
                            protected void onStart(Disposable d) {

                            }
                        });


            }
        };
        // The first run is immediate (delay 0), and later runs follow every 30 000 ms on the
        // Timer's own thread.
        timer.schedule(task, 0l, 30 * 1000);
    }


    /**
     *取消通知
     */
    private void dismissNotification(){
        // manger is null only before onCreate has called initNotification.
        if(manger!=null){
            manger.cancel(NotificationManagerHelper.NOTICE_OFFICE_ID);
        }
        // Notices off: polling stops until showNotification starts it again.
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     *
     * 初始化通知
     * @param title   通知标题
     * @param content  通知内容
     */
    public void initNotification(String title, String content) {
        // Each call fetches the manager again and creates the channel again; creating a channel
        // whose ID already exists is allowed.
        manger = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(NotificationManagerHelper.NOTIFICATION_CHANNEL_ID,
                    NotificationManagerHelper.NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            manger.createNotificationChannel(mChannel);
            builder = new Notification.Builder(this, NotificationManagerHelper.NOTIFICATION_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }

        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setSmallIcon(R.drawable.ic_notifications_paused_white_24dp);
        builder.setDefaults(32);
        // An ongoing notification cannot be swiped away, so it goes only through cancel in
        // dismissNotification.
        builder.setOngoing(true);
        builder.setContentIntent(pi);
    }


}
