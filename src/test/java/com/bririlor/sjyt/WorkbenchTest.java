/*
 * Tests the workbench of granted functions in MainActivity and funActivity. The tests cover which
 * groups and functions each user is granted, the click count kept in the local table
 * TAB_FUN_ENTITY, and web pages of outside systems opened with a sign-on token. Server refusals of
 * that token are tested too. openWorkbench selects the workbench tab and waits for the adapter's
 * data. That data is a list of groups, each a list of funEntity, read by names and tap. tap
 * scrolls the group into view and clicks inside its nested grid. follow loads a page URL with
 * OkHttp, keeping cookies, to check which page and user it reaches.
 */
package com.bririlor.sjyt;

import static com.bririlor.sjyt.TestSupport.click;
import static com.bririlor.sjyt.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlor.sjyt.BaseAdapter.base.CommonBaseAdapter;
import com.bririlor.sjyt.Entity.funEntity;
import com.bririlor.sjyt.Utils.CacheUtils;
import com.bririlor.sjyt.View.About.SettingActivity;
import com.bririlor.sjyt.View.Main.view.MainActivity;
import com.bririlor.sjyt.View.fun.view.TabListActivity;
import com.bririlor.sjyt.View.fun.view.funActivity;
import com.bririlor.sjyt.View.fun.view.funFragment;
import com.bririlor.sjyt.View.info.view.WebViewActivity;
import com.bririlor.sjyt.View.todo.view.todoFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WorkbenchTest extends ServerTest {
    @Before
    public void fresh() {
        TestSupport.fresh();
        CacheUtils.setyygl(""); // a new process: no grant list kept
    }

    @Test
    public void workbenchShowsTheGrantedFunctionsAndATableTapIsCountedAndOpensItsList() {
        MainActivity main = TestSupport.signIn("zhangsan", "123456");
        RecyclerView groups = openWorkbench(main);
        // Groups appear in this order, each named by its first function's group.
        assertEquals("[办文, 办事, 会议, 用车, 督办, 资讯, 知识, 党建, 服务, 查询]", names(groups, null).toString());
        assertEquals("[请假审批, 经费预算]", names(groups, "办事").toString());
        // Each of three taps adds one to the same row's count, giving 1, 2 and 3.
        for (int n = 1; n <= 3; n++) {
            tap(groups, "请假审批");
            Intent list = shadowOf(main).getNextStartedActivity();
            assertEquals(TabListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals("请假审批", list.getStringExtra("Name"));
            assertEquals("SJYT_ZHBG_NJSP", list.getStringExtra("Table"));
            assertEquals(n, clicks("张三", "SJYT_ZHBG_NJSP"));
        }
        tap(groups, "厅头条");
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://news.example/sjyt/xxgk/gzdt/zwdt/", web.getStringExtra("url"));
        // A function opened as a web page is not counted, so no row exists and clicks gives 0.
        assertEquals(0, clicks("张三", "toutiao"));
    }

    @Test
    public void homeShortcutOpensTheFunctionListOfItsGroup() {
        MainActivity main = TestSupport.signIn("zhangsan", "123456");
        RecyclerView shortcuts = main.findViewById(R.id.recyclerheard);
        idleUntil("the shortcuts", () -> shortcuts.getChildCount() == 4);
        click(row(shortcuts, "用车"));
        Intent open = shadowOf(main).getNextStartedActivity();
        // The POSTION extra carries the group name, so funActivity shows only the 用车 group.
        assertEquals("用车", open.getStringExtra(funActivity.POSTION));
        funActivity fun = Robolectric.buildActivity(funActivity.class, open).setup().get();
        RecyclerView groups = fun.findViewById(R.id.recycler);
        idleUntil("the granted functions", () -> !data(groups).isEmpty());
        assertEquals("[用车]", names(groups, null).toString());
        assertEquals("[用车审批, 车辆信息]", names(groups, "用车").toString());
        tap(groups, "车辆信息");
        assertEquals("SJYT_CLGL_CLXX", shadowOf(fun).getNextStartedActivity().getStringExtra("Table"));
        assertEquals(1, clicks("张三", "SJYT_CLGL_CLXX"));
    }

    @Test
    public void aFunctionTheServerDoesNotGrantIsHidden() {
        RecyclerView leader = openWorkbench(TestSupport.signIn("wangwu", "wangwu123"));
        // wangwu is granted 领导日程 but not 车辆信息; after logging out, zhangsan is granted the reverse.
        // This shows the list is not kept from the previous user.
        assertEquals("[会议室申请, 内部会议, 议题申请, 领导日程]", names(leader, "会议").toString());
        assertEquals("[用车审批]", names(leader, "用车").toString());
        click(Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.setting_logout));
        RecyclerView clerk = openWorkbench(TestSupport.signIn("zhangsan", "123456"));
        assertEquals("[用车审批, 车辆信息]", names(clerk, "用车").toString());
        assertEquals("[会议室申请, 内部会议, 议题申请]", names(clerk, "会议").toString());
    }

    @Test
    public void archiveFunctionsShowInTheirGroupAndScrolledRowsKeepTheirOwnGrid() {
        // A grant row for user U02 adds 档案管理 to the 档案 group; it is deleted at the end of this
        // test.
        TestSupport.sql("INSERT INTO XTWH_QXGL_YYQX VALUES ('0901', '档案', '档案管理', 'dangan', 'U02')");
        MainActivity main = TestSupport.signIn("lisi", "lisi123");
        RecyclerView groups = openWorkbench(main);
        tap(groups, "档案管理");
        // The archive URL carries the signed-in user's name.
        assertEquals("http://archive.example/oaAuthHNJYT.jsp?username=lisi&jumpPath=http://archive.example/pages/wechat/wechat_interface.jsp", nextWebPage(main));
        // down to the end and back: a row that showed 查询 before shows its own group's grid and no 查询 link
        for (int dy : new int[]{300, -300}) {
            while (groups.canScrollVertically(dy)) {
                groups.scrollBy(0, dy);
                // Idling lets the rows scrolled into view be bound before they are checked.
                shadowOf(Looper.getMainLooper()).idle();
                for (int i = 0; i < groups.getChildCount(); i++) {
                    View row = groups.getChildAt(i);
                    boolean query = ((TextView) row.findViewById(R.id.item_type)).getText().toString().equals("查询");
                    // A 查询 row hides its inner grid, and every other row shows it, whichever row
                    // its view was reused from.
                    assertEquals(query ? View.GONE : View.VISIBLE, row.findViewById(R.id.recycler).getVisibility());
                    // Tapping each header must open nothing, as checked after the scroll.
                    if (!query) row.findViewById(R.id.heard).performClick();
                }
            }
        }
        assertNull(shadowOf(main).getNextStartedActivity());
        TestSupport.sql("DELETE FROM XTWH_QXGL_YYQX WHERE YYBM='0901'");
    }

    @Test
    public void dubanItemsOpenTheSignedInPagesOfTheDubanSystem() throws Exception {
        MainActivity main = TestSupport.signIn("zhangsan", "123456");
        tap(openWorkbench(main), "督办管理");
        // follow gives the final path after redirects and the user the page names.
        assertEquals("/db/Mobile/ModuleList 当前用户：张三", follow(nextWebPage(main)));
        // a to-do item of a 督办 table in the 消息 list
        ((BottomNavigationView) main.findViewById(R.id.bnve)).setSelectedItemId(R.id.i_backup);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView todo = page(main, todoFragment.class).getView().findViewById(R.id.recycler);
        // Six items; the 督办 one is last, so the list is scrolled to position 5 to lay it out.
        idleUntil("the to-do list", () -> todo.getAdapter().getItemCount() == 6);
        todo.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        click(row(todo, "省政府督办：教育经费保障情况"));
        assertEquals("/db/Mobile/FormInfo/D10?tb=HNJYT_DBGL_DBSX 当前用户：张三", follow(nextWebPage(main)));
    }

    @Test
    public void partyItemsOpenTheSignedInPagesOfThePartySystem() throws Exception {
        MainActivity main = TestSupport.signIn("lisi", "lisi123");
        RecyclerView groups = openWorkbench(main);
        tap(groups, "组织生活");
        assertEquals("/zhdj/Mobile/FormList?tb=SJYT_DJGL_ZZSH 当前用户：李四", follow(nextWebPage(main)));
        tap(groups, "党内法规");
        assertEquals("/zhdj/Mobile/FormHtml?tb=SJYT_DJGL_DNFG 当前用户：李四", follow(nextWebPage(main)));
    }

    @Test
    public void aRefusedTokenShowsTheServersMessageAndOpensNothing() {
        MainActivity main = TestSupport.signIn("zhangsan", "123456");
        RecyclerView groups = openWorkbench(main);
        // Without this sign-on app row, the server refuses the token with 签名验证失败.
        TestSupport.sql("DELETE FROM XTWH_SSO_YY WHERE XT='zhdj' AND APPID='YOUR_SSO_APP_ID'");
        tap(groups, "学习文件");
        idleUntil("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("签名验证失败", ShadowToast.getTextOfLatestToast());
        // YHZT '0' marks zhangsan as disabled, so the token service answers 用户不存在. The finally
        // block restores both rows even if the wait fails.
        TestSupport.sql("UPDATE XTWH_DWGL_YHXX SET YHZT='0' WHERE DLZH='zhangsan'");
        try {
            tap(groups, "督办管理");
            idleUntil("the refusal", () -> ShadowToast.getTextOfLatestToast().equals("用户不存在"));
        } finally {
            TestSupport.sql("UPDATE XTWH_DWGL_YHXX SET YHZT='1' WHERE DLZH='zhangsan'");
            TestSupport.sql("INSERT INTO XTWH_SSO_YY VALUES ('zhdj', 'YOUR_SSO_APP_ID', 'YOUR_SSO_APP_ID')");
        }
        // Neither refused tap started an activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static RecyclerView openWorkbench(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bnve)).setSelectedItemId(R.id.i_visibility);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView groups = page(main, funFragment.class).getView().findViewById(R.id.recycler);
        idleUntil("the granted functions", () -> !data(groups).isEmpty());
        return groups;
    }

    /**
     * Finds the page by its type rather than its index in the fragment manager.
     */
    private static Fragment page(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        throw new AssertionError("no page " + type);
    }

    private static List<?> data(RecyclerView groups) {
        return ((CommonBaseAdapter<?>) groups.getAdapter()).getAllData();
    }

    /** The groups shown, or the functions of one group. */
    private static List<String> names(RecyclerView groups, String group) {
        List<String> out = new ArrayList<>();
        for (Object g : data(groups)) {
            List<?> fs = (List<?>) g;
            // A group's name comes from its first function, so each group list must hold at least
            // one funEntity.
            String name = ((funEntity) fs.get(0)).getGroup();
            if (group == null) out.add(name);
            else if (name.equals(group)) for (Object f : fs) out.add(((funEntity) f).getName());
        }
        return out;
    }

    /** Taps a function in its group's grid. */
    private static void tap(RecyclerView groups, String name) {
        List<?> data = data(groups);
        for (int i = 0; i < data.size(); i++) {
            for (Object f : (List<?>) data.get(i)) {
                if (!((funEntity) f).getName().equals(name)) continue;
                // Scrolling and idling make the group's view holder exist; otherwise
                // findViewHolderForAdapterPosition returns null.
                groups.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                click(row(groups.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.recycler), name));
                return;
            }
        }
        throw new AssertionError("no function " + name);
    }

    /**
     * Matches a grid cell by item_name or a list row by item_tv_title. It gives null if no
     * laid-out child matches.
     */
    private static View row(RecyclerView r, String text) {
        for (int i = 0; i < r.getChildCount(); i++) {
            TextView t = r.getChildAt(i).findViewById(R.id.item_name);
            if (t == null) t = r.getChildAt(i).findViewById(R.id.item_tv_title);
            if (t != null && t.getText().toString().equals(text)) return r.getChildAt(i);
        }
        return null;
    }

    private static int clicks(String user, String table) {
        // TABLE is quoted because it is an SQL keyword; at most one row is kept per user and
        // table.
        try (Cursor c = BaseApplication.getDb().rawQuery("SELECT CLICKNUM FROM TAB_FUN_ENTITY WHERE USER=? AND \"TABLE\"=?", new String[]{user, table})) {
            assertTrue(c.getCount() <= 1);
            // No row yet counts as 0 clicks.
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    private static String nextWebPage(Activity a) {
        idleUntil("the web page", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        return web.getStringExtra("url");
    }

    /** Loads the page as the web view does (following the redirect, keeping the session cookie): the page's path and user. */
    private static String follow(String url) throws Exception {
        List<Cookie> jar = new ArrayList<>();
        // The jar keeps every cookie it receives and sends them all on each request. A session
        // cookie set during the redirect therefore reaches the final page, which OkHttp follows by
        // default.
        OkHttpClient client = new OkHttpClient.Builder().cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl u, List<Cookie> cookies) {
                jar.addAll(cookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl u) {
                return jar;
            }
        }).build();
        try (Response r = client.newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, r.code());
            // (?s) lets . cross line breaks, and the group keeps "当前用户：" up to the next tag; if
            // nothing matches, the whole page is kept.
            String page = r.body().string(), user = page.replaceAll("(?s).*(当前用户：[^<]*).*", "$1");
            HttpUrl at = r.request().url();
            // r.request() is the last request after redirects; its query is given decoded, and
            // encodedQuery only tells whether there is one.
            return at.encodedPath() + (at.encodedQuery() == null ? "" : "?" + at.query()) + " " + user;
        }
    }
}
