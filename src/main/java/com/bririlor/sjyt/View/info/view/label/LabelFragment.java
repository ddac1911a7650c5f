/*
 * Builds a record's approval form for one of many business tables as rows in a TableLayout, and
 * gathers the user's edits back into an encoded update object. setGLZD records which field keys
 * are locked and whether the form is in edit mode, then calls the inherited getData(); the record
 * later arrives in onLoadData, which decodes each field with Base64Util and adds one row per
 * field. In edit mode, rows that carry a key and input type become text, option-picker or
 * date-picker inputs, and their EditTexts are registered in `map`. Picker callbacks also fill
 * shared fields: `fwz`/`fwn`/`fwh` for document numbers and `g_start`/`g_end` for time ranges.
 * getUpdataInfo reads `map` plus those fields into the outgoing JSON. Some rows also start further
 * presenter requests: a processing-history popup, a topic list, text-message notices to
 * participants, and image lists.
 */
package com.bririlor.sjyt.View.info.view.label;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bririlor.sjyt.BaseAdapter.base.CommonBaseAdapter;
import com.bririlor.sjyt.BaseAdapter.interfaces.OnItemClickListener;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.Entity.CSDXEntity;
import com.bririlor.sjyt.Entity.NoticeMeeting;
import com.bririlor.sjyt.Entity.SQLConditionEntity;
import com.bririlor.sjyt.R;
import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.Utils.GsonUtils;
import com.bririlor.sjyt.Utils.Logger.Logger;
import com.bririlor.sjyt.Utils.MyUtils;
import com.bririlor.sjyt.Utils.PhoneUtil;
import com.bririlor.sjyt.Utils.ProgressDialogUtil;
import com.bririlor.sjyt.Utils.SizeUtils;
import com.bririlor.sjyt.Utils.ToastUtil;
import com.bririlor.sjyt.View.info.contract.OnResultByteListener;
import com.bririlor.sjyt.View.info.contract.OnResultListener;
import com.bririlor.sjyt.View.info.view.BaseInfoFragment;
import com.bririlor.sjyt.View.info.view.FileInfoActivity;
import com.bririlor.sjyt.View.info.view.image.ImageActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Fragment for a single record. State is kept in fields because many anonymous callbacks and async
 * presenter responses read and write it after onLoadData has returned. Those include the option
 * list, the pickers, the editable-field map and the header values.
 */
public class LabelFragment extends BaseInfoFragment {
    /**
     * Bound by ButterKnife in onCreateView; onContent hands this scroll view to the base fragment.
     */
    @BindView(R.id.content)
    NestedScrollView content;
    /**
     * Kept from ButterKnife.bind so onDestroyView can release the bindings.
     */
    Unbinder unbinder;
    /**
     * Heading text; onLoadData sets it per table before adding rows.
     */
    @BindView(R.id.tv_heard)
    TextView tvHeard;
    /**
     * Container for every row; onLoadData empties it first, and async callbacks can still append
     * to it later.
     */
    @BindView(R.id.tablelayout)
    TableLayout tablelayout;
    /**
     * Option list most recently fetched by getOptionShow. Both picker select listeners index into
     * it with options1, so it must still be the list the visible picker was filled with when the
     * user confirms.
     */
    private List<CSDXEntity> CSDXEntityList;
    /**
     * Single-column option picker; initOption or initOption(View) rebuilds it on every option
     * request, so it always reflects the latest fetched list.
     */
    private OptionsPickerView SingleOptionsPickerView;
    /**
     * Document-number picker built by initOptionFWZ, with a custom layout for the year and
     * sequence fields.
     */
    private OptionsPickerView yearNOopOptionsPickerView;
    /**
     * Single date-time picker opened by PickerRQ rows; it writes "yyyy-MM-dd HH:mm" into the
     * tapped field.
     */
    private TimePickerView pvTimeStart;
    /**
     * First half of the range picker used by PickerSE rows; on confirm it opens pvTimeEnd on the
     * same field.
     */
    private TimePickerView pvTimeEnd;
    /**
     * Second half of the range picker; it appends the end time and sets g_end.
     */
    private TimePickerView pvTime;
    /**
     * Locked field keys from setGLZD, split on commas; isGLZD returns false for any key listed
     * here.
     */
    private String[] stringsGlzd;
    /**
     * True only when setGLZD received zt equal to "1". When false, every keyed row is built
     * read-only, and autoBBBH leaves S_BBBH unchanged.
     */
    private boolean issave;
    /**
     * The three parts of a document number chosen in the FWZ picker. They stay null until the
     * picker is confirmed; getUpdataInfo sends them only when fwz is not null.
     */
    private String fwz = null;
    private String fwn = null;
    private String fwh = null;
    /**
     * Start and end of a range picked through pvTimeStart/pvTimeEnd. Picking a new start clears
     * g_end, so getUpdataInfo sends range keys only after both halves are chosen.
     */
    private Date g_start;
    private Date g_end;
    /**
     * Adapter for the image list under the countersign row, recreated each time the 0512 response
     * arrives.
     */
    private ImgAdapter Imgadapter;
    /**
     * Header values read from the record in onLoadData and written back, encoded, by getUpdataInfo
     * and getBaseInfoJsonString; S_WJBT can also be replaced from the WJBT or XM field on save.
     */
    private String S_YWMC = "";
    private String S_WJBT = "";
    private String S_JLNM = "";
    private String S_BBBH = "";
    /**
     * Opinion text returned by getEditYJ. Later assignments in onLoadData win: SHYJ, then HGYJ,
     * then table-specific overrides such as NBYJ for SJYT_SWGL_PTGW or HGYJ for SJYT_FWGL_TNFW.
     */
    private String EditYJ = "";
    /**
     * Permission string read once when the fragment is created. It is tested with
     * contains("QX030503") to decide whether notification buttons appear.
     */
    private String permission = BaseApplication.getQx();

    /**
     * Puts the table name under "Table" and the record id under "jlnm" in the argument bundle; the
     * id is stored as given.
     */
    public static LabelFragment newInstance(String table, String jlnm) {
        LabelFragment fragment = new LabelFragment();
        Bundle args = new Bundle();
        args.putString("Table", table);
        args.putString("jlnm", jlnm);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Inflates fragment_label and binds the annotated views to it, so content, tvHeard and
     * tablelayout are usable before onViewCreated runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_label, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Copies table into S_YWMC before calling the base implementation, so the value is already set
     * by the time super.onViewCreated starts.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        S_YWMC = table;
        super.onViewCreated(view, savedInstanceState);

    }


    /**
     * Supplies the base fragment with the bound scroll view as its content view.
     */
    @Override
    protected View onContent() {
        return content;
    }

