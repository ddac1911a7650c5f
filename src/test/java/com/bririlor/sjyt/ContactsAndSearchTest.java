/*
 * Checks full-text search, the department contact tree, member lists, contact cards and contact
 * search under Robolectric against the test server's seeded data. Screens are built directly from
 * intents captured by next(), which also checks the target class. Rows are read through row(),
 * which scrolls and lays the list out at 480×800 so the holder exists. Some tests first insert
 * departments or users with SQL, and searches set the current account with SetNBBM beforehand.
 */
package com.bririlor.sjyt;

import static com.bririlor.sjyt.TestSupport.click;
import static com.bririlor.sjyt.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.View.Main.view.MainActivity;
import com.bririlor.sjyt.View.Main.view.SearchActivity;
import com.bririlor.sjyt.View.Main.view.UserGroupFragment;
import com.bririlor.sjyt.View.Main.view.UserInfoActivity;
import com.bririlor.sjyt.View.Main.view.UserListActivity;
import com.bririlor.sjyt.View.Main.view.UserSearchListActivity;
import com.bririlor.sjyt.View.im.MessageActivity;
import com.bririlor.sjyt.View.im.chatActivity;
import com.bririlor.sjyt.View.info.view.BaseInfoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ContactsAndSearchTest extends ServerTest {
    private static Intent next(Activity a, Class<?> target) {
        // A click that started nothing leaves this intent null, and the next line then throws.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(target.getName(), i.getComponent().getClassName());
        return i;
    }

    private static <T extends Activity> T open(Class<T> c, Intent i) {
        // setup() takes the activity through create, start and resume, so its views and first
        // loads are in place.
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The row at a position, laid out as the screen would show it after scrolling to it. */
    private static View row(RecyclerView rv, int i) {
        // Scrolling first brings position i into the 480×800 window; otherwise
        // findViewHolderForAdapterPosition returns null for far positions.
        rv.scrollToPosition(i);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean visible(View row, int id) {
        // Only VISIBLE counts; both GONE and INVISIBLE give false.
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Whether a text (e.g. of the loading or empty state) is on the screen. */
    private static boolean shows(View v, String text) {
        // isShown() also requires every ancestor to be visible, so a text in a hidden container
        // does not count; child views are searched depth first.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static void dials(Activity a, View button, String number) {
        click(button);
        Intent dial = shadowOf(a).getNextStartedActivity();
        // The tap must open the dialer with the number rather than place a call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());
    }

    /** Types a query on a new search screen, picks its scope and taps search; gives the result list. */
    private static RecyclerView search(String query, int scope) {
        // A fresh search screen on each call keeps results of earlier queries out of the returned
        // list.
        SearchActivity s = open(SearchActivity.class, new Intent());
        RecyclerView rv = s.findViewById(R.id.recycler);
        ((EditText) s.findViewById(R.id.edt_search)).setText(query);
        ((RadioButton) s.findViewById(scope)).setChecked(true);
        click(s.findViewById(R.id.btn_search));
        return rv;
    }

    private static boolean screenShows(RecyclerView rv, String text) {
        return shows(((Activity) rv.getContext()).getWindow().getDecorView(), text);
    }

    @Test
    public void searchShowsHighlightedHitsTenAtATimeAndOpensTheDocument() {
        BaseApplication.SetNBBM("U01");
        RecyclerView rv = search("2024", R.id.rb_qb);
        SearchActivity s = (SearchActivity) rv.getContext();
        // Eleven items are the first ten hits plus the loading footer.
        idleUntil("the first page", () -> rv.getAdapter().getItemCount() == 11);
        View first = row(rv, 0);
        assertEquals("关于做好2024年春季学期开学工作的通知", text(first, R.id.item_tv_title));
        assertEquals("收文处理", text(first, R.id.item_tv_sub1));
        Spanned hit = (Spanned) ((TextView) first.findViewById(R.id.item_tv_sub_title)).getText();
        // The subtitle holds exactly one coloured span marking the query.
        assertEquals(1, hit.getSpans(0, hit.length(), ForegroundColorSpan.class).length);
        // the loading footer after the first ten brings the eleventh hit
        idleUntil("the second page", () -> row(rv, 10).findViewById(R.id.item_tv_title) != null);
        // The count is still eleven because the footer was replaced by the eleventh hit and no new
        // footer was added.
        assertEquals(11, rv.getAdapter().getItemCount());

        click(row(rv, 0));
        Intent doc = next(s, BaseInfoActivity.class);
        // The document id travels Base64-encoded in the jlnm extra.
        assertEquals("D01", Base64Util.decode(doc.getStringExtra("jlnm")));
        assertEquals("收文处理", doc.getStringExtra("Name"));
        assertEquals("SJYT_SWGL_PTGW", doc.getStringExtra("Table"));
        // exactly ten hits (周八's titles with 关于): no loading footer stays after them
        BaseApplication.SetNBBM("U06");
        RecyclerView ten = search("关于", R.id.rb_bt);
        idleUntil("the ten hits", () -> ten.getAdapter().getItemCount() >= 10);
        assertEquals(10, ten.getAdapter().getItemCount());
    }

    @Test
    public void searchScopeNoMatchBlankQueryAndServerMessage() {
        BaseApplication.SetNBBM("U01");
        RecyclerView title = search("财务", R.id.rb_bt);
        idleUntil("the title hits", () -> title.getAdapter().getItemCount() > 0);
        assertEquals(1, title.getAdapter().getItemCount());
        RecyclerView all = search("财务", R.id.rb_qb);
        idleUntil("all hits", () -> all.getAdapter().getItemCount() > 1);

        RecyclerView none = search("没有这样的文件", R.id.rb_qb);
        idleUntil("the empty state", () -> screenShows(none, "暂无数据"));

        RecyclerView blank = search("  ", R.id.rb_qb);
        // These checks run with no idling: a blank query shows no loading text and leaves the list
        // empty.
        assertFalse(screenShows(blank, "加载中..."));
        assertEquals(0, blank.getAdapter().getItemCount());

        // The query is 60 characters long, over the 50 the server accepts, and its reply is shown
        // as a toast.
        RecyclerView tooLong = search("这是一段超过五十个字的检索内容这是一段超过五十个字的检索内容这是一段超过五十个字的检索内容这是一段超过五十个字的检索内容", R.id.rb_qb);
        idleUntil("the server's message", () -> "检索内容不能超过50个字".equals(ShadowToast.getTextOfLatestToast()));
        // After the server's refusal, the loading text must not remain.
        assertFalse(screenShows(tooLong, "加载中..."));
    }

    @Test
    public void contactsGroupsMembersCardAndChatEntry() {
        MainActivity m = TestSupport.signIn("zhangsan", "123456");
        click(((ViewGroup) m.findViewById(R.id.bnve)).findViewById(R.id.i_friends));
        Fragment f = null;
        for (Fragment x : m.getSupportFragmentManager().getFragments()) if (x instanceof UserGroupFragment) f = x;
        RecyclerView groups = f.getView().findViewById(R.id.recycler);
        // The first four group rows are read in adapter order.
        idleUntil("the groups", () -> groups.getAdapter().getItemCount() >= 4);
        assertEquals("湖南省教育厅 厅领导 办公室 财务处", text(row(groups, 0), R.id.tv_title) + " " + text(row(groups, 1), R.id.tv_title)
                + " " + text(row(groups, 2), R.id.tv_title) + " " + text(row(groups, 3), R.id.tv_title));

        click(row(groups, 0));
        // The first row, the top-level unit, starts no screen when tapped.
        assertNull(shadowOf(m).getNextStartedActivity());
        click(row(groups, 2));
        UserListActivity list = open(UserListActivity.class, next(m, UserListActivity.class));
        assertEquals("办公室", ((Toolbar) list.findViewById(R.id.toolbar)).getTitle());
        RecyclerView members = list.findViewById(R.id.recycler);
        idleUntil("the members", () -> members.getAdapter().getItemCount() == 2);
        // The tv_postion view of a member row holds the office phone, and the row's phone icon
        // dials the mobile number.
        assertEquals("张三 0731-84710001", text(row(members, 0), R.id.item_name) + " " + text(row(members, 0), R.id.tv_postion));
        dials(list, row(members, 0).findViewById(R.id.ivphone), "13800000001");

        click(row(members, 1));
        UserInfoActivity card = open(UserInfoActivity.class, next(list, UserInfoActivity.class));
        View c = card.getWindow().getDecorView();
        assertEquals("13800000002 0731-84710002 办公室主任 lisi@jyt.example",
                text(c, R.id.phone) + " " + text(c, R.id.bgsphone) + " " + text(c, R.id.zw) + " " + text(c, R.id.email));
        dials(card, card.findViewById(R.id.action_phone), "13800000002");
        dials(card, card.findViewById(R.id.action_bg_phone), "0731-84710002");
        click(card.findViewById(R.id.fab));
        Intent chat = next(card, MessageActivity.class);
        assertEquals("U02", chat.getStringExtra("JSNM"));
        assertEquals("U01", chat.getStringExtra("FSNM"));
        assertEquals("李四", chat.getStringExtra("YHXM"));

        Toolbar bar = f.getView().findViewById(R.id.toolbar);
        bar.getMenu().performIdentifierAction(R.id.message, 0);
        next(m, chatActivity.class);
    }

    @Test
    public void contactSearchFindsByNameAndItsCardCarriesIdPositionAndMail() {
        BaseApplication.SetNBBM("U01");
        // Emptying U05's LXDH leaves 孙七 with no phone number for the loop below.
        TestSupport.sql("UPDATE XTWH_DWGL_YHXX SET LXDH = '' WHERE NBBM = 'U05'");
        Intent i = new Intent().putExtra("NAME", "搜索联系人");
        UserSearchListActivity s = open(UserSearchListActivity.class, i);
        RecyclerView rv = s.findViewById(R.id.recycler);
        ((EditText) s.findViewById(R.id.edt_search)).setText("赵");
        click(s.findViewById(R.id.btn_search));
        idleUntil("the hit", () -> rv.getAdapter().getItemCount() == 1);
        // In a search hit, tv_duties shows the position and tv_postion shows the office phone.
        assertEquals("处长 0731-84710004", text(row(rv, 0), R.id.tv_duties) + " " + text(row(rv, 0), R.id.tv_postion));
        click(row(rv, 0));
        Intent card = next(s, UserInfoActivity.class);
        assertEquals("U04", card.getStringExtra(UserInfoActivity.NBBM));
        assertEquals("处长", card.getStringExtra(UserInfoActivity.ZW));
        assertEquals("zhaoliu@jyt.example", card.getStringExtra(UserInfoActivity.LXDZ));
        // 孙七 (no phone, no office phone here) and 赵六 again in the same row: each shows and dials only its own
        for (String q : new String[]{"孙", "赵"}) {
            ((EditText) s.findViewById(R.id.edt_search)).setText(q);
            click(s.findViewById(R.id.btn_search));
            // Matching the name against the query avoids reading the previous search's row before
            // the new result replaces it.
            idleUntil("the hit", () -> rv.getAdapter().getItemCount() == 1 && text(row(rv, 0), R.id.item_name).startsWith(q));
            View r = row(rv, 0);
            boolean zhao = q.equals("赵");
            // The phone and office-phone views must both be visible for 赵六 and both hidden for 孙七.
            assertEquals(zhao + " " + zhao, visible(r, R.id.tv_phone) + " " + visible(r, R.id.tv_postion));
            if (zhao) {
                assertEquals("13800000004 0731-84710004", text(r, R.id.tv_phone) + " " + text(r, R.id.tv_postion));
            } else {
                r.findViewById(R.id.ivphone).performClick();
                // With no number, tapping the phone icon must start no activity at all.
                assertNull(shadowOf(s).getNextStartedActivity());
            }
        }

        ((EditText) s.findViewById(R.id.edt_search)).setText("查无此人");
        click(s.findViewById(R.id.btn_search));
        idleUntil("the empty answer", () -> "用户数据为空".equals(ShadowToast.getTextOfLatestToast()));
        // The empty answer must also clear the earlier hit from the list.
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void aLongDepartmentShowsEachMembersOwnPhoneWhileScrolling() {
        // 24 members, the first twelve without a phone
        TestSupport.sql("INSERT INTO XTWH_DWGL_FZXX(NBBM, FZBM, FZMC, FJNM, PXH) VALUES ('BM08', '00108', '后勤处', 'BM00', 8)");
        // SYSTEM_RANGE(1, 24) yields X from 1 to 24, giving users Q1 to Q24 with YHBM 1001 to
        // 1024; only X above 12 gets a number, for example X = 13 gets 13900001013.
        TestSupport.sql("INSERT INTO XTWH_DWGL_YHXX(NBBM, DLZH, YHXM, BMNM, YHBM, LXDH, ZW, BGDH, EMAIL) SELECT 'Q' || X, 'q' || X, '钱' || X,"
                + " 'BM08', 1000 + X, CASE WHEN X > 12 THEN '1390000' || (1000 + X) ELSE '' END, '', '', '' FROM SYSTEM_RANGE(1, 24)");
        UserListActivity list = open(UserListActivity.class, new Intent().putExtra("NAME", "后勤处").putExtra("FZNM", Base64Util.encode("BM08")));
        // The list is read from the activity's recycler field by reflection.
        RecyclerView rv = org.robolectric.util.ReflectionHelpers.getField(list, "recycler");
        idleUntil("the members", () -> rv.getAdapter().getItemCount() == 24);
        // down the list and back up, so rows with and without a phone take over each other's recycled views
        for (int k = 0; k < 48; k++) {
            // k from 0 to 23 walks i down from 0 to 23, and k from 24 to 47 walks back up from 23
            // to 0.
            int i = k < 24 ? k : 47 - k;
            View r = row(rv, i);
            // Position i holds member i + 1, so rows 12 to 23 show a phone; at i = 12 it dials
            // tel:13900001013.
            assertEquals(i >= 12, visible(r, R.id.tv_phone));
            r.findViewById(R.id.ivphone).performClick();
            Intent dial = shadowOf(list).getNextStartedActivity();
            // For a row without a phone no dial intent starts, so null is compared with null.
            assertEquals(i >= 12 ? "tel:1390000" + (1001 + i) : null, dial == null ? null : dial.getDataString());
        }
    }

    @Test
    public void aDepartmentWithNoMembersShowsAnEmptyList() {
        TestSupport.sql("INSERT INTO XTWH_DWGL_FZXX(NBBM, FZBM, FZMC, FJNM, PXH) VALUES ('BM09', '00109', '人事处', 'BM00', 9)");
        UserListActivity list = open(UserListActivity.class, new Intent().putExtra("NAME", "人事处").putExtra("FZNM", Base64Util.encode("BM09")));
        RecyclerView rv = org.robolectric.util.ReflectionHelpers.getField(list, "recycler"); // out of the screen while the loading state stands in for it
        // The wait ends only when the list is attached again and the loading text is gone.
        idleUntil("the answer", () -> rv.getParent() != null && !screenShows(rv, "加载中..."));
        // The department has no members, so the list stays empty.
        assertEquals(0, rv.getAdapter().getItemCount());
    }
}
