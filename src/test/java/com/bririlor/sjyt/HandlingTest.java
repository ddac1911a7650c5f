package com.bririlor.sjyt;

import static com.bririlor.sjyt.TestSupport.click;
import static com.bririlor.sjyt.TestSupport.idleUntil;
import static com.bririlor.sjyt.TestSupport.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.View.info.view.BaseInfoActivity;
import com.bririlor.sjyt.View.info.view.DepartmentsDealtFragment;
import com.bririlor.sjyt.View.info.view.DocDealtFragment;
import com.bririlor.sjyt.View.info.view.SubmitFragment;
import com.bririlor.sjyt.View.info.view.SubmitUpFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** The handling actions of the document screen, run as a user would, checked in the lists of the users concerned. */
public class HandlingTest extends ServerTest {
    /**
     * Fragment tag of the colleague/people picker, which is the class name. dialog() treats this
     * tag specially and also waits for its getlinkusers answer.
     */
    private static final String SUBMIT_UP = SubmitUpFragment.class.getName();

    @Test
    public void submitSendsTheDocumentToTheChosenStepAndPeople() {
        BaseInfoActivity a = open("zhangsan", "D01", "SJYT_SWGL_PTGW", "提交");
        tap(a, "提交");
        // Only waits for the next steps to load and leaves the preselected one checked;
        // noStepChosenOrNobodyChosenSendsNothing covers clearing it.
        steps(a);
        ok(dialog(a, SubmitFragment.class.getName()));
        DialogFragment up = dialog(a, SUBMIT_UP);
        // The right list holds the people already chosen for the step; exactly one is expected
        // before the group is touched.
        idleUntil("the step's people", () -> right(up).getAdapter().getItemCount() == 1);
        Spinner groups = up.getDialog().findViewById(R.id.spinner);
        idleUntil("the step's group", () -> groups.getSelectedItemPosition() == 0);
        TestSupport.idleUntilAnswered("getlinks"); // the group's first load may come before the preselected people
        // Calling the listener directly stands for the user picking the group again, since
        // setSelection on the current position would fire no selection event.
        groups.getOnItemSelectedListener().onItemSelected(groups, groups.getSelectedView(), 0, 0); // the user picks the group
        TestSupport.idleUntilAnswered("getlinks");
        // After the user's pick and its getlinks answer, the left list must be empty.
        assertEquals(0, left(up).getAdapter().getItemCount());
        ok(up);
        closed(a);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // D01 leaves U01's open list (kind "01") and shows up in U02's list under the step 拟办.
        assertFalse(todo("U01", "01").contains("D01"));
        assertTrue(todo("U02", "01").contains("D01@拟办"));
    }

    @Test
    public void handleAtTheMeetingStepSendsTheTopicToTheOtherLeadersAndTellsTheApplicant() {
        BaseInfoActivity a = open("wangwu", "T01", "SJYT_HYGL_YTGL", "处理");
        tap(a, "处理");
        DialogFragment d = dialog(a, DocDealtFragment.class.getName());
        EditText text = d.getDialog().findViewById(R.id.edt_content);
        idleUntil("the opinion types", () -> ((Spinner) d.getDialog().findViewById(R.id.spinner)).getAdapter() != null);
        // The opinion field opens holding the step's default text, which the test then replaces.
        assertEquals("同意上会。", text.getText().toString());
        text.setText("同意上会，请办公室安排。");
        ok(d);
        closed(a);
        assertFalse(todo("U03", "01").contains("T01"));
        assertTrue(todo("U06", "01").contains("T01@上会阅知"));
        assertTrue(opinions("T01").contains("同意上会，请办公室安排。"));
        // Exactly one XTWH_DXGL_DXJL row goes to the applicant's number with the typed opinion in
        // DXNR.
        assertEquals("1", q("SELECT COUNT(*) FROM XTWH_DXGL_DXJL WHERE FSHM='13800000001' AND DXNR LIKE '%同意上会%'"));
    }