    /**
     * Builds all rows for the record. An empty object returns early and keeps any rows already
     * shown. Otherwise it clears the table, reads the header fields, adds the rows for the current
     * table, and builds the three time pickers. Any field a case reads must be present, because
     * get(...).getAsString() is called without a presence check.
     */
    @Override
    protected void onLoadData(JsonObject jsonObject) {
        // Only a completely empty object, whose text is exactly "{}", takes this exit; an object
        // with blank values still renders.
        if (jsonObject.toString().equals("{}")){
            return;
        }
        // Clearing first means a reload replaces the rows instead of appending a second copy of
        // the form.
        tablelayout.removeAllViews();
        // SHYJ and HGYJ are both optional here. HGYJ is checked second, so when both exist the
        // editable opinion comes from HGYJ.
        if (jsonObject.has("SHYJ")){
            EditYJ = Base64Util.decode(jsonObject.get("SHYJ").getAsString());
        }
        if (jsonObject.has("HGYJ")){
            EditYJ = Base64Util.decode(jsonObject.get("HGYJ").getAsString());
        }
        // These header keys are read unconditionally. The record's S_NBBM becomes S_JLNM, the
        // internal id that getUpdataInfo and getBaseInfoJsonString send back.
        S_WJBT = Base64Util.decode(jsonObject.get("S_WJBT").getAsString());
        S_JLNM = Base64Util.decode(jsonObject.get("S_NBBM").getAsString());
        S_BBBH = Base64Util.decode(jsonObject.get("S_BBBH").getAsString());
        // Each case sets the heading and adds rows in display order. Two-argument initLabelItem
        // rows are always read-only. Four-argument rows pass a field key and an input type and can
        // become inputs in edit mode. Three-argument rows with fbOnclick add a button that opens
        // the processing history. An unknown table falls to default.
        switch (table) {
            case "SJYT_SWGL_JBCL":
                // Read-only form; no row here has a key, so nothing from this table ever enters
                // map.
                tvHeard.setText("交办处理单");
                tablelayout.addView(initLabelItem("文号", Base64Util.decode(jsonObject.get("WH").getAsString())));
                tablelayout.addView(initLabelItem("时间", DataToSting(jsonObject.get("SJ").getAsString())));
                tablelayout.addView(initLabelItem("标题", Base64Util.decode(jsonObject.get("WJBT").getAsString())));
                tablelayout.addView(initLabelItem("交办意见", Base64Util.decode(jsonObject.get("JBYJ").getAsString())));
                tablelayout.addView(initLabelItem("备注", Base64Util.decode(jsonObject.get("BZXX").getAsString())));
                break;
            case "SJYT_SWGL_PTGW":
                tvHeard.setText("公文处理单");
                // For this table the editable opinion is the stored NBYJ text, replacing whatever
                // SHYJ/HGYJ set above.
                EditYJ = Base64Util.decode(jsonObject.get("NBYJ").getAsString());
                tablelayout.addView(initLabelItem("收文序号", Base64Util.decode(jsonObject.get("SWXH").getAsString())));
                // WJBH, LWFS, LWDW, SWRQ, FKRQ, JJCD and WJBT carry keys, so in edit mode they
                // become inputs unless their key is locked; the remaining rows stay read-only.
                tablelayout.addView(initLabelItem("WJBH","Edit", "文件编号", Base64Util.decode(jsonObject.get("WJBH").getAsString())));
                tablelayout.addView(initLabelItem("LWFS","PickerLWFS", "来文方式", Base64Util.decode(jsonObject.get("LWFS").getAsString())));
                tablelayout.addView(initLabelItem("LWDW","Edit", "来文单位", Base64Util.decode(jsonObject.get("LWDW").getAsString())));
                tablelayout.addView(initLabelItem("SWRQ","PickerRQ", "收文日期", DataToSting(jsonObject.get("SWRQ").getAsString())));
                tablelayout.addView(initLabelItem("FKRQ","PickerRQ", "反馈时间", DataToSting(jsonObject.get("FKRQ").getAsString())));
                tablelayout.addView(initLabelItem("JJCD","PickerJH", "紧急程度", Base64Util.decode(jsonObject.get("JJCD").getAsString())));
                tablelayout.addView(initLabelItem("WJBT","Edit", "文件名称(摘要)", Base64Util.decode(jsonObject.get("WJBT").getAsString())));
                tablelayout.addView(initLabelItem("厅委领导阅文批示", Base64Util.decode(jsonObject.get("YBYJ").getAsString())));
                tablelayout.addView(initLabelItem("拟办意见", Base64Util.decode(jsonObject.get("NBYJ").getAsString())));
                // The test runs on the still-encoded SHRM string: a non-empty SHRM is shown,
                // otherwise NBRM. Only the chosen element is decoded.
                tablelayout.addView(initLabelItem("拟办人",Base64Util.decode((jsonObject.get("SHRM").getAsString().equals("") ? jsonObject.get("NBRM") : jsonObject.get("SHRM")).getAsString())));
                tablelayout.addView(initLabelItem("处室办理意见", Base64Util.decode(jsonObject.get("CSBLYJ").getAsString()),fbOnclick));
                break;
            case "SJYT_SWGL_MSZGW":
                tvHeard.setText("公文处理单");
                tablelayout.addView(initLabelItem("收文序号", Base64Util.decode(jsonObject.get("SWXH").getAsString())));
                tablelayout.addView(initLabelItem("WJBH","Edit", "文件编号", Base64Util.decode(jsonObject.get("WJBH").getAsString())));
                tablelayout.addView(initLabelItem("LWFS","PickerLWFS", "来文方式", Base64Util.decode(jsonObject.get("LWFS").getAsString())));
                tablelayout.addView(initLabelItem("LWDW","Edit", "来文单位", Base64Util.decode(jsonObject.get("LWDW").getAsString())));
                tablelayout.addView(initLabelItem("SWRQ","PickerRQ", "收文日期", DataToSting(jsonObject.get("SWRQ").getAsString())));
                tablelayout.addView(initLabelItem("FKRQ","PickerRQ", "反馈时间", DataToSting(jsonObject.get("FKRQ").getAsString())));
                tablelayout.addView(initLabelItem("JJCD","PickerJH", "紧急程度", Base64Util.decode(jsonObject.get("JJCD").getAsString())));
                tablelayout.addView(initLabelItem("WJBT","Edit", "文件名称(摘要)", Base64Util.decode(jsonObject.get("WJBT").getAsString())));
                tablelayout.addView(initLabelItem("厅委领导阅文批示", Base64Util.decode(jsonObject.get("YBYJ").getAsString())));
                // Here the fallback test decodes MSCYJ first. A decoded empty string selects NBYJ;
                // otherwise MSCYJ is shown. Either way the chosen element is decoded once more for
                // display.
                tablelayout.addView(initLabelItem("拟办意见", Base64Util.decode((
                        (Base64Util.decode(jsonObject.get("MSCYJ").getAsString()).equals("") ? jsonObject.get("NBYJ")
                        : jsonObject.get("MSCYJ"))
                        .getAsString()))));
                tablelayout.addView(initLabelItem("拟办人", Base64Util.decode(jsonObject.get("NBRM").getAsString())));
                tablelayout.addView(initLabelItem("审核人", Base64Util.decode(jsonObject.get("SHRM").getAsString())));
                tablelayout.addView(initLabelItem("处室办理意见", Base64Util.decode(jsonObject.get("CSBLYJ").getAsString()),fbOnclick));
                break;
            case "SJYT_SWGL_DBZB":
                tvHeard.setText("督办件转办单");
                tablelayout.addView(initLabelItem("编号", Base64Util.decode(jsonObject.get("WJBH").getAsString())));
                tablelayout.addView(initLabelItem("LWDW","Edit", "来文单位", Base64Util.decode(jsonObject.get("LWDW").getAsString())));
                tablelayout.addView(initLabelItem("SWRQ","PickerRQ", "收文日期", DataToSting(jsonObject.get("SWRQ").getAsString())));
                // LWFS is reused with the PickerDBLX type, so its options are fetched under the
                // 督办类型 category rather than 来文方式.
                tablelayout.addView(initLabelItem("LWFS","PickerDBLX", "批示类型", Base64Util.decode(jsonObject.get("LWFS").getAsString())));
                tablelayout.addView(initLabelItem("批示领导", Base64Util.decode(jsonObject.get("PSLD").getAsString())));
                tablelayout.addView(initLabelItem("FKRQ","PickerRQ", "反馈时限", DataToSting(jsonObject.get("FKRQ").getAsString())));
                tablelayout.addView(initLabelItem("密级", Base64Util.decode(jsonObject.get("MJCD").getAsString())));
                tablelayout.addView(initLabelItem("WJBT","Edit", "内容摘要", Base64Util.decode(jsonObject.get("WJBT").getAsString())));
                tablelayout.addView(initLabelItem("领导批示", Base64Util.decode(jsonObject.get("PSYJ").getAsString())));
                tablelayout.addView(initLabelItem("拟办意见", Base64Util.decode(jsonObject.get("NBYJ").getAsString())));
                tablelayout.addView(initLabelItem("拟办人", Base64Util.decode(jsonObject.get("NBRM").getAsString())));
                tablelayout.addView(initLabelItem("审核人", Base64Util.decode(jsonObject.get("SHRM").getAsString())));
                tablelayout.addView(initLabelItem("牵头处室", Base64Util.decode(jsonObject.get("QTDW").getAsString())));
                tablelayout.addView(initLabelItem("会办处室", Base64Util.decode(jsonObject.get("CBDW").getAsString())));
                tablelayout.addView(initLabelItem("批示内容", Base64Util.decode(jsonObject.get("GZQK").getAsString())));
                // The history button here sits on the HBYJ row; fbOnclick always queries by the
                // current table and record id, whichever row carries it.
                tablelayout.addView(initLabelItem("处室办理意见", Base64Util.decode(jsonObject.get("HBYJ").getAsString()),fbOnclick));
                tablelayout.addView(initLabelItem("BJRQ","PickerRQ", "办结日期", DataToSting(jsonObject.get("BJRQ").getAsString())));
                tablelayout.addView(initLabelItem("BLR","Edit", "办理人", Base64Util.decode(jsonObject.get("BLR").getAsString())));
                break;
            case "SJYT_SWGL_HYHD"://会议活动
                tvHeard.setText("会议活动办理单");
                tablelayout.addView(initLabelItem("LWDW","Edit", "来文单位", Base64Util.decode(jsonObject.get("LWDW").getAsString())));
                tablelayout.addView(initLabelItem("LWFS","PickerLWFS", "来文方式", Base64Util.decode(jsonObject.get("LWFS").getAsString())));
                tablelayout.addView(initLabelItem("WJBH","Edit", "来文编号", Base64Util.decode(jsonObject.get("WJBH").getAsString())));
                tablelayout.addView(initLabelItem("SWXH","Edit", "收文序号", Base64Util.decode(jsonObject.get("SWXH").getAsString())));
                tablelayout.addView(initLabelItem("SWRQ","PickerRQ", "收文日期", DataToSting(jsonObject.get("SWRQ").getAsString())));
                tablelayout.addView(initLabelItem("JJCD","PickerJH", "紧急程度", Base64Util.decode(jsonObject.get("JJCD").getAsString())));
                tablelayout.addView(initLabelItem("WJBT","Edit", "会议活动名称", Base64Util.decode(jsonObject.get("WJBT").getAsString())));
                tablelayout.addView(initLabelItem("HDDD","Edit", "地点", Base64Util.decode(jsonObject.get("HDDD").getAsString())));
                // DDSJ goes through DataToHouseSting, while the other dates on this form use
                // DataToSting.
                tablelayout.addView(initLabelItem("DDSJ","PickerRQ", "时间", DataToHouseSting(jsonObject.get("DDSJ").getAsString())));
                // NBYJ is shown when its encoded text is non-empty; otherwise SHYJ. This is the
                // reverse of the SHRM/NBRM choice on the next line, which prefers SHRM.
                tablelayout.addView(initLabelItem("拟办意见", Base64Util.decode((jsonObject.get("NBYJ").getAsString().equals("") ? jsonObject.get("SHYJ") : jsonObject.get("NBYJ")).getAsString())));
                tablelayout.addView(initLabelItem("拟办人", Base64Util.decode((jsonObject.get("SHRM").getAsString().equals("") ? jsonObject.get("NBRM") : jsonObject.get("SHRM")).getAsString())));
                tablelayout.addView(initLabelItem("领导批示", Base64Util.decode(jsonObject.get("PSYJ").getAsString())));
                tablelayout.addView(initLabelItem("办理情况", Base64Util.decode(jsonObject.get("BLYJ").getAsString()),fbOnclick));
                break;
            case "SJYT_SWGL_QJBG":
                // On this form the record title sent on save is the sending unit (LWDW), not the
                // S_WJBT header read above.
                S_WJBT = Base64Util.decode(jsonObject.get("LWDW").getAsString());
                tvHeard.setText("高校领导请假报告单");
                tablelayout.addView(initLabelItem("收文编号", Base64Util.decode(jsonObject.get("WJBH").getAsString())));
                tablelayout.addView(initLabelItem("LWDW","Edit", "来文单位", Base64Util.decode(jsonObject.get("LWDW").getAsString())));
                tablelayout.addView(initLabelItem("SWRQ","PickerRQ", "收文日期", DataToSting(jsonObject.get("SWRQ").getAsString())));
                // i runs 1 to 5, adding five groups of seven keyed rows: WCDW1…ZCLD1 through
                // WCDW5…ZCLD5, 35 rows in all. Every suffixed key must exist in the record.
                for (int i = 1; i < 6; i++) {
                    tablelayout.addView(initLabelItem("WCDW"+i,"Edit", "外出人员单位"+i, Base64Util.decode(jsonObject.get("WCDW"+i).getAsString())));
                    tablelayout.addView(initLabelItem("XM"+i,"Edit", "姓名"+i, Base64Util.decode(jsonObject.get("XM"+i).getAsString())));
                    tablelayout.addView(initLabelItem("ZW"+i,"Edit", "职务"+i, Base64Util.decode(jsonObject.get("ZW"+i).getAsString())));
                    tablelayout.addView(initLabelItem("WCSY"+i,"Edit", "外出事由"+i, Base64Util.decode(jsonObject.get("WCSY"+i).getAsString())));
                    // The time rows are formatted with DataToSting but typed "Edit". In edit mode
                    // they are free-text fields, and what is saved is the displayed text.
                    tablelayout.addView(initLabelItem("WCSJ"+i,"Edit", "外出时间"+i, DataToSting(jsonObject.get("WCSJ"+i).getAsString())));
                    tablelayout.addView(initLabelItem("WCDD"+i,"Edit", "外出地点"+i, Base64Util.decode(jsonObject.get("WCDD"+i).getAsString())));
                    tablelayout.addView(initLabelItem("ZCLD"+i,"Edit", "期间主持工作领导"+i, Base64Util.decode(jsonObject.get("ZCLD"+i).getAsString())));

                }
                tablelayout.addView(initLabelItem("拟办意见", Base64Util.decode(jsonObject.get("NBYJ").getAsString())));
                tablelayout.addView(initLabelItem("拟办人",Base64Util.decode( jsonObject.get("NBRM").getAsString())));
                tablelayout.addView(initLabelItem("审核人", Base64Util.decode(jsonObject.get("SHRM").getAsString())));
                tablelayout.addView(initLabelItem("领导批示", Base64Util.decode(jsonObject.get("PSYJ").getAsString())));
                tablelayout.addView(initLabelItem("办理情况", Base64Util.decode(jsonObject.get("BLYJ").getAsString()),fbOnclick));
                break;
            case "SJYT_WJDB_GZDB"://工作督办
                tvHeard.setText("工作督办");
                // Read-only supervision form; none of its rows are collected into map.
                tablelayout.addView(initLabelItem("督办编号", Base64Util.decode(jsonObject.get("DBBH").getAsString())));
                tablelayout.addView(initLabelItem("督办分类", Base64Util.decode(jsonObject.get("DBFL").getAsString())));
                tablelayout.addView(initLabelItem("要求完成时间", DataToSting(jsonObject.get("WCSJ").getAsString())));
                tablelayout.addView(initLabelItem("紧急程度", Base64Util.decode(jsonObject.get("JJCD").getAsString())));
                tablelayout.addView(initLabelItem("重要程度", Base64Util.decode(jsonObject.get("ZYCD").getAsString())));
                tablelayout.addView(initLabelItem("督办依据", Base64Util.decode(jsonObject.get("DBYJ").getAsString())));
                tablelayout.addView(initLabelItem("承办单位", Base64Util.decode(jsonObject.get("CBDW").getAsString())));
                tablelayout.addView(initLabelItem("协办单位", Base64Util.decode(jsonObject.get("XBDW").getAsString())));
                tablelayout.addView(initLabelItem("督办人", Base64Util.decode(jsonObject.get("DBRM").getAsString())));
                tablelayout.addView(initLabelItem("联系电话", Base64Util.decode(jsonObject.get("LXDH").getAsString())));
                tablelayout.addView(initLabelItem("主要内容", Base64Util.decode(jsonObject.get("WJBT").getAsString())));
                tablelayout.addView(initLabelItem("承办事项", Base64Util.decode(jsonObject.get("CBSX").getAsString())));
                tablelayout.addView(initLabelItem("办公室审批", Base64Util.decode(jsonObject.get("BGSSP").getAsString())));
                tablelayout.addView(initLabelItem("承办结果", Base64Util.decode(jsonObject.get("CBJG").getAsString())));
                tablelayout.addView(initLabelItem("协办签收", Base64Util.decode(jsonObject.get("XBQS").getAsString())));
                tablelayout.addView(initLabelItem("办公室复核", Base64Util.decode(jsonObject.get("BGSFH").getAsString())));
                tablelayout.addView(initLabelItem("领导阅示", Base64Util.decode(jsonObject.get("LDYS").getAsString())));
                tablelayout.addView(initLabelItem("督办记事", Base64Util.decode(jsonObject.get("DBJS").getAsString())));
                tablelayout.addView(initLabelItem("备注信息", Base64Util.decode(jsonObject.get("BZXX").getAsString())));
                break;
            case "SJYT_CLGL_CLXX"://车辆信息
                tvHeard.setText("车辆信息管理");
                // A decoded YCAP of "1" shows 出场; any other value shows 回场. The PickerCLZK dialog
                // lists {"回场","出场"}, so choosing index 1 writes YCAP "1", which maps back to 出场 on
                // the next load.
                tablelayout.addView(initLabelItem("CLZK","PickerCLZK", "用车安排", Base64Util.decode(jsonObject.get("YCAP").getAsString()).equals("1") ? "出场" : "回场"));
                tablelayout.addView(initLabelItem("车牌号码", Base64Util.decode(jsonObject.get("WJBT").getAsString())));
                tablelayout.addView(initLabelItem("发动机号", Base64Util.decode(jsonObject.get("FDJH").getAsString())));
                tablelayout.addView(initLabelItem("车辆品牌", Base64Util.decode(jsonObject.get("CLPP").getAsString())));
                tablelayout.addView(initLabelItem("车辆型号", Base64Util.decode(jsonObject.get("CLLX").getAsString())));
                tablelayout.addView(initLabelItem("车辆颜色", Base64Util.decode(jsonObject.get("CLYS").getAsString())));
                tablelayout.addView(initLabelItem("座位数", Base64Util.decode(jsonObject.get("ZWS").getAsString())));
                tablelayout.addView(initLabelItem("购置日期", DataToSting(jsonObject.get("GZRQ").getAsString())));
                tablelayout.addView(initLabelItem("购置价格", Base64Util.decode(jsonObject.get("GZJE").getAsString())));
                tablelayout.addView(initLabelItem("车辆状况", Base64Util.decode(jsonObject.get("CLZK").getAsString())));
                tablelayout.addView(initLabelItem("事故记录", Base64Util.decode(jsonObject.get("CLSG").getAsString())));
                tablelayout.addView(initLabelItem("维修记录", Base64Util.decode(jsonObject.get("CLWX").getAsString())));
                tablelayout.addView(initLabelItem("联系人", Base64Util.decode(jsonObject.get("LXRM").getAsString())));
                tablelayout.addView(initLabelItem("联系电话", Base64Util.decode(jsonObject.get("LXDH").getAsString())));
                tablelayout.addView(initLabelItem("备注信息", Base64Util.decode(jsonObject.get("BZXX").getAsString())));
                break;
            case "SJYT_CLGL_GWZC":
                tvHeard.setText("用车审批单");
                // Only rows with a key are collected on save. 用车类型 and the opinion rows below are
                // display-only.
                tablelayout.addView(initLabelItem("SQDW","Edit", "用车处室", Base64Util.decode(jsonObject.get("SQDW").getAsString())));
                tablelayout.addView(initLabelItem("JBRM","Edit", "经办人", Base64Util.decode(jsonObject.get("JBRM").getAsString())));
                tablelayout.addView(initLabelItem("用车类型", Base64Util.decode(jsonObject.get("YCLX").getAsString())));
                // Start and end are shown in one field as "start 至 end". The PickerSE type means
                // editing goes through pvTimeStart then pvTimeEnd, and the values saved come from
                // g_start/g_end, not from this text.
                tablelayout.addView(initLabelItem("KSSJ","PickerSE", "用车时间", DataToHouseSting(jsonObject.get("KSSJ").getAsString()) + " 至 " + DataToHouseSting(jsonObject.get("JSSJ").getAsString())));
                tablelayout.addView(initLabelItem("MDD","Edit", "目的地", Base64Util.decode(jsonObject.get("MDD").getAsString())));
                tablelayout.addView(initLabelItem("CCRM","Edit", "乘车人", Base64Util.decode(jsonObject.get("CCRM").getAsString())));
                tablelayout.addView(initLabelItem("WJBT","Edit", "用车事由", Base64Util.decode(jsonObject.get("WJBT").getAsString())));
                tablelayout.addView(initLabelItem("用车处室意见", Base64Util.decode(jsonObject.get("DWYJ").getAsString())));
                tablelayout.addView(initLabelItem("办公室意见", Base64Util.decode(jsonObject.get("BGSYJ").getAsString())));
                tablelayout.addView(initLabelItem("分管用车处室厅委领导意见", Base64Util.decode(jsonObject.get("LDYJ").getAsString())));
                tablelayout.addView(initLabelItem("车辆安排情况", Base64Util.decode(jsonObject.get("CLAP").getAsString())));
                break;
            case "SJYT_ZHBG_GGTZ"://公告通知
                tvHeard.setText("通知公告发布审批表");
                // NGDW, NGRM and WJBT are editable; the two opinion rows are display-only.
                tablelayout.addView(initLabelItem("NGDW","Edit", "发布单位", Base64Util.decode(jsonObject.get("NGDW").getAsString())));
                tablelayout.addView(initLabelItem("NGRM","Edit", "经办人", Base64Util.decode(jsonObject.get("NGRM").getAsString())));
                tablelayout.addView(initLabelItem("WJBT","Edit", "通知标题", Base64Util.decode(jsonObject.get("WJBT").getAsString())));
                tablelayout.addView(initLabelItem("主送单位(人员)", Base64Util.decode(jsonObject.get("ZSRY").getAsString())));
                tablelayout.addView(initLabelItem("发布单位意见", Base64Util.decode(jsonObject.get("SHYJ").getAsString())));
                tablelayout.addView(initLabelItem("厅办公室意见", Base64Util.decode(jsonObject.get("HGYJ").getAsString())));
                break;
            case "SJYT_HYGL_ZYHY":
                tvHeard.setText("会议室申请表");
                // Meeting date, start time and end time are joined into one SHIRQ field. On save,
                // getUpdataInfo writes the picked start into SHIRQ, KSSJ and KSRQ and the end into
                // JSSJ and JSRQ.
                tablelayout.addView(initLabelItem("SHIRQ", "PickerSE","会议时间", DataToSting(jsonObject.get("HYRQ").getAsString()) + " " + DataToTimeSting(jsonObject.get("KSSJ").getAsString()) + " - " + DataToTimeSting(jsonObject.get("JSSJ").getAsString())));
                // PickerZYHY loads its options from the 专用会议地点 category.
                tablelayout.addView(initLabelItem("HYDD", "PickerZYHY","会议地点", Base64Util.decode(jsonObject.get("HYDD").getAsString())));
                tablelayout.addView(initLabelItem("会议内容", Base64Util.decode(jsonObject.get("WJBT").getAsString())));
                tablelayout.addView(initLabelItem("ZCR", "Edit","主持人", Base64Util.decode(jsonObject.get("ZCR").getAsString())));
                tablelayout.addView(initLabelItem("YJRS", "Edit","预计人数", Base64Util.decode(jsonObject.get("YJRS").getAsString())));
                tablelayout.addView(initLabelItem("YHLD", "Edit","与会领导", Base64Util.decode(jsonObject.get("YHLD").getAsString())));
                tablelayout.addView(initLabelItem("CXLD", "Edit","出席人", Base64Util.decode(jsonObject.get("CXLD").getAsString())));
                tablelayout.addView(initLabelItem("CBDW", "Edit","承办单位", Base64Util.decode(jsonObject.get("CBDW").getAsString())));
                tablelayout.addView(initLabelItem("LXRM", "Edit","联系人", Base64Util.decode(jsonObject.get("LXRM").getAsString())));
                tablelayout.addView(initLabelItem("LXDH", "Edit","联系电话", Base64Util.decode(jsonObject.get("LXDH").getAsString())));
                tablelayout.addView(initLabelItem("办公室审核意见", Base64Util.decode(jsonObject.get("BGSYJ").getAsString())));
                tablelayout.addView(initLabelItem("会务安排情况", Base64Util.decode(jsonObject.get("APQK").getAsString())));
                tablelayout.addView(initLabelItem("BZXX", "Edit","备注信息", Base64Util.decode(jsonObject.get("BZXX").getAsString())));
                break;
            case "SJYT_HYGL_LDRC":
                tvHeard.setText("领导日程安排表");
                tablelayout.addView(initLabelItem("标题", Base64Util.decode(jsonObject.get("WJBT").getAsString())));
                tablelayout.addView(initLabelItem("开始时间", DataToSting(jsonObject.get("KSSJ").getAsString())));
                tablelayout.addView(initLabelItem("结束时间", DataToSting(jsonObject.get("JSSJ").getAsString())));
                tablelayout.addView(initLabelItem("备注信息", Base64Util.decode(jsonObject.get("BZXX").getAsString())));
                break;
            case "SJYT_HYGL_SHYT"://相关议题
                tvHeard.setText("厅（委）内部会议");
                // Read-only meeting form. The rows after 会议地点 come from the topic list, built
                // partly in an async callback.
                tablelayout.addView(initLabelItem("会议时间", DataToSting(jsonObject.get("HYRQ").getAsString()) + " " + DataToTimeSting(jsonObject.get("KSSJ").getAsString()) + "至" + DataToTimeSting(jsonObject.get("JSSJ").getAsString())));
                tablelayout.addView(initLabelItem("会议名称", Base64Util.decode(jsonObject.get("WJBT").getAsString())));
                tablelayout.addView(initLabelItem("会议地点", Base64Util.decode(jsonObject.get("HYDD").getAsString())));

                // Users holding QX030503 get a row with a notify button; others get a plain
                // heading for the same section.
                if (permission.contains("QX030503")) {
                    tablelayout.addView(initLabelItemClick("相关议题信息", "开会提醒", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Nothing is sent until the user confirms; the negative button only
                            // closes the dialog.
                            new androidx.appcompat.app.AlertDialog.Builder(getContext())
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setMessage("是否通过短信方式告知所有参会人员？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The notify chain has three steps. First the
                                            // meeting's topics are fetched (0511). Then the
                                            // attendees are grouped across topics. Then, for each
                                            // attendee, their user record is fetched (0011) and
                                            // one message listing all their topics is uploaded
                                            // (0180).
                                            ProgressDialogUtil.show(getContext(), "正在发送中，请稍候...");
                                            SQLConditionEntity sqlConditionEntity = new SQLConditionEntity();
                                            // The where clause uses the named placeholder #{Shnm},
                                            // bound to the meeting's decoded S_NBBM through the
                                            // parameter list.
                                            sqlConditionEntity.setWhere(" SHNM = #{Shnm} ");
                                            List<SQLConditionEntity.SQLConditionPrams> list = new ArrayList<>();
                                            list.add(new SQLConditionEntity.SQLConditionPrams("Shnm", Base64Util.decode(jsonObject.get("S_NBBM").getAsString())));
                                            sqlConditionEntity.setPrams(list);
                                            JsonObject topicQuery = new JsonObject();
                                            // Every value in the query is Base64-encoded,
                                            // including the table name, the serialized condition
                                            // and the sort field SHBM.
                                            topicQuery.addProperty("TableName", Base64Util.encode("SJYT_HYGL_YTGL"));
                                            topicQuery.addProperty("CXTJ", Base64Util.encode(GsonUtils.toJson(sqlConditionEntity)));
                                            topicQuery.addProperty("PXZD", Base64Util.encode("SHBM"));
                                            topicQuery.addProperty("DQYS", Base64Util.encode("0"));
                                            topicQuery.addProperty("MYHS", Base64Util.encode("0"));
                                            presenter.getdata("0511", topicQuery.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                                                @Override
                                                public void onStart() {

                                                }

                                                @Override
                                                public void onResult(String result) {
                                                    // An empty response closes the progress dialog here,
                                                    // because no later callback would close it.
                                                    if (result == null || result.equals("")) {
                                                        ProgressDialogUtil.dismiss();
                                                        return;
                                                    }
                                                    // Each returned topic lists attendee ids (CXNM) and
                                                    // attendee names (CXLD) as delimited text. The two
                                                    // lists are paired by index.
                                                    JsonObject resultjson = new JsonParser().parse(result).getAsJsonObject();
                                                    List<NoticeMeeting> meetings = new ArrayList<>();
                                                    JsonArray array = resultjson.getAsJsonArray("data");

                                                    for (int j = 0; j < array.size(); j++) {
                                                        JsonObject item = array.get(j).getAsJsonObject();
                                                        // Full-width semicolons and commas become ";" before
                                                        // splitting, and StringUtils.split drops empty
                                                        // tokens. For example "a；b,,c" gives [a, b, c].
                                                        List<String> CXNM = Arrays.asList(StringUtils.split(Base64Util.decode(item.get("CXNM").getAsString()).replaceAll("；", ";").replaceAll(",", ";"), ";"));
                                                        List<String> CXLD = Arrays.asList(StringUtils.split(Base64Util.decode(item.get("CXLD").getAsString()).replaceAll("；", ";").replaceAll(",", ";"), ";"));

                                                        for (int i = 0; i < CXNM.size(); i++) {
                                                            NoticeMeeting.NoticeName noticeName = new NoticeMeeting.NoticeName();
                                                            // Carriage-return/newline pairs are stripped, so the
                                                            // topic number and title fit on one line of the
                                                            // message.
                                                            noticeName.setNo(Base64Util.decode(item.get("SHBM").getAsString()).replaceAll("\r\n", ""));
                                                            noticeName.setWjbt(Base64Util.decode(item.get("WJBT").getAsString()).replaceAll("\r\n", ""));

                                                            // Linear search for an attendee already collected.
                                                            // Ending with tmp equal to the list size means the
                                                            // id was not found.
                                                            int tmp = 0;
                                                            for (; tmp < meetings.size(); tmp++) {
                                                                Logger.d(meetings.get(tmp).getYhnm());
                                                                if (meetings.get(tmp).getYhnm().equals(CXNM.get(i))) {
                                                                    break;
                                                                }
                                                            }

                                                            // A new attendee gets an entry with this one topic.
                                                            // An existing attendee gets a copy of their topic
                                                            // list with this topic appended. For example, topics
                                                            // T1 (A;B) and T2 (B) give A→[T1] and B→[T1, T2].
                                                            if (tmp >= meetings.size()) {
                                                                NoticeMeeting noticeMeeting = new NoticeMeeting();
                                                                noticeMeeting.setYhnm(CXNM.get(i).replaceAll("\r\n", ""));
                                                                noticeMeeting.setYhxm(CXLD.get(i).replaceAll("\r\n", ""));
                                                                List<NoticeMeeting.NoticeName> noticeNames = new ArrayList<>();
                                                                noticeNames.add(noticeName);
                                                                noticeMeeting.setMeet(noticeNames);
                                                                meetings.add(noticeMeeting);

                                                            } else {
                                                                List<NoticeMeeting.NoticeName> noticeNames = new ArrayList<>();
                                                                noticeNames.addAll(meetings.get(tmp).getMeet());
                                                                noticeNames.add(noticeName);
                                                                meetings.get(tmp).setMeet(noticeNames);
                                                            }
                                                        }
                                                    }
                                                    // With no attendees at all, no send callback will
                                                    // run, so the progress dialog is closed here.
                                                    if (meetings.isEmpty()) {
                                                        ProgressDialogUtil.dismiss();
                                                    }

                                                    // One user lookup and one upload per attendee. The
                                                    // m-prefixed fields are reset before each request
                                                    // and then written again inside its callback.
                                                    for (int i = 0; i < meetings.size(); i++) {
                                                        mAppellation = "";
                                                        mTitle = "";
                                                        mDate = "";
                                                        mAddress = "";
                                                        mContent = "";
                                                        NoticeMeeting noticeMeeting = meetings.get(i);

                                                        JsonObject userQuery = new JsonObject();
                                                        userQuery.addProperty("YHNM", Base64Util.encode(noticeMeeting.getYhnm()));
                                                        // The loop index is copied into a final local so the
                                                        // upload callback can tell whether it belongs to the
                                                        // last attendee in the list.
                                                        int finalI = i;
                                                        presenter.getdata("0011", userQuery.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                                                            @Override
                                                            public void onStart() {

                                                            }

                                                            @Override
                                                            public void onResult(String result) {
                                                                // The user record provides BMNM, which picks the
                                                                // salutation, and LXDH, the number the message is
                                                                // sent to.
                                                                JsonObject user = new JsonParser().parse(result).getAsJsonObject();
                                                                StringBuilder stringBuilder = new StringBuilder();
                                                                stringBuilder.append("【党组会通知】");
                                                                // A decoded BMNM equal to this fixed constant
                                                                // selects the first salutation; every other value
                                                                // selects the second.
                                                                if (Base64Util.decode(user.get("BMNM").getAsString()).equals("3EA2AE90A2C7425780B67D64FF24D312")) {
                                                                    stringBuilder.append("尊敬的厅委领导：");
                                                                    mAppellation = "厅委领导";
                                                                } else {
                                                                    stringBuilder.append("尊敬的处领导：");
                                                                    mAppellation = "处领导";
                                                                }
                                                                stringBuilder.append("定于");
                                                                // The meeting time is taken from the outer record
                                                                // captured by the listener, not from the user
                                                                // response.
                                                                stringBuilder.append(DataToSting(jsonObject.get("HYRQ").getAsString()) + " " + DataToTimeSting(jsonObject.get("KSSJ").getAsString()));
                                                                mDate = DataToSting(jsonObject.get("HYRQ").getAsString()) + " " + DataToTimeSting(jsonObject.get("KSSJ").getAsString());
                                                                stringBuilder.append("在");
                                                                stringBuilder.append(Base64Util.decode(jsonObject.get("HYDD").getAsString()));
                                                                mAddress = Base64Util.decode(jsonObject.get("HYDD").getAsString());
                                                                stringBuilder.append("召开党组会，请您出席议题");
                                                                // Topics are appended as "number.title" with a
                                                                // full-width semicolon between them and none after
                                                                // the last. For example [1.A, 2.B] becomes
                                                                // "1.A；2.B".
                                                                for (int j = 0; j < noticeMeeting.getMeet().size(); j++) {
                                                                    stringBuilder.append(noticeMeeting.getMeet().get(j).getNo());
                                                                    stringBuilder.append(".");
                                                                    stringBuilder.append(noticeMeeting.getMeet().get(j).getWjbt());
                                                                    mContent = "" + noticeMeeting.getMeet().get(j).getNo() + "." + noticeMeeting.getMeet().get(j).getWjbt();
                                                                    if (j < noticeMeeting.getMeet().size() - 1) {
                                                                        stringBuilder.append("；");
                                                                        mContent += "；";
                                                                    }
                                                                }
                                                                stringBuilder.append("。特此报告。");


                                                                JsonObject sms = new JsonObject();
                                                                // The phone number is passed on exactly as returned
                                                                // in the user record, while the message body is
                                                                // Base64-encoded before sending.
                                                                sms.addProperty("FSHM", user.get("LXDH").getAsString());
                                                                sms.addProperty("DXNR", Base64Util.encode(stringBuilder.toString()));

                                                                presenter.getupdata("0180", sms.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                                                                    @Override
                                                                    public void onStart() {

                                                                    }

                                                                    @Override
                                                                    public void onResult(String result) {
                                                                        // The progress dialog closes and the success toast
                                                                        // shows when the upload callback for index size-1
                                                                        // runs.
                                                                        if (finalI == meetings.size() - 1) {
                                                                            ProgressDialogUtil.dismiss();
                                                                            ToastUtil.getInstance(getContext()).Short("通知成功").show();
                                                                        }

                                                                    }
                                                                });

                                                            }
                                                        });
                                                    }
                                                }
                                            });
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    })
                                    .create()
                                    .show();

                        }
                    }));
                } else {
                    // Without permission the section still gets its heading, just without the
                    // button.
                    tablelayout.addView(initTextItem("相关议题信息"));
                }
                // A view_info_list_item row is added as a header above the topic list. It is added
                // synchronously, so it sits directly under the section heading.
                View listview = LayoutInflater.from(getContext()).inflate(R.layout.view_info_list_item, null);
                tablelayout.addView(listview);

                // The same topic query as the notify chain is built again, here to fill the
                // visible list.
                SQLConditionEntity sqlConditionEntity = new SQLConditionEntity();
                sqlConditionEntity.setWhere(" SHNM = #{Shnm} ");
                List<SQLConditionEntity.SQLConditionPrams> list = new ArrayList<>();
                list.add(new SQLConditionEntity.SQLConditionPrams("Shnm", Base64Util.decode(jsonObject.get("S_NBBM").getAsString())));
                sqlConditionEntity.setPrams(list);
                JsonObject topicQuery = new JsonObject();
                topicQuery.addProperty("TableName", Base64Util.encode("SJYT_HYGL_YTGL"));
                topicQuery.addProperty("CXTJ", Base64Util.encode(GsonUtils.toJson(sqlConditionEntity)));
                topicQuery.addProperty("PXZD", Base64Util.encode("SHBM"));
                topicQuery.addProperty("DQYS", Base64Util.encode("0"));
                topicQuery.addProperty("MYHS", Base64Util.encode("0"));
                presenter.getdata("0511", topicQuery.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(String result) {
                        // An empty response adds nothing, so neither the topic list nor the 备注 row
                        // that follows it appears.
                        if (result == null || result.equals("")) {
                            return;
                        }
                        JsonObject resultjson = new JsonParser().parse(result).getAsJsonObject();
                        // The RecyclerView and the 备注 row are appended when the response arrives.
                        // That happens after onLoadData has finished adding rows, so they appear
                        // at the end of the table.
                        RecyclerView recyclerView = new RecyclerView(getContext());
                        recyclerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                        // The data array is deserialized into a list of JsonObject, one per topic.
                        // Topic clicks are handled inside MyItemListAdapter.convert, not by this
                        // item listener.
                        List<JsonObject> jsonObjectList = GsonUtils.fromJson(resultjson.get("data").toString(), new TypeToken<List<JsonObject>>() {
                        }.getType());
                        MyItemListAdapter myItemListAdapter = new MyItemListAdapter(getContext(), jsonObjectList);
                        myItemListAdapter.setOnItemClickListener(new OnItemClickListener<JsonObject>() {
                            @Override
                            public void onItemClick(com.bririlor.sjyt.BaseAdapter.ViewHolder holder, JsonObject jsonObject, int postion) {

                            }
                        });
                        recyclerView.setAdapter(myItemListAdapter);
                        tablelayout.addView(recyclerView);

                        // jsonObject here is the record passed to onLoadData, captured by the
                        // callback, not the topic response.
                        tablelayout.addView(initLabelItem("备注", Base64Util.decode(jsonObject.get("BZXX").getAsString())));
                    }
                });
                break;
            case "SJYT_HYGL_YTGL"://议题申请
                tvHeard.setText("会议议题申请表");
                // SQDW, SQSJ, FZRM, LXDH, HYLX, WJBT and BZXX carry keys. The reporting and
                // approval rows are display-only.
                tablelayout.addView(initLabelItem("SQDW","Edit", "申报处室", Base64Util.decode(jsonObject.get("SQDW").getAsString())));
                tablelayout.addView(initLabelItem("SQSJ","PickerRQ", "申报时间", DataToSting(jsonObject.get("SQSJ").getAsString())));
                tablelayout.addView(initLabelItem("FZRM","Edit", "申报人", Base64Util.decode(jsonObject.get("FZRM").getAsString())));
                tablelayout.addView(initLabelItem("LXDH","Edit", "联系电话", Base64Util.decode(jsonObject.get("LXDH").getAsString())));
                tablelayout.addView(initLabelItem("汇报单位", Base64Util.decode(jsonObject.get("HBDW").getAsString())));
                tablelayout.addView(initLabelItem("汇报人", Base64Util.decode(jsonObject.get("HBR").getAsString())));
                tablelayout.addView(initLabelItem("议题预估时长", Base64Util.decode(jsonObject.get("YGSC").getAsString())));
                tablelayout.addView(initLabelItem("HYLX","Edit", "会议类型", Base64Util.decode(jsonObject.get("HYLX").getAsString())));
                tablelayout.addView(initLabelItem("WJBT","Edit", "提请研究事项", Base64Util.decode(jsonObject.get("WJBT").getAsString())));
                tablelayout.addView(initLabelItem("拟请参加人员", Base64Util.decode(jsonObject.get("CXLD").getAsString())));
                tablelayout.addView(initLabelItem("拟请参处室", Base64Util.decode(jsonObject.get("CJCS").getAsString())));
                tablelayout.addView(initLabelItem("分管厅委领导审核", Base64Util.decode(jsonObject.get("FGYJ").getAsString())));
                tablelayout.addView(initLabelItem("厅委主要领导审定", Base64Util.decode(jsonObject.get("LDYJ").getAsString())));
                tablelayout.addView(initLabelItem("BZXX","Edit", "备注", Base64Util.decode(jsonObject.get("BZXX").getAsString())));
                break;
            case "SJYT_ZHBG_NJSP":
                tvHeard.setText("请假审批表");
                tablelayout.addView(initLabelItem("XM","Edit", "姓名", Base64Util.decode(jsonObject.get("XM").getAsString())));
                tablelayout.addView(initLabelItem("XB","Edit", "性别", Base64Util.decode(jsonObject.get("XB").getAsString())));
                tablelayout.addView(initLabelItem("ZW","Edit", "职务", Base64Util.decode(jsonObject.get("ZW").getAsString())));
                tablelayout.addView(initLabelItem("LXDH","Edit", "联系电话", Base64Util.decode(jsonObject.get("LXDH").getAsString())));
                tablelayout.addView(initLabelItem("工作年限", Base64Util.decode(jsonObject.get("GZNX").getAsString())));
                tablelayout.addView(initLabelItem("请假类别", Base64Util.decode(jsonObject.get("QJLB").getAsString())));
                // initTextItem adds a section heading with no value. The two rows after it fall
                // under that heading.
                tablelayout.addView(initTextItem("累计病假天数"));
                tablelayout.addView(initLabelItem("上年度", Base64Util.decode(jsonObject.get("BJSN").getAsString())));
                tablelayout.addView(initLabelItem("本年度", Base64Util.decode(jsonObject.get("BJBN").getAsString())));
                tablelayout.addView(initTextItem("累计事假天数"));
                tablelayout.addView(initLabelItem("上年度", Base64Util.decode(jsonObject.get("SJSN").getAsString())));
                tablelayout.addView(initLabelItem("本年度", Base64Util.decode(jsonObject.get("SJBN").getAsString())));
                tablelayout.addView(initLabelItem("参加工作时间", DataToSting(jsonObject.get("GZSJ").getAsString())));
                // One PickerSE field covers both dates. Saving uses g_start/g_end for KSRQ and
                // JSRQ, formatted with time of day.
                tablelayout.addView(initLabelItem("KSRQ","PickerSE", "休假起止时间", DataToSting(jsonObject.get("KSRQ").getAsString()) + " 至 " + DataToSting(jsonObject.get("JSRQ").getAsString())));
                tablelayout.addView(initLabelItem("处室意见", Base64Util.decode(jsonObject.get("BMYJ").getAsString())));
                tablelayout.addView(initLabelItem("分管厅委领导意见", Base64Util.decode(jsonObject.get("TWLDYJ").getAsString())));
                tablelayout.addView(initLabelItem("厅党组主要领导意见", Base64Util.decode(jsonObject.get("DZLDYJ").getAsString())));
                tablelayout.addView(initLabelItem("销假时间", DataToSting(jsonObject.get("XJSJ").getAsString())));
                tablelayout.addView(initLabelItem("BZXX", "Edit","备注", Base64Util.decode(jsonObject.get("BZXX").getAsString())));
                break;
            case "SJYT_ZHBG_JHYS":
                tvHeard.setText("工作经费预算支出审批单");
                tablelayout.addView(initLabelItem("SQDW","Edit", "申请处室", Base64Util.decode(jsonObject.get("SQDW").getAsString())));
                tablelayout.addView(initLabelItem("SQSJ","PickerRQ", "申请时间", DataToSting(jsonObject.get("SQSJ").getAsString())));
                tablelayout.addView(initLabelItem("WJBT","Edit", "预算支出项目名称", Base64Util.decode(jsonObject.get("WJBT").getAsString())));
                tablelayout.addView(initLabelItem("KSSJ","PickerSE", "预计工作期", DataToSting(jsonObject.get("KSSJ").getAsString()) + " 至 " + DataToSting(jsonObject.get("JSSJ").getAsString())));
                tablelayout.addView(initLabelItem("JFLY","Edit", "经费来源", Base64Util.decode(jsonObject.get("JFLY").getAsString())));
                tablelayout.addView(initLabelItem("YSJE","Edit", "预算金额", Base64Util.decode(jsonObject.get("YSJE").getAsString())));
                tablelayout.addView(initLabelItem("SQYJ","Edit", "申请理由及有关依据", Base64Util.decode(jsonObject.get("SQYJ").getAsString())));
                // Section headings split the reviews into budget and office groups; the keyed rows
                // inside stay editable independently.
                tablelayout.addView(initTextItem("预算审核"));
                tablelayout.addView(initLabelItem("处室审核意见", Base64Util.decode(jsonObject.get("BMYJ").getAsString())));
                tablelayout.addView(initLabelItem("JBRM","Edit", "经办人", Base64Util.decode(jsonObject.get("JBRM").getAsString())));
                tablelayout.addView(initLabelItem("FZRM","Edit", "负责人", Base64Util.decode(jsonObject.get("FZRM").getAsString())));
                tablelayout.addView(initTextItem("办公室审核意见"));
                tablelayout.addView(initLabelItem("机关财务科", Base64Util.decode(jsonObject.get("CWYJ").getAsString())));
                tablelayout.addView(initLabelItem("办公室负责人", Base64Util.decode(jsonObject.get("BGSYJ").getAsString())));
                tablelayout.addView(initLabelItem("分管厅领导审核意见", Base64Util.decode(jsonObject.get("YWTWYJ").getAsString())));
                tablelayout.addView(initLabelItem("分管办公室厅委领导审核意见（金额大于5万）", Base64Util.decode(jsonObject.get("BGTWYJ").getAsString())));
                break;
            case "SJYT_FWGL_LHFW"://联合发文会签单
            {
                tvHeard.setText("联合发文会签单");
                tablelayout.addView(initLabelItem("主办单位意见", Base64Util.decode(jsonObject.get("LDQF").getAsString())));
                tablelayout.addView(initLabelItem("会签单位意见", Base64Util.decode(jsonObject.get("HQDW").getAsString())));
                // Gson's get returns null for an absent key, so a missing or empty BGSSHYJ falls
                // back to HGYJ; otherwise BGSSHYJ is shown.
                tablelayout.addView(initLabelItem("主办单位核稿意见", (jsonObject.get("BGSSHYJ") == null || (jsonObject.get("BGSSHYJ").getAsString().equals(""))) ? Base64Util.decode(jsonObject.get("HGYJ").getAsString()) : Base64Util.decode(jsonObject.get("BGSSHYJ").getAsString())));
                tablelayout.addView(initLabelItem("初核", Base64Util.decode(jsonObject.get("BGSHG").getAsString())));
                tablelayout.addView(initLabelItem("复核", Base64Util.decode(jsonObject.get("FHYJ").getAsString())));
                tablelayout.addView(initLabelItem("审核", Base64Util.decode(jsonObject.get("BGSSHYJRM").getAsString())));
                tablelayout.addView(initLabelItem("NGDW","Edit", "拟稿处室", Base64Util.decode(jsonObject.get("NGDW").getAsString())));
                tablelayout.addView(initLabelItem("NGRM","Edit", "拟稿人", Base64Util.decode(jsonObject.get("NGRM").getAsString())));
                tablelayout.addView(initLabelItem("LXDH","Edit", "联系电话", Base64Util.decode(jsonObject.get("LXDH").getAsString())));
                tablelayout.addView(initLabelItem("拟稿处室意见", Base64Util.decode(jsonObject.get("DWSH").getAsString())));
                tablelayout.addView(initLabelItem("会签处室意见", Base64Util.decode(jsonObject.get("DWHQ").getAsString()),fbOnclick));

                tablelayout.addView(initLabelItem("WJBT","Edit", "标题（事由）", Base64Util.decode(jsonObject.get("WJBT").getAsString())));
                tablelayout.addView(initLabelItem("GKCD","PickerGKCD", "公开属性", Base64Util.decode(jsonObject.get("GKCD").getAsString())));
                tablelayout.addView(initLabelItem("规范性", Base64Util.decode(jsonObject.get("GFX").getAsString())));
                // The number is composed as "FWZ 〔FWN〕FWH 号". For example FWZ=A, FWN=B, FWH=C
                // gives "A 〔B〕C 号". The FWZ picker rebuilds this text and stores the parts in
                // fwz/fwn/fwh.
                String GWZC = Base64Util.decode(jsonObject.get("FWZ").getAsString()) + " 〔" + Base64Util.decode(jsonObject.get("FWN").getAsString()) + "〕" + Base64Util.decode(jsonObject.get("FWH").getAsString()) + " 号";
                tablelayout.addView(initLabelItem("FWZ","PickerBH", "编号", GWZC));
                tablelayout.addView(initLabelItem("JHCD","PickerJH", "缓急", Base64Util.decode(jsonObject.get("JHCD").getAsString())));
                tablelayout.addView(initLabelItem("密级", Base64Util.decode(jsonObject.get("MJCD").getAsString())));
                tablelayout.addView(initLabelItem("主送", Base64Util.decode(jsonObject.get("WJZS").getAsString()) + Base64Util.decode(jsonObject.get("ZSDW").getAsString())));
                tablelayout.addView(initLabelItem("WJCS","Edit", "抄送", Base64Util.decode(jsonObject.get("WJCS").getAsString())));
                tablelayout.addView(initLabelItem("WJXD","Edit", "校对", Base64Util.decode(jsonObject.get("WJXD").getAsString())));
                tablelayout.addView(initLabelItem("YFFS","Edit", "份数", Base64Util.decode(jsonObject.get("YFFS").getAsString())));
                tablelayout.addView(initLabelItem("YFRQ","PickerRQ", "印发", DataToSting(jsonObject.get("YFRQ").getAsString())));
                break;
            }
            // Three tables share one layout. SJYT_FWGL_TNFW adds review rows and sets EditYJ from
            // HGYJ; SJYT_FWGL_ZSDWFW adds a business-office review row.
            case "SJYT_FWGL_TSFW":
            case "SJYT_FWGL_ZSDWFW":
            case "SJYT_FWGL_TNFW":
            {
                tvHeard.setText("发文审批单");
                tablelayout.addView(initLabelItem("领导签发", Base64Util.decode(jsonObject.get("LDQF").getAsString())));
                if (table.equals("SJYT_FWGL_TNFW")) {
                    tablelayout.addView(initLabelItem("核稿意见", (jsonObject.get("BGSSHYJ") == null || (jsonObject.get("BGSSHYJ").getAsString().equals(""))) ? Base64Util.decode(jsonObject.get("HGYJ").getAsString()) : Base64Util.decode(jsonObject.get("BGSSHYJ").getAsString())));
                    tablelayout.addView(initLabelItem("初核", Base64Util.decode(jsonObject.get("BGSHG").getAsString())));
                    tablelayout.addView(initLabelItem("复核", Base64Util.decode(jsonObject.get("FHYJ").getAsString())));
                    // EditYJ takes the raw HGYJ value even when the row above displays BGSSHYJ.
                    EditYJ = Base64Util.decode((jsonObject.get("HGYJ").getAsString()));
                    tablelayout.addView(initLabelItem("审核", Base64Util.decode(jsonObject.get("BGSSHR").getAsString())));
                    tablelayout.addView(initLabelItem("发文类型", Base64Util.decode(jsonObject.get("WJLB").getAsString())));
                }
                tablelayout.addView(initLabelItem("NGDW","Edit", "单位", Base64Util.decode(jsonObject.get("NGDW").getAsString())));
                tablelayout.addView(initLabelItem("NGRM","Edit", "拟稿人", Base64Util.decode(jsonObject.get("NGRM").getAsString())));
                tablelayout.addView(initLabelItem("LXDH","Edit", "联系电话", Base64Util.decode(jsonObject.get("LXDH").getAsString())));
                tablelayout.addView(initLabelItem("负责人", Base64Util.decode(jsonObject.get("DWSH").getAsString())));
                tablelayout.addView(initLabelItem("会签意见", Base64Util.decode(jsonObject.get("DWHQ").getAsString()),fbOnclick));
                if (table.equals("SJYT_FWGL_ZSDWFW")) {//直属单位审核
                    tablelayout.addView(initLabelItem("业务处室审核", Base64Util.decode(jsonObject.get("YWCSYJ").getAsString())));
                }
                tablelayout.addView(initLabelItem("WJBT","Edit", "标题(事由)", Base64Util.decode(jsonObject.get("WJBT").getAsString())));
                tablelayout.addView(initLabelItem("GKCD","PickerGKCD", "公开属性", Base64Util.decode(jsonObject.get("GKCD").getAsString())));
                tablelayout.addView(initLabelItem("规范性", Base64Util.decode(jsonObject.get("GFX").getAsString())));
                // Same composition as the joint-document case: FWZ, FWN in 〔〕, FWH, then 号.
                String GWZC = Base64Util.decode(jsonObject.get("FWZ").getAsString()) + " 〔" + Base64Util.decode(jsonObject.get("FWN").getAsString()) + "〕" + Base64Util.decode(jsonObject.get("FWH").getAsString()) + " 号";

                tablelayout.addView(initLabelItem("FWZ","PickerBH", "编号", GWZC));
                tablelayout.addView(initLabelItem("JHCD","PickerJH", "缓急", Base64Util.decode(jsonObject.get("JHCD").getAsString())));
                tablelayout.addView(initLabelItem("密级", Base64Util.decode(jsonObject.get("MJCD").getAsString())));
                tablelayout.addView(initLabelItem("主送", Base64Util.decode(jsonObject.get("WJZS").getAsString()) + Base64Util.decode(jsonObject.get("ZSDW").getAsString())));
                tablelayout.addView(initLabelItem("WJCS","Edit", "抄送", Base64Util.decode(jsonObject.get("WJCS").getAsString())));
                tablelayout.addView(initLabelItem("WJXD","Edit", "校对", Base64Util.decode(jsonObject.get("WJXD").getAsString())));
                tablelayout.addView(initLabelItem("YFFS","Edit", "份数", Base64Util.decode(jsonObject.get("YFFS").getAsString())));
                tablelayout.addView(initLabelItem("YFRQ","PickerRQ", "印发", DataToSting(jsonObject.get("YFRQ").getAsString())));
                break;
            }
            case "SJYT_FWGL_LWHQ"://来文会签
                tvHeard.setText("来文会签审批单");
                // Only WJBT and NGDW are keyed here. The countersign row carries the history
                // button.
                tablelayout.addView(initLabelItem("文件编号", Base64Util.decode(jsonObject.get("WJBH").getAsString())));
                tablelayout.addView(initLabelItem("WJBT","Edit", "标题（事由）", Base64Util.decode(jsonObject.get("WJBT").getAsString())));
                tablelayout.addView(initLabelItem("NGDW","Edit", "拟文单位", Base64Util.decode(jsonObject.get("NGDW").getAsString())));
                tablelayout.addView(initLabelItem("办公室意见", Base64Util.decode(jsonObject.get("BGSHG").getAsString())));
                tablelayout.addView(initLabelItem("相关处室会签", Base64Util.decode(jsonObject.get("DWHQ").getAsString()),fbOnclick));
                tablelayout.addView(initLabelItem("领导签发", Base64Util.decode(jsonObject.get("LDQF").getAsString())));
                break;
            case "SJYT_FWGL_QPJ":
                tvHeard.setText("请批件");
                // CBDW, WJBT and QSNR are editable in edit mode; the rest are read-only.
                tablelayout.addView(initLabelItem("CBDW","Edit", "呈报单位", Base64Util.decode(jsonObject.get("CBDW").getAsString())));
                tablelayout.addView(initLabelItem("经办人", Base64Util.decode(jsonObject.get("JBRM").getAsString())));
                tablelayout.addView(initLabelItem("呈报时间", DataToSting(jsonObject.get("CBSJ").getAsString())));
                tablelayout.addView(initLabelItem("WJBT","Edit", "呈报事项", Base64Util.decode(jsonObject.get("WJBT").getAsString())));
                tablelayout.addView(initLabelItem("QSNR","Edit", "请示内容", Base64Util.decode(jsonObject.get("QSNR").getAsString())));
                tablelayout.addView(initLabelItem("厅委领导意见", Base64Util.decode(jsonObject.get("LDYJ").getAsString())));
                tablelayout.addView(initLabelItem("呈报处室意见", Base64Util.decode(jsonObject.get("DWYJ").getAsString())));
                tablelayout.addView(initLabelItem("会签处室意见", Base64Util.decode(jsonObject.get("HQYJ").getAsString()),fbOnclick));
                break;
            case "SJYT_FWGL_JYKX"://教育快讯
                tvHeard.setText("教育快讯审批单");
                // Read-only bulletin form, including the issue date and distribution rows.
                tablelayout.addView(initLabelItem("经办人", Base64Util.decode(jsonObject.get("JBR").getAsString())));
                tablelayout.addView(initLabelItem("呈报时间", DataToSting(jsonObject.get("CBSJ").getAsString())));
                tablelayout.addView(initLabelItem("文件标题", Base64Util.decode(jsonObject.get("WJBT").getAsString())));
                tablelayout.addView(initLabelItem("信息来源", Base64Util.decode(jsonObject.get("XXLY").getAsString())));
                tablelayout.addView(initLabelItem("类别", Base64Util.decode(jsonObject.get("LB").getAsString())));
                tablelayout.addView(initLabelItem("内容", Base64Util.decode(jsonObject.get("NR").getAsString())));
                tablelayout.addView(initLabelItem("厅委领导意见", Base64Util.decode(jsonObject.get("LDYJ").getAsString())));
                tablelayout.addView(initLabelItem("拟办意见", Base64Util.decode(jsonObject.get("NBYJ").getAsString())));
                tablelayout.addView(initLabelItem("核稿", Base64Util.decode(jsonObject.get("HGYJ").getAsString())));
                tablelayout.addView(initLabelItem("校对", Base64Util.decode(jsonObject.get("JD").getAsString())));
                tablelayout.addView(initLabelItem("份数", Base64Util.decode(jsonObject.get("FS").getAsString())));
                tablelayout.addView(initLabelItem("印发日期", DataToSting(jsonObject.get("YFRQ").getAsString())));
                tablelayout.addView(initLabelItem("报送范围", Base64Util.decode(jsonObject.get("BSDW").getAsString()) + Base64Util.decode(jsonObject.get("BSLD").getAsString())));
                tablelayout.addView(initLabelItem("发送范围", Base64Util.decode(jsonObject.get("FSFW").getAsString())));
                break;
            case "SJYT_ZHBG_HTSP":
                tvHeard.setText("机关合同审批表");
                tablelayout.addView(initLabelItem("合同名称", Base64Util.decode(jsonObject.get("WJBT").getAsString())));
                // HTLX uses PickerHTLX. Choosing a type also fetches a new contract number into
                // the HTBH field through initOption(View).
                tablelayout.addView(initLabelItem("HTLX","PickerHTLX", "合同类型", Base64Util.decode(jsonObject.get("HTLX").getAsString())));
                tablelayout.addView(initLabelItem("HTBH","Edit", "合同编号", Base64Util.decode(jsonObject.get("HTBH").getAsString())));
                tablelayout.addView(initLabelItem("合同金额", Base64Util.decode(jsonObject.get("HTJE").getAsString())));
                tablelayout.addView(initLabelItem("签约对方", Base64Util.decode(jsonObject.get("QYDF").getAsString())));
                tablelayout.addView(initLabelItem("合同内容", Base64Util.decode(jsonObject.get("HTNR").getAsString())));
                tablelayout.addView(initLabelItem("承办处室意见", Base64Util.decode(jsonObject.get("CBCSYJ").getAsString())));
                tablelayout.addView(initLabelItem("相关业务处室意见", Base64Util.decode(jsonObject.get("XGYWCSYJ").getAsString())));
                tablelayout.addView(initLabelItem("机关财务意见", Base64Util.decode(jsonObject.get("JGCWYJ").getAsString())));
                tablelayout.addView(initLabelItem("办公室意见", Base64Util.decode(jsonObject.get("BGSYJ").getAsString())));
                tablelayout.addView(initLabelItem("合法性审查意见", Base64Util.decode(jsonObject.get("HFXSCYJ").getAsString())));
                tablelayout.addView(initLabelItem("分管承办处室厅委领导意见", Base64Util.decode(jsonObject.get("CBCSLDYJ").getAsString())));
                tablelayout.addView(initLabelItem("分管办公室厅委领导意见", Base64Util.decode(jsonObject.get("BGSLDYJ").getAsString())));
                tablelayout.addView(initLabelItem("厅委主要领导意见", Base64Util.decode(jsonObject.get("TWZYLDYJ").getAsString())));
                break;

            case "SJYT_FWGL_JDWFW":
            case "SJYT_FWGL_JDWBGSFW":
                // The second heading is set first and replaced when the table is SJYT_FWGL_JDWFW.
                tvHeard.setText("湖南省人民政府教育督导委员会办公室发文审批单");
                if (table.equals("SJYT_FWGL_JDWFW")) {
                    tvHeard.setText("湖南省人民政府教育督导委员会发文审批单");
                }

                tablelayout.addView(initLabelItem("标题（事由）", Base64Util.decode(jsonObject.get("WJBT").getAsString())));
                tablelayout.addView(initLabelItem("附件", Base64Util.decode(jsonObject.get("FJ").getAsString())));
                tablelayout.addView(initLabelItem("拟稿单位", Base64Util.decode(jsonObject.get("NGDW").getAsString())));
                tablelayout.addView(initLabelItem("拟稿人", Base64Util.decode(jsonObject.get("NGRM").getAsString())));
                tablelayout.addView(initLabelItem("拟稿单位负责人意见", Base64Util.decode(jsonObject.get("NGDWFZRYJ").getAsString())));
                // The countersign row joins HQYJ and SQHQYJ with a newline. initJyddImgItem also
                // loads the record's images into a list under the text and adds the history
                // button.
                tablelayout.addView(initJyddImgItem("会签意见", Base64Util.decode(jsonObject.get("HQYJ").getAsString()) + "\n" + Base64Util.decode(jsonObject.get("SQHQYJ").getAsString()),fbOnclick));
                tablelayout.addView(initLabelItem("领导签发", Base64Util.decode(jsonObject.get("LDQF").getAsString())));
                // Read-only number composed the same way as the editable PickerBH rows: FWZ
                // 〔FWN〕FWH 号.
                tablelayout.addView(initLabelItem("编号", Base64Util.decode(jsonObject.get("FWZ").getAsString()) + " 〔" + Base64Util.decode(jsonObject.get("FWN").getAsString()) + "〕" + Base64Util.decode(jsonObject.get("FWH").getAsString()) + " 号"));
                tablelayout.addView(initLabelItem("缓急", Base64Util.decode(jsonObject.get("HJ").getAsString())));
                tablelayout.addView(initLabelItem("发", Base64Util.decode(jsonObject.get("WJZS").getAsString()) + "\n" + Base64Util.decode(jsonObject.get("ZSDW").getAsString())));
                tablelayout.addView(initLabelItem("报（抄报）", Base64Util.decode(jsonObject.get("BAO").getAsString())));
                tablelayout.addView(initLabelItem("抄送", Base64Util.decode(jsonObject.get("CS").getAsString())));
                tablelayout.addView(initLabelItem("备注", Base64Util.decode(jsonObject.get("BZXX").getAsString())));
                break;
            case "SJYT_FWGL_JDWQPJ":
                tvHeard.setText("湖南省人民政府教育督导委员会办公室请批件");
                tablelayout.addView(initLabelItem("呈报单位", Base64Util.decode(jsonObject.get("CBDW").getAsString())));
                tablelayout.addView(initLabelItem("呈报时间", DataToSting(jsonObject.get("CBSJ").getAsString())));
                tablelayout.addView(initLabelItem("请示内容", Base64Util.decode(jsonObject.get("WJBT").getAsString())));
                tablelayout.addView(initLabelItem("经办人", Base64Util.decode(jsonObject.get("JBRM").getAsString())));
                tablelayout.addView(initLabelItem("督导办意见", Base64Util.decode(jsonObject.get("DDBYJ").getAsString())));
                tablelayout.addView(initLabelItem("领导意见", Base64Util.decode(jsonObject.get("LDYJ").getAsString())));
                break;
            default:
                // An unrecognised table closes the hosting activity. The picker construction below
                // still runs afterwards.
                getActivity().finish();
                break;
        }
        // The pickers are built after the rows. Row click listeners only read pvTime, pvTimeStart
        // and pvTimeEnd when tapped, so the order works. The type flags enable year, month, day,
        // hour and minute and hide seconds. Each picker attaches to the activity's content view.
        TimePickerBuilder builder = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {
                // The target is the view passed to show(view), so the picked time is written into
                // whichever row opened the picker.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                ((EditText) view).setText(format.format(date));
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setDecorView(getActivity().getWindow().getDecorView().findViewById(android.R.id.content));
        // pvTime gets no shared state; its text is collected through map because PickerRQ rows
        // register themselves at build time.
        pvTime = builder.build();
        // Picking a start writes it into the field, stores g_start and clears g_end. The end
        // picker is then preset to the start time and opened on the same field.
        pvTimeStart = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                ((EditText) v).setText(format.format(date));
                g_start = date;
                // Clearing g_end stops getUpdataInfo from pairing a new start with an older end
                // until the second picker is confirmed.
                g_end = null;
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                pvTimeEnd.setDate(calendar);
                pvTimeEnd.show(v);
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setDecorView(getActivity().getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        // The end picker appends to the text the start picker just wrote. For example a start text
        // S and an end at 17:30 give "S 至 17:30".
        pvTimeEnd = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                ((EditText) v).setText(((EditText) v).getText().toString() + " 至 " + format.format(date));
                // With g_end set, both halves are present and getUpdataInfo will send the range
                // keys.
                g_end = date;
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setDecorView(getActivity().getWindow().getDecorView().findViewById(android.R.id.content))
                .build();

    }

    /**
     * Shared handler for every history button. It requests 022201 with the encoded table name and
     * jlnm as stored; getUpdataInfo keeps jlnm in encoded form. The response is formatted by
     * addText and shown in a dialog.
     */
    private View.OnClickListener fbOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("tableName", Base64Util.encode(table));
            jsonObject.addProperty("JLNM", jlnm);
            presenter.getdata("022201", jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(String result) {
                    // An empty response shows nothing. A missing data key instead leads to the
                    // "暂无记录" text.
                    if (result.equals("")) {
                        return;
                    }
                    JsonObject resultjson = new JsonParser().parse(result).getAsJsonObject();
                    JsonArray data = new JsonArray();
                    if (resultjson.has("data")) {
                        data = resultjson.get("data").getAsJsonArray();
                    }
                    String strings = "暂无记录";
                    // The data array is converted into a list of maps so addText can walk nested
                    // entries and their "data" children.
                    if (data.size() > 0) {
                       strings= addText(GsonUtils.fromJson(data.toString(),
                                new TypeToken<List<Map>>() {
                                }.getType()));
                    }

                    // The dialog uses a custom title and body view and the holo light theme.
                    // dialogTitleLineColor runs after show() because the title divider view only
                    // exists once the dialog is shown.
                    View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.view_dep_pop, null);
                    TextView textView = contentView.findViewById(R.id.text);
                    textView.setText(strings);
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                    View view = getActivity().getLayoutInflater().inflate(R.layout.view_dialog_dep, null);
                    TextView txtPatient = view.findViewById(R.id.txtPatient);
                    txtPatient.setText("处室分办意见");// 设置标题栏
                    builder.setCustomTitle(view);
                    builder.setView(contentView);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    dialogTitleLineColor(alertDialog,Color.WHITE);
                }
            });
        }
    };

    /**
     * Formats the history into text, recursing into children. An entry with an empty FJNM starts a
     * department block: a dashed separator (except before the first block) and the decoded
     * department name in 『』. Opinion, signer and hand-off lines are added only for entries whose
     * decoded ZTBJ is "12" and that have CLYJ. For example two such top-level entries give
     * "『D1』\nop1\n签字：u1", then the separator, then "『D2』\nop2\n签字：u2".
     */
    private String addText(List<Map> leadershipsignede) {
        String strings = "";
        for (int i = 0; i < leadershipsignede.size(); i++) {
            Map item = leadershipsignede.get(i);
            if (item.get("FJNM").toString().equals("")) {
                if (i > 0) {
                    strings += "\n---------------------------------------------------------------\n";
                }
                strings += "『" + Base64Util.decode(item.get("YHNMBMMC").toString()) + "』";
            }
            // Names of the child entries are joined with commas, e.g. children u2 and u3 give
            // "u2,u3". An entry without data leaves names empty.
            String names = "";
            if (item.containsKey("data")) {
                List list = (List) item.get("data");
                for (int j = 0; j < list.size(); j++) {
                    Map map = (Map) list.get(j);
                    names += Base64Util.decode(map.get("YHNMXM").toString());
                    if (j< (list.size()-1)){
                        names += ",";
                    }
                }
            }
            if (Base64Util.decode(item.get("ZTBJ").toString()).equals("12")) {
                if (item.containsKey("CLYJ")) {
                    strings += "\n";
                    strings += Base64Util.decode(item.get("CLYJ").toString()) + "\n";
                    strings += "签字：" + Base64Util.decode(item.get("YHNMXM").toString());
                    // The hand-off line appears only when there are child names. It takes its time
                    // from the first child's DJSJ, in the form 『signer』【交办】｛time｝『u2,u3』->.
                    if (StringUtils.isNoneEmpty(names)) {
                        strings += "\n";
                        strings += "『" + Base64Util.decode(item.get("YHNMXM").toString()) + "』【交办】｛" + Base64Util.decode(((Map) ((List) item.get("data")).get(0)).get("DJSJ").toString()) + "｝";
                        strings += "『" + names + "』-> ";
                    }
                    // sub-records are only expanded under a processed (status 12) entry with an opinion
                    if (item.containsKey("data")) {
                        List list = (List) item.get("data");
                        strings += addText(list);
                    }
                }
            }
        }
        return strings;
    }

    /**
     * Message parts written by the notify chain's user callbacks. All attendees share these
     * fields, and each callback overwrites them.
     */
    String mAppellation = "";
    String mTitle = "";
    String mDate = "";
    String mAddress = "";
    String mContent = "";

    /**
     * Adapter for the topic list in the meeting form. Each bind shows the reporting unit and
     * title, checks whether the title may open the topic, and adds a 候会 notify action for
     * permitted users.
     */
    private class MyItemListAdapter extends CommonBaseAdapter<JsonObject> {

        public MyItemListAdapter(Context context, List<JsonObject> list) {
            // false is passed for the flag that ImgAdapter's constructor names isOpenLoadMore.
            super(context, list, false);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.view_info_list_item;
        }

        /**
         * Called per row, and again for recycled rows. Every bind starts a 0311 request, and its
         * result changes title4's colour and click handler when it arrives.
         */
        @Override
        protected void convert(com.bririlor.sjyt.BaseAdapter.ViewHolder holder, final int postion, final JsonObject o) {
            TextView title2 = holder.getView(R.id.title2);
            title2.setTextColor(Color.BLACK);
            // 38 px is converted to sp so the text size matches on any screen density.
            title2.setTextSize(SizeUtils.px2sp(38));
            title2.setText(Base64Util.decode(o.get("HBDW").getAsString()));
            TextView title4 = holder.getView(R.id.title4);
            title4.setTextColor(Color.BLACK);
            title4.setTextSize(SizeUtils.px2sp(38));
            title4.setText(Base64Util.decode(o.get("WJBT").getAsString()));

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("TableName", Base64Util.encode("SJYT_HYGL_YTGL"));
            // The condition is sent as a text fragment, S_NBBM='<decoded id>', Base64-encoded like
            // the other query values.
            jsonObject.addProperty("CXTJ", Base64Util.encode("S_NBBM='" + Base64Util.decode((o.get("S_NBBM").getAsString())) + "'"));
            presenter.getdata("0311", jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(String result) {
                    JsonObject resultJson = new JsonParser().parse(result).getAsJsonObject();

                    // The title becomes clickable when the response has a decoded count above 0,
                    // or when the topic's decoded CXNM contains the current user's NBBM. Otherwise
                    // it is greyed and gets no listener.
                    if ((resultJson.has("count") && Integer.valueOf(Base64Util.decode((resultJson.get("count").getAsString()))) > 0) || (Base64Util.decode(o.get("CXNM").getAsString())).contains(BaseApplication.GetNBBM())) {
                        title4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getContext(), FileInfoActivity.class);
                                intent.putExtra("Table", "SJYT_HYGL_YTGL");
                                intent.putExtra("Name", "议题申请");
                                // S_NBBM is passed still encoded, the same form jlnm takes in
                                // newInstance for other records.
                                intent.putExtra("jlnm", (o.get("S_NBBM").getAsString()));
                                startActivity(intent);

                            }
                        });
                    } else {
                        title4.setTextColor(Color.GRAY);
                    }
                }
            });

            TextView title7 = holder.getView(R.id.title7);
            title7.setTextColor(Color.parseColor("#566AFF"));
            title7.setTextSize(SizeUtils.px2sp(38));
            // Only users with QX030503 get the 候会 action; others get empty text.
            if (permission.contains("QX030503")) {
                title7.setText("候会");
                title7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //会议
                        new androidx.appcompat.app.AlertDialog.Builder(getContext())
                                .setIcon(R.mipmap.ic_launcher)
                                .setMessage("是否通过短信方式告知候会人员？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ProgressDialogUtil.show(getContext(), "正在发送中，请稍候...");
                                        StringBuilder stringBuilder = new StringBuilder();

                                        // From the second topic on, the message first names the
                                        // topic currently being discussed, taken from the previous
                                        // item's SHBM. For example, at position 2 it uses item 1's
                                        // SHBM; position 0 gets no prefix.
                                        if (postion > 0) {
                                            stringBuilder.append("当前已进行到议题" + Base64Util.decode(getAllData().get(postion - 1).getAsJsonObject().get("SHBM").getAsString()));
                                            stringBuilder.append("，");
                                        }

                                        stringBuilder.append("请做好议题《");
                                        stringBuilder.append(Base64Util.decode(o.get("WJBT").getAsString()));
                                        stringBuilder.append("》的候会准备。");
                                        // Recipients come from this topic's CXNM, split with the
                                        // same separator rules as the meeting notice.
                                        List<String> CXNM = Arrays.asList(StringUtils.split(Base64Util.decode(o.get("CXNM").getAsString()).replaceAll("；", ";").replaceAll(",", ";"), ";"));
                                        // With no recipients, no upload callback will run, so the
                                        // progress dialog is closed here.
                                        if (CXNM.isEmpty()) {
                                            ProgressDialogUtil.dismiss();
                                        }
                                        for (int i = 0; i < CXNM.size(); i++) {
                                            JsonObject userQuery = new JsonObject();
                                            userQuery.addProperty("YHNM", Base64Util.encode(CXNM.get(i)));
                                            // The index is captured so that only the callback for
                                            // the last recipient in the list closes the dialog and
                                            // shows the toast.
                                            int finalI = i;
                                            presenter.getdata("0011", userQuery.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                                                @Override
                                                public void onStart() {

                                                }

                                                @Override
                                                public void onResult(String result) {
                                                    // Each recipient is looked up by id (0011) for their
                                                    // phone number; every recipient gets the same
                                                    // message text.
                                                    JsonObject user = new JsonParser().parse(result).getAsJsonObject();
                                                    JsonObject sms = new JsonObject();
                                                    sms.addProperty("FSHM", user.get("LXDH").getAsString());
                                                    sms.addProperty("DXNR", Base64Util.encode(stringBuilder.toString()));

                                                    presenter.getupdata("0180", sms.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                                                        @Override
                                                        public void onStart() {

                                                        }

                                                        @Override
                                                        public void onResult(String result) {
                                                            if (finalI == CXNM.size() - 1) {
                                                                ProgressDialogUtil.dismiss();
                                                                ToastUtil.getInstance(getContext()).Short("通知成功").show();
                                                            }
                                                        }
                                                    });
                                                }
                                            });

                                        }
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .create()
                                .show();


                    }
                });
            } else {
                // Recycled rows may have shown "候会" before, so the text is cleared explicitly.
                title7.setText("");

            }
        }
    }

    /**
     * Adapter for the image list in the countersign row. Each item map's NBBM is requested as
     * bytes (0001) and loaded with Glide into a full-width ImageView of wrapping height.
     */
    private class ImgAdapter extends CommonBaseAdapter<Map<String, String>> {

        public ImgAdapter(Context context, List<Map<String, String>> list, boolean isOpenLoadMore) {
            super(context, list, isOpenLoadMore);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.view_img;
        }

        @Override
        protected void convert(com.bririlor.sjyt.BaseAdapter.ViewHolder holder, int position, Map<String, String> Data) {
            JsonObject jsonObject = new JsonObject();
            // NBBM is passed exactly as it appears in the item map, without re-encoding.
            jsonObject.addProperty("NBBM", Data.get("NBBM"));
            presenter.getbyte("0001", jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultByteListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(byte[] result) {
                    // The holder is captured from convert, and the image is written into it when
                    // the bytes arrive.
                    ImageView imageView = holder.getView(R.id.img);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    imageView.setLayoutParams(layoutParams);

                    Glide.with(holder.itemView).load(result).into(imageView);
                }
            });
        }
    }

    class ImgViewHolder {
        @BindView(R.id.img)
        ImageView img;

        ImgViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Read-only row: the value field is disabled, so it displays but cannot be edited.
     */
    private View initLabelItem(String title, String text) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_label_item, null);
        final ViewHolder vh = new ViewHolder(view);
        vh.title.setText(title);
        vh.text.setText(text);
        vh.text.setEnabled(false);
        return view;
    }

    /**
     * Same read-only row; a non-null listener also reveals the deprocesses button and forwards its
     * clicks.
     */
    private View initLabelItem(String title, String text, View.OnClickListener listener) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_label_item, null);
        final ViewHolder vh = new ViewHolder(view);
        vh.title.setText(title);
        vh.text.setText(text);
        vh.text.setEnabled(false);
        if (listener != null) {
            vh.deprocesses.setVisibility(View.VISIBLE);
            vh.deprocesses.setOnClickListener(listener::onClick);
        }
        return view;
    }

    /**
     * Section row with an action. The title view is hidden and the section name is shown in grey
     * in the value field. A non-null listener reveals the button labelled with `button`.
     */
    private View initLabelItemClick(String title, String button, View.OnClickListener listener) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_label_item, null);
        final ViewHolder vh = new ViewHolder(view);
        vh.title.setText(title);
        vh.title.setVisibility(View.GONE);
        vh.text.setText(title);
        vh.text.setTextColor(Color.parseColor("#808080"));
        vh.text.setEnabled(false);
        if (listener != null) {
            vh.deprocesses.setText(button);
            vh.deprocesses.setVisibility(View.VISIBLE);
            vh.deprocesses.setOnClickListener(listener::onClick);
        }
        return view;
    }

    /**
     * Field key to input view for every field that getUpdataInfo should collect. Edit and PickerRQ
     * fields are added when the row is built; the other option pickers except PickerBH are added
     * on their first tap.
     */
    private Map<String, EditText> map = new HashMap<>();
    /**
     * Holder of the most recently built image row; the 0512 callbacks read this field when their
     * response arrives.
     */
    LabelImgViewHolder vh = null;

    /**
     * 初始化Label项
     */
    private View initLabelItem(String Key, String inputType, String title, String text) {
        // Without edit mode every keyed row becomes a plain read-only label, so map stays empty
        // and only header and picker fields are saved. In edit mode the input type picks the row
        // kind, and isGLZD decides whether the field accepts input.
        if (!issave) return initLabelItem(title, text);
        switch (inputType) {
            case "Edit":
                View editView = LayoutInflater.from(getContext()).inflate(R.layout.view_label_item, null);
                final ViewHolder editHolder = new ViewHolder(editView);
                editHolder.title.setText(title);
                editHolder.text.setText(text);
                // The view id is set to the key's hash code. That lets getOptionShow find the
                // contract-number field with findViewById("HTBH".hashCode()).
                editHolder.text.setId(Key.hashCode());
                // isGLZD returns true for keys that are not locked; only those fields are enabled
                // and collected.
                if (isGLZD(Key)) {
                    editHolder.text.setEnabled(true);
                    map.put(Key, editHolder.text);
                } else {
                    editHolder.text.setEnabled(false);
                }
                return editView;
            // Option-picker rows are not focusable, so tapping opens a picker instead of the
            // keyboard. A tap fetches the options first and then shows the picker anchored to this
            // field.
            case "PickerBH":
            case "PickerGKCD":
            case "PickerJH":
            case "PickerLWFS":
            case "PickerPTHY":
            case "PickerXJLB":
            case "PickerDBLX":
            case "PickerHTLX":
            case "PickerZYHY":
            case "PickerHYLX":
                View pickerView = LayoutInflater.from(getContext()).inflate(R.layout.view_label_item, null);
                final ViewHolder pickerHolder = new ViewHolder(pickerView);
                pickerHolder.title.setText(title);
                pickerHolder.text.setText(text);
                // The key is kept as the view's tag; the picker listeners write into the view they
                // are shown on.
                pickerHolder.text.setTag(Key);
                pickerHolder.text.setFocusable(false);
                if (isGLZD(Key)) {
                    pickerHolder.text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //选项选择器
                            switch (inputType) {
                                case "PickerBH":
                                    // PickerBH is not put into map. Its value reaches
                                    // getUpdataInfo through fwz/fwn/fwh, and FWZ is excluded from
                                    // the map loop anyway.
                                    getOptionShow(view, "厅内发文字");
                                    break;
                                case "PickerGKCD":
                                    getOptionShow(view, "公开程度");
                                    map.put(Key, pickerHolder.text);
                                    break;
                                case "PickerJH":
                                    getOptionShow(view, "急缓程度");
                                    map.put(Key, pickerHolder.text);
                                    break;
                                case "PickerLWFS":
                                    getOptionShow(view, "来文方式");
                                    map.put(Key, pickerHolder.text);
                                    break;
                                case "PickerPTHY":
                                    getOptionShow(view, "普通会议地点");
                                    map.put(Key, pickerHolder.text);
                                    break;
                                case "PickerZYHY":
                                    getOptionShow(view, "专用会议地点");
                                    map.put(Key, pickerHolder.text);
                                    break;
                                case "PickerHYLX":
                                    getOptionShow(view, "会议类型");
                                    map.put(Key, pickerHolder.text);
                                    break;
                                case "PickerXJLB":
                                    getOptionShow(view, "休假类别");
                                    map.put(Key, pickerHolder.text);
                                    break;
                                case "PickerDBLX":
                                    getOptionShow(view, "督办类型");
                                    map.put(Key, pickerHolder.text);
                                    break;
                                case "PickerHTLX":
                                    getOptionShow(view, "合同审批-编号类型");
                                    map.put(Key, pickerHolder.text);
                                    break;
                            }
                        }
                    });
                } else {
                    pickerHolder.text.setEnabled(false);
                }
                return pickerView;
            // PickerRQ fields go into map at build time and open pvTime. PickerSE fields stay out
            // of map, and their values come from g_start/g_end.
            case "PickerSE":
            case "PickerRQ":
                View dateView = LayoutInflater.from(getContext()).inflate(R.layout.view_label_item, null);
                final ViewHolder dateHolder = new ViewHolder(dateView);
                dateHolder.title.setText(title);
                dateHolder.text.setText(text);
                dateHolder.text.setFocusable(false);
                if (isGLZD(Key)) {
                    if (inputType.equals("PickerRQ")) {
                        map.put(Key, dateHolder.text);
                        dateHolder.text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pvTime.show(view);
                            }
                        });
                    } else {
                        dateHolder.text.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                pvTimeStart.show(view);
                            }
                        });
                    }
                } else {
                    dateHolder.text.setEnabled(false);
                }
                return dateView;
            // The vehicle status row does not check isGLZD. Choosing index 0 or 1 writes YCAP as
            // "0" or "1" into the header object from getBaseInfoJsonString, sends it (0302), and
            // closes the activity whatever the result.
            case "PickerCLZK":
                View carView = LayoutInflater.from(getContext()).inflate(R.layout.view_label_item, null);
                final ViewHolder carHolder = new ViewHolder(carView);
                carHolder.title.setText(title);
                carHolder.text.setText(text);
                carHolder.text.setFocusable(false);
                carHolder.text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String[] strings = {"回场", "出场"};
                        new AlertDialog.Builder(getContext())
                                .setItems(strings, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        JsonObject jsonObject = new JsonParser().parse(getBaseInfoJsonString()).getAsJsonObject();
                                        jsonObject.addProperty("YCAP", Base64Util.encode(String.valueOf(i)));

                                        presenter.getupdata("0302", jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                                            @Override
                                            public void onStart() {

                                            }

                                            @Override
                                            public void onResult(String result) {
                                                getActivity().finish();
                                            }
                                        });
                                    }
                                })
                                .show();
                    }
                });
                return carView;
            // Unknown input types produce a row with the text left in its default enabled state.
            // The row is not added to map, so its edits are not collected.
            default:
                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_label_item, null);
                final ViewHolder vh = new ViewHolder(view);
                vh.title.setText(title);
                vh.text.setText(text);
                return view;
        }
    }

    /**
     * Requests the option list for a category name (0111), replaces CSDXEntityList with it, and
     * shows the picker that fits the category. A fresh picker is built each time, so a picker
     * always uses the list from this response. Categories not named in the switch are fetched but
     * nothing is shown.
     */
    private void getOptionShow(View view, String ShowType) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("LBMC", Base64Util.encode("LBMC"));
        jsonObject.addProperty("TJNR", Base64Util.encode(ShowType));
        presenter.getdata("0111", jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(Objects.requireNonNull(getContext())), new OnResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(String result) {
                JsonObject resultjson = new JsonParser().parse(result).getAsJsonObject();
                CSDXEntityList = GsonUtils.fromJson(resultjson.get("data").getAsJsonArray().toString(),
                        new TypeToken<List<CSDXEntity>>() {
                        }.getType());
                switch (ShowType) {
                    // The document-number category uses the three-part picker; the FWZ options
                    // come from this list.
                    case "厅内发文字":
                        initOptionFWZ();
                        yearNOopOptionsPickerView.setPicker(CSDXEntityList);
                        yearNOopOptionsPickerView.show(view);
                        break;
                    case "公开程度":
                    case "急缓程度":
                    case "督办类型":
                    case "来文方式":
                    case "普通会议地点":
                    case "专用会议地点":
                    case "会议类型":
                    case "休假类别":
                        initOption();
                        SingleOptionsPickerView.setPicker(CSDXEntityList);
                        SingleOptionsPickerView.show(view);
                        break;
                    case "合同审批-编号类型":
                        // Finds the contract-number field by the hash-code id set for Edit rows.
                        // When HTBH is not editable the lookup yields null, and initOption(null)
                        // then skips the number request.
                        EditText tvHTBH = getActivity().findViewById("HTBH".hashCode());
                        initOption(tvHTBH);
                        SingleOptionsPickerView.setPicker(CSDXEntityList);
                        SingleOptionsPickerView.show(view);
                        break;
                }
            }
        });
    }

    /**
     * Heading row with no value field, used to group the rows that follow it.
     */
    private View initTextItem(String title) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_table_text, null);
        final TextView tv = view.findViewById(R.id.title);
        tv.setText(title);
        return view;
    }


    /**
     * The bindings are released after the base view teardown; the views bound in onCreateView must
     * not be used after this.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    private void decodeall(JsonObject jsonObject) {
        for (String skey : jsonObject.keySet()) {
            System.out.println(skey + ":" + Base64Util.decode(jsonObject.get(skey).getAsString()));
        }
    }

    /**
     * Builds the document-number picker. The year and sequence views live in the custom layout,
     * and single-element arrays let the anonymous listeners read views assigned later in
     * customLayout. The year defaults to the current year. The sequence number is fetched (0322)
     * for the first option when the layout is set up, and fetched again whenever the selection
     * changes.
     */
    private void initOptionFWZ() {
        final TextView[] tvfwn = {null};
        final TextView[] tvfwh = {null};
        yearNOopOptionsPickerView = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                EditText editText = (EditText) v;
                // Confirming writes "FWZ〔year〕sequence 号" into the tapped field and stores the
                // three parts for getUpdataInfo; the parts come from the layout's current text.
                editText.setText(CSDXEntityList.get(options1).getPickerViewText() + "〔" + tvfwn[0].getText().toString() + "〕" + tvfwh[0].getText().toString() + " 号");
                fwz = CSDXEntityList.get(options1).getPickerViewText();
                fwn = tvfwn[0].getText().toString();
                fwh = tvfwh[0].getText().toString();
            }
        })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int option2, int options3) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("TableName", Base64Util.encode("V_SJYT_ZHBG_FWBH"));
                        jsonObject.addProperty("ZDMC", Base64Util.encode("FWH"));
                        // The sequence number is requested for the selected prefix and the current
                        // year, with FWZ and FWN values inserted into the condition text.
                        jsonObject.addProperty("cxtj", Base64Util.encode("FWZ='" + CSDXEntityList.get(options1).getPickerViewText() + "' and FWN='" + new SimpleDateFormat("yyyy").format(new Date()) + "'"));
                        jsonObject.addProperty("SFormat", Base64Util.encode("not"));
                        jsonObject.addProperty("SLength", Base64Util.encode("1"));
                        presenter.getdata("0322", jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onResult(String result) {
                                JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                                tvfwh[0].setText(Base64Util.decode(jsonObject.get("WJBM").getAsString()));
                            }
                        });
                    }
                })
                .setLayoutRes(R.layout.view_edit_no, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // 设置布局文件
                        final TextView tvFinish = v.findViewById(R.id.tv_finish);
                        final TextView tvCancel = v.findViewById(R.id.iv_cancel);
                        tvfwn[0] = v.findViewById(R.id.fwn);
                        // The year field starts at the current year, formatted as yyyy.
                        tvfwn[0].setText(new SimpleDateFormat("yyyy").format(new Date()));
                        tvfwh[0] = v.findViewById(R.id.fwh);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // returnData delivers the current selection to the select listener
                                // above before the picker closes; cancel closes without calling
                                // it.
                                yearNOopOptionsPickerView.returnData();
                                yearNOopOptionsPickerView.dismiss();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                yearNOopOptionsPickerView.dismiss();
                            }
                        });
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("TableName", Base64Util.encode("V_SJYT_ZHBG_FWBH"));
                        jsonObject.addProperty("ZDMC", Base64Util.encode("FWH"));
                        // The first option is used for the initial sequence lookup, so this
                        // requires CSDXEntityList to be non-empty when the picker is built.
                        jsonObject.addProperty("cxtj", Base64Util.encode("FWZ='" + CSDXEntityList.get(0).getPickerViewText() + "' and FWN='" + new SimpleDateFormat("yyyy").format(new Date()) + "'"));
                        jsonObject.addProperty("SFormat", Base64Util.encode("not"));
                        jsonObject.addProperty("SLength", Base64Util.encode("1"));
                        presenter.getdata("0322", jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onResult(String result) {
                                JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                                tvfwh[0].setText(Base64Util.decode(jsonObject.get("WJBM").getAsString()));
                            }
                        });
                    }
                })
                .setDecorView(getActivity().getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
    }

    private View initJyddImgItem(String title, String text) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_label_yj_img_item, null);
        vh = new LabelImgViewHolder(view);
        vh.title.setText(title);
        vh.text.setText(text);
        vh.text.setEnabled(false);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("JLNM", jlnm);
        presenter.getdata("0512", jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(String result) {
                JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                if (jsonObject.has("data")) {
                    List entities = (List) MyUtils.jsonObject2Map(jsonObject).get("data");
                    Imgadapter = new ImgAdapter(getContext(), entities, false);
                    Imgadapter.setOnItemClickListener(new OnItemClickListener<Map<String, String>>() {
                        @Override
                        public void onItemClick(com.bririlor.sjyt.BaseAdapter.ViewHolder holder, Map<String, String> o, int postion) {
                            ArrayList<String> picKey = new ArrayList<>();
                            for (int i = 0; i < Imgadapter.getAllData().size(); i++) {
                                picKey.add(Imgadapter.getItem(i).get("NBBM"));
                            }
                            ImageActivity.startActivity(getContext(), "领导签发", picKey, postion);
                        }
                    });
                    vh.recyclerView.setNestedScrollingEnabled(true);
                    vh.recyclerView.setLayoutManager(new LinearLayoutManager(
                            LabelFragment.this.getContext()));
                    vh.recyclerView.setAdapter(Imgadapter);
                }
            }
        });
        return view;
    }

    /**
     * Holder for view_label_yj_img_item rows: label, text, image list and history button.
     */
    class LabelImgViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.text)
        EditText text;
        @BindView(R.id.recycle)
        RecyclerView recyclerView;
        @BindView(R.id.deprocesses)
        TextView deprocesses;

        LabelImgViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Label row with an image list below it. A non-null listener reveals the history button. The
     * images for jlnm are requested (0512), and when data comes back an ImgAdapter fills the
     * recycler of the holder held in vh.
     */
    private View initJyddImgItem(String title, String text, View.OnClickListener listener) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_label_yj_img_item, null);
        vh = new LabelImgViewHolder(view);
        vh.title.setText(title);
        vh.text.setText(text);
        vh.text.setEnabled(false);
        if (listener != null) {
            vh.deprocesses.setVisibility(View.VISIBLE);
            vh.deprocesses.setOnClickListener(listener::onClick);
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("JLNM", jlnm);
        presenter.getdata("0512", jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(String result) {
                JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                if (jsonObject.has("data")) {
                    // The response is converted with MyUtils.jsonObject2Map, and its data list is
                    // used directly as the adapter's item maps.
                    List entities = (List) MyUtils.jsonObject2Map(jsonObject).get("data");
                    Imgadapter = new ImgAdapter(getContext(), entities, false);
                    Imgadapter.setOnItemClickListener(new OnItemClickListener<Map<String, String>>() {
                        @Override
                        public void onItemClick(com.bririlor.sjyt.BaseAdapter.ViewHolder holder, Map<String, String> o, int postion) {
                            // Tapping any image opens ImageActivity with the NBBM keys of all
                            // images in list order, starting at the tapped position.
                            ArrayList<String> picKey = new ArrayList<>();
                            for (int i = 0; i < Imgadapter.getAllData().size(); i++) {
                                picKey.add(Imgadapter.getItem(i).get("NBBM"));
                            }
                            ImageActivity.startActivity(getContext(), "领导签发", picKey, postion);

                        }
                    });
                    // The image list uses a vertical LinearLayoutManager and keeps nested
                    // scrolling enabled inside the form's scroll view.
                    vh.recyclerView.setNestedScrollingEnabled(true);
                    vh.recyclerView.setLayoutManager(new LinearLayoutManager(
                            LabelFragment.this.getContext()));
                    vh.recyclerView.setAdapter(Imgadapter);
                }
            }
        });

        return view;
    }

    /**
     * Plain option picker: confirming writes the chosen option's text into the field the picker
     * was shown on.
     */
    private void initOption() {
        SingleOptionsPickerView = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                EditText editText = (EditText) v;
                editText.setText(CSDXEntityList.get(options1).getPickerViewText());
            }
        })
                .setDecorView(getActivity().getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
    }

    /**
     * Option picker that also fills a linked field. After writing the choice, a non-null target
     * triggers a number request (0322) for SJYT_ZHBG_HTSP field HTBH, filtered by the chosen HTLX,
     * and the returned WJBM goes into the target.
     */
    private void initOption(final View target) {
        SingleOptionsPickerView = new OptionsPickerBuilder(getContext(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                EditText editText = (EditText) v;
                editText.setText(CSDXEntityList.get(options1).getPickerViewText());
                if (target != null) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("TableName", Base64Util.encode("SJYT_ZHBG_HTSP"));
                    jsonObject.addProperty("ZDMC", Base64Util.encode("HTBH"));
                    jsonObject.addProperty("cxtj", Base64Util.encode("HTLX='" + CSDXEntityList.get(options1).getPickerViewText() + "'"));
                    // SFormat "yyyy" and SLength "3" are sent as given, encoded like every other
                    // query value.
                    jsonObject.addProperty("SFormat", Base64Util.encode("yyyy"));
                    jsonObject.addProperty("SLength", Base64Util.encode("3"));
                    presenter.getdata("0322", jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onResult(String result) {
                            JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                            EditText tvTarget = (EditText) target;
                            tvTarget.setText(Base64Util.decode(jsonObject.get("WJBM").getAsString()));
                        }
                    });
                }

            }
        })
                .setDecorView(getActivity().getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
    }

    /**
     * Holder for view_label_item, the layout shared by all label, input and picker rows.
     */
    class ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.text)
        EditText text;
        @BindView(R.id.deprocesses)
        TextView deprocesses;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Must run before the record is rendered in edit mode, because isGLZD reads stringsGlzd. An
     * empty glzd splits to [""], which locks nothing. For example "WJBT,LWDW" locks those two
     * keys. A zt of "1" turns edit mode on; anything else turns it off.
     */
    public void setGLZD(String glzd, String zt) {
        this.stringsGlzd = glzd.split(",");
        issave = zt.equals("1");
        getData();
    }

    /**
     * Returns false when the key is in the locked list, otherwise true. With the list [WJBT,
     * LWDW], WJBH returns true and WJBT returns false.
     */
    private boolean isGLZD(String key) {
        if (this.stringsGlzd.length <= 0) return true;
        for (int i = 0; i < stringsGlzd.length; i++) {
            if (this.stringsGlzd[i].equals(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the update for saving. A blank jlnm means a new record: a UUID becomes S_JLNM, and
     * its encoded form is stored in jlnm. Then come the number parts, the time range when both
     * ends exist, and every collected field except the picker-derived keys. The header fields are
     * added last.
     */
    public JsonObject getUpdataInfo() {
        JsonObject jsonObject = new JsonObject();
        if (jlnm.equals("")) {
            S_JLNM = MyUtils.getUUID();
            jlnm = Base64Util.encode(S_JLNM);
        }
        if (fwz != null) {
            jsonObject.addProperty("FWZ", Base64Util.encode(fwz));
            jsonObject.addProperty("FWN", Base64Util.encode(fwn));
            jsonObject.addProperty("FWH", Base64Util.encode(fwh));
        }
        if (g_start != null && g_end != null) {
            // Range values carry seconds. The same start fills SHIRQ, KSSJ and KSRQ, and the same
            // end fills JSSJ and JSRQ, so whichever keys a form uses are covered.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            jsonObject.addProperty("SHIRQ", Base64Util.encode(simpleDateFormat.format(g_start)));
            jsonObject.addProperty("KSSJ", Base64Util.encode(simpleDateFormat.format(g_start)));
            jsonObject.addProperty("JSSJ", Base64Util.encode(simpleDateFormat.format(g_end)));
            jsonObject.addProperty("KSRQ", Base64Util.encode(simpleDateFormat.format(g_start)));
            jsonObject.addProperty("JSRQ", Base64Util.encode(simpleDateFormat.format(g_end)));

        }

        Set<String> keySet = map.keySet();
        for (String s : keySet) {
            // These keys are skipped so a field registered under the same name cannot override the
            // picker-derived values set above.
            if (!s.equals("FWZ") && !s.equals("FWN") && !s.equals("FWH") && !s.equals("SHIRQ") && !s.equals("KSSJ") && !s.equals("JSSJ") && !s.equals("KSRQ") && !s.equals("JSRQ")) {
                jsonObject.addProperty(s, Base64Util.encode(map.get(s).getText().toString()));
                if (s.equals("WJBT")) {
                    S_WJBT = map.get(s).getText().toString();
                }
                // For leave forms the record title becomes the applicant's name plus the form
                // name. For example XM "X" on SJYT_ZHBG_NJSP gives "X请假审批表"; an unlisted table
                // adds nothing after the name.
                if (s.equals("XM")) {
                    String formName = table.equals("SJYT_ZHBG_NJSP") ? "请假审批表" :
                            (table.equals("SJYT_ZHBG_TQSP") ? "探亲(婚、丧、产)审批" :
                                    (table.equals("SJYT_ZHBG_SJSP") ? "事(病)假审批" : ""));
                    S_WJBT = map.get(s).getText().toString() + formName;
                }
            }

        }

        // The header fields are always sent, encoded, using the table name and the current S_WJBT,
        // S_JLNM and S_BBBH.
        jsonObject.addProperty("S_YWMC", Base64Util.encode(table));
        jsonObject.addProperty("S_WJBT", Base64Util.encode(S_WJBT));
        jsonObject.addProperty("S_JLNM", Base64Util.encode(S_JLNM));
        jsonObject.addProperty("S_BBBH", Base64Util.encode(S_BBBH));
        return jsonObject;
    }

    /**
     * Header fields only; the vehicle status dialog adds YCAP to this object before sending it.
     */
    public String getBaseInfoJsonString() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("S_YWMC", Base64Util.encode(table));
        jsonObject.addProperty("S_WJBT", Base64Util.encode(S_WJBT));
        jsonObject.addProperty("S_JLNM", Base64Util.encode(S_JLNM));
        jsonObject.addProperty("S_BBBH", Base64Util.encode(S_BBBH));
        return jsonObject.toString();
    }

    /**
     * Returns the opinion text chosen in onLoadData, or an empty string before any record loads.
     */
    public String getEditYJ() {
        return EditYJ;
    }

    /**
     * In edit mode the version number goes up by one, with an empty value counting as 0: ""
     * becomes "1" and "4" becomes "5". A non-numeric S_BBBH makes Integer.parseInt throw
     * NumberFormatException.
     */
    public void autoBBBH() {
        if (issave) {
            S_BBBH = String.valueOf(Integer.parseInt(S_BBBH.isEmpty() ? "0" : S_BBBH) + 1);
        }
        Logger.e("BBBH-------->" + S_BBBH);
    }

    /**
     * Recolours the title divider of a shown dialog. The platform's titleDivider id is looked up
     * by name; an id of 0 means the theme has none, and nothing is changed.
     */
    public static final void dialogTitleLineColor(AlertDialog alertDialog, int color){
        int dividerId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        if (dividerId != 0) {
            View divider = alertDialog.findViewById(dividerId);
            try {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, 1);
                divider.setLayoutParams(params);
                divider.setBackgroundColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
