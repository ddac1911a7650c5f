/*
 * Robolectric tests of the document screen, BaseInfoActivity, opened on records held by a test
 * server. Covered are its tabs and flow pop-up, the buttons each user's rights allow, form fields
 * edited through pickers and saved, the PDF body, attachments, every form's layout, opinion and
 * signature rows, meeting-topic SMS notices and the vehicle toggle. The shared helpers open a
 * record, wait for a pager page, find a form field by its title, turn picker wheels and search the
 * view tree. value reads the server's tables to check what a tap saved. Tests that change shared
 * rows put them back at their end.
 */
package com.bririlor.sjyt;

import static com.bririlor.sjyt.TestSupport.click;
import static com.bririlor.sjyt.TestSupport.idleUntil;
import static com.bririlor.sjyt.TodoListTest.shows;
import static com.bririlor.sjyt.TodoListTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.View.info.view.BaseInfoActivity;
import com.bririlor.sjyt.View.info.view.FileDisplayActivity;
import com.bririlor.sjyt.View.info.view.FileInfoActivity;
import com.bririlor.sjyt.View.info.view.PDFFragment;
import com.bririlor.sjyt.View.info.view.SubmitFragment;
import com.bririlor.sjyt.View.info.view.image.ImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;


/**
 * Gives a tall screen, so more of each list is laid out as child views that the tree-searching
 * helpers can reach.
 */
@Config(qualifiers = "h1600dp")
public class DocumentScreenTest extends ServerTest {
    @Test
    public void openingMarksTheItemReadAndShowsTheTabsAndTheFlowPopUp() {
        TestSupport.signIn("zhangsan", "123456");
        BaseInfoActivity a = open("SJYT_SWGL_PTGW", "D05", "收文处理");
        shows(a.findViewById(R.id.tab_layou), "附件");
        // The tabs must include 处理签 ahead of 正文.
        assertTrue(texts(a.findViewById(R.id.tab_layou)).matches(".*处理签.*正文.*"));
        shows(form(a), "公文处理单");

        // The menu item with id 2 opens a popup window; the app's shadow keeps the latest one.
        shadowOf(a).clickMenuItem(2);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        View status = pop.getContentView();
        shows(status, "领导批示|王五||");
        shows(status, "处室办理||赵六|");
        click(status.findViewById(R.id.lcjl));
        // Each step is shown with its handler in brackets and joined by arrows, in the order in
        // which the steps ran.
        assertTrue(texts(status).contains("登记(张三)->\n拟办(李四)->\n领导批示(王五)->\n处室办理(赵六)"));
        click(status.findViewById(R.id.clqk));
        assertTrue(texts(status).contains("领导批示\n----------------------------------------------\n同意，请财务处办理。签名:王五"));

        BaseInfoActivity read = open("SJYT_HYGL_SHYT", "D04", "内部会议");
        shows(read.findViewById(R.id.recyclerbtn), "已阅");
        // This table's screen shows no tabs, only the form and its 已阅 button.
        assertEquals(View.GONE, read.findViewById(R.id.tab_layou).getVisibility());
        // Opening the record changes the state of the user's open item I05 to '11'.
        idleUntil("the item marked read", () -> "11".equals(value("SELECT ZTBJ FROM XTWH_GZKZ_DBGZ WHERE NBBM='I05'")));
    }

    @Test
    public void theRightsAtTheStepDecideTheButtons() {
        TestSupport.signIn("lisi", "lisi123");
        // Same record, same step: one user may handle and submit it, the other may only edit an
        // opinion or take it back.
        assertEquals("处理|提交|", buttons(open("SJYT_SWGL_PTGW", "D02", "收文处理")));
        TestSupport.signIn("zhangsan", "123456");
        assertEquals("意见修改|取回|", buttons(open("SJYT_SWGL_PTGW", "D02", "收文处理")));
        assertEquals("提交|", buttons(open("SJYT_SWGL_PTGW", "D01", "收文处理")));
    }

