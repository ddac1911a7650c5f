/*
 * A dialog fragment where the user records a processing opinion on one document record and submits
 * it through the presenter. onCreate reads the table name, record code and optional opinion from
 * the arguments. It then starts two independent request chains. One loads the record's current
 * step code, its prefilled text and the allowed opinion types into `spinner`. The other loads
 * earlier opinion texts into `spinneryj`, which copies the chosen text into the edit box.
 * onCreateDialog builds, shows and binds the dialog, and onStart takes over its buttons; OK runs
 * submit, which for some step codes first forwards the record to other users and then calls
 * submitOpinion, which reports the outcome to the host activity.
 */
package com.bririlor.sjyt.View.info.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.BaseDialogFragment;
import com.bririlor.sjyt.Entity.SQLConditionEntity;
import com.bririlor.sjyt.R;
import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.Utils.GsonUtils;
import com.bririlor.sjyt.Utils.MyUtils;
import com.bririlor.sjyt.Utils.PhoneUtil;
import com.bririlor.sjyt.Utils.ProgressDialogUtil;
import com.bririlor.sjyt.Utils.SizeUtils;
import com.bririlor.sjyt.Utils.ToastUtil;
import com.bririlor.sjyt.View.info.contract.OnResultListener;
import com.bririlor.sjyt.View.info.contract.infoContract;
import com.bririlor.sjyt.View.info.presenter.infoPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The views are bound in onCreateDialog, and the request callbacks started in onCreate write into
 * those bound views.
 */
