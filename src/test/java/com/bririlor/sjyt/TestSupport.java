package com.bririlor.sjyt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bririlor.sjyt.Service.NoticeService;
import com.bririlor.sjyt.Utils.SharedPreferencesUtil;
import com.bririlor.sjyt.View.Main.view.MainActivity;
import com.bririlor.sjyt.View.login.view.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Shared by the tests: the stand-in server, waiting on the main looper, signing in through the login screen. */
public final class TestSupport {
    public static StubServer server;

    private TestSupport() {
    }

    /** Fresh data for each test class. */
    public static void startServer() {
        stopServer();
        server = StubServer.start(StubServer.PORT);
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    public static void sql(String sql, Object... args) {
        try (Connection c = server.connection(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            ps.execute();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (answers arrive from the server on other threads). */
    public static void idleUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + ")");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A fresh start for each test: the preferences of this test's application (the app keeps them
     * in a static singleton) and the permissions the screens ask for granted.
     */
    public static void fresh() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.getInstance(app).setContext(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                com.bririlor.sjyt.Manifest.permission.REMOTE_SERVICE_PERMISSION);
        // what the system does when MainActivity binds the notice service: create it and hand on its binder
        NoticeService notice = Robolectric.buildService(NoticeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, NoticeService.class), notice.onBind(new Intent()));
    }

    /** Taps a view and lets the main looper run (ButterKnife ignores a second tap until it has). */
    public static void click(View v) {
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits until the app's request under this tag has been answered (HttpRxObserver keeps it in
     * RxActionManagerImpl until then); e.g. the people picker's linked people, which replace the picks.
     */
    @SuppressWarnings("unchecked")
    public static void idleUntilAnswered(String tag) {
        idleUntil("the answer to " + tag, () -> !((java.util.Map<String, ?>) org.robolectric.util.ReflectionHelpers.getField(
                com.bririlor.sjyt.http.retrofit.RxActionManagerImpl.getInstance(), "maps")).containsKey(tag));
    }

    /** The login screen, with the privacy notice already agreed to. */
    public static LoginActivity openLogin() {
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).saveKey("Privacy", "1");
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types the user and password, ticks the privacy box and taps 登录. */
    public static void typeLogin(LoginActivity a, String user, String psw) {
        ((EditText) a.findViewById(R.id.edt_user)).setText(user);
        ((EditText) a.findViewById(R.id.edt_psw)).setText(psw);
        ((CheckBox) a.findViewById(R.id.checkprivacy)).setChecked(true);
        click(a.findViewById(R.id.btn_login));
    }

    /** Signs in as a user would and opens the main screen that the login starts. */
    public static MainActivity signIn(String user, String psw) {
        LoginActivity a = openLogin();
        typeLogin(a, user, psw);
        idleUntil("the main screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent main = shadowOf(a).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }
}
