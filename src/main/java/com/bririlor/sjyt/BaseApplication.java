/*
 * Sets up the process at start, then serves as a static access point for the rest of the app.
 * attachBaseContext installs MultiDex first. onCreate then stores the application context, sets up
 * crash recovery and logging, starts the X5 web kernel setup, opens the local greenDAO database
 * and registers the receiver that sends the user back to login. The static getters and setters
 * read and write user values through SharedPreferencesUtil under the key constants below, so they
 * depend on context having been set in onCreate. getSNum fetches a code from the server and stores
 * it through setsNum.
 */
package com.bririlor.sjyt;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.Utils.Config;
import com.bririlor.sjyt.Utils.Logger.Logger;
import com.bririlor.sjyt.Utils.MyUtils;
import com.bririlor.sjyt.Utils.PhoneUtil;
import com.bririlor.sjyt.Utils.SharedPreferencesUtil;
import com.bririlor.sjyt.Utils.Utils;
import com.bririlor.sjyt.View.Main.view.MainActivity;
import com.bririlor.sjyt.View.login.view.LoginActivity;
import com.bririlor.sjyt.db.DaoMaster;
import com.bririlor.sjyt.db.DaoSession;
import com.bririlor.sjyt.http.Api.ApiUtils;
import com.bririlor.sjyt.http.exception.ApiException;
import com.bririlor.sjyt.http.observer.HttpRxObservable;
import com.bririlor.sjyt.http.observer.HttpRxObserver;
import com.zxy.recovery.callback.RecoveryCallback;
import com.zxy.recovery.core.Recovery;

import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.greendao.database.Database;

import retrofit2.Response;

public class BaseApplication extends Application {

    /**
     * Set in onCreate and read by every preference accessor; it is null until then.
     */
    private static Context context;
    /**
     * Session and connection are static so that any class can reach the database through
     * getDaoSession and getDb once onCreate has run initDatabase.
     */
    private static DaoSession mDaoSession;
    private DaoMaster mDaoMaster;
    private DaoMaster.DevOpenHelper mHelper;
    private static SQLiteDatabase db;
    private SnumReceiver snumReceiver;
    /**
     * These strings are the preference keys used by the accessors below, except BMNM and BMMC,
     * whose setters overwrite the field with the value itself.
     */
    private static String DLZH = "DLZH";
    private static String NBBM = "NBBM";
    private static String YHXM = "YHXM";
    private static String RZXL = "RZXL";
    private static String SNUM = "sNum";
    private static String LXDH = "LXDH";
    private static String ZW = "ZW";
    private static String WEATHER = "weather";
    private static String CITY = "city";
    private static String QX = "QX";
    private static String BMNM = "BMNM";
    private static String BMMC = "BMMC";


