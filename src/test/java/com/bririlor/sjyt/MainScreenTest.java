/*
 * Checks the main screen after a real sign-in: bottom items and pager kept in step, the message
 * badge and the launcher badge broadcast, home shortcuts and tabs, settings with sign-out, and the
 * ongoing notice shown while the screen is stopped. main() goes through the login screen and
 * builds MainActivity from the intent it started, returning the controller so tests can pause,
 * stop and restart it. launcherTakesBadges registers a receiver for the badge action before the
 * screen starts, and launcherBadge reads back the last count broadcast.
 */
package com.bririlor.sjyt;

import static com.bririlor.sjyt.TestSupport.click;
import static com.bririlor.sjyt.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bririlor.sjyt.View.About.SettingActivity;
import com.bririlor.sjyt.View.Main.view.MainActivity;
import com.bririlor.sjyt.View.Main.view.SearchActivity;
import com.bririlor.sjyt.View.fun.view.funActivity;
import com.bririlor.sjyt.View.login.view.LoginActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import androidx.fragment.app.Fragment;

public class MainScreenTest extends ServerTest {
    /**
     * The broadcast action whose badge_count extra the launcher receives.
     */
    private static final String BADGE = "android.intent.action.BADGE_COUNT_UPDATE";

    /** Signs in as zhangsan and keeps the main screen's controller (for stop and restart). */
    private static ActivityController<MainActivity> main() {
        LoginActivity a = TestSupport.openLogin();
        TestSupport.typeLogin(a, "zhangsan", "123456");
        // peek leaves the intent queued so the next line can take it.
        idleUntil("the main screen", () -> shadowOf(a).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(a).getNextStartedActivity()).setup();
    }

    /** A launcher that takes badge counts (the broadcast of ShortcutBadger's default badger). */
    private static void launcherTakesBadges() {
        // A made-up launcher component; it only needs to accept the badge intent filter.
        ComponentName l = new ComponentName("launcher.example", "launcher.example.Badges");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addReceiverIfNotPresent(l);
        pm.addIntentFilterForReceiver(l, new IntentFilter(BADGE));
    }

