/*
 * Checks the app's start and login screen under Robolectric against the server TestSupport starts.
 * It covers the application class and its function table, the one-time privacy notice and its
 * link, a successful sign-in with the user data it stores, the server's error message, the checks
 * made before any request, and the remembered-password settings. Most tests get their screen from
 * openLogin, which marks the notice agreed, and wait on the main looper for answers from other
 * threads. The print helper writes the visible view tree to standard output.
 */
package com.bririlor.sjyt;

import static com.bririlor.sjyt.TestSupport.click;
import static com.bririlor.sjyt.TestSupport.idleUntil;
import static com.bririlor.sjyt.TestSupport.openLogin;
import static com.bririlor.sjyt.TestSupport.typeLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.bririlor.sjyt.Utils.SharedPreferencesUtil;
import com.bririlor.sjyt.View.Main.view.MainActivity;
import com.bririlor.sjyt.View.info.view.WebViewActivity;
import com.bririlor.sjyt.View.login.view.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartAndLoginTest extends ServerTest {
    @Test
    public void appStartsWithItsDatabaseAndTheLoginScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        try (Cursor c = BaseApplication.getDb().rawQuery("SELECT NAME FROM TAB_FUN_ENTITY", null)) {
            // The application's database holds eight rows in TAB_FUN_ENTITY right after start.
            assertEquals(8, c.getCount());
        }
        LoginActivity a = openLogin();
        assertNotNull(a.findViewById(R.id.btn_login));
        System.out.println("LoginActivity shows:");
        print(a.getWindow().getDecorView(), "  ");
    }

    /** What the screen holds, for the README's start command: each shown view with its id and text. */
    private static void print(android.view.View v, String indent) {
        // A view that is not visible is skipped together with all its children.
        if (v.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        // Only ids from the app's own resources get a name. These have 0x7f as their top byte,
        // e.g. 0x7f0a0012 >>> 24 is 0x7f, while framework ids and ids of zero or below give an
        // empty string.
        String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
        String text = v instanceof android.widget.TextView ? " \"" + ((android.widget.TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        // Children are printed depth-first, each level indented two more spaces.
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                print(((android.view.ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    @Test
    public void privacyNoticeShowsOnceAndItsLinkOpensTheWebPage() {
        // This is built without openLogin, so the Privacy key is unset and the notice opens once
        // the looper runs.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        ((AlertDialog) notice).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Agreeing stores "1" under Privacy, the same value openLogin saves.
        assertEquals("1", SharedPreferencesUtil.getInstance(a).loadKey("Privacy"));

        // Resetting the dialog shadow makes sure any dialog found next comes from the second
        // screen.
        ShadowDialog.reset();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        click(again.findViewById(R.id.appprivacy));
        Intent web = shadowOf(again).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("appprivacy.html"));
    }

    @Test
    public void signInOpensTheMainScreenAndStoresTheUser() {
        LoginActivity a = openLogin();
        typeLogin(a, "zhangsan", "123456");
        idleUntil("the main screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The signed-in user's name, number and department are read back through BaseApplication's
        // static getters.
        assertEquals("张三", BaseApplication.GetYHXM());
        assertEquals("U01", BaseApplication.GetNBBM());
        assertEquals("办公室", BaseApplication.getBMMC());
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals(4, ((com.google.android.material.bottomnavigation.BottomNavigationView)
                screen.findViewById(R.id.bnve)).getMenu().size());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        LoginActivity a = openLogin();
        typeLogin(a, "zhangsan", "wrong");
        idleUntil("the error toast", () -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("密码"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void emptyFieldOrUntickedPrivacyStopsWithItsToast() {
        LoginActivity a = openLogin();
        // With empty fields and the box unticked, the privacy check comes first. After ticking,
        // the empty-field toast shows, and neither tap starts an activity.
        click(a.findViewById(R.id.btn_login));
        assertEquals("请您阅读并同意政策隐私。", ShadowToast.getTextOfLatestToast());
        ((CheckBox) a.findViewById(R.id.checkprivacy)).setChecked(true);
        click(a.findViewById(R.id.btn_login));
        assertEquals(a.getString(R.string.login_toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void rememberPasswordAndAutoLoginKeepTheirValues() {
        LoginActivity a = openLogin();
        ((CheckBox) a.findViewById(R.id.check_not)).setChecked(true);
        typeLogin(a, "lisi", "lisi123");
        idleUntil("the main screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        LoginActivity b = openLogin();
        assertEquals("lisi", ((EditText) b.findViewById(R.id.edt_user)).getText().toString());
        assertEquals("lisi123", ((EditText) b.findViewById(R.id.edt_psw)).getText().toString());
        assertTrue(((CheckBox) b.findViewById(R.id.check_not)).isChecked());
        assertFalse(((CheckBox) b.findViewById(R.id.check_auto)).isChecked());
    }
}