    @Test
    public void handleWithDistributionSendsToTheUsersOfTheMainUnits() throws InterruptedException {
        // Emptying ZSNM makes the first OK stop at the question about the main units instead of
        // sending.
        sql("UPDATE SJYT_FWGL_TNFW SET ZSNM='' WHERE S_NBBM='D06'");
        BaseInfoActivity a = open("zhangsan", "D06", "SJYT_FWGL_TNFW", "处理");
        tap(a, "处理");
        DialogFragment d = dialog(a, DocDealtFragment.class.getName());
        Spinner type = d.getDialog().findViewById(R.id.spinner);
        // Two opinion types must be loaded; position 1 is the one that distributes the document.
        idleUntil("the opinion types", () -> type.getAdapter() != null && type.getAdapter().getCount() == 2);
        type.setSelection(1);
        ok(d);
        // The first OK only raises this toast and sends nothing.
        idleUntil("the question of the main units", () -> "下发文件，主送是否为选择单位？".equals(ShadowToast.getTextOfLatestToast()));
        // The positive button stays visible, so the dialog is still open for a second OK.
        assertEquals(View.VISIBLE, ((android.app.AlertDialog) d.getDialog()).getButton(Dialog.BUTTON_POSITIVE).getVisibility());
        // With a main unit set, the second OK can go through and reach that unit's users.
        sql("UPDATE SJYT_FWGL_TNFW SET ZSNM='BM02' WHERE S_NBBM='D06'");
        Thread.sleep(1100); // OK ignores a second tap within a second
        ok(d);
        closed(a);
        assertFalse(todo("U01", "01").contains("D06"));
        assertTrue(todo("U04", "01").contains("D06@签收办理"));
        assertTrue(todo("U05", "01").contains("D06@签收办理"));
        // Distribution sets XFZT of the document to "1".
        assertEquals("1", q("SELECT XFZT FROM SJYT_FWGL_TNFW WHERE S_NBBM='D06'"));
    }

    @Test
    public void aStepWhoseOpinionTypesAreNotInTheDictionaryOpensAndSendsNothing() {
        // Gives step HJ13 the opinion type '09', which the test name places outside the
        // dictionary.
        sql("UPDATE XTWH_LCGL_HJXX SET YJLX='09' WHERE NBBM='HJ13'");
        // An open item X9 of D02 at step HJ13 for U03, so that user can press 处理.
        item("X9", "D02", "HJ13", "U03", "1", "");
        BaseInfoActivity a = open("wangwu", "D02", "SJYT_SWGL_PTGW", "处理");
        tap(a, "处理");
        DialogFragment d = types(dialog(a, DocDealtFragment.class.getName()));
        ok(d);
        // With no opinion type to choose, OK only shows this toast; the dialog stays up and X9
        // keeps the ZTBJ '02' that item() wrote.
        assertEquals("没有可选的意见类型", ShadowToast.getTextOfLatestToast());
        assertTrue(d.getDialog().isShowing());
        assertEquals("02", q("SELECT ZTBJ FROM XTWH_GZKZ_DBGZ WHERE NBBM='X9'"));
    }

    @Test
    public void handleAtADepartmentStepFirstHandsTheItemToAColleague() {
        BaseInfoActivity a = open("zhaoliu", "D05", "SJYT_SWGL_PTGW", "处理");
        tap(a, "处理");
        DialogFragment d = dialog(a, DocDealtFragment.class.getName());
        idleUntil("the opinion types", () -> ((Spinner) d.getDialog().findViewById(R.id.spinner)).getAdapter() != null);
        ok(d);
        // After OK a choice dialog appears; position 1 is the hand-over to a colleague.
        choose(1);
        DialogFragment up = dialog(a, SUBMIT_UP);
        // One colleague is offered on the left, and btn_all moves every entry to the chosen side.
        idleUntil("the colleagues", () -> left(up).getAdapter().getItemCount() == 1);
        click(up.getDialog().findViewById(R.id.btn_all));
        ok(up);
        closed(a);
        // the hand-over may still be on its way when the screen closes
        idleUntil("the colleague's item", () -> todo("U05", "01").contains("D05@处室办理"));
        assertFalse(todo("U04", "01").contains("D05"));
    }

