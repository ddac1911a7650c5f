/*
 * A form fragment that saves one record and then opens a follow-up dialog for it. onCreate reads
 * the table name from the arguments. onCreateView binds the views and fills the name, department
 * and phone fields from BaseApplication values. On the first successful press of btnadd, the
 * fields are checked, every value is Base64-encoded into a JSON object and posted through the
 * presenter. When the reply's decoded result is "1", the record id is kept in NBBM and
 * SubmitFragment opens. Once NBBM is set, later presses skip the post and reopen SubmitFragment
 * directly.
 */
package com.bririlor.sjyt.View.fun.view.creates;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.BaseFragment;
import com.bririlor.sjyt.R;
import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.Utils.MyUtils;
import com.bririlor.sjyt.Utils.PhoneUtil;
import com.bririlor.sjyt.Utils.ToastUtil;
import com.bririlor.sjyt.View.fun.contract.OnResultListener;
import com.bririlor.sjyt.View.fun.contract.funContract;
import com.bririlor.sjyt.View.fun.presenter.funPresenter;
import com.bririlor.sjyt.View.info.view.SubmitFragment;

public class CreateSJSPFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.tv_bzxx)
    EditText tvBzxx;
    @BindView(R.id.tv_heard)
    TextView tvHeard;
    @BindView(R.id.tv_xm)
    EditText tvXm;
    @BindView(R.id.nan)
    RadioButton nan;
    @BindView(R.id.nv)
    RadioButton nv;
    @BindView(R.id.eg_xb)
    RadioGroup egXb;
    @BindView(R.id.tv_gzcs)
    EditText tvGzcs;
    @BindView(R.id.tv_zw)
    EditText tvZw;
    @BindView(R.id.tv_qjsy)
    EditText tvQjsy;
    @BindView(R.id.tv_lxdh)
    EditText tvLxdh;
    @BindView(R.id.btnadd)
    Button btnadd;
    @BindView(R.id.tablelayout)
    TableLayout tablelayout;
    @BindView(R.id.content)
    NestedScrollView content;
    Unbinder unbinder;
    private funContract.Presenter presenter;

    /**
     * Argument key shared by newInstance, which writes the table name, and onCreate, which reads
     * it back.
     */
    private static final String TABLE = "Table";
    private String TableName = "";
    /**
     * Generated once per fragment instance and sent as S_JLNM, so a retry after a failed save
     * posts the same id again.
     */
    private String uuid = MyUtils.getUUID();
    /**
     * Stays empty until a save succeeds, and onClick uses that emptiness to choose between posting
     * the form and reopening SubmitFragment.
     */
    private String NBBM = "";
    public CreateSJSPFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the table name in the fragment arguments, which the framework keeps when it recreates
     * the fragment, instead of passing it through a constructor.
     */
    public static CreateSJSPFragment newInstance(String Table) {
        CreateSJSPFragment fragment = new CreateSJSPFragment();
        Bundle args = new Bundle();
        args.putString(TABLE, Table);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments TableName stays "", and that empty value is what gets encoded into
            // S_YWMC.
            TableName = getArguments().getString(TABLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_create_sjs, container, false);
        // Binding must come before initView, which writes into the bound fields, and the Unbinder
        // is kept so onDestroyView can release them.
        unbinder = ButterKnife.bind(this, view);
        // A new presenter is built each time the view is created, so it is replaced whenever the
        // view is rebuilt.
        presenter = new funPresenter<>(null, this);
        initView();
        return view;
    }

    private void initView() {
        tvXm.setText(BaseApplication.GetYHXM());
        //"工作处室"赋值
        tvGzcs.setText(BaseApplication.getBMMC());
        tvLxdh.setText(BaseApplication.getLxdh());
        btnadd.setOnClickListener(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields so the fragment holds no views after its view is destroyed.
        unbinder.unbind();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnadd:
                if (NBBM.equals("")) {
                    // EditTextCheck returning true means the field failed the check, and the first
                    // failing field shows its toast and returns before anything is sent.
                    if (MyUtils.EditTextCheck(tvXm)) {
                        ToastUtil.getInstance(getContext()).Short("姓名不能为空").show();
                        return;
                    }
                    if (MyUtils.EditTextCheck(tvQjsy)) {
                        ToastUtil.getInstance(getContext()).Short("请假事由不能为空").show();
                        return;
                    }
                    if (MyUtils.EditTextCheck(tvLxdh)) {
                        ToastUtil.getInstance(getContext()).Short("联系电话不能为空").show();
                        return;
                    }

                    // Every property is a Base64-encoded string, and the tvQjsy text is sent
                    // twice, as S_WJBT and as WJBT.
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("S_JLNM", Base64Util.encode(uuid));
                    jsonObject.addProperty("S_YWMC", Base64Util.encode(TableName));
                    jsonObject.addProperty("S_WJBT", Base64Util.encode(tvQjsy.getText().toString()));

                    jsonObject.addProperty("XM", Base64Util.encode(tvXm.getText().toString()));
                    // Any checked id other than nan gives "女", including -1 when neither button is
                    // checked.
                    jsonObject.addProperty("XB", Base64Util.encode(egXb.getCheckedRadioButtonId() == R.id.nan ? "男" : "女"));
                    jsonObject.addProperty("GZCS", Base64Util.encode(tvGzcs.getText().toString()));
                    jsonObject.addProperty("WJBT", Base64Util.encode(tvQjsy.getText().toString()));
                    jsonObject.addProperty("LXDH", Base64Util.encode(tvLxdh.getText().toString()));
                    jsonObject.addProperty("BZXX", Base64Util.encode(tvBzxx.getText().toString()));
                    // The post runs through the presenter and reports back through the listener,
                    // so NBBM is only updated inside the callback.
                    presenter.postdata("0301", jsonObject.toString(), BaseApplication.getsNum(),
                            BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()),  new OnResultListener() {
                                @Override
                                public void onResult(String resultvalue) {
                                    JsonParser jp = new JsonParser();
                                    // An empty reply becomes an empty object, so msg ends up ""
                                    // and the save is reported as failed.
                                    JsonObject result = resultvalue.equals("") ? new JsonObject() : jp.parse(resultvalue).getAsJsonObject();
                                    String msg = result.has("result") ? Base64Util.decode(result.get("result").getAsString()) : "";
                                    // Success only when the decoded "result" value is exactly "1";
                                    // a missing key or any other value shows the failure toast.
                                    if (msg.equals("1")) {
                                        // From here on the button no longer posts, and every later
                                        // click goes to the else branch.
                                        NBBM =uuid;
                                        // NBBM is passed to SubmitFragment encoded, while the
                                        // fragment keeps its own copy raw, and the dialog is shown
                                        // through the child fragment manager.
                                        SubmitFragment.newInstance(TableName, Base64Util.encode(NBBM), "关联").show(getChildFragmentManager(), SubmitFragment.class.getName());
                                    } else {
                                        ToastUtil.getInstance(getContext()).Short("保存失败").show();
                                    }
                                }
                            });
                } else {
                    SubmitFragment.newInstance(TableName, Base64Util.encode(NBBM), "关联").show(getChildFragmentManager(), SubmitFragment.class.getName());
                }
                break;
        }
    }
}
