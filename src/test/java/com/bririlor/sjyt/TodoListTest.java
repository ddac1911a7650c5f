package com.bririlor.sjyt;

import static com.bririlor.sjyt.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.bririlor.sjyt.DocumentScreenTest.row;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.View.Main.view.MainActivity;
import com.bririlor.sjyt.View.info.view.BaseInfoActivity;
import com.bririlor.sjyt.View.info.view.WebViewActivity;
import com.bririlor.sjyt.View.todo.view.todoActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * A 1600dp-high screen lets each list lay out more rows at once; texts only sees rows that exist
 * as child views.
 */
@Config(qualifiers = "h1600dp")
public class TodoListTest extends ServerTest {
    @Test
    public void messageTabListsItemsWithTheirStatusAndBadgeOpensTheDocumentAndRefreshesOnReturn() {
        MainActivity main = TestSupport.signIn("zhangsan", "123456");
        RecyclerView list = messages(main);
        shows(list, "关于做好2024年春季学期开学工作的通知");
        String shown = texts(list);
        assertTrue(shown, shown.contains("待办理") && shown.contains("待查阅") && !shown.contains("已办理"));
        // The badge counts the user's open items, here 6, read from MainActivity's private field
        // by badge.
        assertEquals(6, badge(main));
        for (int i = 0; i < 2; i++) { // away and back: the list is set up once, with one first-row offset
            TestSupport.click(main.findViewById(R.id.i_home));
            messages(main);
        }
        // If the list were set up again on each return, each setup would add a decoration, and the
        // count would be 3 after the two round trips.
        assertEquals(1, list.getItemDecorationCount());

        TestSupport.click(row(list, "关于做好2024年春季学期开学工作的通知"));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(BaseInfoActivity.class.getName(), open.getComponent().getClassName());
        // The three extras are joined so one assertion checks them all; jlnm carries the record id
        // Base64-encoded, here D01.
        assertEquals(Base64Util.encode("D01") + "收文处理SJYT_SWGL_PTGW", open.getStringExtra("jlnm") + open.getStringExtra("Name") + open.getStringExtra("Table"));

        // State '12' takes item I01 out of the open items, so the refresh that follows RESULT_OK
        // must drop its row and lower the badge from 6 to 5.
        TestSupport.sql("UPDATE XTWH_GZKZ_DBGZ SET ZTBJ='12' WHERE NBBM='I01'");
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, new Intent());
        idleUntil("the refreshed list", () -> !texts(list).contains("关于做好2024年春季学期开学工作的通知"));
        assertEquals(5, badge(main));
        TestSupport.sql("UPDATE XTWH_GZKZ_DBGZ SET ZTBJ='02' WHERE NBBM='I01'");
    }

    @Test
    public void homeTabsListTheirKindAndAnItemOfTheSupervisionSystemOpensItsWebPage() {
        MainActivity main = TestSupport.signIn("zhangsan", "123456");
        // Rows follow tab positions; the null at index 2 skips the in-progress tab, which shows
        // holders rather than a status and is checked in its own test.
        String[][] expect = {{"待办理", "关于印发《教育经费管理办法》的通知"}, {"待查阅", "2024年第3次厅党组会"}, null,
                {"已办理", "关于报送2023年教育统计数据的函"}, {"已查阅", "王五副厅长下周工作日程"}};
        for (int i = 0; i < expect.length; i++) {
            if (expect[i] == null) continue;
            RecyclerView list = homeTab(main, i);
            shows(list, expect[i][1]);
            // Each tab must show its own status word and none of the other three; for example, tab
            // 3 holds 已办理 but no 待办理, 待查阅 or 已查阅.
            for (String kind : new String[]{"待办理", "待查阅", "已办理", "已查阅"})
                assertEquals(kind, kind.equals(expect[i][0]), texts(list).contains(kind));
        }
        RecyclerView todo = homeTab(main, 0);
        shows(todo, "省政府督办");
        TestSupport.stopServer(); // the sign-on service unreachable: the tap says so
        try {
            TestSupport.click(row(todo, "省政府督办"));
            idleUntil("the failure", () -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            TestSupport.startServer();
        }
        // With the server back, the same tap gets a token and opens the web page.
        TestSupport.click(row(todo, "省政府督办"));
        idleUntil("the web page", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").startsWith("http://localhost:18765/db/Home/SingleLog?appid=YOUR_DB_APPID&token="));
    }

    @Test
    public void listShowsTheEmptyStateThenPagesTenAtATimeUntilTheEnd() {
        // This user has no items, so the list shows its empty-state text and the badge is 0.
        MainActivity main = TestSupport.signIn("sunqi", "sunqi123");
        RecyclerView list = messages(main);
        shows(list, "您当前没有需要办理的事务");
        assertEquals(0, badge(main));

        // Twelve items P10 to P21, given distinct times 10:10 to 10:21 so they sort in a fixed
        // order.
        for (int i = 10; i < 22; i++)
            TestSupport.sql("INSERT INTO XTWH_GZKZ_DBGZ(NBBM, JLNM, HJNM, YHNM, YHZH, ZTBJ, DJSJ) VALUES (?, 'D02', 'HJ15', 'U05', 'U02', '01', ?)",
                    "P" + i, "2024-03-01 10:" + i + ":00");
        // The list's parent is the pull-to-refresh container, so the drag goes to it and reloads
        // the list.
        pull((View) list.getParent());
        // ten rows and the loading footer; the footer may already have asked for the next page
        idleUntil("the first page and its footer", () -> list.getAdapter().getItemCount() >= 11);
        // The badge counts all 12 items, not just the first page of ten.
        assertEquals(12, badge(main));
        // Showing position 10, the footer, asks for the next page; its 2 rows make 10 + 2 = 12 and
        // the footer goes away because the end is reached.
        list.scrollToPosition(10);
        idleUntil("the last page without footer", () -> list.getAdapter().getItemCount() == 12);
        TestSupport.sql("DELETE FROM XTWH_GZKZ_DBGZ WHERE NBBM LIKE 'P%'");
    }

    @Test
    public void inProgressTabListsWhoHoldsEachDocumentAndOpensIt() {
        MainActivity main = TestSupport.signIn("zhangsan", "123456");
        RecyclerView list = homeTab(main, 2);
        shows(list, "前往长沙县调研义务教育工作");
        String shown = texts(list);
        // texts lists each row's fields in order, so "title|李四|" shows that 李四 holds that
        // document.
        assertTrue(shown, list.getAdapter().getItemCount() == 4 && shown.contains("关于报送2023年教育统计数据的函|李四|") && shown.contains("赵六"));
        TestSupport.click(row(list, "前往长沙县调研义务教育工作"));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Base64Util.encode("G01") + "SJYT_CLGL_GWZC", open.getStringExtra("jlnm") + open.getStringExtra("Table"));
    }

    @Test
    public void todoActivityShowsTheListUnderItsTitle() {
        TestSupport.signIn("zhangsan", "123456");
        todoActivity a = Robolectric.buildActivity(todoActivity.class,
                new Intent().putExtra("uno", "U01").putExtra(todoActivity.EXTRA_DBFL_KEY, "02")).setup().get();
        assertEquals("已办已阅", ((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
        RecyclerView list = a.findViewById(R.id.recycler);
        shows(list, "王五副厅长下周工作日程");
        assertTrue(texts(list).contains("关于报送2023年教育统计数据的函|已办理|"));
    }

    /**
     * Taps the 消息 bottom tab and takes the list from the second fragment the manager holds, so it
     * depends on the order in which MainActivity adds its pages.
     */
    private static RecyclerView messages(MainActivity main) {
        TestSupport.click(main.findViewById(R.id.i_backup));
        return main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recycler);
    }

    /** Taps the home screen's tab and gives its list. */
    private static RecyclerView homeTab(MainActivity main, int i) {
        // The home page is the first fragment; getItem(i) must give the fragment already shown by
        // the pager, or getView() would be null.
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        ((TabLayout) home.findViewById(R.id.tab_layou)).getTabAt(i).select();
        ViewPager pager = home.findViewById(R.id.view_pager);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.recycler);
    }

    /** Waits until the view shows the text. */
    static void shows(View v, String text) {
        // The poll's own failure is replaced by one that shows what the view held instead.
        try {
            idleUntil(text, () -> texts(v).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(text + " not in " + texts(v));
        }
    }

    /** Pulls the list down and lets go. */
    private static void pull(View refresh) {
        // One press at y=10, two moves and a release at y=300, 50 ms apart, make a 290-pixel
        // downward drag.
        int[] action = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < action.length; i++)
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, action[i], 100, i == 0 ? 10 : 300, 0));
    }

    private static int badge(MainActivity main) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(main, "todoBadge"), "number");
    }

    /**
     * Depth first, each TextView adds its text and a '|', so neighbouring fields of a row stay
     * adjacent in the result.
     */
    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