public class DocJbDealtFragment extends BaseDialogFragment {
    /**
     * 表名
     */
    private static final String ARG_TABLE = "table";
    /**
     * 记录编码
     */
    private static final String ARG_JLNM = "jlnm";
    /**
     * Argument key for an opinion text passed in by the caller; it is stored in ldyj.
     */
    private static final String ARG_YJ = "yj";
    @BindView(R.id.edt_content)
    EditText edtContent;
    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.viewgroup)
    LinearLayout linearLayout;
    @BindView(R.id.rdgk)
    RadioGroup gk;
    @BindView(R.id.spinner)
    Spinner spinner;
    @BindView(R.id.spinneryj)
    Spinner spinneryj;
    /**
     * 意见类型
     */
    private ArrayAdapter<String> adapter;
    /**
     * 意见类型
     */
    private String[] mStrings;
    private ArraySpinnerAdapter arraySpinnerAdapter;
    private String table;
    private String jlnm;
    /**
     * Opinion text from ARG_YJ; null or empty means none was passed, and it is only used for the
     * six step codes checked in the second callback of onCreate.
     */
    private String ldyj;
    /**
     * 处理结果
     */
    private String CLJG = "";
    /**
     * 处理意见
     */
    private String CLYJ = "";
    /**
     * 环节代码
     */
    private String HJNM = "";
    /**
     * Created in onCreate and used by every request in this class, including the ones made from
     * submit and submitOpinion.
     */
    private infoContract.Presenter presenter;
    /**
     * Opinion types in the order of the YJLX code list, not the server's order; position i of
     * `spinner` shows entry i, so submit reads the chosen type directly by the spinner position.
     */
    private List<HashMap<String, String>> opinionList = new ArrayList<>();
    /**
     * Set in onAttach and cleared in onDetach; callers check it for null before use.
     */
    private OnDocDealtInteractionListener mListener;

    Unbinder unbinder;
    /**
     * Created and shown in onCreateDialog; onStart reads its buttons, so onCreateDialog must have
     * run first.
     */
    private AlertDialog alertDialog;

    public DocJbDealtFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param table 表名
     * @param jlnm 记录编码
     * @param yj 意见
     * @return A new instance of fragment DocJbDealtFragment.
     */

    public static DocJbDealtFragment newInstance(String table, String jlnm, String yj) {
        // The three strings go into the argument Bundle rather than fields, so onCreate can read
        // them back after the framework recreates the fragment.
        DocJbDealtFragment fragment = new DocJbDealtFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TABLE, table);
        args.putString(ARG_JLNM, jlnm);
        args.putString(ARG_YJ, yj);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Data flows through nested callbacks. Request "0204" returns the step code. "0202" uses it to
     * return the prefilled text and the allowed type codes. "0111" returns the type list.
     * Separately, "0511" and then "0223" fill the opinion-history spinner. None of these callbacks
     * check for an empty response.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        if (getArguments() != null) {
            table = getArguments().getString(ARG_TABLE);
            jlnm = getArguments().getString(ARG_JLNM);
            ldyj = getArguments().getString(ARG_YJ);
        }
        presenter = new infoPresenter(null, this);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("JLNM", jlnm);
        // The progress dialog shown in this onStart is dismissed only in the third callback of
        // this chain, after the opinion types have arrived.
        presenter.getlinks("0204", jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
            @Override
            public void onStart() {
                ProgressDialogUtil.show(getContext(), "数据加载中...");
            }

            @Override
            public void onResult(String json) {
                JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
                JsonObject param = new JsonObject();
                // The step code is kept Base64-encoded exactly as received: it is sent back
                // encoded as HJNM and decoded at each place it is compared.
                HJNM = jsonObject.get("NBBM").getAsString();
                param.addProperty("HJNM", HJNM);
                presenter.getlinks("0202", param.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResult(String json) {
                        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
                        // The step's stored opinion text prefills the edit box; the passed-in
                        // opinion may replace it just below.
                        edtContent.setText(Base64Util.decode(jsonObject.get("YJNR").getAsString()));
                        // This local variable shadows the field and holds the decoded step code
                        // used in the comparisons that follow.
                        String HJNM = Base64Util.decode(DocJbDealtFragment.this.HJNM);
                        // Both checks below are skipped when no opinion was passed in, so an empty
                        // ldyj also keeps the publicity options hidden.
                        if (ldyj != null && !ldyj.equals("")) {
                            if (HJNM.equals("AD8E043871CF143379F2D99FC6DE610C") ||
                                    HJNM.equals("FDD0A6F2C8FA64BB796C5677872CBAD8") ||
                                    HJNM.equals("4F57AB7FB6970476F88E4F3F08E6CC28") ||
                                    HJNM.equals("72C5B4B60EBAF44C09D39D0CC057DD23") ||
                                    HJNM.equals("4687EC83B2D448179F743F21DDB2AD92") ||
                                    HJNM.equals("6D6FFB39001A4D35B921FCBFE5A26E6D")) {
                                edtContent.setText(ldyj);
                            }

                            // These same two step codes make submitOpinion append publicity
                            // phrases and send the extra "0302" update.
                            if (HJNM.equals("ACDD5FF52E12D4901A0FC4F97A3550D5") ||
                                    HJNM.equals("1E85C4485AD8C4B5489A426327DC9358")) {
                                linearLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        JsonObject param = new JsonObject();
                        param.addProperty("LBMC", Base64Util.encode("LBMC"));
                        param.addProperty("TJNR", Base64Util.encode("意见类型"));
                        presenter.getdata("0111", param.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                            @Override
                            public void onResult(String json) {
                                ProgressDialogUtil.dismiss();
                                String[] csbms;
                                // jsonObject here is the "0202" response captured from the
                                // enclosing callback. Its YJLX value decodes to a comma-separated
                                // list of type codes, and an empty value falls back to codes 01,
                                // 02 and 03.
                                if (!jsonObject.get("YJLX").getAsString().equals("")) {
                                    csbms = Base64Util.decode(jsonObject.get("YJLX").getAsString()).split(",");
                                } else {
                                    csbms = new String[]{"01", "02", "03"};
                                }

                                JsonArray jsonArray = new JsonParser().parse(json).getAsJsonObject().get("data").getAsJsonArray();
                                // The outer loop runs over the wanted codes, so opinionList
                                // follows their order. For example, codes ["02","01"] produce the
                                // 02 entry first even if the server lists 01 first. A code
                                // repeated in csbms adds its entry twice.
                                for (int i = 0; i < csbms.length; i++) {
                                    for (int index = 0; index < jsonArray.size(); index++) {
                                        JsonObject data = jsonArray.get(index).getAsJsonObject();
                                        String CSBM = Base64Util.decode(data.get("CSBM").getAsString());
                                        // Empty codes are skipped because Integer.parseInt throws
                                        // NumberFormatException on an empty string.
                                        if (!CSBM.equals("")) {
                                            // Codes are compared as integers, so "1" and "01"
                                            // match each other; a code that is not numeric would
                                            // throw here.
                                            if (Integer.parseInt(csbms[i]) == Integer.parseInt(CSBM)) {
                                                HashMap<String, String> item = new HashMap<>();
                                                item.put("NBBM", Base64Util.decode(data.get("NBBM").getAsString()));
                                                item.put("CSBM", Base64Util.decode(data.get("CSBM").getAsString()));
                                                item.put("CSMC", Base64Util.decode(data.get("CSMC").getAsString()));
                                                item.put("CSZT", Base64Util.decode(data.get("CSZT").getAsString()));
                                                item.put("BZXX", Base64Util.decode(data.get("BZXX").getAsString()));
                                                opinionList.add(item);
                                            }
                                        }
                                    }

                                }
                                // The spinner labels are built in the same order as opinionList,
                                // which keeps spinner positions and list indexes aligned.
                                mStrings = new String[opinionList.size()];
                                for (int i = 0; i < opinionList.size(); i++) {
                                    HashMap<String, String> hashMap = opinionList.get(i);
                                    mStrings[i] = hashMap.get("CSMC");
                                }
                                adapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item, mStrings);
                                adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                                spinner.setAdapter(adapter);
                            }

                            @Override
                            public void onStart() {

                            }
                        });
                    }
                });
            }
        });

        // The adapter starts empty and is filled only when both history requests below return
        // data.
        arraySpinnerAdapter = new ArraySpinnerAdapter(getContext(), R.layout.item_spinner);

        // The where clause keeps rows numbered 1. The derived table numbers each distinct clyj
        // text by DJSJ descending, so each text appears once, with its latest row.
        SQLConditionEntity sqlConditionEntity = new SQLConditionEntity();
        sqlConditionEntity.setWhere("RNO = #{RNO,jdbcType=VARCHAR} ");
        List<SQLConditionEntity.SQLConditionPrams> sqlConditionParams = new ArrayList<>();
        sqlConditionParams.add(new SQLConditionEntity.SQLConditionPrams("RNO", "1"));
        sqlConditionEntity.setPrams(sqlConditionParams);

        JsonObject param = new JsonObject();
        // The derived table selects this user's opinion rows (matched by GetNBBM) whose business
        // name equals the table argument. The whole SQL text is Base64-encoded before sending.
        param.addProperty("TableName", Base64Util.encode("(select ROW_NUMBER() OVER(PARTITION BY clyj ORDER BY t1.DJSJ DESC) RNO,\n" +
                "clyj,t1.DJSJ\n" +
                " from xtwh_gzkz_yjjl t1 \n" +
                "left join xtwh_gzkz_dbgz t2 on t1.dbnm=t2.nbbm \n" +
                "left join zhbg_ywxx_jb01 t3 on t2.jlnm=t3.nbbm\n" +
                "left join xtwh_sjzd_ywbm t4 on t3.ywnm=t4.nbbm\n" +
                "where t1.yhzh='" + BaseApplication.GetNBBM() + "'\n" +
                "and t4.ywmc='" + table + "'\n" +
                "order by t1.DJSJ desc )"));
        param.addProperty("DQYS", Base64Util.encode("1"));
        param.addProperty("MYHS", Base64Util.encode("3"));
        param.addProperty("ZDMC", Base64Util.encode("clyj"));
        param.addProperty("PXZD", Base64Util.encode("DJSJ desc"));
        param.addProperty("CXTJ", Base64Util.encode(GsonUtils.getGson().toJson(sqlConditionEntity)));
        presenter.getdata("0511", param.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(String json) {
                // An empty or "{}" response skips the whole history chain, and `spinneryj` then
                // keeps no adapter.
                if (json != null && !json.equals("") && !json.equals("{}")) {
                    JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
                    // This local list shadows the CLYJ field. Its elements are HashMaps whose CLYJ
                    // values are still Base64-encoded; they are decoded only for display and
                    // selection.
                    final List CLYJ = MyUtils.handleJsonArray(jsonObject.get("data").getAsJsonArray());
                    JsonObject param = new JsonObject();
                    param.addProperty("YJFL", Base64Util.encode("表名"));
                    param.addProperty("JLNM", jlnm);
                    param.addProperty("IntRow", Base64Util.encode("1"));
                    presenter.getdata("0223", param.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResult(String json) {
                            if (json != null && !json.equals("") && !json.equals("{}")) {
                                JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
                                List yjfl = MyUtils.handleJsonArray(jsonObject.get("data").getAsJsonArray());


                                // Each entry from the second query whose CLYJ value is not yet in
                                // the list is appended, and appending stops at 9 entries. Because
                                // the check runs against the growing list, duplicates within yjfl
                                // are dropped too. For example, 3 history rows plus 8 new distinct
                                // texts give 9 entries, so 6 are added. The comparison uses the
                                // encoded strings.
                                for (int i = 0; i < yjfl.size(); i++) {
                                    boolean isTrue = true;
                                    for (int j = 0; j < CLYJ.size(); j++) {
                                        String yjflName = (String) ((HashMap) yjfl.get(i)).get("CLYJ");
                                        String yjName = (String) ((HashMap) CLYJ.get(j)).get("CLYJ");
                                        if (yjName.equals(yjflName)) {
                                            isTrue = false;
                                            break;
                                        }
                                    }
                                    if (isTrue) {
                                        if (CLYJ.size() < 9)
                                            CLYJ.add(yjfl.get(i));
                                    }
                                }

                                // A blank first entry is added after the merge, so the spinner can
                                // hold up to 10 rows. Row 0 shows empty text, and selecting it
                                // leaves the edit box unchanged because its CLYJ value is null.
                                CLYJ.add(0, new HashMap<String, Object>());

                                arraySpinnerAdapter.addAll(CLYJ);
                                spinneryj.setAdapter(arraySpinnerAdapter);
                                // The blank row is selected before the listener is attached, so
                                // this initial selection does not overwrite the prefilled text.
                                spinneryj.setSelection(0, true);
                                spinneryj.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        // Only rows that carry a CLYJ value replace the edit box
                                        // text, and the text is decoded first.
                                        if (arraySpinnerAdapter.getItem(position).get("CLYJ") != null) {
                                            edtContent.setText(Base64Util.decode(arraySpinnerAdapter.getItem(position).get("CLYJ")));
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {

                                    }
                                });
                            }
                        }
                    });

                }
            }
        });


    }

    /**
     * Runs on each start of the fragment, so the button styling and listeners are set again every
     * time. It relies on alertDialog having been shown in onCreateDialog, because
     * AlertDialog.getButton returns null before the dialog is created.
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        /**
         *设置对话框大小
         */
        getDialog().getWindow().setLayout(metrics.widthPixels, getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setWindowAnimations(R.style.style_item);

        Button btn_positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The margins are 2dp on the inner side and 4dp on the outer sides, mirrored on the
        // negative button. With equal weights of 1, the two buttons split the bar evenly with a
        // 4dp gap between them.
        params.setMargins(SizeUtils.dp2px(2), SizeUtils.dp2px(4), SizeUtils.dp2px(4), SizeUtils.dp2px(4));
        params.weight = 1.0f;
        btn_positive.setLayoutParams(params);
        btn_positive.setTextColor(Color.WHITE);
        btn_positive.setBackgroundResource(R.drawable.dialog_positive);
        // Replacing the platform's click listener stops AlertDialog from dismissing itself on OK,
        // so the dialog closes only when submitOpinion calls dismiss.
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // submit indexes opinionList by the spinner position, so an empty list must stop
                // here.
                if (opinionList.isEmpty()) {
                    ToastUtil.getInstance(getContext()).Short("没有可选的意见类型").show();
                    return;
                }
                // The button is hidden before submitting so it cannot be pressed twice. Nothing in
                // this class makes it visible again, so after a failed submit the user can only
                // cancel.
                btn_positive.setVisibility(View.GONE);
                submit();
            }
        });
        Button btn_negative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        LinearLayout.LayoutParams negative_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        negative_params.setMargins(SizeUtils.dp2px(4), SizeUtils.dp2px(4), SizeUtils.dp2px(2), SizeUtils.dp2px(4));
        negative_params.weight = 1.0f;
        btn_negative.setLayoutParams(negative_params);
        btn_negative.setTextColor(Color.WHITE);
        btn_negative.setBackgroundResource(R.drawable.dialog_negative);
        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes any loading or submitting progress dialog that is still showing before
                // the fragment closes.
                ProgressDialogUtil.dismiss();
                dismiss();
            }
        });

        // The casts assume that the platform's button bar and its container are LinearLayouts;
        // dividers are turned off on both.
        LinearLayout buttonBar = (LinearLayout) btn_positive.getParent();
        buttonBar.setBackgroundColor(Color.WHITE);
        buttonBar.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

        LinearLayout parent = (LinearLayout) buttonBar.getParent();
        parent.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);


    }

    /**
     * Returns a dialog that has already been shown, which is what lets onStart reach its buttons.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // Inflating with a null parent is fine here because the AlertDialog supplies the container
        // through setView.
        View view = layoutInflater.inflate(R.layout.fragment_doc_dealt, null);
        View viewTitle = getActivity().getLayoutInflater().inflate(R.layout.view_dialog_title, null);
        TextView txtPatient = viewTitle.findViewById(R.id.txtPatient);
        txtPatient.setText("办理文件");

        // Binds the annotated fields to the content view; onDestroyView releases them through
        // unbinder.
        unbinder = ButterKnife.bind(this, view);

        builder.setCustomTitle(viewTitle);

        builder.setView(view);
        // The null listeners only create the buttons; onStart installs the real click handlers.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);

        alertDialog = builder.create();
        alertDialog.show();

        dialogTitleLineColor(alertDialog, Color.WHITE);

        return alertDialog;
    }

    /**
     * Looks up the framework title divider by name; an id of 0 means the resource is not defined.
     * findViewById can still return null, for example with a custom title, and the catch covers
     * the resulting exception. When found, the divider becomes 1px high in the given color.
     */
    public final static void dialogTitleLineColor(AlertDialog dialog, int color) {
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        if (dividerId != 0) {
            View divider = dialog.findViewById(dividerId);
            try {
                divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                divider.setBackgroundColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills CLYJ and CLJG from the form. For six step codes whose chosen type has BZXX "0111", it
     * first runs a routing chain: "0301" reads the record's ZSNM, "0511" finds matching active
     * users, "0101" sends the record to the next step, and "0502" sets XFZT. Only then does it
     * call submitOpinion. Every other case calls submitOpinion directly.
     */
    private void submit() {
        CLYJ = edtContent.getEditableText().toString();
        HashMap<String, String> map = opinionList.get(spinner.getSelectedItemPosition());
        // An empty opinion becomes the chosen type name plus a full stop; a type named X gives
        // "X。".
        if ("".equalsIgnoreCase(CLYJ)) {
            CLYJ = map.get("CSMC") + "。";
        }
        // The BZXX of the chosen type becomes the processing result; "0111" is the value that
        // triggers the routing chain below.
        CLJG = map.get("BZXX");


        String hjnm = Base64Util.decode(HJNM);
        switch (hjnm) {
            case "80BC4CB90818B425483718C802247E23":
            case "18577003DE84B43CB87066A01D96590D":
            case "AC72A5F91B5644E6B9F3524499DE01D1":
            case "7A35149D25F14A46B054C4E338679A42":
            case "382382234BA7471DA8A5DA3600F0FC02":
            case "DBB0CE8420C14F06AB07D14F2DAD133E":

                if (CLJG.equals("0111")) {
                    //判断是那个人办理


                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("TableName", Base64Util.encode(table));
                    jsonObject.addProperty("JLNM", jlnm);
                    jsonObject.addProperty("ZDMC", Base64Util.encode("ZSNM"));

                    //根据记录编码 查找那个人能办理
                    presenter.getdata("0301", jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResult(String json) {
                            // An empty response ends the chain here. In that case submitOpinion
                            // does not run and the dialog stays open with OK hidden.
                            if (json == null || json.equals("") || json.equals("{}"))
                                return;
                            JsonObject recipientAnswer = new JsonParser().parse(json).getAsJsonObject();
                            // Without a ZSNM field nothing is sent, with the same outcome as an
                            // empty response.
                            if (recipientAnswer.has("ZSNM")) {
                                // The decoded ZSNM list is split on full-width semicolons and
                                // joined into the body of a quoted SQL IN list. For example, "A；B"
                                // becomes "A','B", which the format turns into ('A','B').
                                String str = StringUtils.join(StringUtils.split(Base64Util.decode(recipientAnswer.get("ZSNM").getAsString()), "；"), "','");
                                // Matches users with YHZT '1' whose FZNM or YHNM is in the list,
                                // so a group code and a user code are both accepted.
                                String where = String.format("YHZT = '1' and (FZNM in ('%s') or YHNM in ('%s'))", str, str);
                                SQLConditionEntity sqlConditionEntity = new SQLConditionEntity();
                                sqlConditionEntity.setWhere(where);
                                List<SQLConditionEntity.SQLConditionPrams> ls = new ArrayList<>();
                                // The parameter list is empty because every value is already
                                // written into the where text.
                                sqlConditionEntity.setPrams(ls);


                                JsonObject userQuery = new JsonObject();
                                userQuery.addProperty("TableName", Base64Util.encode("V_XTWH_DWGL_FZYH"));
                                userQuery.addProperty("ZDMC", Base64Util.encode("YHNM"));
                                userQuery.addProperty("DQYS", Base64Util.encode("0"));
                                userQuery.addProperty("MYHS", Base64Util.encode("0"));
                                userQuery.addProperty("PXZD", Base64Util.encode("ZHBM,YHBM"));
                                userQuery.addProperty("CXTJ", Base64Util.encode(GsonUtils.getGson().toJson(sqlConditionEntity)));

                                presenter.getdata("0511", userQuery.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onResult(String json) {
                                        if (json == null || json.equals("") || json.equals("{}"))
                                            return;
                                        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
                                        List<String> strings = new ArrayList<>();
                                        if (jsonObject.has("data")) {
                                            JsonArray jsonArray = jsonObject.get("data").getAsJsonArray();
                                            if (jsonArray.size() > 0) {
                                                for (int i = 0; i < jsonArray.size(); i++) {
                                                    JsonObject item = jsonArray.get(i).getAsJsonObject();
                                                    strings.add(Base64Util.decode(item.get("YHNM").getAsString()));
                                                }
                                            }
                                        }
                                        // Duplicate user codes are removed while keeping
                                        // first-seen order; [u1,u2,u1] becomes [u1,u2].
                                        LinkedHashSet<String> hashSet = new LinkedHashSet<>(strings);
                                        ArrayList<String> listWithoutDuplicates = new ArrayList<>(hashSet);
                                        // Maps the current step code to the next step code. Each
                                        // of the six codes in the enclosing switch has its own
                                        // branch here.
                                        String XZHJ = "";
                                        if (hjnm.equals("80BC4CB90818B425483718C802247E23")) {
                                            XZHJ = "87C654511B8B411E914F843C8752F44F";
                                        } else if (hjnm.equals("18577003DE84B43CB87066A01D96590D")) {
                                            XZHJ = "7302CA4DB8004E99A8CC3B674FF941EA";
                                        } else if (hjnm.equals("AC72A5F91B5644E6B9F3524499DE01D1")) {
                                            XZHJ = "9730BF007A154F85B3C2ABD00EBC5008";
                                        } else if (hjnm.equals("57C251C87F124223997966C70DDF6FA2")) {
                                            XZHJ = "360AAC8ED7F34A858FB4FFBDD30BE73C";
                                        } else if (hjnm.equals("7A35149D25F14A46B054C4E338679A42")) {
                                            XZHJ = "81F138AD921042889D392DC1CAC75BF1";
                                        } else if (hjnm.equals("382382234BA7471DA8A5DA3600F0FC02")) {
                                            XZHJ = "9BF8B3C7606743A7B543642E97A7CF46";
                                        } else if (hjnm.equals("DBB0CE8420C14F06AB07D14F2DAD133E")) {
                                            XZHJ = "2D292DE8DC854D7FADA67502C031B996";

                                        }
                                        JsonObject sendUpdate = new JsonObject();
                                        sendUpdate.addProperty("JLNM", jlnm);
                                        sendUpdate.addProperty("XZHJ", Base64Util.encode(XZHJ));
                                        // The user codes are sent as one comma-separated,
                                        // Base64-encoded string.
                                        sendUpdate.addProperty("XZYH", Base64Util.encode(StringUtils.join(listWithoutDuplicates, ",")));

                                        sendUpdate.addProperty("LCFS", Base64Util.encode("1"));//流程方式
                                        sendUpdate.addProperty("FSDX", Base64Util.encode("1"));//发送对象


                                        presenter.getupdata("0101", sendUpdate.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                                            @Override
                                            public void onStart() {

                                            }

                                            @Override
                                            public void onResult(String json) {
                                                // The "result" field decodes to "1" on success; any
                                                // other value ends the chain silently.
                                                json = new JsonParser().parse(json).getAsJsonObject().get("result").getAsString();
                                                String result = Base64Util.decode(json);
                                                if (result.equals("1")) {
                                                    JsonObject jsonObject = new JsonObject();
                                                    jsonObject.addProperty("TableName", Base64Util.encode(table));
                                                    jsonObject.addProperty("NBBM", jlnm);
                                                    jsonObject.addProperty("XFZT", Base64Util.encode("1"));
                                                    // Sets XFZT to "1" on the record in the given table.
                                                    // submitOpinion then runs whatever this response
                                                    // contains.
                                                    presenter.getupdata("0502", jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                                                        @Override
                                                        public void onStart() {

                                                        }

                                                        @Override
                                                        public void onResult(String json) {
                                                            submitOpinion();
                                                        }
                                                    });
                                                }
                                            }
                                        });

                                    }
                                });

                            }

                        }
                    });
                } else {
                    submitOpinion();
                }


                break;
            default:

                submitOpinion();

                break;
        }

    }

    /**
     * For the two publicity step codes, it first appends phrases to CLYJ based on the radio
     * groups. It then posts the opinion with "0103". On success, those two codes also send "0302"
     * with the publicity choices, and every success path notifies the listener and closes the
     * dialog.
     */
    private void submitOpinion() {
        if ("ACDD5FF52E12D4901A0FC4F97A3550D5".equals(Base64Util.decode(HJNM)) ||
                "1E85C4485AD8C4B5489A426327DC9358".equals(Base64Util.decode(HJNM))
                ) {
            // The public-release phrase is appended before the normative-document phrase. Because
            // CLYJ is a field, each call appends to the text that submit prepared.
            if (gk.getCheckedRadioButtonId() == R.id.zd) {
                CLYJ += "拟同意文件主动公开,";
            }
            if (rg.getCheckedRadioButtonId() == R.id.ry) {
                CLYJ += "建议按规范性文件报登。";
            }
        }


        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("JLNM", jlnm);
        // The routing result "0111" is sent as "1"; any other result is sent unchanged.
        jsonObject.addProperty("CLJG", Base64Util.encode(CLJG.equals("0111") ? "1" : CLJG));//处理结果
        jsonObject.addProperty("CLYJ", Base64Util.encode(CLYJ));//处理意见
        // FSDX is "0" here, while the routing request in submit sends "1".
        jsonObject.addProperty("FSDX", Base64Util.encode("0"));


        presenter.getupdata("0103", jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
            @Override
            public void onStart() {
                ProgressDialogUtil.show(getContext(), "数据提交中...");
            }

            @Override
            public void onResult(String json) {
                ProgressDialogUtil.dismiss();
                JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
                String result = Base64Util.decode(jsonObject.get("result").getAsString());
                if (result.equals("1")) {
                    if ("ACDD5FF52E12D4901A0FC4F97A3550D5".equals(Base64Util.decode(HJNM)) ||
                            "1E85C4485AD8C4B5489A426327DC9358".equals(Base64Util.decode(HJNM))
                            ) {
                        JsonObject publicityUpdate = new JsonObject();
                        publicityUpdate.addProperty("TableName", Base64Util.encode(table));
                        publicityUpdate.addProperty("NBBM", jlnm);
                        // GFX is "是" only when the ry button is checked; otherwise it is "否".
                        publicityUpdate.addProperty("GFX", Base64Util.encode(rg.getCheckedRadioButtonId() == R.id.ry ? "是" : "否"));

                        // The switch has no default, so when no button in `gk` is checked the
                        // request goes out without GKCD.
                        switch (gk.getCheckedRadioButtonId()) {
                            case R.id.zd:
                                publicityUpdate.addProperty("GKCD", Base64Util.encode("主动公开"));
                                break;
                            case R.id.ysq:
                                publicityUpdate.addProperty("GKCD", Base64Util.encode("依申请公开"));
                                break;
                            case R.id.by:
                                publicityUpdate.addProperty("GKCD", Base64Util.encode("不予公开"));
                                break;
                        }

                        presenter.getupdata("0302", publicityUpdate.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onResult(String json) {
                                // updatabbbh is called only on this publicity path, after "0302"
                                // answers, whatever that answer contains.
                                if (mListener != null) {
                                    mListener.updatabbbh();
                                }
                                onButtonPressed(DocJbDealtFragment.this, Base64Util.decode(jsonObject.get("result").getAsString()), Base64Util.decode(HJNM), CLJG, CLYJ);
                                dismiss();
                            }
                        });
                    } else {
                        onButtonPressed(DocJbDealtFragment.this, Base64Util.decode(jsonObject.get("result").getAsString()), Base64Util.decode(HJNM), CLJG, CLYJ);
                        dismiss();
                    }
                } else {
                    // On failure the dialog stays open; OK remains hidden since the click in
                    // onStart.
                    ToastUtil.getInstance(getContext()).Short("数据提交失败").show();
                }
            }
        });

    }

    /**
     * Forwards to the host only when a listener is attached. Otherwise the call does nothing.
     */
    public void onButtonPressed(BaseDialogFragment dialog, String result, String hjnm, String cljg, String clyj) {
        if (mListener != null) {
            mListener.onDocDealtInteraction(dialog, result, hjnm, cljg, clyj);
        }
    }


    /**
     * The host context must implement OnDocDealtInteractionListener, or attaching fails with a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnDocDealtInteractionListener) {
            mListener = (OnDocDealtInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Releases the ButterKnife bindings made in onCreateDialog.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Implemented by the activity that hosts this dialog; onAttach enforces this.
     */
    public interface OnDocDealtInteractionListener {
        /**
         * Receives the dialog, the decoded submit result, the decoded step code, the raw CLJG
         * (with "0111" not converted to "1") and the final opinion text including any appended
         * phrases.
         */
        void onDocDealtInteraction(BaseDialogFragment dialog, String result, String hjnm, String cljg, String cljy);

        /**
         * Called only for the two publicity step codes, after the "0302" update, and before
         * onDocDealtInteraction.
         */
        void updatabbbh();
    }

    /**
     * Shows merged opinion rows whose CLYJ values are Base64-encoded. Rows with a null or empty
     * value, such as the blank first row, show empty text.
     */
    private class ArraySpinnerAdapter extends ArrayAdapter<HashMap<String, String>> {

        public ArraySpinnerAdapter(Context context, int resource) {
            super(context, resource);
        }

        /**
         * The closed spinner row is inflated anew on each call instead of reusing convertView.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View v = inflater.inflate(R.layout.item_spinner, null);
            if (v != null) {
                TextView textView = v.findViewById(R.id.text1);
                if (getItem(position).get("CLYJ") != null && !getItem(position).get("CLYJ").equals("")) {
                    textView.setText(Base64Util.decode(getItem(position).get("CLYJ")));
                } else
                    textView.setText("");

            }
            return v;
        }

        /**
         * The drop-down rows reuse convertView when one is given. Each row gets a fixed 48dp
         * height and white text.
         */
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                Context context = parent.getContext();
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.spinner_dropdown_item, null);
            }
            TextView textView = view.findViewById(android.R.id.text1);
            textView.setHeight(SizeUtils.dp2px(48));
            if (getItem(position).get("CLYJ") != null && !getItem(position).get("CLYJ").equals(""))
                textView.setText(Base64Util.decode(getItem(position).get("CLYJ")));
            else
                textView.setText("");
            textView.setTextColor(Color.WHITE);
            return view;
        }
    }
}
