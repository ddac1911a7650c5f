/*
 * Shows a vehicle-use request form, saves it to the server, and then opens a submit dialog for the
 * saved record. After the activity is created, the presenter is built and initView runs. initView
 * fills the unit and handler from BaseApplication, loads the destination spinner through request
 * "0111", and fills the vehicle-type spinner locally. initPicker then builds two chained time
 * pickers: the start picker's finish button opens the end picker, and the end picker appends its
 * time to the same field. The add button validates the form, posts request "0301" keyed by a fresh
 * UUID, and stores that UUID in NBBM once the server returns "1".
 */
package com.bririlor.sjyt.View.fun.view.creates;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.BaseFragment;
import com.bririlor.sjyt.R;
import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.Utils.GsonUtils;
import com.bririlor.sjyt.Utils.MyUtils;
import com.bririlor.sjyt.Utils.PhoneUtil;
import com.bririlor.sjyt.Utils.SizeUtils;
import com.bririlor.sjyt.Utils.ToastUtil;
import com.bririlor.sjyt.View.fun.contract.OnResultListener;
import com.bririlor.sjyt.View.fun.contract.funContract;
import com.bririlor.sjyt.View.fun.presenter.funPresenter;
import com.bririlor.sjyt.View.info.view.SubmitFragment;
import com.bririlor.sjyt.View.info.view.SubmitUpFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 *  用车申请
 */
