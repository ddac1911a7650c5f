package com.bririlor.sjyt;

import static com.bririlor.sjyt.TestSupport.click;
import static com.bririlor.sjyt.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlor.sjyt.BaseAdapter.base.CommonBaseAdapter;
import com.bririlor.sjyt.Entity.TabListItemEntity;
import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.View.fun.view.TabListActivity;
import com.bririlor.sjyt.View.info.view.BaseInfoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CreateFormTest extends ServerTest {
    /**
     * Counts the records of a table outside the three forms below; it must not change when every
     * save is stopped.
     */
    private static final String RECORDS = "SELECT COUNT(*) FROM ZHBG_YWXX_JB01";

    @Test
    public void tableListShowsTheUsersRecordsNewestFirstTenAtATimeAndOpensOne() {
        // Records 1 to 10 belong to U01 and record 11 to U02, so U01's list gets ten of these plus
        // one record already on the server.
        for (int d = 1; d <= 11; d++) {
            TestSupport.sql("INSERT INTO SJYT_CLGL_CLXX(S_NBBM, S_YWMC, S_WJBT, S_YHZH, S_DJSJ) VALUES (?, 'SJYT_CLGL_CLXX', ?, ?, ?)",
                    "CX" + d, "湘A·0000" + d, d == 11 ? "U02" : "U01", String.format("2024-03-%02d 09:00:00", d));
        }
        TabListActivity list = openList("车辆信息", "SJYT_CLGL_CLXX");
        // This table's toolbar has no menu items, so it offers no 新建.
        assertEquals(0, ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().size());
        RecyclerView rows = list.findViewById(R.id.recycler);
        CommonBaseAdapter<?> adapter = (CommonBaseAdapter<?>) rows.getAdapter();
        // Newest first: the first page holds the ten inserted records, and record 10 (dated the
        // 10th) is at the top.
        idleUntil("the first page", () -> adapter.getAllData().size() == 10);
        assertEquals("湘A·000010", text(rows.getChildAt(0), R.id.item_tv_title));
        // Scrolling to the last row loads the next page, which adds only U01's one older record;
        // U02's record 11 never shows.
        rows.scrollToPosition(adapter.getItemCount() - 1);
        idleUntil("the second page", () -> adapter.getAllData().size() == 11);
        assertEquals("湘A·D1234", Base64Util.decode(((TabListItemEntity) adapter.getAllData().get(10)).getS_WJBT()));
        rows.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 is the second newest (dated the 9th), so the screen opens with CX9 Base64-encoded
        // as its key.
        click(rows.getChildAt(1));
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(BaseInfoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("CX9", Base64Util.decode(open.getStringExtra(BaseInfoActivity.JLNM)));
        assertEquals("SJYT_CLGL_CLXX", open.getStringExtra(BaseInfoActivity.TABLE));
    }

    @Test
    public void leaveRequestIsSavedSentToTheChosenUserAndOpensInTheDocumentScreen() {
        TabListActivity list = openList("请假审批", "SJYT_ZHBG_NJSP");
        View form = create(list);
        // Name, office and phone come filled in from the signed-in user before anything is typed.
        assertEquals("张三", text(form, R.id.tv_xm));
        assertEquals("办公室", text(form, R.id.tv_gzcs));
        assertEquals("13800000001", text(form, R.id.tv_lxdh));
        ((EditText) form.findViewById(R.id.tv_qjsy)).setText("回家探亲");
        click(form.findViewById(R.id.btnadd));
        chooseStep("处室意见");
        choosePeople("李四");
        idleUntil("the send", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // U02 is the person picked here, so the new item's title must appear among U02's open
        // items.
        assertEquals("回家探亲", todoOf("U02", "SJYT_ZHBG_NJSP"));
        // Gender is never entered on the form, yet the saved row holds it.
        assertEquals("男", value("SELECT XB FROM SJYT_ZHBG_NJSP WHERE WJBT='回家探亲'"));

        RecyclerView rows = list.findViewById(R.id.recycler);
        assertEquals(View.VISIBLE, rows.getVisibility());
        // After the send, the form gives way to the list again, which now shows the one new
        // record.
        idleUntil("the new record in the list", () -> ((CommonBaseAdapter<?>) rows.getAdapter()).getAllData().size() == 1);
        click(rows.getChildAt(0));
        Activity doc = Robolectric.buildActivity(BaseInfoActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        View screen = doc.getWindow().getDecorView();
        idleUntil("the form of the new record", () -> shows(screen, "请假审批表") && shows(screen, "张三"));
    }

    @Test
    public void vehicleRequestWithItsTimeRangeAndPassengers() {
        TabListActivity list = openList("用车审批", "SJYT_CLGL_GWZC");
        View form = create(list);
        assertEquals("张三", text(form, R.id.tv_jbr));
        Spinner places = form.findViewById(R.id.sp_mdd);
        // The destinations load asynchronously into the spinner, and the first one is selected by
        // default.
        idleUntil("the destinations", () -> places.getCount() == 3);
        assertEquals("长沙市内", Base64Util.decode(((JsonObject) places.getSelectedItem()).get("CSMC").getAsString()));
        // Returns the range as displayed, so the SQL below can compare the saved start and end
        // with it.
        String range = pickTimes(list, form.findViewById(R.id.tv_ycsj));
        click(form.findViewById(R.id.selectccr));
        // Each entry names a group and a person, so the people dialog switches groups between the
        // two picks.
        choosePeople("办公室/李四", "财务处/赵六");
        assertEquals("李四,赵六", text(form, R.id.tv_ccr));
        ((EditText) form.findViewById(R.id.tv_ycsy)).setText("赴岳阳检查");
        click(form.findViewById(R.id.btnadd));
        chooseStep("处室审核");
        choosePeople("赵六");
        idleUntil("the send", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("赴岳阳检查", todoOf("U04", "SJYT_CLGL_GWZC"));
        // LEFT(..., 16) trims the stored times to minutes (yyyy-MM-dd HH:mm), which matches the
        // text pickTimes returns.
        assertEquals("长沙市内 李四,赵六 普通用车 " + range,
                value("SELECT MDD || ' ' || CCRM || ' ' || YCLX || ' ' || LEFT(KSSJ, 16) || ' 至 ' || LEFT(JSSJ, 16) FROM SJYT_CLGL_GWZC WHERE WJBT='赴岳阳检查'"));
    }

    @Test
    public void meetingRoomRequestWithItsTimeRangeAndPeople() {
        TabListActivity list = openList("会议室申请", "SJYT_HYGL_ZYHY");
        View form = create(list);
        assertEquals("张三", text(form, R.id.tv_zcr));
        assertEquals("办公室", text(form, R.id.tv_cbdw));
        Spinner rooms = form.findViewById(R.id.sp_hydd);
        idleUntil("the rooms", () -> rooms.getCount() == 2);
        pickTimes(list, form.findViewById(R.id.tv_hysj));
        click(form.findViewById(R.id.selectyhld));
        choosePeople("厅领导/王五");
        click(form.findViewById(R.id.selectcxr));
        choosePeople("财务处/孙七");
        assertEquals("王五", text(form, R.id.tv_yhld));
        assertEquals("孙七", text(form, R.id.tv_cxr));
        ((EditText) form.findViewById(R.id.tv_hynr)).setText("预算评审会");
        TestSupport.stopServer(); // a save that fails says so, and the next tap saves
        try {
            click(form.findViewById(R.id.btnadd));
            idleUntil("the failure", () -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            TestSupport.startServer();
        }
        click(form.findViewById(R.id.btnadd));
        chooseStep("办公室审核");
        // No names: the dialog's preset people are taken as they are.
        choosePeople();
        idleUntil("the send", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("预算评审会", todoOf("U02", "SJYT_HYGL_ZYHY"));
        // The room was never changed, so the spinner's first room is saved.
        assertEquals("第一会议室 王五 孙七", value("SELECT HYDD || ' ' || YHLD || ' ' || CXLD FROM SJYT_HYGL_ZYHY WHERE WJBT='预算评审会'"));
    }

    @Test
    public void aMissingRequiredFieldStopsTheSaveWithItsToast() {
        // Taken before any tap, so the final assert shows that none of the stopped saves reached
        // the server.
        String saved = value(RECORDS);
        TabListActivity leave = openList("请假审批", "SJYT_ZHBG_NJSP");
        View form = create(leave);
        // Each check is passed in turn by fixing one field and then breaking the next; the toasts
        // follow the order in which the form checks its fields.
        assertSaveStops(form, "请假事由不能为空");
        ((EditText) form.findViewById(R.id.tv_qjsy)).setText("事假");
        ((EditText) form.findViewById(R.id.tv_xm)).setText("");
        assertSaveStops(form, "姓名不能为空");
        ((EditText) form.findViewById(R.id.tv_xm)).setText("张三");
        ((EditText) form.findViewById(R.id.tv_lxdh)).setText("");
        assertSaveStops(form, "联系电话不能为空");

        // Reuses the list's intent with only the table changed, so it skips openList and does not
        // sign in again.
        TabListActivity car = Robolectric.buildActivity(TabListActivity.class, leave.getIntent().putExtra("Table", "SJYT_CLGL_GWZC")).setup().get();
        form = create(car);
        assertSaveStops(form, "开始时间不能为空");
        pickTimes(car, form.findViewById(R.id.tv_ycsj));
        assertSaveStops(form, "用车事由不能为空");
        // A new start with the end picker cancelled leaves the end empty, although a full range
        // was set just before.
        pickStartOnly(car, form.findViewById(R.id.tv_ycsj));
        assertSaveStops(form, "结束时间不能为空");

        TabListActivity room = Robolectric.buildActivity(TabListActivity.class, leave.getIntent().putExtra("Table", "SJYT_HYGL_ZYHY")).setup().get();
        form = create(room);
        assertSaveStops(form, "会议开始时间不能为空");
        View f = form;
        // The start-time check fires before the rooms have loaded; the time is picked only after
        // the room spinner is filled.
        idleUntil("the rooms", () -> ((Spinner) f.findViewById(R.id.sp_hydd)).getCount() == 2);
        pickTimes(room, form.findViewById(R.id.tv_hysj));
        assertSaveStops(form, "会议内容不能为空");
        pickStartOnly(room, form.findViewById(R.id.tv_hysj));
        assertSaveStops(form, "会议结束时间不能为空");
        assertEquals(saved, value(RECORDS));
    }

    /** Signed in as 张三, the list of the table as the workbench opens it. */
    private static TabListActivity openList(String name, String table) {
        // Signs in on every call, so each test starts as the same user whatever ran before.
        TestSupport.signIn("zhangsan", "123456");
        Intent i = new Intent().putExtra("Name", name).putExtra("Table", table);
        TabListActivity a = Robolectric.buildActivity(TabListActivity.class, i).setup().get();
        // Runs the work the activity posted while starting, such as its first loads.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** Taps 新建 in the list's toolbar: the form. */
    private static View create(TabListActivity a) {
        Menu menu = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu();
        assertEquals("新建", menu.getItem(0).getTitle().toString());
        // clickMenuItem returns false when no item with that id handles the click.
        assertTrue(shadowOf(a).clickMenuItem(menu.getItem(0).getItemId()));
        shadowOf(Looper.getMainLooper()).idle();
        // The form replaces the list in the same activity, so the hidden recycler shows that the
        // form is up.
        assertEquals(View.GONE, a.findViewById(R.id.recycler).getVisibility());
        return a.findViewById(R.id.layout_content);
    }

    private static void assertSaveStops(View form, String toast) {
        // Cleared first, so a dialog from an earlier tap cannot count as one opened by this tap.
        ShadowDialog.reset();
        click(form.findViewById(R.id.btnadd));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // No dialog means the save stopped before the step dialog, which a valid save opens.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** Taps the time field, takes the start as offered and the end at 23:59 of that day: the text shown. */
    private static String pickTimes(Activity a, TextView field) {
        click(field);
        // The first tap accepts the offered start and brings up the end picker.
        click(a.findViewById(R.id.tv_finish));
        ViewGroup end = (ViewGroup) a.findViewById(R.id.tv_finish).getRootView().findViewById(R.id.timepicker);
        List<NumberPicker> wheels = new ArrayList<>();
        collect(end, wheels);
        // collect walks the picker depth first, so wheels 3 and 4 are its fourth and fifth; the
        // pattern below shows they set the end's hour and minute.
        wheels.get(3).setValue(23);
        wheels.get(4).setValue(59);
        click(a.findViewById(R.id.tv_finish));
        // After the second tap the picker is gone, so its finish view can no longer be found.
        assertNull(a.findViewById(R.id.tv_finish));
        String range = field.getText().toString();
        // The pattern requires a full start and a same-format end at 23:59, joined by 至.
        assertTrue(range, range.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d 至 \\d{4}-\\d\\d-\\d\\d 23:59"));
        return range;
    }

    /** Picks a new start and cancels the end picker: the earlier end is gone. */
    private static void pickStartOnly(Activity a, TextView field) {
        click(field);
        click(a.findViewById(R.id.tv_finish));
        click(a.findViewById(R.id.iv_cancel));
    }

    /**
     * Pre-order walk that adds each NumberPicker in layout order and does not look inside one.
     */
    private static void collect(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    private static boolean shows(View v, String text) {
        // Exact match only: a text that merely contains the string does not count.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** The title of the user's open item of the table at the server (what the user's 待办 lists). */
    private static String todoOf(String user, String table) {
        // V_XTWH_GZKZ_DBGZ is read as a view of open items; ZTBJ '02' marks an item as open.
        return value("SELECT WJBT FROM V_XTWH_GZKZ_DBGZ WHERE YHNM='" + user + "' AND YWMC='" + table + "' AND ZTBJ='02' AND YHZH='U01'");
    }

    private static String value(String sql) {
        try (Connection c = TestSupport.server.connection(); ResultSet r = c.createStatement().executeQuery(sql)) {
            // Fails with the query as the message when no row comes back; only the first column of
            // the first row is read.
            assertTrue(sql, r.next());
            return r.getString(1);
        } catch (Exception e) {
            // SQL errors become test failures rather than checked exceptions.
            throw new AssertionError(e);
        }
    }

    /** In the step dialog, checks the step and taps OK. */
    private static void chooseStep(String step) {
        // Steps load asynchronously, so this waits for the dialog's radio group to have buttons,
        // not just for the dialog.
        idleUntil("the steps", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.radio) != null
                && ((RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.radio)).getChildCount() > 0);
        Dialog d = ShadowDialog.getLatestDialog();
        RadioGroup g = d.findViewById(R.id.radio);
        for (int i = 0; i < g.getChildCount(); i++) {
            RadioButton b = (RadioButton) g.getChildAt(i);
            // Every button whose text contains the step gets checked; if several match, the
            // RadioGroup keeps only the last one checked.
            if (b.getText().toString().contains(step)) b.setChecked(true);
        }
        click(((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /** In the people dialog, moves the people to the chosen side (none: takes those preset) and taps OK. */
    private static void choosePeople(String... names) {
        idleUntil("the people dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.recycler_left) != null);
        // The people load from the getlinkusers request, so the left list is only read after the
        // server has answered it.
        TestSupport.idleUntilAnswered("getlinkusers");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView left = d.findViewById(R.id.recycler_left), right = d.findViewById(R.id.recycler_right);
        // With no names nothing is moved, so this waits for the preset people to fill the right
        // side before OK.
        if (names.length == 0) idleUntil("the preset people", () -> right.getChildCount() > 0);
        Spinner groups = d.findViewById(R.id.spinner);
        for (String name : names) {
            String[] at = name.split("/");
            if (at.length == 2) {
                // The group names come Base64-encoded under FZMC; the spinner selects the group
                // whose decoded name matches the part before the slash.
                idleUntil("the groups", () -> groups.getCount() > 0);
                for (int i = 0; i < groups.getCount(); i++)
                    if (Base64Util.decode(((Map<?, ?>) groups.getItemAtPosition(i)).get("FZMC").toString()).equals(at[0])) groups.setSelection(i);
            }
            String person = at[at.length - 1];
            // A group change reloads the left list, so this waits until the person's row is laid
            // out before tapping it.
            idleUntil(person + " in the list", () -> find(left, person) != null);
            click(find(left, person));
        }
        click(d.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    private static View find(RecyclerView r, String name) {
        // Only rows laid out as child views are searched, so a person scrolled out of view is not
        // found.
        for (int i = 0; i < r.getChildCount(); i++) if (text(r.getChildAt(i), R.id.item_name).equals(name)) return r.getChildAt(i);
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