    /**
     * Any broadcast with the "SnumReceiver" action opens LoginActivity in a new, cleared task.
     */
    public class SnumReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("SnumReceiver")){
                Intent i=new Intent();
                i.setClass(BaseApplication.this,LoginActivity.class);
                // 从Application上下文启动Activity需要新任务栈
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); // no screen of the signed-out user stays
                startActivity(i);
            }
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Utils receives the application before any other setup step runs.
        Utils.init(this);
        // Must come before initDatabase, because the database onCreate callback calls GetYHXM,
        // which reads preferences through this context.
        context = getApplicationContext();

        CrashProcess();
        Logger.init();
        initX5();
        // Opens the database synchronously, and on first run creates and seeds it, so
        // getDaoSession is non-null once onCreate returns.
        initDatabase();
        // The receiver stays registered for the whole process until onTerminate.
        initSnumCheck();
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        getApplicationContext().unregisterReceiver(snumReceiver);
        System.exit(0);
        super.onTerminate();
    }

    /**
     * Pairs with onTerminate, which unregisters this same receiver instance.
     */
    private void initSnumCheck() {
        snumReceiver = new SnumReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SnumReceiver");
        registerReceiver(snumReceiver, intentFilter);
    }

    /**
     * Allows X5 kernel download on mobile data and relays download state to the rest of the app as
     * X5IntReceiver broadcasts, where extra key is 0 during progress and 1 when the download
     * finishes. Install and init results are only logged.
     */
    private void initX5() {
        //非wifi情况下，主动下载x5内核
        QbSdk.setDownloadWithoutWifi(true);

        // TBS内核下载及安装进度监听 (可选, 返回码只作为log使用,不做逻辑判断，逻辑统一使用初始化回调的isX5Core())
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                Logger.d("tbs内核下载完成回调:"+i);
                Intent intent = new Intent();
                intent.setAction("X5IntReceiver");
                intent.putExtra("key", "1");//Intent传递参数
                sendBroadcast(intent);
            }

            @Override
            public void onInstallFinish(int i) {
                Logger.d("内核安装完成回调:"+i);
            }

            //查看下载进度
            @Override
            public void onDownloadProgress(int i) {
                Logger.d("下载进度监听:"+i);
                // Sent on every progress callback, so listeners can get many 0 broadcasts before a
                // 1 arrives.
                Intent intent = new Intent();
                intent.setAction("X5IntReceiver");
                intent.putExtra("key", "0");//Intent传递参数
                sendBroadcast(intent);
            }
        });
        //x5内核初始化接口
        // cb  ："是否加载内核" 的回调接口
        QbSdk.initX5Environment(this,   new QbSdk.PreInitCallback() {

            // x5内核初始化完成回调接口，此接口回调并表示已经加载起来了x5，有可能特殊情况下x5内核加载失败，切换到系统内核。
            // 此时isX5Core = false.
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Log.d("app", " onViewInitFinished is " + isX5Core);
            }

            // x5内核初始化完成的回调
            @Override
            public void onCoreInitFinished() {
            }
        });
    }

    // 获取随机码
    public void getSNum(){
        // Request payload: DWNM carries Config.DWNM, Base64-encoded.
        JsonObject ja = new JsonObject();
        ja.addProperty("DWNM", Base64Util.encode(Config.DWNM));
        // The start and error callbacks do nothing, so a failed request leaves the stored sNum
        // unchanged.
        HttpRxObserver<Response<ResponseBody>> observer = new HttpRxObserver<Response<ResponseBody>>("getSNum") {
            @Override
            protected void onStart(Disposable d) {

            }

            @Override
            protected void onError(ApiException e) {

            }

            @Override
            protected void onSuccess(Response<ResponseBody> response) {
                JsonObject jo = null;
                try {
                    JsonParser parser=new JsonParser();
                    // The response body can be read only once; an IOException here returns without
                    // storing anything.
                    jo = parser.parse(response.body().string()).getAsJsonObject();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // Expects a JSON object with an SNUM string field, whose value is saved to
                // preferences under the key sNum.
                setsNum(jo.get("SNUM").getAsString());
            }
        };
        // 获取接口返回值
        HttpRxObservable.getObservable(ApiUtils.getApiStore().GetData(MyUtils.getRequestBody("0002", ja.toString(), "", GetNBBM(), PhoneUtil.getIPAddress(this)))).subscribe(observer);
    }

    /**
     * Sets up the Recovery library with MainActivity as the main page, silent mode
     * RECOVER_ACTIVITY_STACK and recoverEnabled off. Each callback below has an empty body, so
     * crash details are not passed on from here.
     */
    public void CrashProcess() {
        Recovery.getInstance()
                .debug(true)
                .recoverStack(true)
                .mainPage(MainActivity.class)
                .recoverEnabled(false)
                .callback(new RecoveryCallback() {
                    @Override
                    public void stackTrace(String exceptionMessage) {
                    }

                    @Override
                    public void cause(String cause) {

                    }

                    @Override
                    public void exception(String threadName, String throwableClassName, String throwableMethodName, int throwableLineNumber) {

                    }

                    @Override
                    public void throwable(Throwable throwable) {

                    }
                })
                .silent(true, Recovery.SilentMode.RECOVER_ACTIVITY_STACK)
                .init(this);
    }

    /**
     * 本地数据库
     */
    private void initDatabase() {
        // The helper opens the file OA-db; the two overrides decide what happens on first creation
        // and on a schema version change.
        mHelper = new DaoMaster.DevOpenHelper(this, "OA-db", null) {
            @Override
            public void onCreate(Database db) {
                // super creates the greenDAO tables first, and the inserts below need
                // TAB_FUN_ENTITY to exist.
                super.onCreate(db);
                // Drawable resource ids are stored as decimal text, for example an id of
                // 2131165300 becomes the string "2131165300".
                String fwglImg = String.valueOf(R.drawable.ic_fwgl);
                String swglImg = String.valueOf(R.drawable.ic_swgl);
                String fzhfwImg = String.valueOf(R.drawable.ic_fzhfw);
                String bmswImg = String.valueOf(R.drawable.ic_bmsw);
                String cghtImg = String.valueOf(R.drawable.ic_cght);
                String zdbgImg = String.valueOf(R.drawable.ic_zdbg);
                String bsznImg = String.valueOf(R.drawable.ic_bszn);
                String cpwjImg = String.valueOf(R.drawable.ic_cpwj);
                // Eight default function rows are seeded. Each row binds the user name from
                // GetYHXM, as stored at the moment the database is created, to its first column,
                // followed by a fixed group, title, code, icon id, "0" and an empty last column.
                db.execSQL("INSERT INTO TAB_FUN_ENTITY VALUES (?, '办文', '厅内发文', 'SJYT_FWGL_TNFW', '" + fwglImg + "',\"0\", '');", new Object[]{BaseApplication.GetYHXM()});
                db.execSQL("INSERT INTO TAB_FUN_ENTITY VALUES (?, '办文', '来文会签', 'SJYT_FWGL_LWHQ', '" + swglImg + "',\"0\", '');", new Object[]{BaseApplication.GetYHXM()});
                db.execSQL("INSERT INTO TAB_FUN_ENTITY VALUES (?, '办文', '联合发文', 'SJYT_FWGL_LHFW', '" + fzhfwImg + "',\"0\", '');", new Object[]{BaseApplication.GetYHXM()});
                db.execSQL("INSERT INTO TAB_FUN_ENTITY VALUES (?, '办文', '请批件  ', 'SJYT_FWGL_QPJ ',  '" + bmswImg + "',\"0\", '');", new Object[]{BaseApplication.GetYHXM()});
                db.execSQL("INSERT INTO TAB_FUN_ENTITY VALUES (?, '办文', '普通公文', 'SJYT_SWGL_PTGW', '" + cghtImg + "',\"0\", '');", new Object[]{BaseApplication.GetYHXM()});
                db.execSQL("INSERT INTO TAB_FUN_ENTITY VALUES (?, '办文', '督办转办', 'SJYT_SWGL_DBZB', '" + zdbgImg + "',\"0\", '');", new Object[]{BaseApplication.GetYHXM()});
                db.execSQL("INSERT INTO TAB_FUN_ENTITY VALUES (?, '办文', '会议活动', 'SJYT_SWGL_HYHD', '" + bsznImg + "',\"0\", '');", new Object[]{BaseApplication.GetYHXM()});
                db.execSQL("INSERT INTO TAB_FUN_ENTITY VALUES (?, '办文', '请假报告', 'SJYT_SWGL_QJBG', '" + cpwjImg + "',\"0\", '');", new Object[]{BaseApplication.GetYHXM()});
            }

            @Override
            public void onUpgrade(Database db, int oldVersion, int newVersion) {
                // Any version change drops every table and reseeds it, so locally stored rows are
                // lost on upgrade.
                DaoMaster.dropAllTables(db, true);
                onCreate(db);// 重建表并写回功能数据
            }
        };
        // Opening the writable database is what triggers onCreate or onUpgrade above.
        db = mHelper.getWritableDatabase();
        // 注意：该数据库连接属于 DaoMaster，所以多个 Session 指的是相同的数据库连接。
        mDaoMaster = new DaoMaster(db);
        mDaoSession = mDaoMaster.newSession();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded by the time setup
        // starts.
        MultiDex.install(this);
    }

    /**
     * Null until initDatabase has run in onCreate.
     */
    public static DaoSession getDaoSession() {
        return mDaoSession;
    }

    public static SQLiteDatabase getDb() {
        return db;
    }

    public static Context  getContext() {
        return context;
    }

    /**
     * Each accessor gets the SharedPreferencesUtil instance through the static context, so it
     * depends on onCreate having already set context.
     */
    public static String GetDlzh() {
        return SharedPreferencesUtil.getInstance(BaseApplication.getContext()).loadKey(DLZH);
    }

    public static void SetDlzh(String dlzh) {
        SharedPreferencesUtil.getInstance(BaseApplication.getContext()).saveKey(DLZH, dlzh);
    }

    public static String GetNBBM() {
        return SharedPreferencesUtil.getInstance(BaseApplication.getContext()).loadKey(NBBM);
    }

    public static void SetNBBM(String nbbm) {
        SharedPreferencesUtil.getInstance(BaseApplication.getContext()).saveKey(NBBM, nbbm);
    }

    /**
     * The stored value is Base64 text and is decoded here, while SetYHXM saves its argument
     * unchanged. Callers of SetYHXM therefore pass the encoded form: storing the encoding of a
     * name makes GetYHXM return the name.
     */
    public static String GetYHXM() {
        String yhxm = SharedPreferencesUtil.getInstance(BaseApplication.getContext()).loadKey(YHXM);
        return Base64Util.decode(yhxm);
    }

    public static void SetYHXM(String yhxm) {
        SharedPreferencesUtil.getInstance(BaseApplication.getContext()).saveKey(YHXM, yhxm);
    }

    public static String GetRZXL() {
        return SharedPreferencesUtil.getInstance(BaseApplication.getContext()).loadKey(RZXL);
    }

    public static void SetRZXL(String rzxl) {
        SharedPreferencesUtil.getInstance(BaseApplication.getContext()).saveKey(RZXL, rzxl);
    }

    /**
     * Written by getSNum after a successful request.
     */
    public static String getsNum() {
        return SharedPreferencesUtil.getInstance(BaseApplication.getContext()).loadKey(SNUM);
    }

    public static void setsNum(String sNum) {
        SharedPreferencesUtil.getInstance(BaseApplication.getContext()).saveKey(SNUM, sNum);
    }

    public static String getLxdh() {
        return SharedPreferencesUtil.getInstance(BaseApplication.getContext()).loadKey(LXDH);
    }

    public static void setLxdh(String lxdh) {
        SharedPreferencesUtil.getInstance(BaseApplication.getContext()).saveKey(LXDH, lxdh);
    }

    public static String getZw() {
        return SharedPreferencesUtil.getInstance(BaseApplication.getContext()).loadKey(ZW);
    }

    public static void setZw(String zw) {
        SharedPreferencesUtil.getInstance(BaseApplication.getContext()).saveKey(ZW, zw);
    }

    /**
     * Department values live only in these static fields, not in preferences, so they reset when
     * the process restarts. Until setBMNM runs, getBMNM returns the field's initial text "BMNM",
     * and getBMMC likewise returns "BMMC".
     */
    public static String getBMNM() {
        return BMNM;
    }

    public static void setBMNM(String BMNM) {
        BaseApplication.BMNM = BMNM;
    }

    public static String getBMMC() {
        return BMMC;
    }

    public static void setBMMC(String BMMC) {
        BaseApplication.BMMC = BMMC;
    }

    public static String getWeather() {
        return SharedPreferencesUtil.getInstance(BaseApplication.getContext()).loadKey(WEATHER);
    }

    public static void setWeather(String weather) {
        SharedPreferencesUtil.getInstance(BaseApplication.getContext()).saveKey(WEATHER, weather);
    }
    public static String getCity() {
        return SharedPreferencesUtil.getInstance(BaseApplication.getContext()).loadKey(CITY);
    }

    public static void setCity(String city) {
        SharedPreferencesUtil.getInstance(BaseApplication.getContext()).saveKey(CITY, city);
    }
    public static String getQx() {
        return SharedPreferencesUtil.getInstance(BaseApplication.getContext()).loadKey(QX);
    }

    public static void setQx(String qx) {
        SharedPreferencesUtil.getInstance(BaseApplication.getContext()).saveKey(QX, qx);
    }


}