    private static int launcherBadge() {
        // The last matching broadcast wins; -1 means none was sent or it carried no count.
        int n = -1;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (BADGE.equals(i.getAction())) n = i.getIntExtra("badge_count", -1);
        }
        return n;
    }

    private static Intent next(Activity a, Class<?> target) {
        // Takes the next started activity off the queue and checks which screen it opens.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(target.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void bottomItemsSwitchPagesSwipeMovesTheCheckAndBackGoesHome() {
        // Registered before the screen starts, so the badge broadcast finds a receiver.
        launcherTakesBadges();
        MainActivity m = main().get();
        BottomNavigationView bnve = m.findViewById(R.id.bnve);
        ViewPager vp = m.findViewById(R.id.vp);
        ViewGroup items = (ViewGroup) bnve.getChildAt(0);
        // Clicking item i must move the pager to page i, in a mixed order.
        for (int i : new int[]{2, 3, 1, 0}) {
            click(items.getChildAt(i));
            assertEquals(i, vp.getCurrentItem());
        }
        // Moving the pager must check the matching bottom item the other way round.
        vp.setCurrentItem(3);
        assertTrue(bnve.getMenu().getItem(3).isChecked());
        vp.setCurrentItem(1);
        assertTrue(bnve.getMenu().getItem(1).isChecked());
        // the 消息 list (zhangsan has six open items) feeds the badge of the second item
        View badge = ((ViewGroup) items.getChildAt(1)).getChildAt(((ViewGroup) items.getChildAt(1)).getChildCount() - 1);
        // The badge keeps its count in a private field "number", read by reflection until it
        // reaches 6.
        idleUntil("the badge", () -> (int) ReflectionHelpers.getField(badge, "number") == 6);
        assertEquals(6, launcherBadge());

        // Back sends the user to the home screen and leaves the main screen running.
        m.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent home = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(m.isFinishing());
    }

    @Test
    public void homeShortcutsSearchSettingsTabsAndPermissions() {
        MainActivity m = main().get();
        RecyclerView heard = m.findViewById(R.id.recyclerheard);
        String[] names = {"办文", "办事", "会议", "用车"};
        for (int i = 0; i < 4; i++) {
            click(heard.getChildAt(i));
            // Each shortcut opens funActivity with its own name in POSTION.
            assertEquals(names[i], next(m, funActivity.class).getStringExtra(funActivity.POSTION));
        }
        click(m.findViewById(R.id.search));
        next(m, SearchActivity.class);
        click(m.findViewById(R.id.setting));
        next(m, SettingActivity.class);

        TabLayout tabs = m.findViewById(R.id.tab_layou);
        ViewPager pager = m.findViewById(R.id.view_pager);
        String[] titles = {"待办", "待阅", "在办", "已办", "已阅"};
        assertEquals(5, tabs.getTabCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
            click(tabs.getTabAt(i).view);
            // instantiateItem hands back the page already made for position i.
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
            assertEquals(i, pager.getCurrentItem());
            // Each tab must select its page and leave it resumed and shown.
            assertTrue(page.isResumed() && page.getView() != null && page.getView().isShown());
        }
        // The permissions arrive after sign-in, so the test waits for the whole string.
        idleUntil("the permissions", () -> "QX0101;QX030503;".equals(BaseApplication.getQx()));
    }

    @Test
    public void homeMadeAgainKeepsItsFourShortcutsAndFiveTabs() {
        MainActivity m = main().get();
        androidx.fragment.app.FragmentManager fm = m.getSupportFragmentManager();
        Fragment home = null;
        for (Fragment f : fm.getFragments()) if (f instanceof com.bririlor.sjyt.View.Main.view.HomeFragment) home = f;
        // the page's view is let go and made again while the page stays (as a pager that detaches its pages does)
        fm.beginTransaction().detach(home).commitNow();
        // Counts after re-attaching must match a fresh screen: nothing added twice.
        fm.beginTransaction().attach(home).commitNow();
        assertEquals(4, ((RecyclerView) m.findViewById(R.id.recyclerheard)).getAdapter().getItemCount());
        assertEquals(5, ((TabLayout) m.findViewById(R.id.tab_layou)).getTabCount());
        assertEquals(5, ((ViewPager) m.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void settingsChecksForUpdateAndSignsOut() {
        LoginActivity a = TestSupport.openLogin();
        ((CheckBox) a.findViewById(R.id.check_auto)).setChecked(true);
        TestSupport.typeLogin(a, "zhangsan", "123456");
        // get consumes the main-screen intent so the later sign-out start is the next one.
        idleUntil("the main screen", () -> shadowOf(a).getNextStartedActivity() != null);
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The stub server reports no update, which the screen shows as this toast.
        click(s.findViewById(R.id.setting_update));
        idleUntil("the update answer", () -> "当前没有更新".equals(ShadowToast.getTextOfLatestToast()));
        click(s.findViewById(R.id.setting_logout));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(s.isFinishing());
        // no screen of the signed-out user stays, and the login screen waits with the user and password kept
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        LoginActivity back = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The login screen opens with auto sign-in unchecked but the user and password kept.
        assertFalse(((CheckBox) back.findViewById(R.id.check_auto)).isChecked());
        assertEquals("zhangsan", ((EditText) back.findViewById(R.id.edt_user)).getText().toString());
        assertEquals("123456", ((EditText) back.findViewById(R.id.edt_psw)).getText().toString());
    }

    @Test
    public void stoppingTheMainScreenShowsThePendingNoticeAndComingBackClearsIt() {
        launcherTakesBadges();
        ActivityController<MainActivity> c = main();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Stopping the screen makes it post notice id 1 and broadcast the badge.
        c.pause().stop();
        idleUntil("the notice", () -> shadowOf(nm).getNotification(1) != null);
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("待办事宜", shadowOf(n).getContentTitle());
        assertEquals("当前还有 6 条数据未处理。", shadowOf(n).getContentText());
        // The notice is ongoing, so it stays until the screen clears it.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(6, launcherBadge());
        // Coming back removes the notice.
        c.restart().start().resume();
        assertNull(shadowOf(nm).getNotification(1));
        // coming back also stops the 30-second poller (a stopped Timer takes no task); leaving again starts it anew
        Object service = ReflectionHelpers.getField(ReflectionHelpers.getField(c.get(), "noticeMessageSender"), "this$0");
        // A cancelled java.util.Timer throws IllegalStateException on schedule, which shows the
        // poller was stopped.
        java.util.Timer poller = ReflectionHelpers.getField(service, "timer");
        assertThrows(IllegalStateException.class, () -> poller.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
            }
        }, 60000));
        // A second stop must post the notice again, so a new poller was started.
        c.pause().stop();
        idleUntil("the notice again", () -> shadowOf(nm).getNotification(1) != null);
        c.restart().start().resume();
        assertNull(shadowOf(nm).getNotification(1));
    }
}
