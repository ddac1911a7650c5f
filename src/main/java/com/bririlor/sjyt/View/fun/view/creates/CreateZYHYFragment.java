/*
 * Builds a form for creating a meeting record. It pre-fills the host and contact fields from
 * BaseApplication, loads the location choices through the presenter into a spinner, and lets the
 * user pick start and end times with two chained time pickers. Pressing the add button checks the
 * times, location and content, then posts the form as a JSON object whose values are encoded with
 * Base64Util and keyed by a UUID made once per fragment. After a successful save that UUID becomes
 * NBBM, and this press and any later one open SubmitFragment for the record instead of posting
 * again. Two SubmitUpFragment dialogs send names back through setYhld.
 */
package com.bririlor.sjyt.View.fun.view.creates;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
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
 * Lifecycle order matters: onCreate reads the table name, onCreateView binds the views, and
 * onActivityCreated creates the presenter before initView uses it and builds the pickers that the
 * click handler shows.
 */
public class CreateZYHYFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key under which newInstance stores the table name for onCreate to read back.
     */
    private static final String TABLE = "Table";
    @BindView(R.id.tv_heard)
    TextView tvHeard;
    @BindView(R.id.tv_hysj)
    EditText tvHysj;
    @BindView(R.id.sp_hydd)
    Spinner spHydd;
    @BindView(R.id.tv_hynr)
    EditText tvHynr;
    @BindView(R.id.tv_zcr)
    EditText tvZcr;
    @BindView(R.id.tv_yjrs)
    EditText tvYjrs;
    @BindView(R.id.tv_yhld)
    EditText tvYhld;
    @BindView(R.id.tv_cbdw)
    EditText tvCbdw;
    @BindView(R.id.tv_lxr)
    EditText tvLxr;
    @BindView(R.id.tv_lxdh)
    EditText tvLxdh;
    @BindView(R.id.tv_bzxx)
    EditText tvBzxx;
    @BindView(R.id.tablelayout)
    TableLayout tablelayout;
    @BindView(R.id.content)
    NestedScrollView content;
    @BindView(R.id.btnadd)
    Button btnadd;
    @BindView(R.id.selectyhld)
    ImageButton selectyhld;
    @BindView(R.id.tv_cxr)
    EditText tvCxr;
    @BindView(R.id.selectcxr)
    ImageButton selectcxr;
    Unbinder unbinder;
    /**
     * Business table name, sent as S_YWMC and passed to SubmitFragment; it stays empty if the
     * fragment has no arguments.
     */
    private String TableName = "";
    private TimePickerView pvStartCustomTime, pvEndCustomTime;
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    SimpleDateFormat formattertime = new SimpleDateFormat("HH:mm");
    /**
     * Format with seconds, used for the start and end times in the posted payload.
     */
    SimpleDateFormat formattersub = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * The start picker sets startTime and clears endTime; the end picker sets endTime. Both must
     * be non-null before a save.
     */
    private Date startTime = null;
    private Date endTime = null;
    /**
     * Record key made once per fragment instance, so every save attempt from this screen sends the
     * same S_JLNM.
     */
    private String uuid = MyUtils.getUUID();
    /**
     * Empty until a save returns result 1, then holds uuid. Once it is non-empty, the add button
     * opens SubmitFragment instead of saving.
     */
    private String NBBM = "";
    private funContract.Presenter presenter;
    private ArraySpinnerAdapter arraySpinnerAdapter;


    public CreateZYHYFragment() {
        // Required empty public constructor
    }

    /**
     * The name goes into the arguments Bundle rather than a field so that it survives fragment
     * recreation; onCreate reads it back from getArguments.
     */
    public static CreateZYHYFragment newInstance(String tableName) {
        CreateZYHYFragment fragment = new CreateZYHYFragment();
        Bundle args = new Bundle();
        args.putString(TABLE, tableName);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_create_zyhy, container, false);
        // Keeps the Unbinder so that onDestroyView can clear the bound view fields.
        unbinder = ButterKnife.bind(this, view);
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come before initView, which calls presenter.getdata straight away.
        presenter = new funPresenter(null, this);
        initView();
        initPicker();

    }

    private void initView() {
        // Host, contact person, department and phone start with values held by BaseApplication,
        // and the user can still edit them.
        tvZcr.setText(BaseApplication.GetYHXM());
        tvLxr.setText(BaseApplication.GetYHXM());
        tvCbdw.setText(BaseApplication.getBMMC());
        tvLxdh.setText(BaseApplication.getLxdh());
        tvHysj.setOnClickListener(this);
        selectyhld.setOnClickListener(this);
        selectcxr.setOnClickListener(this);
        btnadd.setOnClickListener(this);
        // Request body for query 0111. Both fields are encoded with Base64Util, and TJNR carries a
        // fixed condition string.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("LBMC", Base64Util.encode("LBMC"));
        jsonObject.addProperty("TJNR", Base64Util.encode("专用会议地点"));
        presenter.getdata("0111", jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
            @Override
            public void onResult(String s) {
                // An empty or {} reply leaves the spinner without an adapter. getSelectedItem then
                // stays null, and the add button refuses to save with the location message.
                if (s == null || s.equals("") || s.equals("{}")) return;
                JsonParser parser = new JsonParser();
                JsonObject jsonObject = parser.parse(s).getAsJsonObject();
                if (jsonObject.has("data")) {
                    jsonObject.getAsJsonArray("data");
                    arraySpinnerAdapter = new ArraySpinnerAdapter(getContext(), R.layout.item_spinner);
                    spHydd.setOnItemSelectedListener(onItemSelectedListener);
                    spHydd.setAdapter(arraySpinnerAdapter);
                    // Each element of the data array becomes one spinner item. The adapter reads
                    // the element's CSMC member for display, so every element needs a string CSMC.
                    List<JsonObject> locations = GsonUtils.fromJson(jsonObject.get("data").toString(), new TypeToken<List<JsonObject>>() {
                    }.getType());
                    arraySpinnerAdapter.addAll(locations);
                    arraySpinnerAdapter.notifyDataSetChanged();

                }
            }
        });

    }

    private void initPicker() {
        Calendar calendar = Calendar.getInstance();
        // Start picker: a confirmed time is shown in tvHysj as yyyy-MM-dd HH:mm and clears any
        // earlier end time, so an old end time is never kept with a new start.
        pvStartCustomTime = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                String time = getTime(date);
                tvHysj.setText(time);
                startTime = date;
                endTime = null;
            }
        })
                .setDate(calendar)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = v.findViewById(R.id.tv_finish);
                        ImageView ivCancel = v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // returnData fires onTimeSelect before the end picker opens, so
                                // tvHysj already holds the start text that the end picker appends
                                // to.
                                pvStartCustomTime.returnData();
                                pvStartCustomTime.dismiss();
                                pvEndCustomTime.show();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Cancelling here leaves the previous startTime and endTime
                                // unchanged.
                                pvStartCustomTime.dismiss();
                            }
                        });
                    }
                })
                .setTitleText("开始时间")
                .setContentTextSize(18)
                .setType(new boolean[]{false, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLineSpacingMultiplier(1.2f)
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(false)
                .setDividerColor(0XFF24AD9D)
                .build();
        // The end picker opens only from the start picker's finish button, never from a click on a
        // form view.
        pvEndCustomTime = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Produces "<start> 至 <end>", both in yyyy-MM-dd HH:mm form. If this picker is
                // cancelled, tvHysj shows only the start, and endTime stays empty (picking a start
                // clears it).
                String time = tvHysj.getText().toString() + " 至 " + getTime(date);
                tvHysj.setText(time);
                endTime = date;
            }
        })
                .setDate(calendar)
                .setLayoutRes(R.layout.pickerview_custom_time_end, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = v.findViewById(R.id.tv_finish);
                        ImageView ivCancel = v.findViewById(R.id.iv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // returnData calls onTimeSelect above, which appends the end time
                                // to tvHysj and sets endTime.
                                pvEndCustomTime.returnData();
                                pvEndCustomTime.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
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
                .isCenterLabel(false)
                .setDividerColor(0XFF24AD9D)
                .setTitleText("结束时间")
                .build();

    }

    /**
     * Builds a new SimpleDateFormat on each call, giving the minute-precision text shown in
     * tvHysj.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the bound view fields are null.
        unbinder.unbind();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnadd:
                // This branch runs on the first press and on every press until a save succeeds:
                // validate, then post. The checks run in order and stop at the first failure,
                // showing a single toast.
                if (NBBM.equals("")) {
                    if (startTime == null) {
                        ToastUtil.getInstance(getContext()).Short("会议开始时间不能为空").show();
                        return;
                    }
                    if (endTime == null) {
                        ToastUtil.getInstance(getContext()).Short("会议结束时间不能为空").show();
                        return;
                    }
                    if (spHydd.getSelectedItem() == null) {
                        ToastUtil.getInstance(getContext()).Short("会议地点不能为空").show();
                        return;
                    }
                    // MyUtils.EditTextCheck returning true is treated as empty content.
                    if (MyUtils.EditTextCheck(tvHynr)) {
                        ToastUtil.getInstance(getContext()).Short("会议内容不能为空").show();
                        return;
                    }

                    JsonObject jsonObject = new JsonObject();
                    // S_JLNM carries the fixed uuid. NBBM later takes the same value, so
                    // SubmitFragment receives the key of the saved record.
                    jsonObject.addProperty("S_JLNM", Base64Util.encode(uuid));
                    jsonObject.addProperty("S_YWMC", Base64Util.encode(TableName));
                    jsonObject.addProperty("S_WJBT", Base64Util.encode(tvHynr.getText().toString()));
                    // HYRQ and KSSJ both take startTime, formatted with seconds by formattersub.
                    jsonObject.addProperty("HYRQ", Base64Util.encode(formattersub.format(startTime)));
                    jsonObject.addProperty("KSSJ", Base64Util.encode(formattersub.format(startTime)));
                    jsonObject.addProperty("JSSJ", Base64Util.encode(formattersub.format(endTime)));
                    // HYDD takes the CSMC string as received, without encoding it again. The
                    // adapter decodes this same value for display, so it already arrives encoded.
                    jsonObject.addProperty("HYDD", ((JsonObject) spHydd.getSelectedItem()).get("CSMC").getAsString());
                    jsonObject.addProperty("WJBT", Base64Util.encode(tvHynr.getText().toString()));
                    jsonObject.addProperty("ZCR", Base64Util.encode(tvZcr.getText().toString()));
                    jsonObject.addProperty("CXLD", Base64Util.encode(tvCxr.getText().toString()));
                    jsonObject.addProperty("YJRS", Base64Util.encode(tvYjrs.getText().toString()));
                    jsonObject.addProperty("YHLD", Base64Util.encode(tvYhld.getText().toString()));
                    jsonObject.addProperty("CBDW", Base64Util.encode(tvCbdw.getText().toString()));
                    jsonObject.addProperty("LXRM", Base64Util.encode(tvLxr.getText().toString()));
                    jsonObject.addProperty("LXDH", Base64Util.encode(tvLxdh.getText().toString()));
                    jsonObject.addProperty("BZXX", Base64Util.encode(tvBzxx.getText().toString()));
                    // Posts to 0301. The reply is expected to carry a result member encoded with
                    // Base64Util.
                    presenter.postdata("0301", jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                        @Override
                        public void onResult(String s) {
                            JsonParser parser = new JsonParser();
                            // A null or empty reply becomes an empty object, so results is empty
                            // and the failure toast shows. A reply with no result member ends the
                            // same way.
                            JsonObject jsonObject = s == null || s.equals("") ? new JsonObject() : parser.parse(s).getAsJsonObject();
                            String results = jsonObject.has("result") ? Base64Util.decode(jsonObject.get("result").getAsString()) : "";
                            if (results.equals("1")) {
                                // Storing the uuid makes later presses skip validation and posting
                                // and go straight to the else branch below.
                                NBBM = uuid;
                                SubmitFragment.newInstance(TableName, Base64Util.encode(NBBM), "关联").show(getChildFragmentManager(), SubmitFragment.class.getName());

                            } else {
                                ToastUtil.getInstance(getContext()).Short("保存失败").show();
                            }

                        }
                    });
                } else {
                    // Already saved: reopen SubmitFragment for the same record without posting
                    // again, even if the fields were edited since.
                    SubmitFragment.newInstance(TableName, Base64Util.encode(NBBM), "关联").show(getChildFragmentManager(), SubmitFragment.class.getName());
                }
                break;
            case R.id.tv_hysj:
                pvStartCustomTime.show();
                break;
            case R.id.selectyhld:
                // The last argument tags which field gets the chosen name; setYhld switches on the
                // same two tags.
                SubmitUpFragment.newInstance("", "", "单位", "zyhy_yhld").show(getChildFragmentManager(), SubmitUpFragment.class.getName());
                break;
            case R.id.selectcxr:
                SubmitUpFragment.newInstance("", "", "单位", "zyhy_cxr").show(getChildFragmentManager(), SubmitUpFragment.class.getName());
                break;
        }
    }

    /**
     * Selection is not tracked here; the add button reads spHydd.getSelectedItem() when saving.
     */
    private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * zyhy_yhld fills tvYhld and zyhy_cxr fills tvCxr, matching the tags passed to
     * SubmitUpFragment above; any other tag changes nothing. A null action throws
     * NullPointerException from the string switch.
     */
    public void setYhld(String action, String text) {
        switch (action) {
            case "zyhy_yhld":
                tvYhld.setText(text);
                break;
            case "zyhy_cxr":
                tvCxr.setText(text);
                break;
        }
    }

    /**
     * Spinner adapter over the location objects; both its views show the item's CSMC member after
     * decoding it.
     */
    private class ArraySpinnerAdapter extends ArrayAdapter<JsonObject> {
        public ArraySpinnerAdapter(@NonNull Context context, int resource) {
            super(context, resource);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Inflates a new row on every call, ignoring convertView, and reads text1 from the
            // app's own layout rather than android.R.id.text1.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spinner, null);
            if (convertView != null) {
                TextView textView = convertView.findViewById(R.id.text1);
                textView.setText(Base64Util.decode(getItem(position).get("CSMC").getAsString()));
            }
            return convertView;
        }


        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Drop-down rows reuse convertView when one is given, and each row is fixed at 48 dp
            // with white text.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_dropdown_item, null);
            }

            TextView textView = convertView.findViewById(android.R.id.text1);
            textView.setHeight(SizeUtils.dp2px(48));
            textView.setText(Base64Util.decode(getItem(position).get("CSMC").getAsString()));
            textView.setTextColor(Color.WHITE);
            return convertView;
        }

    }

}