public class CreateGWYCFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Arguments key for the table name; newInstance writes it and onCreate reads it back.
     */
    private static final String TABLE = "Table";
    /**
     * Business table name, sent Base64-encoded as S_YWMC and passed to SubmitFragment. It stays
     * empty if the fragment is created without arguments.
     */
    private String TableName = "";
    @BindView(R.id.tv_heard)
    TextView tvHeard;
    @BindView(R.id.tv_yccs)
    EditText tvYccs;
    @BindView(R.id.tv_jbr)
    EditText tvJbr;
    @BindView(R.id.tv_ycsj)
    EditText tvYcsj;
    @BindView(R.id.tv_ccr)
    EditText tvCcr;
    @BindView(R.id.selectccr)
    ImageButton selectccr;
    @BindView(R.id.tv_ycsy)
    EditText tvYcsy;
    @BindView(R.id.btnadd)
    Button btnadd;
    @BindView(R.id.tablelayout)
    TableLayout tablelayout;
    @BindView(R.id.content)
    NestedScrollView content;
    @BindView(R.id.sp_mdd)
    Spinner spMdd;
    @BindView(R.id.sp_yclx)
    Spinner yclx;
    Unbinder unbinder;
    private funContract.Presenter presenter;
    private TimePickerView pvStartCustomTime;
    private TimePickerView pvEndCustomTime;
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    SimpleDateFormat formattertime = new SimpleDateFormat("HH:mm");
    /**
     * Format for KSSJ and JSSJ in the save request; it adds seconds to the minute-level text shown
     * in tvYcsj.
     */
    SimpleDateFormat formattersub = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Set by the start picker and the end picker respectively; both must be non-null before
     * saving.
     */
    private Date startTime = null;
    private Date endTime = null;
    /**
     * Record key drawn on each save attempt made while NBBM is empty; it becomes NBBM only after a
     * successful save.
     */
    private String uuid = "";
    /**
     * Saved record key. It is empty until a save returns result "1"; after that the add button
     * reopens SubmitFragment for this record instead of posting again.
     */
    private String NBBM = "";
    private ArraySpinnerAdapter arraySpinnerAdapter;
    private  ArraySpinnerAdapter MddarraySpinnerAdapter;
    /**
     * Creates the fragment with the table name in its arguments Bundle, so the value is restored
     * when the system recreates the fragment.
     */
    public static CreateGWYCFragment newInstance(String tablename){
        CreateGWYCFragment fragment = new CreateGWYCFragment();
        Bundle args = new Bundle();
        args.putString(TABLE, tablename);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            TableName = getArguments().getString(TABLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_gwyc, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must be built before initView, which issues the destination request through it.
        presenter = new funPresenter(null,this);
        initView();
        initPicker();
    }

    private void initView() {
        // Prefills unit and handler from the session; these are submitted as SQDW and JBRM.
        tvYccs.setText(BaseApplication.getBMMC());
        tvJbr.setText(BaseApplication.GetYHXM());
        tvYcsj.setOnClickListener(this);
        selectccr.setOnClickListener(this);
        btnadd.setOnClickListener(this);
        JsonObject param = new JsonObject();
        // Query values are Base64-encoded, like the other request fields sent through the
        // presenter here.
        param.addProperty("LBMC",Base64Util.encode("LBMC"));
        param.addProperty("TJNR",Base64Util.encode("用车目的地"));
        presenter.getdata("0111", param.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
            @Override
            public void onResult(String t) {
                // Null, empty and "{}" responses are ignored. The destination spinner then has no
                // adapter, so its selection stays null and saving stops at the destination check.
                if(t!=null && !t.equals("") && !t.equals("{}")) {
                    JsonObject resultobj = new JsonParser().parse(t).getAsJsonObject();
                    if(resultobj.has("data")){
                        resultobj.getAsJsonArray("data");
                        MddarraySpinnerAdapter = new ArraySpinnerAdapter(getContext(), R.layout.item_spinner);
                        spMdd.setAdapter(MddarraySpinnerAdapter);
                        // Each element of data is kept as a raw JsonObject whose CSMC is still
                        // Base64; the adapter decodes it only for display.
                        List<JsonObject> dataobjs = GsonUtils.fromJson(resultobj.get("data").toString(), new TypeToken<List<JsonObject>>() {
                        }.getType());
                        MddarraySpinnerAdapter.addAll(dataobjs);
                        MddarraySpinnerAdapter.notifyDataSetChanged();
                    }

                }
            }
        });
        // 获取用车类型
        JsonArray jsonArray = new JsonArray();
        // The two vehicle types are built locally with Base64 CSMC values, so the same adapter
        // decodes them exactly like the server rows.
        JsonObject ptyc = new JsonObject();
        ptyc.addProperty("CSMC", Base64Util.encode("普通用车"));
        jsonArray.add(ptyc);
        JsonObject gwzc = new JsonObject();
        gwzc.addProperty("CSMC",Base64Util.encode("公务租车"));
        jsonArray.add(gwzc);
        // Round-trips through Gson to get a List<JsonObject> for addAll.
        List<JsonObject> mJsonObjects = GsonUtils.fromJson(jsonArray.toString(), new TypeToken<List<JsonObject>>() {
        }.getType());
        arraySpinnerAdapter = new ArraySpinnerAdapter(getContext(), R.layout.item_spinner);
        yclx.setAdapter(arraySpinnerAdapter);
        arraySpinnerAdapter.addAll(mJsonObjects);
        arraySpinnerAdapter.notifyDataSetChanged();
    }

    private  void initPicker(){
        Calendar selectedDate = Calendar.getInstance();
        // The start picker writes the first half of the time field and sets startTime.
        pvStartCustomTime = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                String times = getTime(date);
               // Replaces the whole text, so re-picking the start discards an earlier "start 至
               // end" range and its end time.
               tvYcsj.setText(times);
               startTime = date;
               endTime = null;
            }
        })
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        // The custom layout supplies its own finish and cancel controls, so the
                        // picker's actions are wired here.
                        final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                        ImageView iv_cancel = v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData fires onTimeSelect with the wheel value, writing the
                                // start into tvYcsj before the end picker opens. pvEndCustomTime
                                // is assigned later in initPicker, but it is set before any tap
                                // can reach this listener.
                                pvStartCustomTime.returnData();
                                pvStartCustomTime.dismiss();
                                pvEndCustomTime.show();
                            }
                        });
                        iv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Cancelling leaves the field and startTime unchanged.
                                pvStartCustomTime.dismiss();
                            }
                        });
                    }
                })
                .setContentTextSize(18)
                .setType(new boolean[]{false, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLineSpacingMultiplier(1.2f)
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(0xFF24AD9D)
                .build();

        pvEndCustomTime = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Appends to the current text. With a start shown as D 08:30 and an end of D
                // 17:00, the field reads "D 08:30 至 D 17:00". If the end picker is cancelled
                // instead, the field holds only the start and endTime stays null, so saving stops
                // at the end-time check.
                String times =  tvYcsj.getText().toString() +" 至 " + getTime(date);
                tvYcsj.setText(times);
                endTime = date;
            }
        })
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setLayoutRes(R.layout.pickerview_custom_time_end, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                        ImageView iv_cancel = v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvEndCustomTime.returnData();
                                pvEndCustomTime.dismiss();
                            }
                        });
                        iv_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvEndCustomTime.dismiss();
                            }
                        });
                    }
                })
                .setContentTextSize(18)
                .setType(new boolean[]{false, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLineSpacingMultiplier(1.2f)
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(0xFF24AD9D)
                .build();
    }

    /**
     * Produces minute-precision text for the time field, using a new formatter on each call.
     */
    private String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife's unbind nulls the bound view fields and throws IllegalStateException if it
        // is called a second time.
        unbinder.unbind();
    }
    /**
     * Public setter for the passenger field, whose text is sent as CCRM when saving.
     */
    public void setCCR(String ccr){
        tvCcr.setText(ccr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.selectccr:
                // Opens the person-selection dialog as a child fragment, passing the unit label
                // and the tag "gwyc_ccr".
                SubmitUpFragment fragmentxzry = SubmitUpFragment.newInstance("","","单位","gwyc_ccr");
                fragmentxzry.show(getChildFragmentManager(), SubmitUpFragment.class.getName());
                break;
            case R.id.tv_ycsj:
                // Tapping the time field always opens the start picker first, so a full range
                // needs both pickers in turn.
                pvStartCustomTime.show();
                break;
            case R.id.btnadd:
                // An empty NBBM means no record has been saved yet from this fragment.
                if(NBBM.equals("")){
                    // A new UUID is drawn on every attempt, even when validation then fails, so
                    // the record key is fixed only by a successful post.
                    uuid = MyUtils.getUUID();
                    // Checks run in order and stop at the first failure with a toast. The
                    // passenger field is not checked, so an empty CCRM can be sent.
                    if(startTime==null){
                        ToastUtil.getInstance(getContext()).Short("开始时间不能为空").show();
                        return;
                    }
                    if(endTime==null){
                        ToastUtil.getInstance(getContext()).Short("结束时间不能为空").show();
                        return;
                    }
                    if(yclx.getSelectedItem()==null){
                        ToastUtil.getInstance(getContext()).Short("用车类型不能为空").show();
                        return;
                    }
                    if(MyUtils.EditTextCheck(tvJbr)){
                        ToastUtil.getInstance(getContext()).Short("经办人不能为空").show();
                        return;
                    }
                    if(MyUtils.EditTextCheck(tvJbr)){
                        ToastUtil.getInstance(getContext()).Short("经办人不能为空").show();
                        return;
                    }
                    if(spMdd.getSelectedItem()==null){
                        ToastUtil.getInstance(getContext()).Short("目的地不能为空").show();
                        return;
                    }
                    if(MyUtils.EditTextCheck(tvYcsy)){
                        ToastUtil.getInstance(getContext()).Short("用车事由不能为空").show();
                        return;
                    }
                    JsonObject param =new JsonObject();
                    param.addProperty("S_JLNM", Base64Util.encode(uuid));
                    param.addProperty("S_YWMC", Base64Util.encode(TableName));
                    // The reason text is sent twice, as S_WJBT and as WJBT.
                    param.addProperty("S_WJBT", Base64Util.encode(tvYcsy.getText().toString()));
                    param.addProperty("SQDW",Base64Util.encode(tvYccs.getText().toString()));
                    param.addProperty("JBRM",Base64Util.encode(tvJbr.getText().toString()));
                    param.addProperty("KSSJ",Base64Util.encode(formattersub.format(startTime)));
                    param.addProperty("JSSJ", Base64Util.encode(formattersub.format(endTime)));
                    // MDD and YCLX take the selected item's CSMC as stored. It is already Base64,
                    // so it is not encoded again.
                    param.addProperty("MDD",((JsonObject)spMdd.getSelectedItem()).get("CSMC").getAsString());
                    param.addProperty("CCRM",Base64Util.encode(tvCcr.getText().toString()));
                    param.addProperty("WJBT",Base64Util.encode(tvYcsy.getText().toString()));
                    param.addProperty("YCLX", ((JsonObject)yclx.getSelectedItem()).get("CSMC").getAsString());
                    presenter.postdata("0301", param.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                        @Override
                        public void onResult(String t) {
                            // A null or empty response becomes an empty object, so it falls
                            // through to the failure toast rather than a parse error.
                            JsonObject resultobj = t == null || t.equals("") ? new JsonObject() : new JsonParser().parse(t).getAsJsonObject();
                            String s = resultobj.has("result") ? Base64Util.decode(resultobj.get("result").getAsString()) : "";
                            if(s.equals("1")){
                                // NBBM is set only here, which sends later taps to the else
                                // branch.
                                NBBM = uuid;
                                SubmitFragment fragment = SubmitFragment.newInstance(TableName,Base64Util.encode(NBBM),"关联");
                                fragment.show(getChildFragmentManager(), SubmitFragment.class.getName());
                            }else{
                                ToastUtil.getInstance(getContext()).Short("保存失败").show();
                            }

                        }
                    });

                }else{
                    // Reopens submission for the already saved record without posting again.
                    SubmitFragment fragment = SubmitFragment.newInstance(TableName,Base64Util.encode(NBBM),"关联");
                    fragment.show(getChildFragmentManager(), SubmitFragment.class.getName());
                }
                break;
        }
    }
    /**
     * Spinner adapter over JsonObject rows whose CSMC holds Base64 text. Both views show the
     * decoded text, while the raw object stays the selected item that the save reads.
     */
    private class ArraySpinnerAdapter extends ArrayAdapter<JsonObject> {

        public ArraySpinnerAdapter(@NonNull Context context, int resource) {
            super(context, resource);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates item_spinner on every call and shows the decoded CSMC in text1.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spinner, null);
            if (view != null) {
                TextView tv = view.findViewById(R.id.text1);
                JsonObject item = getItem(position);
                tv.setText(Base64Util.decode(item.get("CSMC").getAsString()));
            }
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Dropdown rows reuse convertView when one is given. Each row is fixed at 48dp,
            // converted to pixels, with white text.
            convertView = convertView == null ? LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_dropdown_item, null) : convertView;
            TextView tv = convertView.findViewById(android.R.id.text1);
            tv.setHeight(SizeUtils.dp2px(48));
            JsonObject item = getItem(position);
            tv.setText( Base64Util.decode(item.get("CSMC").getAsString()));
            tv.setTextColor(Color.WHITE);
            return convertView;
        }
    }
}