    @Test
    public void formEditsItsFieldsWithPickersAndSavesThemBeforeHandling() {
        TestSupport.signIn("lisi", "lisi123");
        BaseInfoActivity a = open("SJYT_SWGL_PTGW", "D02", "收文处理");
        shows(form(a), "来文单位");
        // These fields are locked for this user at this step, while the others stay editable.
        assertFalse(field(a, "文件编号").isEnabled());
        assertFalse(field(a, "拟办意见").isEnabled());
        field(a, "来文单位").setText("省统计局办公室");
        click(field(a, "紧急程度"));
        pick(a, "特急", "确定");
        click(field(a, "来文方式"));
        pick(a, "电子公文", "确定");
        click(field(a, "反馈时间"));
        // Keeps the wheel as offered and confirms, so the feedback date takes the default value.
        pick(a, null, "确定");
        assertEquals("特急", field(a, "紧急程度").getText().toString());
        // Handling first saves the edited fields, which the queries below read back.
        click(button(a, "处理"));
        // the server stores the fields, then raises the record's version
        idleUntil("the saved form", () -> "2".equals(value("SELECT S_BBBH FROM SJYT_SWGL_PTGW WHERE S_NBBM='D02'")));
        assertEquals("省统计局办公室", value("SELECT LWDW FROM SJYT_SWGL_PTGW WHERE S_NBBM='D02'"));
        assertEquals("特急", value("SELECT JJCD FROM SJYT_SWGL_PTGW WHERE S_NBBM='D02'"));
        assertEquals("电子公文", value("SELECT LWFS FROM SJYT_SWGL_PTGW WHERE S_NBBM='D02'"));
    }

    @Test
    public void bodyOpensInThePdfViewAndTextShowsWithoutABodyDocument() {
        TestSupport.signIn("zhangsan", "123456");
        BaseInfoActivity a = open("SJYT_SWGL_PTGW", "D01", "收文处理");
        View body = page(a, 1);
        tapErrorToLoad(body);
        // The page counter shows that a two-page PDF loaded.
        shows(body, "1 / 2");
        // turned: the body made again asks for the same document
        BaseInfoActivity turned = Robolectric.buildActivity(BaseInfoActivity.class, a.getIntent()).setup().recreate().get();
        // The recreated activity rebuilds its fragments, so the body is looked up as a PDFFragment
        // among them.
        View again = turned.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PDFFragment).findFirst().get().getView();
        tapErrorToLoad(again);
        shows(again, "1 / 2");
        // A sent document loads its body through the same PDF view.
        View attached = page(open("SJYT_FWGL_TNFW", "D03", "厅内发文"), 1);
        tapErrorToLoad(attached);
        shows(attached, "1 / 2");

