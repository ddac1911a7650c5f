/*
 * Shows a dialog where the user picks an opinion type, edits an opinion text and submits the
 * processing result for the record `jlnm` in business `table`. onCreate starts two independent
 * presenter request chains. The first fetches the current step code, then the default opinion,
 * then the opinion types that fill `spinner`. The second loads the user's recent opinions into
 * `spinneryj`. onCreateDialog builds the AlertDialog and binds the views, and onStart styles its
 * buttons and wires the positive one to submit(), or, for type "jb", straight to the host
 * activity. submit() and submitProcessResult() share stepCode, opinionList, processResult and
 * processOpinion with the loading callbacks, and they report back through
 * OnDocDealtInteractionListener before dismissing.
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
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Activities containing this fragment MUST implement the {@link OnDocDealtInteractionListener}
 * interface.
 */
public class DocDealtFragment extends BaseDialogFragment {

    /**
     * Minimum gap in milliseconds between two accepted presses of the positive button, checked
     * against mLastClickTime in the click listener set up in onStart.
     */
    public static final long TIME_INTERVAL = 1000L;
    @BindView(R.id.edt_content)
    EditText edtContent;
    /**
     * Handle returned by ButterKnife.bind in onCreateDialog; onDestroyView releases the bindings
     * through it.
     */
    Unbinder unbinder;
    private infoContract.Presenter presenter;
    /**
     * Holds the CSMC names of opinionList in the same order, so position i of `spinner` always
     * refers to opinionList.get(i); submit() and the click handler rely on that pairing.
     */
    private String[] mStrings;//意见集合
    private ArrayAdapter<String> adapter;
    /**
     * Bundle keys written by the newInstance factories and read back in onCreate; the ARG_YJ value
     * is stored in leaderOpinion.
     */
    private static final String ARG_TABLE = "table";
    private static final String ARG_JLNM = "jlnm";
    private static final String ARG_YJ = "yj";
    private static final String ARG_TYPE = "type";
    private String table;
    private String jlnm;
    /**
     * onCreate overwrites this from the arguments, giving null when the three-argument factory was
     * used; the click handler turns null back into "" before comparing.
     */
    private String type = "";
    /**
     * Opinion passed in as the "yj" argument; when non-empty it may replace the default opinion
     * text, or reveal linearLayout, depending on the step code.
     */
    private String leaderOpinion;
    /**
     * Filled from the selected opinion type's BZXX entry just before submitting, then read by
     * submitProcessResult and its callbacks.
     */
    private String processResult = "";
    /**
     * Edited opinion text, or the type name plus "。" when the box is empty; submitProcessResult
     * may append radio-group text before sending it.
     */
    private String processOpinion = "";
    /**
     * Step code exactly as the 0204 reply returned it, still Base64 encoded; it is sent as HJNM
     * unchanged and decoded wherever it is compared or handed to the host.
     */
    private String stepCode = "";
    /**
     * Opinion types whose CSBM matched an allowed code, with NBBM, CSBM, CSMC, CSZT and BZXX
     * already decoded; while it is empty the positive button refuses to submit.
     */
    private List<HashMap<String, String>> opinionList = new ArrayList<HashMap<String, String>>();
    /**
     * Time of the last accepted positive press; 0 lets the first press through.
     */
    private long mLastClickTime = 0;
    @BindView(R.id.spinner)
    Spinner spinner;
    @BindView(R.id.spinneryj)
    Spinner spinneryj;
    @BindView(R.id.rg)
    RadioGroup standardRadioGroup;
    @BindView(R.id.rdgk)
    RadioGroup publicityRadioGroup;
    @BindView(R.id.viewgroup)
    LinearLayout linearLayout;
    @BindView(R.id.ll_jc)
    LinearLayout jcLayout;
    /**
     * Dialog created in onCreateDialog; onStart and the failure paths of the submit chain reach
     * its buttons through it.
     */
    private AlertDialog alertDialog;
    /**
     * Backs `spinneryj` with the history rows merged in the second loading chain.
     */
    private ArraySpinnerAdapter arraySpinnerAdapter;

    /**
     * Host activity set in onAttach and cleared in onDetach; results are only forwarded while it
     * is set.
     */
    private OnDocDealtInteractionListener mListener;