    @Test
    public void departmentHeadHandsTheItemToAColleagueAndKeepsHisOwn() {
        // An open LEV 1 item X1 of D03 for U04, the head, at the default department step.
        item("X1", "D03", "U04", "1", "");
        BaseInfoActivity a = open("zhaoliu", "D03", "SJYT_FWGL_TNFW", "处理");
        tap(a, "处理");
        DialogFragment d = dialog(a, DepartmentsDealtFragment.class.getName());
        ((EditText) d.getDialog().findViewById(R.id.edt_content)).setText("请孙七办理。");
        ok(d);
        // The head is offered three choices, against two for a colleague.
        assertEquals(3, choices());
        ListView l = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks position 2 and then cancels with the negative button, so nothing is sent and d
        // stays open for another OK.
        l.performItemClick(l.getAdapter().getView(2, null, l), 2, 2);
        click(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_NEGATIVE));
        ok(d);
        // Confirms the choice dialog as offered, which leads on to the colleague picker.
        confirm();
        DialogFragment up = dialog(a, SUBMIT_UP);
        idleUntil("the colleagues", () -> left(up).getAdapter().getItemCount() == 1);
        click(up.getDialog().findViewById(R.id.btn_all));
        ok(up);
        closed(a);
        // Both the head (U04) and the colleague (U05) hold D03 at 签收办理 afterwards.
        assertTrue(todo("U04", "01").contains("D03@签收办理"));
        assertTrue(todo("U05", "01").contains("D03@签收办理"));
        // The colleague's new item carries the head's typed opinion in JBYJ.
        assertEquals("请孙七办理。", q("SELECT JBYJ FROM XTWH_GZKZ_DBGZ WHERE JLNM='D03' AND YHNM='U05'"));
    }

    @Test
    public void aColleagueOnlyFinishesHisOwnItemWhileTheHeadClosesTheWholeMatter() {
        // X2 is the head's LEV 1 item; X3 is U05's LEV 2 item with X2 as its parent.
        item("X2", "D08", "U04", "1", "");
        item("X3", "D08", "U05", "2", "X2");
        BaseInfoActivity a = open("sunqi", "D08", "SJYT_SWGL_QJBG", "处理");
        tap(a, "处理");
        ok(dialog(a, DepartmentsDealtFragment.class.getName()));
        // The colleague sees two choices; position 1 finishes only his own item.
        assertEquals(2, choices());
        choose(1);
        closed(a);
        assertFalse(todo("U05", "01").contains("D08@签收办理"));
        assertTrue(todo("U04", "01").contains("D08@签收办理"));

        // Gives U05 a fresh LEV 2 item under X2, so the head's later action can be seen to close
        // it too.
        item("X4", "D08", "U05", "2", "X2");
        BaseInfoActivity b = open("zhaoliu", "D08", "SJYT_SWGL_QJBG", "处理");
        tap(b, "处理");
        ok(dialog(b, DepartmentsDealtFragment.class.getName()));
        // The head's choice 1 closes both his own item and the colleague's.
        choose(1);
        closed(b);
        assertFalse(todo("U04", "01").contains("D08@签收办理"));
        assertFalse(todo("U05", "01").contains("D08@签收办理"));
        // The head's YJJL row for X2 records CLJG "2".
        assertEquals("2", q("SELECT CLJG FROM XTWH_GZKZ_YJJL WHERE DBNM='X2'"));
    }

    @Test
    public void forwardingADistributedDocumentStartsAHandOverRecordForTheColleague() {
        // XFZT '1' marks D06 as already distributed, which makes 转办 available.
        sql("UPDATE SJYT_FWGL_TNFW SET XFZT='1' WHERE S_NBBM='D06'");
        sql("INSERT INTO XTWH_QXGL_FJQX(NBBM, FJNM, YHNM) VALUES ('Q09', 'F09', 'U04')"); // the attachment is his to pass on
        BaseInfoActivity a = open("zhaoliu", "D06", "SJYT_FWGL_TNFW", "转办");
        tap(a, "转办");
        DialogFragment d = dialog(a, DepartmentsDealtFragment.class.getName());
        ((EditText) d.getDialog().findViewById(R.id.edt_content)).setText("请孙七牵头办理。");
        ok(d);
        DialogFragment up = dialog(a, SUBMIT_UP);
        idleUntil("the colleagues", () -> left(up).getAdapter().getItemCount() == 1);
        click(up.getDialog().findViewById(R.id.btn_all));
        ok(up);
        closed(a);
        // The hand-over record made for D06 by U04, looked up by ZHNM and S_YHZH.
        String sub = q("SELECT S_NBBM FROM SJYT_SWGL_JBCL WHERE ZHNM='D06' AND S_YHZH='U04'");
        assertTrue(todo("U05", "01").contains(sub + "@交办办理"));
        assertFalse(todo("U04", "01").contains(sub + "@交办办理"));
        // Two FJXX attachment rows belong to the new hand-over record.
        assertEquals("2", q("SELECT COUNT(*) FROM XTWH_WJGL_FJXX WHERE JLNM='" + sub + "'"));
        assertEquals("请孙七牵头办理。", q("SELECT JBYJ FROM XTWH_GZKZ_DBGZ WHERE JLNM='" + sub + "' AND YHNM='U05'"));

        // Forwarding the same document a second time.
        BaseInfoActivity again = open("zhaoliu", "D06", "SJYT_FWGL_TNFW", "转办");
        tap(again, "转办");
        ok(dialog(again, DepartmentsDealtFragment.class.getName()));
        DialogFragment up2 = dialog(again, SUBMIT_UP);
        idleUntil("the colleagues", () -> left(up2).getAdapter().getItemCount() == 1);
        click(up2.getDialog().findViewById(R.id.btn_all));
        ok(up2);
        // A one-element array lets the lambda keep the intent it polled.
        Intent[] next = new Intent[1];
        // The second forwarding starts no new record; it opens BaseInfoActivity on the existing
        // one.
        idleUntil("the hand-over record", () -> (next[0] = shadowOf(again).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(BaseInfoActivity.class.getName()));
        assertEquals(Base64Util.encode(sub), next[0].getStringExtra("jlnm"));
        // No ProgressDialog may be left showing after that hand-off.
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown instanceof ProgressDialog && shown.isShowing());
    }

    @Test
    public void readMovesTheItemToTheReadList() {
        BaseInfoActivity a = open("zhangsan", "D04", "SJYT_HYGL_SHYT", "已阅");
        tap(a, "已阅");
        closed(a);
        // 已阅 moves the D04 item from list kind "03" to kind "05".
        assertFalse(todo("U01", "03").contains("D04@阅知"));
        assertTrue(todo("U01", "05").contains("D04@阅知"));
    }

    @Test
    public void editingTheOpinionChangesTheStoredOne() {
        BaseInfoActivity a = open("lisi", "D05", "SJYT_SWGL_PTGW", "意见修改");
        tap(a, "意见修改");
        DialogFragment d = dialog(a, SUBMIT_UP);
        EditText text = d.getDialog().findViewById(R.id.edt_content);
        // The field is filled from the server, so the test waits for the stored text before
        // editing it.
        idleUntil("the stored opinion", () -> text.getText().toString().equals("请王厅长阅示。"));
        text.setText("请王厅长审阅。");
        ok(d);
        closed(a);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertTrue(opinions("D05").contains("请王厅长审阅。"));
        assertFalse(opinions("D05").contains("请王厅长阅示。"));
    }

    @Test
    public void takingBackReturnsTheItemToTheSenderAndRedrawsTheScreenOnce() {
        BaseInfoActivity a = open("zhangsan", "D02", "SJYT_SWGL_PTGW", "取回");
        // Row count before the action; an equal count afterwards shows the form was rebuilt, not
        // appended to.
        int rows = ((android.view.ViewGroup) a.findViewById(R.id.tablelayout)).getChildCount();
        tap(a, "取回");
        DialogFragment d = dialog(a, SUBMIT_UP);
        idleUntil("the people holding it", () -> left(d).getAdapter().getItemCount() == 1);
        click(d.getDialog().findViewById(R.id.btn_all));
        ok(d);
        // The screen stays open and, once reloaded for the sender, offers 提交 again.
        idleUntil("the buttons of the sender", () -> button(a, "提交") != null);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(rows, ((android.view.ViewGroup) a.findViewById(R.id.tablelayout)).getChildCount());
        assertTrue(todo("U01", "01").contains("D02@登记"));
        assertFalse(todo("U02", "01").contains("D02@拟办"));
    }

    @Test
    public void noStepChosenOrNobodyChosenSendsNothing() {
        // Reopens item I18 (ZTBJ '02', no WCSJ) so U01 can submit G01.
        sql("UPDATE XTWH_GZKZ_DBGZ SET ZTBJ='02', WCSJ=NULL WHERE NBBM='I18'");
        BaseInfoActivity a = open("zhangsan", "G01", "SJYT_CLGL_GWZC", "提交");
        tap(a, "提交");
        // Clearing the check leaves no step, so OK must not open the people picker (checked
        // below).
        steps(a).clearCheck();
        ok(dialog(a, SubmitFragment.class.getName()));
        assertNull(a.getSupportFragmentManager().findFragmentByTag(SUBMIT_UP));

        tap(a, "提交");
        steps(a);
        ok(dialog(a, SubmitFragment.class.getName()));
        DialogFragment up = dialog(a, SUBMIT_UP);
        // Two people are offered and none is moved to the chosen side before OK.
        idleUntil("the step's people", () -> left(up).getAdapter().getItemCount() == 2);
        ok(up);
        // With nobody chosen the server refuses; the screen stays and G01 still has two DBGZ rows.
        idleUntil("the refusal", () -> "数据提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals("2", q("SELECT COUNT(*) FROM XTWH_GZKZ_DBGZ WHERE JLNM='G01'"));
    }

    @Test
    public void aChoiceLeftUnconfirmedDoesNotCarryOverToTheNextOpening() {
        // An open item X5 of D02 at step HJ14 for U04.
        item("X5", "D02", "HJ14", "U04", "1", "");
        BaseInfoActivity a = open("zhaoliu", "D02", "SJYT_SWGL_PTGW", "处理");
        tap(a, "处理");
        DialogFragment d = types(dialog(a, DocDealtFragment.class.getName()));
        ok(d);
        // Picks the hand-over, then dismisses the picker and cancels the handling dialog, leaving
        // the choice unconfirmed.
        choose(1);
        dialog(a, SUBMIT_UP).dismiss();
        click(((android.app.AlertDialog) d.getDialog()).getButton(Dialog.BUTTON_NEGATIVE));
        tap(a, "处理");
        ok(types(dialog(a, DocDealtFragment.class.getName())));
        // Confirms the choice dialog of the new opening without picking, so the earlier hand-over
        // must not apply.
        confirm();
        closed(a);
        assertFalse(todo("U04", "01").contains("D02@处室办理"));
        // No item was created for U05, so no hand-over happened.
        assertEquals("0", q("SELECT COUNT(*) FROM XTWH_GZKZ_DBGZ WHERE JLNM='D02' AND YHNM='U05'"));
    }

    @Test
    public void cancellingThePickOfColleaguesEndsInOnesOwnHandling() {
        // An open item X6 of D07 at step HJ14 for U04.
        item("X6", "D07", "HJ14", "U04", "1", "");
        BaseInfoActivity a = open("zhaoliu", "D07", "SJYT_FWGL_JDWFW", "处理");
        tap(a, "处理");
        ok(types(dialog(a, DocDealtFragment.class.getName())));
        choose(1);
        // Cancelling the colleague picker still finishes the user's own handling.
        click(((android.app.AlertDialog) dialog(a, SUBMIT_UP).getDialog()).getButton(Dialog.BUTTON_NEGATIVE));
        closed(a);
        assertFalse(todo("U04", "01").contains("D07@处室办理"));
        // X6's opinion is the text the dialog's field opened with, which the test never typed.
        assertEquals("已阅，按要求办理。", q("SELECT CLYJ FROM XTWH_GZKZ_YJJL WHERE DBNM='X6'"));
        assertEquals("0", q("SELECT COUNT(*) FROM XTWH_GZKZ_DBGZ WHERE JLNM='D07' AND YHNM='U05'"));
    }

    @Test
    public void atALeaderStepWithoutALeaderOpinionTheStepsDefaultStays() {
        // An open item X8 of D03 for U06 at the step whose id is given here.
        item("X8", "D03", "AD8E043871CF143379F2D99FC6DE610C", "U06", "1", "");
        BaseInfoActivity b = open("zhouba", "D03", "SJYT_FWGL_TNFW", "处理");
        tap(b, "处理");
        DialogFragment e = types(dialog(b, DocDealtFragment.class.getName()));
        // The field opens with the step's default text, and OK keeps it as the stored opinion.
        assertEquals("拟同意，请签发。", ((EditText) e.getDialog().findViewById(R.id.edt_content)).getText().toString());
        ok(e);
        closed(b);
        assertTrue(opinions("D03").contains("拟同意，请签发。"));
        assertTrue(todo("U06", "01").contains("D03@厅领导签发"));
    }

    // --- helpers ---

    private static final String[][] USERS = {{"U01", "zhangsan", "123456"}, {"U02", "lisi", "lisi123"}, {"U03", "wangwu", "wangwu123"},
            {"U04", "zhaoliu", "zhaoliu123"}, {"U05", "sunqi", "sunqi123"}, {"U06", "zhouba", "zhouba123"}};

    /** Signs in and opens the document as the lists do, waiting for its button bar to show the button. */
    private static BaseInfoActivity open(String login, String jlnm, String table, String button) {
        // Signs in only when the login is listed; an unknown login leaves the session as it was.
        for (String[] u : USERS) if (u[1].equals(login)) TestSupport.signIn(u[1], u[2]);
        // The document id goes in Base64, as the lists send it.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BaseInfoActivity.class)
                .putExtra("jlnm", Base64Util.encode(jlnm)).putExtra("Name", "文件").putExtra("Table", table);
        // setup() runs the activity through create, start and resume.
        BaseInfoActivity a = Robolectric.buildActivity(BaseInfoActivity.class, i).setup().get();
        // Ready means the button bar shows the label and the form has at least one row.
        idleUntil("the form and the button " + button, () -> button(a, button) != null
                && a.findViewById(R.id.tablelayout) != null && ((android.view.ViewGroup) a.findViewById(R.id.tablelayout)).getChildCount() > 0);
        return a;
    }

    /**
     * Looks only at the RecyclerView's current children and returns null when no button has the
     * label.
     */
    private static Button button(BaseInfoActivity a, String label) {
        RecyclerView r = a.findViewById(R.id.recyclerbtn);
        for (int k = 0; k < r.getChildCount(); k++) {
            Button b = r.getChildAt(k).findViewById(R.id.btn);
            if (b.getText().toString().equals(label)) return b;
        }
        return null;
    }

    private static void tap(BaseInfoActivity a, String label) {
        click(button(a, label));
    }

    /**
     * Waits until the fragment exists and its dialog is showing, then returns it by the same tag.
     */
    private static DialogFragment dialog(BaseInfoActivity a, String tag) {
        idleUntil("the dialog " + tag, () -> {
            DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getDialog() != null && f.getDialog().isShowing();
        });
        if (tag.equals(SUBMIT_UP)) {
            // The picker fills its lists from getlinkusers, so its answer must be in before the
            // test reads them.
            TestSupport.idleUntilAnswered("getlinkusers");
        }
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * For the app's platform AlertDialog-based fragments; the androidx choice dialogs go through
     * confirm().
     */
    private static void ok(DialogFragment f) {
        click(((android.app.AlertDialog) f.getDialog()).getButton(Dialog.BUTTON_POSITIVE));
    }

    /** Picks an item of the latest single-choice dialog and confirms it. */
    private static void choose(int which) {
        // Waits for the choice dialog before touching its list.
        choices();
        ListView l = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position and id are both passed as the index.
        l.performItemClick(l.getAdapter().getView(which, null, l), which, which);
        confirm();
    }

    /**
     * Clicks the positive button without picking, so whatever the dialog has checked stands.
     */
    private static void confirm() {
        choices();
        click(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));
    }

    /** The next steps offered by 选择环节, once loaded. */
    private static RadioGroup steps(BaseInfoActivity a) {
        // The next steps are radio buttons in R.id.radio of the SubmitFragment dialog.
        RadioGroup g = dialog(a, SubmitFragment.class.getName()).getDialog().findViewById(R.id.radio);
        // The steps arrive from the server after the dialog shows, so an empty group means not
        // loaded yet.
        idleUntil("the next steps", () -> g.getChildCount() > 0);
        return g;
    }

    /** Waits for the opinion types of the 处理 dialog (its OK reads the chosen one). */
    private static DialogFragment types(DialogFragment d) {
        // A null adapter means the opinion types have not arrived yet.
        idleUntil("the opinion types", () -> ((Spinner) d.getDialog().findViewById(R.id.spinner)).getAdapter() != null);
        return d;
    }

    /** An open item of a department step (签收办理) for the user; LEV 2 items are given by the parent. */
    private static void item(String id, String jlnm, String user, String lev, String parent) {
        // Fills in the default department step id for the six-argument form.
        item(id, jlnm, "87C654511B8B411E914F843C8752F44F", user, lev, parent);
    }

    private static void item(String id, String jlnm, String step, String user, String lev, String parent) {
        // YHZH is always 'U03' and ZTBJ '02'; DJSJ takes its minute from the id's second
        // character, so "X5" gives minute 5 and ids must be one letter and one digit.
        sql("INSERT INTO XTWH_GZKZ_DBGZ(NBBM, JLNM, HJNM, YHNM, YHZH, ZTBJ, LEV, FJNM, DJSJ) VALUES (?,?,?,?,'U03','02',?,?,?)",
                id, jlnm, step, user, lev, parent, "2024-03-01 09:0" + id.charAt(1) + ":00");
    }

    /**
     * Waits for the latest dialog to be a showing androidx AlertDialog and returns how many
     * choices its list offers.
     */
    private static int choices() {
        idleUntil("the choices", () -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount();
    }

    private static RecyclerView left(DialogFragment f) {
        return f.getDialog().findViewById(R.id.recycler_left);
    }

    private static RecyclerView right(DialogFragment f) {
        return f.getDialog().findViewById(R.id.recycler_right);
    }

    /**
     * The screen must finish by itself and report RESULT_OK.
     */
    private static void closed(Activity a) {
        idleUntil("the screen to close", a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** The user's to-do list (0401) as the app asks for it: "JLNM@step" per item. */
    private static List<String> todo(String user, String kind) {
        // The list kind goes in DBFL, Base64-encoded as the app sends it.
        JsonObject info = new JsonObject();
        info.addProperty("DBFL", Base64Util.encode(kind));
        List<String> out = new ArrayList<>();
        for (JsonElement e : call("GetData", "0401", info, user).getAsJsonArray("data")) {
            JsonObject o = e.getAsJsonObject();
            // Decodes JLNM and HJMC into "JLNM@step", e.g. "D01@拟办".
            out.add(Base64Util.decode(o.get("JLNM").getAsString()) + "@" + Base64Util.decode(o.get("HJMC").getAsString()));
        }
        return out;
    }

    /** The opinions of the flow record (0223 记录). */
    private static String opinions(String jlnm) {
        // Asks for the 记录 opinions of one record; the user U01 is fixed.
        JsonObject info = new JsonObject();
        info.addProperty("YJFL", Base64Util.encode("记录"));
        info.addProperty("JLNM", Base64Util.encode(jlnm));
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : call("GetData", "0223", info, "U01").getAsJsonArray("data"))
            sb.append(Base64Util.decode(e.getAsJsonObject().get("CLYJ").getAsString())).append('\n');
        return sb.toString();
    }

    private static JsonObject call(String endpoint, String code, JsonObject info, String user) {
        try {
            // Writing a body with doOutput set makes HttpURLConnection send a POST.
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + StubServer.PORT + "/ClxServer/" + endpoint).openConnection();
            c.setDoOutput(true);
            JsonObject body = new JsonObject();
            body.addProperty("code", code);
            // info travels as a JSON string inside the body, not as a nested object.
            body.addProperty("info", info.toString());
            body.addProperty("Yhnm", user);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            // Any I/O or parse failure fails the test with its cause.
            throw new AssertionError(e);
        }
    }

    private static String q(String sql) {
        // Returns the first column of the first row, or null when there is no row.
        try (java.sql.Connection c = TestSupport.server.connection(); java.sql.ResultSet rs = c.createStatement().executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
