package com.bririlor.sjyt;

import static com.bririlor.sjyt.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.View.Main.view.HomeFragment;
import com.bririlor.sjyt.View.Main.view.MainActivity;
import com.bririlor.sjyt.View.info.view.BaseInfoActivity;
import com.bririlor.sjyt.View.info.view.WebViewActivity;
import com.bririlor.sjyt.View.todo.view.todoActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class TodoListTest {
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @AfterClass
    public static void stop() {
        TestSupport.stopServer();
    }

    @Before
    public void fresh() {
        TestSupport.fresh();
    }

    @Test
    public void messageTabListsItemsWithTheirStatusAndBadgeOpensTheDocumentAndRefreshesOnReturn() {
        MainActivity main = TestSupport.signIn("zhangsan", "123456");
        TestSupport.click(main.findViewById(R.id.i_backup));
        Fragment page = main.getSupportFragmentManager().getFragments().get(1);
        RecyclerView list = page.getView().findViewById(R.id.recycler);
        shows(list, "关于做好2024年春季学期开学工作的通知");
        String shown = texts(list);
        assertTrue(shown, shown.contains("待办理") && shown.contains("待查阅") && !shown.contains("已办理"));
        assertEquals(6, badge(main));

        TestSupport.click(row(list, "关于做好2024年春季学期开学工作的通知"));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(BaseInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Base64Util.encode("D01"), open.getStringExtra("jlnm"));
        assertEquals("收文处理", open.getStringExtra("Name"));
        assertEquals("SJYT_SWGL_PTGW", open.getStringExtra("Table"));

        TestSupport.sql("UPDATE XTWH_GZKZ_DBGZ SET ZTBJ='12' WHERE NBBM='I01'");
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, new Intent());
        idleUntil("the refreshed list", () -> !texts(list).contains("关于做好2024年春季学期开学工作的通知"));
        assertEquals(5, badge(main));
        TestSupport.sql("UPDATE XTWH_GZKZ_DBGZ SET ZTBJ='02' WHERE NBBM='I01'");
    }

    @Test
    public void homeTabsListTheirKindAndAnItemOfTheSupervisionSystemOpensItsWebPage() {
        MainActivity main = TestSupport.signIn("zhangsan", "123456");
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        ViewPager pager = home.getView().findViewById(R.id.view_pager);
        TabLayout tabs = home.getView().findViewById(R.id.tab_layou);
        String[][] expect = {{"待办理", "关于印发《教育经费管理办法》的通知"}, {"待查阅", "2024年第3次厅党组会"}, null,
                {"已办理", "关于报送2023年教育统计数据的函"}, {"已查阅", "王五副厅长下周工作日程"}};
        for (int i = 0; i < expect.length; i++) {
            if (expect[i] == null) continue;
            tabs.getTabAt(i).select();
            RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.recycler);
            String[] e = expect[i];
            shows(list, e[1]);
            for (String other : new String[]{"待办理", "待查阅", "已办理", "已查阅"})
                assertEquals(other, other.equals(e[0]), texts(list).contains(other));
        }
        tabs.getTabAt(0).select();
        RecyclerView todo = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.recycler);
        shows(todo, "省政府督办");
        TestSupport.click(row(todo, "省政府督办"));
        idleUntil("the web page", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").startsWith(com.bririlor.sjyt.Utils.Config.BASE_DB_URL + "/Home/SingleLog?appid=YOUR_DB_APPID&token="));
    }

    @Test
    public void listShowsTheEmptyStateThenPagesTenAtATimeUntilTheEnd() {
        MainActivity main = TestSupport.signIn("sunqi", "sunqi123");
        TestSupport.click(main.findViewById(R.id.i_backup));
        Fragment page = main.getSupportFragmentManager().getFragments().get(1);
        RecyclerView list = page.getView().findViewById(R.id.recycler);
        shows(list, "您当前没有需要办理的事务");
        assertEquals(0, badge(main));

        for (int i = 10; i < 22; i++)
            TestSupport.sql("INSERT INTO XTWH_GZKZ_DBGZ(NBBM, JLNM, HJNM, YHNM, YHZH, ZTBJ, DJSJ) VALUES (?, 'D02', 'HJ15', 'U05', 'U02', '01', ?)",
                    "P" + i, "2024-03-01 10:" + i + ":00");
        pull(page.getView().findViewById(R.id.refresh));
        idleUntil("the first page", () -> list.getAdapter().getItemCount() == 11);
        assertEquals(12, badge(main));
        list.scrollToPosition(10);
        idleUntil("the second page", () -> list.getAdapter().getItemCount() == 12);
        TestSupport.sql("DELETE FROM XTWH_GZKZ_DBGZ WHERE NBBM LIKE 'P%'");
    }

    @Test
    public void inProgressTabListsWhoHoldsEachDocumentAndOpensIt() {
        MainActivity main = TestSupport.signIn("zhangsan", "123456");
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().getFragments().get(0);
        ((TabLayout) home.getView().findViewById(R.id.tab_layou)).getTabAt(2).select();
        ViewPager pager = home.getView().findViewById(R.id.view_pager);
        RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.recycler);
        shows(list, "前往长沙县调研义务教育工作");
        assertEquals(4, list.getAdapter().getItemCount());
        String shown = texts(list);
        assertTrue(shown, shown.contains("关于报送2023年教育统计数据的函|李四|") && shown.contains("赵六"));
        TestSupport.click(row(list, "前往长沙县调研义务教育工作"));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("SJYT_CLGL_GWZC", open.getStringExtra("Table"));
        assertEquals(Base64Util.encode("G01"), open.getStringExtra("jlnm"));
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

    /** Waits until the view shows the text. */
    static void shows(View v, String text) {
        try {
            idleUntil(text, () -> texts(v).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(text + " not in " + texts(v));
        }
    }

    /** Pulls the list down and lets go. */
    private static void pull(View refresh) {
        int[] action = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < action.length; i++)
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, action[i], 100, i == 0 ? 10 : 300, 0));
    }

    private static int badge(MainActivity main) {
        return ReflectionHelpers.getField(ReflectionHelpers.getField(main, "todoBadge"), "number");
    }

    /** The row of the list that shows the text. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