        BaseInfoActivity none = open("SJYT_SWGL_PTGW", "D02", "收文处理");
        View empty = page(none, 1);
        tapErrorToLoad(empty);
        // This record has no body document, so the button shows the record's text in its place.
        click(empty.findViewById(R.id.fab));
        shows(empty, "请于本月底前报送2023年教育统计数据。");
    }

    @Test
    public void attachmentsListWithTheirIconsAndOpenInTheViewerOnceDownloaded() {
        TestSupport.signIn("zhangsan", "123456");
        BaseInfoActivity a = open("SJYT_SWGL_PTGW", "D01", "收文处理");
        View files = page(a, 2);
        shows(files, "附件说明.pdf");
        View docx = row(files, "开学工作安排.docx");
        // The row for a .docx file gets a type icon.
        assertTrue(((ImageView) docx.findViewById(R.id.img_file_type)).getDrawable() != null);
        click(docx.findViewById(R.id.item_down));
        idleUntil("the viewer", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent shown = shadowOf(a).getNextStartedActivity();
        assertEquals(FileDisplayActivity.class.getName(), shown.getComponent().getClassName());
        // The viewer receives the downloaded file as a File under "path", and it must be a
        // non-empty file.
        File file = (File) shown.getSerializableExtra("path");
        assertTrue(file.isFile() && file.length() > 0);
        FileDisplayActivity viewer = Robolectric.buildActivity(FileDisplayActivity.class, shown).setup().get();
        assertTrue(texts(viewer.getWindow().getDecorView()).contains("开学工作安排.docx"));
    }

    @Test
    public void everyFormDrawsItsRecord() {
        TestSupport.signIn("zhangsan", "123456");
        // Each entry is a table suffix, a record key and a title the form must show; split(" ")
        // works only because no title contains a space.
        String[] forms = {"SWGL_JBCL TD01 交办处理单", "SWGL_PTGW D01 公文处理单", "SWGL_MSZGW TD02 公文处理单",
                "SWGL_DBZB TD03 督办件转办单", "SWGL_HYHD TD04 会议活动办理单", "SWGL_QJBG D08 高校领导请假报告单",
                "WJDB_GZDB TD05 工作督办", "CLGL_CLXX C01 车辆信息管理", "CLGL_GWZC G01 用车审批单",
                "ZHBG_GGTZ TD06 通知公告发布审批表", "HYGL_ZYHY TD07 会议室申请表", "HYGL_LDRC D09 领导日程安排表",
                "HYGL_SHYT D04 厅（委）内部会议", "HYGL_YTGL T01 会议议题申请表", "ZHBG_NJSP TD08 请假审批表",
                "ZHBG_JHYS TD09 工作经费预算支出审批单", "FWGL_LHFW TD10 联合发文会签单", "FWGL_TSFW TD11 发文审批单",
                "FWGL_ZSDWFW TD12 业务处室审核", "FWGL_TNFW D03 核稿意见", "FWGL_LWHQ TD13 来文会签审批单",
                "FWGL_QPJ TD14 请批件", "FWGL_JYKX TD15 教育快讯审批单", "ZHBG_HTSP TD16 机关合同审批表",
                "FWGL_JDWFW D07 湖南省人民政府教育督导委员会发文审批单", "FWGL_JDWBGSFW TD17 湖南省人民政府教育督导委员会办公室发文审批单",
                "FWGL_JDWQPJ TD18 湖南省人民政府教育督导委员会办公室请批件"};
        for (String f : forms) {
            String[] t = f.split(" ");
            BaseInfoActivity a = open("SJYT_" + t[0], t[1], "");
                shows(form(a), t[2]);
            // More than three rows and an activity still running show that the record was drawn
            // and the screen did not close on it.
            assertTrue(f, ((ViewGroup) a.findViewById(R.id.tablelayout)).getChildCount() > 3 && !a.isFinishing());
        }
        // This form has no 核稿意见 row, which the TNFW form shows as its title.
        assertFalse(texts(form(open("SJYT_FWGL_TSFW", "TD11", ""))).contains("核稿意见"));
    }

    @Test
    public void departmentOpinionsAndSignatureImagesOpenFromTheirRows() {
        TestSupport.signIn("zhangsan", "123456");
        BaseInfoActivity a = open("SJYT_SWGL_PTGW", "D05", "收文处理");
        shows(form(a), "处室办理意见");
        // The opinions button sits in the same row as the field with that title.
        click(deprocesses(a, "处室办理意见"));
        idleUntil("the opinions", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("处室分办意见") && shown.contains("『财务处』"));

        BaseInfoActivity jdw = open("SJYT_FWGL_JDWFW", "D07", "督导委发文");
        shows(form(jdw), "会签意见");
        androidx.recyclerview.widget.RecyclerView images = jdw.findViewById(R.id.recycle);
        // Both signature rows must be laid out, and the second must have loaded its image.
        idleUntil("the signatures", () -> images.getChildCount() == 2
                && ((ImageView) images.getChildAt(1).findViewById(R.id.img)).getDrawable() != null);
        click(images.getChildAt(1));
        Intent viewer = shadowOf(jdw).getNextStartedActivity();
        assertEquals("领导签发", viewer.getStringExtra("title"));
        // The viewer opens on the tapped image, index 1, under the row's title.
        assertEquals(1, viewer.getIntExtra("position", 0));
        List<Throwable> crashes = new java.util.ArrayList<>();
        // Any error RxJava cannot deliver is collected here, and the test ends by requiring none.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(crashes::add); // on a phone these end the app
        io.reactivex.schedulers.TestScheduler net = new io.reactivex.schedulers.TestScheduler();
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(s -> net); // its images are still on their way
        Robolectric.buildActivity(ImageActivity.class, viewer).setup().pause().stop().destroy(); // when the viewer is closed
        // Reset before the queued work runs, so the viewer opened below uses the normal I/O
        // scheduler.
        io.reactivex.plugins.RxJavaPlugins.setIoSchedulerHandler(null);
        // Runs the held image loads only now, after the first viewer has been destroyed.
        net.triggerActions();
        ImageActivity pics = Robolectric.buildActivity(ImageActivity.class, viewer).setup().get();
        androidx.viewpager2.widget.ViewPager2 pager = pics.findViewById(R.id.view_pager2);
        assertEquals(1, pager.getCurrentItem());
        // One indicator per image, two in all.
        assertEquals(2, ((ViewGroup) pics.findViewById(R.id.indicator)).getChildCount());
        idleUntil("the image", () -> find(pager, ImageView.class, null) != null && find(pager, ImageView.class, null).getDrawable() != null);
        io.reactivex.plugins.RxJavaPlugins.reset();
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    @Test
    public void meetingTopicsOpenTheirDetailAndSendTheSmsNotices() {
        TestSupport.signIn("zhangsan", "123456");
        // The screen is opened only once the signed-in user's permissions hold that code.
        idleUntil("the permissions", () -> String.valueOf(BaseApplication.getQx()).contains("QX030503"));
        BaseInfoActivity a = open("SJYT_HYGL_SHYT", "D04", "内部会议");
        View form = form(a);
        shows(form, "关于校园安全工作的议题");
        View link = row(form, "关于2024年教育经费预算安排的议题").findViewById(R.id.title4);
        // The link gets its listener asynchronously, so tapping earlier would do nothing.
        idleUntil("the topic link", link::hasOnClickListeners);
        click(link);
        Intent detail = shadowOf(a).getNextStartedActivity();
        // The detail screen gets the topic's key Base64-encoded under "jlnm".
        assertEquals(Base64Util.encode("T01"), detail.getStringExtra("jlnm"));
        FileInfoActivity topic = Robolectric.buildActivity(FileInfoActivity.class, detail).setup().get();
        assertEquals("议题申请", ((androidx.appcompat.widget.Toolbar) topic.findViewById(R.id.toolbar)).getTitle());
        androidx.viewpager.widget.ViewPager pager = topic.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        shows(pager, "预算说明.pptx");
        shadowOf(topic).clickMenuItem(2);
        shows(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "厅领导审定|");

        click(deprocesses(a, "相关议题信息"));
        confirm();
        // Notifying for the whole meeting writes three SMS rows, one per message sent.
        idleUntil("the notices", () -> "3".equals(value("SELECT COUNT(*) FROM XTWH_DXGL_DXJL")));
        String sent = value("SELECT LISTAGG(FSHM || ':' || DXNR, '#') FROM XTWH_DXGL_DXJL");
        // LISTAGG joins every sent number and text with '#', so one message can be searched for in
        // the result.
        assertTrue(sent, sent.contains("13800000004:【党组会通知】尊敬的处领导：定于2024/02/22 09:00在第一会议室召开党组会，请您出席议题1.关于2024年教育经费预算安排的议题。特此报告。"));
        idleUntil("通知成功", () -> "通知成功".equals(ShadowToast.getTextOfLatestToast()));

        click(row(form, "关于校园安全工作的议题").findViewById(R.id.title7));
        confirm();
        idleUntil("the waiting notice", () -> "4".equals(value("SELECT COUNT(*) FROM XTWH_DXGL_DXJL")));
        // Tapping a single topic's row sends one more message, the waiting notice, to one number.
        assertEquals("13800000002", value("SELECT FSHM FROM XTWH_DXGL_DXJL WHERE DXNR='当前已进行到议题1，请做好议题《关于校园安全工作的议题》的候会准备。'"));

        // a topic with nobody to tell, then a meeting without topics: the progress closes all the same
        TestSupport.sql("UPDATE SJYT_HYGL_YTGL SET CXNM='' WHERE S_NBBM='T02'");
        // Opened again so the form reads the topic after its update.
        View again = form(open("SJYT_HYGL_SHYT", "D04", "内部会议"));
        shows(again, "关于校园安全工作的议题");
        click(row(again, "关于校园安全工作的议题").findViewById(R.id.title7));
        confirm();
        // With nobody to notify the progress dialog must still close.
        idleUntil("the progress closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        TestSupport.sql("UPDATE SJYT_HYGL_YTGL SET SHNM='' WHERE SHNM='D04'");
        BaseInfoActivity none = open("SJYT_HYGL_SHYT", "D04", "内部会议");
        shows(form(none), "相关议题信息");
        click(deprocesses(none, "相关议题信息"));
        confirm();
        idleUntil("the progress closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        // Puts back the topic links and T02's person that this test cleared.
        TestSupport.sql("UPDATE SJYT_HYGL_YTGL SET SHNM='D04', CXNM=CASE S_NBBM WHEN 'T02' THEN 'U02' ELSE CXNM END WHERE S_NBBM IN ('T01', 'T02')");
    }

    @Test
    public void vehicleTogglesBetweenOutAndIn() {
        TestSupport.signIn("zhangsan", "123456");
        BaseInfoActivity a = open("SJYT_CLGL_CLXX", "C01", "车辆信息");
        shows(form(a), "回场");
        click(field(a, "用车安排"));
        // Chooses the dialog's second option; the screen then closes and YCAP becomes "1".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idleUntil("the screen closed", a::isFinishing);
        assertEquals("1", value("SELECT YCAP FROM SJYT_CLGL_CLXX WHERE S_NBBM='C01'"));
        // On reopening, the button label has flipped from 回场 to 出场.
        shows(form(open("SJYT_CLGL_CLXX", "C01", "车辆信息")), "出场");
    }

    @Test
    public void editedFieldsAreSavedUnderTheKeysTheFormReads() {
        // Gives U02 an open item on D08 so the record can be submitted; it is deleted at the end
        // of the test.
        TestSupport.sql("INSERT INTO XTWH_GZKZ_DBGZ(NBBM, JLNM, HJNM, YHNM, YHZH, ZTBJ, DJSJ) VALUES ('TDX', 'D08', 'HJ12', 'U02', 'U02', '02', '2024-02-09 09:00:00')");
        TestSupport.signIn("lisi", "lisi123");
        BaseInfoActivity leave = open("SJYT_SWGL_QJBG", "D08", "高校领导请假报告");
        shows(form(leave), "姓名5");
        field(leave, "姓名2").setText("王二");
        field(leave, "外出地点1").setText("上海");
        click(button(leave, "提交"));
        // Each row's fields save under numbered columns such as XM2 and WCDD1; XM1 keeps its old
        // value.
        idleUntil("the saved rows", () -> "王二".equals(value("SELECT XM2 FROM SJYT_SWGL_QJBG WHERE S_NBBM='D08'")));
        assertEquals("刘一|上海", value("SELECT XM1 || '|' || WCDD1 FROM SJYT_SWGL_QJBG WHERE S_NBBM='D08'"));

        TestSupport.sql("UPDATE SJYT_HYGL_YTGL SET S_BBBH=NULL WHERE S_NBBM='T02'"); // a record without a version yet
        BaseInfoActivity topic = open("SJYT_HYGL_YTGL", "T02", "议题申请");
        shows(form(topic), "会议类型");
        field(topic, "会议类型").setText("专题会");
        click(button(topic, "提交"));
        idleUntil("the meeting type", () -> "专题会".equals(value("SELECT HYLX FROM SJYT_HYGL_YTGL WHERE S_NBBM='T02'")));
        // Even without a version the save goes through and the step chooser opens.
        idleUntil("the steps to choose", () -> topic.getSupportFragmentManager().findFragmentByTag(SubmitFragment.class.getName()) != null);
        TestSupport.sql("DELETE FROM XTWH_GZKZ_DBGZ WHERE NBBM='TDX'");
    }

    @Test
    public void placeAndDocumentNumberComeFromTheirPickers() {
        TestSupport.signIn("zhouba", "zhouba123");
        BaseInfoActivity room = open("SJYT_HYGL_ZYHY", "TD07", "会议室申请");
        shows(form(room), "会议地点");
        click(field(room, "会议时间"));
        pick(room, null, "确定");
        pick(room, null, "取消"); // no end: the half-picked time is not saved
        click(button(room, "提交"));
        // A save raises S_BBBH to 2; the start time still has the value it had before the
        // cancelled pick.
        idleUntil("the save", () -> "2".equals(value("SELECT S_BBBH FROM SJYT_HYGL_ZYHY WHERE S_NBBM='TD07'")));
        assertEquals("2024-01-25 14:30:00", value("SELECT KSSJ FROM SJYT_HYGL_ZYHY WHERE S_NBBM='TD07'"));
        click(field(room, "会议时间"));
        pick(room, null, "确定");
        pick(room, null, "确定");
        // With both ends picked the field shows a date and start time, 至, and an end time only.
        assertTrue(field(room, "会议时间").getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d 至 \\d\\d:\\d\\d"));
        click(field(room, "会议地点"));
        pick(room, "第二会议室", "确定");
        click(button(room, "提交"));
        idleUntil("the place", () -> "第二会议室".equals(value("SELECT HYDD FROM SJYT_HYGL_ZYHY WHERE S_NBBM='TD07'")));
        // The full range picked above is saved, replacing the old start.
        assertFalse("2024-01-25 14:30:00".equals(value("SELECT KSSJ FROM SJYT_HYGL_ZYHY WHERE S_NBBM='TD07'")));

        TestSupport.signIn("zhangsan", "123456");
        BaseInfoActivity doc = open("SJYT_FWGL_TNFW", "D03", "厅内发文");
        shows(form(doc), "编号");
        // The number series is read by the current year, so the row set up below must carry this
        // year.
        String year = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR));
        // Gives the 湘教通 series a highest number of 7 this year, so the picker should offer 8.
        TestSupport.sql("UPDATE SJYT_FWGL_TNFW SET FWZ='湘教通', FWN=?, FWH='7' WHERE S_NBBM='D06'", year);
        click(field(doc, "编号"));
        // The picker starts on the 湘教发 series, whose next number is 1.
        idleUntil("the next number of 湘教发", () -> find(doc.findViewById(android.R.id.content), EditText.class, "1") != null);
        pick(doc, "湘教通", null);
        idleUntil("the next number of 湘教通", () -> find(doc.findViewById(android.R.id.content), EditText.class, "8") != null);
        click(find(doc.findViewById(android.R.id.content), TextView.class, "完成"));
        // The field joins series, year in 〔〕 and number, followed by 号.
        assertEquals("湘教通〔" + year + "〕8 号", field(doc, "编号").getText().toString());
        click(button(doc, "提交"));
        idleUntil("the number", () -> ("湘教通|" + year + "|8").equals(value("SELECT FWZ || '|' || FWN || '|' || FWH FROM SJYT_FWGL_TNFW WHERE S_NBBM='D03'")));
    }

    static BaseInfoActivity open(String table, String id, String name) {
        // The record key goes Base64-encoded under "jlnm"; "Table" picks the form and "Name" is
        // shown as given.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BaseInfoActivity.class)
                .putExtra("jlnm", Base64Util.encode(id)).putExtra("Name", name).putExtra("Table", table);
        return Robolectric.buildActivity(BaseInfoActivity.class, i).setup().get();
    }

    /** The page of the document screen's pager, once its view is there. */
    static View page(BaseInfoActivity a, int i) {
        androidx.viewpager.widget.ViewPager pager = a.findViewById(R.id.view_pager);
        // Selects the page first, then waits until that fragment's view exists, since pages are
        // built asynchronously.
        pager.setCurrentItem(i);
        androidx.fragment.app.Fragment f = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
        idleUntil("page " + i, () -> f.getView() != null);
        return f.getView();
    }

    static View form(BaseInfoActivity a) {
        return page(a, 0);
    }

    private static String buttons(BaseInfoActivity a) {
        View bar = a.findViewById(R.id.recyclerbtn);
        idleUntil("the buttons and the form", () -> ((ViewGroup) bar).getChildCount() > 0 && texts(form(a)).contains("|"));
        return texts(bar);
    }

    private static View deprocesses(BaseInfoActivity a, String title) {
        // The opinions button is looked up in the parent row of the field with that title, not in
        // the whole form.
        return ((View) field(a, title).getParent()).findViewById(R.id.deprocesses);
    }

    /** Taps 确定 on the confirmation dialog. */
    private static void confirm() {
        // Only an androidx AlertDialog counts, so an older progress or framework dialog does not
        // end the wait.
        idleUntil("the confirmation", () -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        click(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static View button(BaseInfoActivity a, String text) {
        return row(a.findViewById(R.id.recyclerbtn), text).findViewById(R.id.btn);
    }

    /** The input of the form row with the title. */
    static EditText field(Activity a, String title) {
        ViewGroup g = a.findViewById(R.id.tablelayout);
        for (int i = 0; i < g.getChildCount(); i++) {
            // Rows without a title view are skipped; the title must match exactly.
            TextView t = g.getChildAt(i).findViewById(R.id.title);
            if (t != null && t.getText().toString().equals(title)) return find(g.getChildAt(i), EditText.class, null);
        }
        // The failure lists every text in the form, which shows the titles that were found.
        throw new AssertionError("no field " + title + " in " + texts(g));
    }

    /** Turns the shown picker's wheel to the option (null keeps it) and taps its OK text (if given). */
    static void pick(Activity a, String option, String ok) {
        idleUntil("the picker", () -> find(a.findViewById(android.R.id.content), NumberPicker.class, null) != null);
        View content = a.findViewById(android.R.id.content);
        NumberPicker wheel = find(content, NumberPicker.class, null);
        if (option != null) { // turned by hand: the wheel tells its listener
            // indexOf gives the option's position among the displayed values, which setValue uses
            // as the wheel value.
            int old = wheel.getValue(), to = java.util.Arrays.asList(wheel.getDisplayedValues()).indexOf(option);
            wheel.setValue(to);
            // setValue does not call the listener, so it is called by hand with the old and new
            // values, as a turn by hand would.
            if (shadowOf(wheel).getOnValueChangeListener() != null) shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, to);
        }
        if (ok != null) click(find(content, TextView.class, ok));
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type, String text) {
        // Views that are not shown are skipped; a text match needs a TextView, so type must be
        // TextView or a subclass when text is given.
        if (type.isInstance(v) && (text == null || ((TextView) v).getText().toString().equals(text)) && v.isShown()) return (T) v;
        if (v instanceof ViewGroup)
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                T f = find(((ViewGroup) v).getChildAt(i), type, text);
                if (f != null) return f;
            }
        return null;
    }

    static View row(View list, String text) {
        // Uses the first list find reaches, the last one in layout order, and matches rows by any
        // text they contain.
        ViewGroup g = find(list, androidx.recyclerview.widget.RecyclerView.class, null);
        for (int i = 0; i < g.getChildCount(); i++)
            if (texts(g.getChildAt(i)).contains(text)) return g.getChildAt(i);
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Off Wi-Fi the body waits for a tap on its notice. */
    private static void tapErrorToLoad(View body) {
        shows(body, "点击继续加载");
        // The tap goes to the notice's parent, the view that holds the click.
        click((View) find(body, TextView.class, "检测当前网络不在WIFI环境下 点击继续加载").getParent());
    }

    static String value(String sql) {
        try (Connection c = TestSupport.server.connection(); PreparedStatement ps = c.prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
            // Unlike the CreateFormTest helper, this returns null when there is no row, so it can
            // be used inside waits on rows that are still to come.
            return rs.next() ? rs.getString(1) : null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