    public DocDealtFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     *
     * @return A new instance of fragment dialog fragment.
     */
    public static DocDealtFragment newInstance(String table, String jlnm, String yj) {
        // Leaves ARG_TYPE unset, so onCreate reads type as null and the positive button takes the
        // submit() path.
        DocDealtFragment fragment = new DocDealtFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TABLE, table);
        args.putString(ARG_JLNM, jlnm);
        args.putString(ARG_YJ, yj);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Passing type "jb" makes the positive button hand the chosen result to the host without
     * calling submit().
     */
    public static DocDealtFragment newInstance(String table, String jlnm, String yj, String type) {
        DocDealtFragment fragment = new DocDealtFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TABLE, table);
        args.putString(ARG_JLNM, jlnm);
        args.putString(ARG_YJ, yj);
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onCreate replaces type with the argument value whenever arguments exist, and both factories
     * always set them, so a value set before onCreate does not survive.
     */
    public void setType(String type) {
        this.type = type;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets back or an outside touch close the dialog, alongside the cancel button.
        setCancelable(true);
        if (getArguments() != null) {
            table = getArguments().getString(ARG_TABLE);
            jlnm = getArguments().getString(ARG_JLNM);
            leaderOpinion = getArguments().getString(ARG_YJ);
            type = getArguments().getString(ARG_TYPE);
        }

        // Every request below goes through this presenter with the same session number, user id
        // and device IP arguments.
        presenter = new infoPresenter(null, this);

        /**
         *获取当前环节编码
         */
        final JsonObject stepQuery = new JsonObject();
        // Chain of three dependent requests: 0204 returns the step code for this record, which
        // feeds 0202 for the default opinion, whose YJLX list then filters the 0111 opinion types.
        // The callbacks write to views that ButterKnife binds in onCreateDialog.
        stepQuery.addProperty("JLNM", jlnm);
        presenter.getlinks("0204", stepQuery.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
            @Override
            public void onStart() {
                // This progress dialog is closed in the innermost opinion-type reply or by the
                // cancel button.
                ProgressDialogUtil.show(getContext(), "数据加载中...");
            }

            @Override
            public void onResult(String result) {
                JsonObject stepAnswer = new JsonParser().parse(result).getAsJsonObject();
                JsonObject opinionQuery = new JsonObject();
                // Kept encoded, because the next query sends it as HJNM unchanged while the
                // comparisons below decode it first.
                stepCode = stepAnswer.get("NBBM").getAsString();
                opinionQuery.addProperty("HJNM", stepCode);
                /**
                 * 获取默认意见内容
                 */
                presenter.getlinks("0202", opinionQuery.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {

                    @Override
                    public void onResult(String result) {
                        JsonObject defaultOpinion = new JsonParser().parse(result).getAsJsonObject();
                        // Default opinion text is shown first; the leader opinion or an opinion
                        // type name may replace it below.
                        edtContent.setText(Base64Util.decode(defaultOpinion.get("YJNR").getAsString()));

                        String ywbl = Base64Util.decode(stepCode);
                        // With a non-empty leader opinion, the first group of step codes shows the
                        // leader's text instead of the default. The second group reveals
                        // linearLayout, and submitProcessResult handles those same two codes
                        // specially using the radio groups.
                        if (leaderOpinion != null && !leaderOpinion.equals("")) {
                            if (ywbl.equals("AD8E043871CF143379F2D99FC6DE610C") || ywbl.equals("FDD0A6F2C8FA64BB796C5677872CBAD8")
                                    || ywbl.equals("4F57AB7FB6970476F88E4F3F08E6CC28") || ywbl.equals("72C5B4B60EBAF44C09D39D0CC057DD23")
                                    || ywbl.equals("4687EC83B2D448179F743F21DDB2AD92") || ywbl.equals("6D6FFB39001A4D35B921FCBFE5A26E6D")
                                    || ywbl.equals("4687EC83B2D448179F743F21DDB2AD92")||ywbl.equals("0863843C0D7B4097989865727CCC8BAA")) {
                                edtContent.setText(leaderOpinion);
                            }
                            if (ywbl.equals("ACDD5FF52E12D4901A0FC4F97A3550D5") || ywbl.equals("1E85C4485AD8C4B5489A426327DC9358")) {
                                linearLayout.setVisibility(View.VISIBLE);
                            }
                        }


                        /**
                         * 获取意见集合
                         */
                        final JsonObject typeQuery = new JsonObject();
                        // Both the field name and the category value are Base64 encoded, like
                        // every other value sent to the presenter here.
                        typeQuery.addProperty("LBMC", Base64Util.encode("LBMC"));
                        typeQuery.addProperty("TJNR", Base64Util.encode("意见类型"));
                        presenter.getdata("0111", typeQuery.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                            @Override
                            public void onResult(String result) {
                                // Last step of the loading chain, so the progress dialog shown in
                                // the 0204 onStart is closed here.
                                ProgressDialogUtil.dismiss();
                                String[] csbms;
                                // Allowed type codes come from the default opinion's
                                // comma-separated YJLX, for example "02,01" giving {"02","01"}; an
                                // empty YJLX falls back to 01, 02 and 03.
                                if (!defaultOpinion.get("YJLX").getAsString().equals("")) {
                                    csbms = Base64Util.decode(defaultOpinion.get("YJLX").getAsString()).split(",");
                                } else {
                                    csbms = new String[]{"01", "02", "03"};
                                }
                                JsonObject typeAnswer = new JsonParser().parse(result).getAsJsonObject();
                                JsonArray jsonArray = typeAnswer.get("data").getAsJsonArray();
                                // The outer loop runs over the allowed codes, so opinionList
                                // follows csbms order rather than server order. Codes are compared
                                // as integers, so "1" and "01" match. For csbms {"02","01"}, the
                                // row with CSBM 02 comes first, and rows with an empty CSBM are
                                // skipped.
                                for (int j = 0; j < csbms.length; j++) {
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                                        String csbm = Base64Util.decode(jsonObject.get("CSBM").getAsString());
                                        if (csbm.equals("")) {
                                            continue;
                                        }
                                        if (Integer.parseInt(csbms[j]) == Integer.parseInt(csbm)) {
                                            HashMap<String, String> hashMap = new HashMap<String, String>();
                                            hashMap.put("NBBM", Base64Util.decode(jsonObject.get("NBBM").getAsString()));
                                            hashMap.put("CSBM", Base64Util.decode(jsonObject.get("CSBM").getAsString()));
                                            hashMap.put("CSMC", Base64Util.decode(jsonObject.get("CSMC").getAsString()));
                                            hashMap.put("CSZT", Base64Util.decode(jsonObject.get("CSZT").getAsString()));
                                            hashMap.put("BZXX", Base64Util.decode(jsonObject.get("BZXX").getAsString()));
                                            opinionList.add(hashMap);
                                        }
                                    }
                                }
                                // Copies each type name into mStrings at the same index it has in
                                // opinionList.
                                mStrings = new String[opinionList.size()];
                                for (int i = 0; i < opinionList.size(); i++) {
                                    HashMap<String, String> hashMap = opinionList.get(i);
                                    String value = hashMap.get("CSMC");
                                    mStrings[i] = value;
                                }

                                // With zero or one opinion type, jcLayout is hidden because there
                                // is nothing to choose between.
                                if (mStrings.length <= 1) {
                                    jcLayout.setVisibility(View.GONE);
                                }
                                adapter = new ArrayAdapter<String>(getContext(),
                                        android.R.layout.simple_spinner_item, mStrings);
                                adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                                spinner.setAdapter(adapter);

                                // Choosing a type overwrites the text with that type's name only
                                // when both the default opinion and the leader opinion are
                                // non-empty; otherwise the user's text is left alone.
                                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        if (!Base64Util.decode(defaultOpinion.get("YJNR").getAsString()).equals("") && !leaderOpinion.equals("")) {
                                            edtContent.setText(mStrings[spinner.getSelectedItemPosition()]);
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> parent) {
                                    }
                                });
                                // Only an empty box receives the first type name, so a default or
                                // leader opinion already shown is kept.
                                if (mStrings.length > 0 && edtContent.getText().toString().trim().equals("")){
                                    edtContent.setText(mStrings[0]);
                                }
                            }

                            @Override
                            public void onStart() {
                            }
                        });
                    }

                    @Override
                    public void onStart() {

                    }
                });
            }
        });

        //处理意见
        arraySpinnerAdapter = new ArraySpinnerAdapter(getContext(), R.layout.item_spinner);

        // With the ROW_NUMBER partition in TableName, RNO = 1 keeps only the newest record of each
        // distinct clyj text; the value travels as a named parameter inside the condition.
        SQLConditionEntity sqlConditionEntity = new SQLConditionEntity();
        sqlConditionEntity.setWhere("RNO = #{RNO,jdbcType=VARCHAR} ");
        List<SQLConditionEntity.SQLConditionPrams> prams = new ArrayList<SQLConditionEntity.SQLConditionPrams>();
        prams.add(new SQLConditionEntity.SQLConditionPrams("RNO", "1"));
        sqlConditionEntity.setPrams(prams);

        // Second, independent chain: TableName is a subquery over this user's (GetNBBM) opinion
        // records for the business named by `table`, newest DJSJ first; only the clyj column is
        // requested.
        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("TableName", Base64Util.encode("(select ROW_NUMBER() OVER(PARTITION BY clyj ORDER BY t1.DJSJ DESC) RNO,\n" +
                "clyj,t1.DJSJ\n" +
                " from xtwh_gzkz_yjjl t1 \n" +
                "left join xtwh_gzkz_dbgz t2 on t1.dbnm=t2.nbbm \n" +
                "left join zhbg_ywxx_jb01 t3 on t2.jlnm=t3.nbbm\n" +
                "left join xtwh_sjzd_ywbm t4 on t3.ywnm=t4.nbbm\n" +
                "where t1.yhzh='" + BaseApplication.GetNBBM() + "'\n" +
                "and t4.ywmc='" + table + "'\n" +
                "order by t1.DJSJ desc )"));
        jsonObject.addProperty("DQYS", Base64Util.encode(1 + ""));
        jsonObject.addProperty("MYHS", Base64Util.encode(3 + ""));
        jsonObject.addProperty("ZDMC", Base64Util.encode("clyj"));
        jsonObject.addProperty("PXZD", Base64Util.encode("DJSJ desc"));
        // The condition entity is serialized with Gson and then Base64 encoded, like the other
        // fields.
        jsonObject.addProperty("CXTJ", Base64Util.encode(GsonUtils.getGson().toJson(sqlConditionEntity)));
        presenter.getdata("0511", jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
            @Override
            public void onResult(String result) {
                // An empty or "{}" reply ends the chain, leaving spinneryj without an adapter.
                if (result == null || result.equals("") || result.equals("{}")) {
                    return;
                }
                JsonObject historyAnswer = new JsonParser().parse(result).getAsJsonObject();
                JsonArray jsonArray = historyAnswer.get("data").getAsJsonArray();
                // Rows are kept in their server form; CLYJ stays encoded and is decoded only for
                // display.
                final List<HashMap<String, String>> myList = MyUtils.handleJsonArray(jsonArray);

                final JsonObject object = new JsonObject();
                object.addProperty("YJFL", Base64Util.encode("表名"));
                object.addProperty("JLNM", jlnm);
                object.addProperty("IntRow", Base64Util.encode("1"));
                // The second source, 0223, is queried for this record; its rows are merged into
                // the user's history below.
                presenter.getdata("0223", object.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                    @Override
                    public void onResult(String result) {
                        if (result == null || result.equals("") || result.equals("{}")) {
                            return;
                        }

                        JsonObject tempJson = new JsonParser().parse(result).getAsJsonObject();
                        JsonArray tempArray = tempJson.get("data").getAsJsonArray();
                        final List<HashMap<String, String>> tempList = MyUtils.handleJsonArray(tempArray);
                        // Appends each 0223 row whose encoded CLYJ is not already in myList, and
                        // stops adding once myList holds 9. For example, 3 history rows plus 8 new
                        // ones give 9, and the last 2 new rows are dropped.
                        for (int i = 0; i < tempList.size(); i++) {
                            Boolean isNew = true;
                            String tempStr = tempList.get(i).get("CLYJ");
                            for (int j = 0; j < myList.size(); j++) {
                                String myLine = myList.get(j).get("CLYJ");
                                if (myLine.equals(tempStr)) {
                                    isNew = false;
                                    break;
                                }
                            }
                            if (isNew) {
                                if (myList.size() < 9) {
                                    myList.add(tempList.get(i));
                                }
                            }
                        }
                        // An empty map goes in front, so the spinner starts on a blank choice and
                        // shows at most 10 entries; its CLYJ is null, so selecting it leaves the
                        // text unchanged.
                        HashMap<String, String> tempHashMap = new HashMap<String, String>();
                        myList.add(0, tempHashMap);

                        arraySpinnerAdapter.addAll(myList);
                        spinneryj.setAdapter(arraySpinnerAdapter);
                        // Selects the blank entry before the listener is attached.
                        spinneryj.setSelection(0, true);
                        spinneryj.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // Rows without CLYJ do nothing; any other choice replaces the
                                // whole opinion text with the decoded history entry.
                                if (arraySpinnerAdapter.getItem(i).get("CLYJ") != null) {
                                    edtContent.setText(Base64Util.decode(arraySpinnerAdapter.getItem(i).get("CLYJ")));
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });
                    }

                    @Override
                    public void onStart() {

                    }
                });


            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Runs after onCreateDialog, so alertDialog and its buttons already exist here. The window is
     * widened to the full screen width while its height is kept.
     */
    @Override
    public void onStart() {
        super.onStart();
        // 适配移动屏幕大小
        DisplayMetrics dm = new DisplayMetrics();
        // 取得窗口属性
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 窗口的宽度
        int screenWidth = dm.widthPixels;
        // 设置窗口的大小,宽度为屏幕宽度
        getDialog().getWindow().setLayout((screenWidth), getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setWindowAnimations(R.style.style_item);

        // Setting the Button's own click listener replaces AlertDialog's default handler, so a
        // press no longer closes the dialog; only explicit dismiss() calls close it.
        Button btn_positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(SizeUtils.dp2px(2), SizeUtils.dp2px(4), SizeUtils.dp2px(4), SizeUtils.dp2px(4));
        layoutParams.weight = 1;
        btn_positive.setLayoutParams(layoutParams);
        btn_positive.setTextColor(Color.WHITE);
        btn_positive.setBackgroundResource(R.drawable.dialog_positive);
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                // Debounce: a press within 1000 ms of the last accepted one is ignored. For
                // example, accepted at t=5000, a press at 5800 is ignored (800 ≤ 1000) and one at
                // 6100 goes through. The time is recorded only after acceptance.
                if ((currentTime - mLastClickTime) > TIME_INTERVAL) {
                    if (opinionList.isEmpty()) {
                        ToastUtil.getInstance(getContext()).Short("没有可选的意见类型").show();
                        return;
                    }
                    // The button is hidden while a submission runs; the failure branches in
                    // submit() and submitProcessResult() make it visible again.
                    btn_positive.setVisibility(View.GONE);
                    // 在这里处理短时间内的多次点击事件
                    if (type == null) {
                        type = "";
                    }

                    // For "jb", no request is sent; the host gets "jb" as the message together
                    // with the decoded step, the type's BZXX and the opinion, and the dialog stays
                    // open.
                    if (type.equals("jb")) {
                        processOpinion = edtContent.getEditableText().toString();
                        // Index into opinionList through the spinner position, which stays valid
                        // because mStrings and opinionList share order.
                        HashMap<String, String> hashMap = opinionList.get(spinner.getSelectedItemPosition());
                        if ("".equalsIgnoreCase(processOpinion)) {
                            processOpinion = hashMap.get("CSMC") + "。";
                        }

                        processResult = hashMap.get("BZXX");
                        onButtonPressed(DocDealtFragment.this, "jb", Base64Util.decode(stepCode), processResult, processOpinion);
                    } else {
                        submit();
                    }
                    mLastClickTime = currentTime;
                }
            }
        });

        Button btn_negative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        LinearLayout.LayoutParams negative_layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        negative_layoutParams.setMargins(SizeUtils.dp2px(4), SizeUtils.dp2px(4), SizeUtils.dp2px(2), SizeUtils.dp2px(4));
        negative_layoutParams.weight = 1;
        btn_negative.setLayoutParams(negative_layoutParams);
        btn_negative.setTextColor(Color.WHITE);
        btn_negative.setBackgroundResource(R.drawable.dialog_negative);
        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also closes any progress dialog a pending request may still be showing before
                // the fragment is dismissed.
                ProgressDialogUtil.dismiss();
                dismiss();
            }
        });

        // Casts rely on the AlertDialog button bar being a LinearLayout inside another
        // LinearLayout; dividers are turned off in both.
        LinearLayout buttonLayout = (LinearLayout) btn_positive.getParent();
        buttonLayout.setBackgroundColor(Color.WHITE);
        buttonLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        LinearLayout mobileBodyLayout = (LinearLayout) buttonLayout.getParent();
        mobileBodyLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
    }

    /**
     * Renders history rows by their decoded CLYJ text; rows without CLYJ, such as the prepended
     * blank, show empty text.
     */
    private class ArraySpinnerAdapter extends ArrayAdapter<HashMap<String, String>> {

        public ArraySpinnerAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new view on every call instead of reusing convertView.
            View tempView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spinner, null);
            if (tempView != null) {
                TextView textView = tempView.findViewById(R.id.text1);
                if (this.getItem(position).get("CLYJ") != null && !this.getItem(position).get("CLYJ").equals("")) {
                    textView.setText(Base64Util.decode(this.getItem(position).get("CLYJ")));
                } else {
                    textView.setText("");
                }
            }
            return tempView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when given one; each drop-down row gets a fixed 48 dp height and
            // white text.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_dropdown_item, null);
            }
            TextView ta = convertView.findViewById(android.R.id.text1);
            ta.setHeight(SizeUtils.dp2px(48));
            if (this.getItem(position).get("CLYJ") != null && !this.getItem(position).get("CLYJ").equals("")) {
                ta.setText(Base64Util.decode(this.getItem(position).get("CLYJ")));
            } else {
                ta.setText("");
            }
            ta.setTextColor(Color.WHITE);
            return convertView;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the dialog from fragment_doc_dealt and binds the ButterKnife fields to it, so the
        // views exist before onStart and before the loading callbacks write to them.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        final View customView = getActivity().getLayoutInflater().inflate(R.layout.fragment_doc_dealt, null);
        View dialogTitleView = getActivity().getLayoutInflater().inflate(R.layout.view_dialog_title, null);
        TextView txtPatient = dialogTitleView.findViewById(R.id.txtPatient);
        txtPatient.setText("办理文件");

        unbinder = ButterKnife.bind(this, customView);
        builder.setCustomTitle(dialogTitleView);
        builder.setView(customView);
        // Null listeners only create the buttons; onStart installs the real handlers.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);

        alertDialog = builder.create();
        // Showing the dialog here creates its content, so the title divider can be found below and
        // getButton returns the buttons in onStart.
        alertDialog.show();

        dialogTitleLineColor(alertDialog, Color.WHITE);
        return alertDialog;
    }


    /**
     * 改变AlertDialog的标题下划线颜色
     */
    public static final void dialogTitleLineColor(AlertDialog dialog, int color) {
        // Looks up the platform's titleDivider id by name; 0 means no such id and nothing changes.
        // Otherwise the divider is set to 1 px high in the given color, and any exception, such as
        // a null divider, is printed and ignored.
        Context context = dialog.getContext();
        int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
        if (dividerId != 0) {
            View divider = dialog.findViewById(dividerId);
            try {
                divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                divider.setBackgroundColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Derives processOpinion and processResult from the edit box and the selected type. For the
     * seven listed step codes with result "0111", it first forwards the record to a follow-up step
     * and marks it issued; every other case goes straight to submitProcessResult().
     */
    public void submit() {
        //获取处理结果
        processOpinion = edtContent.getText().toString();
        HashMap<String, String> hashMap = opinionList.get(spinner.getSelectedItemPosition());
        if ("".equalsIgnoreCase(processOpinion)) {
            processOpinion = hashMap.get("CSMC") + "。";
        }
        processResult = hashMap.get("BZXX");
        final String hj = Base64Util.decode(stepCode);
        // 以下环节在处理结果为0111时，先按主送单位下发到指定环节，再提交处理结果
        switch (hj) {
            case "80BC4CB90818B425483718C802247E23":
            case "18577003DE84B43CB87066A01D96590D":
            case "AC72A5F91B5644E6B9F3524499DE01D1":
            case "57C251C87F124223997966C70DDF6FA2":
            case "7A35149D25F14A46B054C4E338679A42":
            case "382382234BA7471DA8A5DA3600F0FC02":
            case "DBB0CE8420C14F06AB07D14F2DAD133E":
                // Any result other than "0111" needs no forwarding at these steps.
                if (!processResult.equals("0111")) {
                    submitProcessResult();
                } else {
                    // Reads the recipient fields of the record: BSLDNM and FSFWNM for one step
                    // code, ZSNM for the others.
                    JsonObject recipientQuery = new JsonObject();
                    recipientQuery.addProperty("TableName", Base64Util.encode(table));
                    recipientQuery.addProperty("JLNM", jlnm);
                    if (hj.equals("57C251C87F124223997966C70DDF6FA2")) {
                        recipientQuery.addProperty("ZDMC", Base64Util.encode("BSLDNM,FSFWNM"));
                    } else {
                        recipientQuery.addProperty("ZDMC", Base64Util.encode("ZSNM"));
                    }
                    presenter.getdata("0301", recipientQuery.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                        @Override
                        public void onResult(String result) {
                            // Without a reply the chain stops, and the submit button is shown
                            // again so the user can retry.
                            if (result == null || result.equals("") || result.equals("{}")) {
                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                                return;
                            }
                            JsonObject recipientAnswer = new JsonParser().parse(result).getAsJsonObject();
                            String STR = "";
                            if (recipientAnswer.has("ZSNM") || recipientAnswer.has("BSLDNM") || recipientAnswer.has("FSFWNM")) {
                                if (hj.equals("57C251C87F124223997966C70DDF6FA2")) {
                                    // Both decoded fields are concatenated directly, so each needs
                                    // its own separators for the split below.
                                    STR = Base64Util.decode(recipientAnswer.get("BSLDNM").getAsString()) + Base64Util.decode(recipientAnswer.get("FSFWNM").getAsString());
                                } else {
                                    STR = Base64Util.decode(recipientAnswer.get("ZSNM").getAsString());
                                }
                                if (StringUtils.isEmpty(STR)) {
                                    ToastUtil.getInstance(getContext()).Short("下发文件，主送是否为选择单位？").show();
                                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                                    return;
                                }
                                // Recipient ids are separated by the full-width "；".
                                final List<String> bmnmList = Arrays.asList(StringUtils.split(STR, "；"));
                                //将in条件按每组约1000项拆分
                                List<List<String>> bmnmLists = MyUtils.averageAssign(bmnmList, bmnmList.size() / 1000 + 1);
                                // For ids a and b in one group, this builds "YHZT = '1' and YHFL =
                                // '2'  and (FZNM in ('a','b') or YHNM in ('a','b'))"; further
                                // groups are joined with OR inside the same parentheses.
                                String whereStr = "YHZT = '1' and YHFL = '2'  and (";
                                for (int j = 0; j < bmnmLists.size(); j++) {
                                    if (j > 0) {
                                        whereStr += " OR ";
                                    }
                                    whereStr += String.format("FZNM in ('%s') or YHNM in ('%s')",
                                            StringUtils.join(bmnmLists.get(j), "','"),
                                            StringUtils.join(bmnmLists.get(j), "','"));
                                }

                                whereStr += ")";
                                SQLConditionEntity conditionEntity = new SQLConditionEntity();
                                conditionEntity.setWhere(whereStr);
                                // The ids are embedded in the where text, so the parameter list
                                // stays empty.
                                conditionEntity.setPrams(new ArrayList<SQLConditionEntity.SQLConditionPrams>());
                                JsonObject objects = new JsonObject();
                                objects.addProperty("TableName", Base64Util.encode("V_XTWH_DWGL_FZYH"));
                                objects.addProperty("ZDMC", Base64Util.encode("YHNM"));
                                objects.addProperty("DQYS", Base64Util.encode("0"));
                                objects.addProperty("MYHS", Base64Util.encode("0"));
                                objects.addProperty("PXZD", Base64Util.encode("ZHBM,YHBM"));
                                objects.addProperty("CXTJ", Base64Util.encode(GsonUtils.getGson().toJson(conditionEntity)));
                                presenter.getdata("0511", objects.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                                    @Override
                                    public void onResult(String result) {
                                        if (result == null || result.equals("") || result.equals("{}")) {
                                            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                                            return;
                                        }
                                        JsonObject userAnswer = new JsonParser().parse(result).getAsJsonObject();
                                        List<String> yhnmList = new ArrayList<String>();
                                        if (userAnswer.has("data")) {
                                            JsonArray jsonArray = userAnswer.get("data").getAsJsonArray();
                                            if (jsonArray.size() > 0) {
                                                for (int i = 0; i < jsonArray.size(); i++) {
                                                    JsonObject jsonObject = jsonArray.get(i).getAsJsonObject();
                                                    yhnmList.add(Base64Util.decode(jsonObject.get("YHNM").getAsString()));
                                                }
                                            }
                                        }
                                        // A LinkedHashSet removes duplicate user ids while keeping
                                        // the order they were first seen in.
                                        Set<String> set = new LinkedHashSet<>(yhnmList);
                                        yhnmList.clear();
                                        yhnmList.addAll(set);
                                        // Each of the seven step codes that reach this branch maps
                                        // to its own target step, so xzhj is always set here.
                                        String xzhj = "";
                                        if (hj.equals("80BC4CB90818B425483718C802247E23")) {
                                            xzhj = "87C654511B8B411E914F843C8752F44F";
                                        } else if (hj.equals("18577003DE84B43CB87066A01D96590D")) {
                                            xzhj = "9730BF007A154F85B3C2ABD00EBC5008";
                                        } else if (hj.equals("AC72A5F91B5644E6B9F3524499DE01D1")) {
                                            xzhj = "7302CA4DB8004E99A8CC3B674FF941EA";
                                        } else if (hj.equals("57C251C87F124223997966C70DDF6FA2")) {
                                            xzhj = "360AAC8ED7F34A858FB4FFBDD30BE73C";
                                        } else if (hj.equals("7A35149D25F14A46B054C4E338679A42")) {
                                            xzhj = "81F138AD921042889D392DC1CAC75BF1";
                                        } else if (hj.equals("382382234BA7471DA8A5DA3600F0FC02")) {
                                            xzhj = "9BF8B3C7606743A7B543642E97A7CF46";
                                        }else if (hj.equals("DBB0CE8420C14F06AB07D14F2DAD133E")) {
                                            xzhj = "2D292DE8DC854D7FADA67502C031B996";
                                        }
                                        // Forwards the record to target step xzhj for the
                                        // collected users, comma-joined in XZYH.
                                        JsonObject jsonObject = new JsonObject();
                                        jsonObject.addProperty("JLNM", jlnm);
                                        jsonObject.addProperty("XZHJ", Base64Util.encode(xzhj));
                                        jsonObject.addProperty("XZYH", Base64Util.encode(StringUtils.join(yhnmList, ",")));
                                        jsonObject.addProperty("LCFS", Base64Util.encode("1"));
                                        jsonObject.addProperty("FSDX", Base64Util.encode("1"));
                                        presenter.getupdata("0101", jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                                            @Override
                                            public void onResult(String result) {
                                                // After forwarding, the record's XFZT is set to "1";
                                                // only then is the host told to refresh and the
                                                // processing result submitted, so that submission
                                                // comes last.
                                                final JsonObject issueState = new JsonObject();
                                                issueState.addProperty("TableName", Base64Util.encode(table));
                                                issueState.addProperty("NBBM", jlnm);
                                                issueState.addProperty("XFZT", Base64Util.encode("1"));
                                                presenter.getupdata("0502", issueState.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                                                    @Override
                                                    public void onResult(String result) {
                                                        if (mListener != null) {
                                                            mListener.updatabbbh();
                                                        }
                                                        submitProcessResult();
                                                    }

                                                    @Override
                                                    public void onStart() {

                                                    }
                                                });
                                            }

                                            @Override
                                            public void onStart() {

                                            }
                                        });
                                    }

                                    @Override
                                    public void onStart() {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onStart() {

                        }
                    });
                }
                break;
            default:
                submitProcessResult();
                break;
        }
    }

    /**
     * Posts the processing result; on success some step codes trigger extra updates before the
     * host is told and the dialog closes.
     */
    private void submitProcessResult() {
        //将公开属性和规范性文件的选择追加到处理意见中
        if ("ACDD5FF52E12D4901A0FC4F97A3550D5".equals(Base64Util.decode(stepCode)) || "1E85C4485AD8C4B5489A426327DC9358".equals(Base64Util.decode(stepCode))) {
            if (publicityRadioGroup.getCheckedRadioButtonId() == R.id.zd) {
                processOpinion += "文件主动公开,";
            }

            if (standardRadioGroup.getCheckedRadioButtonId() == R.id.ry) {
                processOpinion += "建议按规范性文件报登。";
            }
        }

        final JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("JLNM", jlnm);
        // A "0111" result is sent as "1"; any other result is sent unchanged.
        jsonObject.addProperty("CLJG", Base64Util.encode(processResult.equals("0111") ? "1" : processResult));
        jsonObject.addProperty("CLYJ", Base64Util.encode(processOpinion));
        jsonObject.addProperty("FSDX", Base64Util.encode("0"));

        presenter.getupdata("0103", jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {

            @Override
            public void onStart() {
                ProgressDialogUtil.show(getContext(), "数据提交中...");
            }

            @Override
            public void onResult(String result) {
                // The decoded "result" value "1" counts as success; anything else shows a toast
                // and shows the submit button again.
                ProgressDialogUtil.dismiss();
                final JsonObject submitAnswer = new JsonParser().parse(result).getAsJsonObject();
                if (Base64Util.decode(submitAnswer.get("result").getAsString()).equals("1")) {
                    if ("ACDD5FF52E12D4901A0FC4F97A3550D5".equals(Base64Util.decode(stepCode)) || "1E85C4485AD8C4B5489A426327DC9358".equals(Base64Util.decode(stepCode))) {
                        // Stores the standard-document answer (是/否) and the publicity level for
                        // these two steps; if no publicity radio is checked, GKCD is omitted.
                        final JsonObject publicityUpdate = new JsonObject();
                        publicityUpdate.addProperty("TableName", Base64Util.encode(table));
                        publicityUpdate.addProperty("NBBM", jlnm);
                        publicityUpdate.addProperty("GFX", Base64Util.encode(standardRadioGroup.getCheckedRadioButtonId() == R.id.ry ? "是" : "否"));

                        int flag = publicityRadioGroup.getCheckedRadioButtonId();
                        switch (flag) {
                            case R.id.by://不予公开
                                publicityUpdate.addProperty("GKCD", Base64Util.encode("不予公开"));
                                break;
                            case R.id.ysq://依申请公开
                                publicityUpdate.addProperty("GKCD", Base64Util.encode("依申请公开"));
                                break;
                            case R.id.zd://主动公开
                                publicityUpdate.addProperty("GKCD", Base64Util.encode("主动公开"));
                                break;
                        }
                        presenter.getupdata("0502", publicityUpdate.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                            @Override
                            public void onResult(String result) {
                                if (mListener != null) {
                                    mListener.updatabbbh();
                                }
                                // The host receives the decoded submit result, the decoded step,
                                // the result and the opinion, and only then is the dialog
                                // dismissed.
                                onButtonPressed(DocDealtFragment.this, Base64Util.decode(submitAnswer.get("result").getAsString()), Base64Util.decode(stepCode), processResult, processOpinion);
                                dismiss();
                            }

                            @Override
                            public void onStart() {
                            }
                        });
                    } else if ("DBD945EAC8B50407A825D1969E87A739".equals(Base64Util.decode(stepCode))) {
                        // For this step, after a successful submit: fetch the staff of a fixed
                        // department, forward the record to a fixed step for them, then read the
                        // file title and registrant and text the registrant before reporting back.
                        final JsonObject staffQuery = new JsonObject();
                        staffQuery.addProperty("yhfl", Base64Util.encode("1"));
                        staffQuery.addProperty("cxlx", Base64Util.encode("BMNM"));
                        staffQuery.addProperty("BMXX", Base64Util.encode("3EA2AE90A2C7425780B67D64FF24D312"));
                        presenter.getdata("0214", staffQuery.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                            @Override
                            public void onResult(String result) {
                                JsonObject staffAnswer = new JsonParser().parse(result).getAsJsonObject();
                                JsonArray staffArray = staffAnswer.get("data").getAsJsonArray();
                                List<String> startLxr = new ArrayList<String>();
                                // Iterating backwards lists the staff in reverse reply order.
                                for (int i = staffArray.size() - 1; i >= 0; i--) {
                                    JsonObject staffItem = staffArray.get(i).getAsJsonObject();
                                    String STR = Base64Util.decode(staffItem.get("NBBM").getAsString());
                                    startLxr.add(STR);
                                }

                                // Drops the current user from the recipients; List.remove(Object)
                                // removes only the first match.
                                startLxr.remove(BaseApplication.GetNBBM());
                                final JsonObject sendUpdate = new JsonObject();
                                sendUpdate.addProperty("JLNM", jlnm);
                                sendUpdate.addProperty("XZHJ", Base64Util.encode("1E3A2B09B6934632A73CC2A4B9DC80CC"));
                                sendUpdate.addProperty("XZYH", Base64Util.encode(StringUtils.join(startLxr, ",")));
                                sendUpdate.addProperty("LCFS", Base64Util.encode("1"));
                                sendUpdate.addProperty("FSDX", Base64Util.encode("0"));
                                sendUpdate.addProperty("DXNR", Base64Util.encode(""));
                                sendUpdate.addProperty("QXSJ", Base64Util.encode(""));
                                sendUpdate.addProperty("YHZH", Base64Util.encode(""));
                                // The forward must finish before the title and registrant are read
                                // for the text message.
                                presenter.getupdata("0101", sendUpdate.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                                    @Override
                                    public void onResult(String result) {
                                        //查询文件标题和登记用户
                                        final JsonObject objects = new JsonObject();
                                        objects.addProperty("TableName", Base64Util.encode("SJYT_HYGL_YTGL"));
                                        objects.addProperty("JLNM", jlnm);
                                        objects.addProperty("ZDMC", Base64Util.encode("S_WJBT,S_YHZH"));
                                        presenter.getdata("0301", objects.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                                            @Override
                                            public void onResult(String result) {
                                                final JsonObject topicRecord = new JsonParser().parse(result).getAsJsonObject();
                                                JsonObject phoneQuery = new JsonObject();
                                                // S_YHZH is passed on still encoded, as YHNM for the
                                                // phone lookup.
                                                phoneQuery.addProperty("YHNM", topicRecord.get("S_YHZH").getAsString());
                                                presenter.getdata("0011", phoneQuery.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                                                    @Override
                                                    public void onResult(String result) {
                                                        JsonObject phoneAnswer = new JsonParser().parse(result).getAsJsonObject();
                                                        JsonObject smsMessage = new JsonObject();
                                                        smsMessage.addProperty("FSHM", phoneAnswer.get("LXDH").getAsString());
                                                        // The title is decoded, given a fixed suffix and
                                                        // re-encoded; the phone number LXDH is passed on as
                                                        // it came back.
                                                        smsMessage.addProperty("DXNR", Base64Util.encode(Base64Util.decode(topicRecord.get("S_WJBT").getAsString()) + ",厅领导已审定同意上会。"));
                                                        presenter.getupdata("0180", smsMessage.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                                                            @Override
                                                            public void onResult(String result) {
                                                                // Reports back only after the text-message request
                                                                // answers.
                                                                onButtonPressed(DocDealtFragment.this, Base64Util.decode(submitAnswer.get("result").getAsString()), Base64Util.decode(stepCode), processResult, processOpinion);
                                                                dismiss();
                                                            }

                                                            @Override
                                                            public void onStart() {
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onStart() {
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onStart() {
                                            }
                                        });

                                    }

                                    @Override
                                    public void onStart() {
                                    }
                                });
                            }

                            @Override
                            public void onStart() {
                            }
                        });
                    } else {
                        // Any other step needs no follow-up, so the host is told and the dialog
                        // closes right away.
                        onButtonPressed(DocDealtFragment.this, Base64Util.decode(submitAnswer.get("result").getAsString()), Base64Util.decode(stepCode), processResult, processOpinion);
                        dismiss();
                    }
                } else {
                    ToastUtil.getInstance(getContext()).Short("数据提交失败").show();
                    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Does nothing once the fragment is detached, because mListener is then null.
     */
    public void onButtonPressed(BaseDialogFragment fragment, String msg, String step, String processResult, String processOpinion) {
        if (mListener != null) {
            mListener.onDocDealtInteraction(fragment, msg, step, processResult, processOpinion);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnDocDealtInteractionListener; any other context throws
        // a RuntimeException at attach time.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateDialog.
        unbinder.unbind();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnDocDealtInteractionListener {
        /**
         * msg is "jb" from the direct path or the decoded submit result "1"; step is the decoded
         * step code.
         */
        void onDocDealtInteraction(BaseDialogFragment fragment, String msg, String step, String processResult, String processOpinion);

        /**
         * Called after the 0502 updates that change the record's issue or publicity state.
         */
        void updatabbbh();
    }

}
