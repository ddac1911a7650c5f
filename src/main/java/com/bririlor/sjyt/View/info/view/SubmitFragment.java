/*
 * Shows a dialog where the user picks one step from a list fetched from the server, then reports
 * the choice to the hosting activity. newInstance packs the three arguments into a Bundle, and
 * onCreate reads them back. onCreateDialog builds the AlertDialog around a RadioGroup and calls
 * getdata, which sends the request through the presenter. The result callback parses the reply
 * into maps, and setRadioButton turns them into buttons. Pressing OK sends the checked button's
 * tag and jlnm to the listener, which onAttach requires the host context to implement.
 */
package com.bririlor.sjyt.View.info.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.BaseDialogFragment;
import com.bririlor.sjyt.R;
import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.Utils.PhoneUtil;
import com.bririlor.sjyt.Utils.ProgressDialogUtil;
import com.bririlor.sjyt.Utils.SizeUtils;
import com.bririlor.sjyt.View.info.contract.OnResultListener;
import com.bririlor.sjyt.View.info.contract.infoContract;
import com.bririlor.sjyt.View.info.presenter.infoPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A simple dialog fragment subclass.
 * Activities that contain this fragment must implement the
 * {@link SubmitFragment.OnSubmitInteractionListener} interface
 * to handle interaction events.
 * Use the {@link SubmitFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SubmitFragment extends BaseDialogFragment {
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    private static final String ARG_TABLE = "table";
    private static final String ARG_JLNM = "jlnm";
    private static final String ARG_DXNM = "dxnm";

    /**
     * Filled in onCreate from the arguments; they stay null if the fragment was created without
     * arguments.
     */
    private String table;
    private String jlnm;
    private String dxnm;

    private infoContract.Presenter presenter;
    private OnSubmitInteractionListener mListener;
    private AlertDialog alertDialog;
    private AlertDialog.Builder builder;
    /**
     * Rebuilt from scratch on each server result, one map per step, keyed HJMC, HJNM and BZXX.
     */
    private List<HashMap<String, String>> list;
    /**
     * Assigned in onCreateDialog before getdata runs, because both the result callback and the OK
     * handler use it.
     */
    private RadioGroup radioGroup;

    public SubmitFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param table 表名
     * @param jlnm 记录编码
     * @param dxnm 环节分类
     * @return A new instance of fragment SubmitFragment.
     */
    public static SubmitFragment newInstance(String table, String jlnm, String dxnm) {
        // Values go through setArguments rather than fields, because the system recreates
        // fragments with the empty constructor and only the Bundle survives.
        SubmitFragment fragment = new SubmitFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TABLE, table);
        args.putString(ARG_JLNM, jlnm);
        args.putString(ARG_DXNM, dxnm);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            table = getArguments().getString(ARG_TABLE);
            jlnm = getArguments().getString(ARG_JLNM);
            dxnm = getArguments().getString(ARG_DXNM);
        }
        // 设置是否可以从外部取消，这里设置true
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 获取各显示屏幕属性
        DisplayMetrics dm = new DisplayMetrics();
        // The screen width read here lets the dialog span the full width while keeping its current
        // height.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 设置宽度为屏宽
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        // 设置窗口动画
        getDialog().getWindow().setWindowAnimations(R.style.style_item);
    }

    @Override // 重写onCreateDialog在该函数里自定义界面及按钮功能
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        presenter =new infoPresenter<>(null,this);
        // 自定义标题content
        View titleView = getActivity().getLayoutInflater().inflate(
                R.layout.view_dialog_title, null);
        // 修改标题
        ((TextView) titleView.findViewById(R.id.txtPatient)).setText("选择环节");

        builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_submit, null);
        builder.setCustomTitle(titleView);
        builder.setView(view);
        // 给AlertDialog添加可以点击关闭的按钮
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With nothing checked, getCheckedRadioButtonId returns -1, findViewById then
                // returns null, and the else branch runs.
                RadioButton radioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());

                if (radioButton != null) {
                    // The tag holds the NBBM value that setRadioButton stored under HJNM.
                    onButtonPressed(radioButton.getTag().toString(), jlnm);
                } else {
                    ProgressDialogUtil.dismiss();
                }
            }
        });
        // A null listener means Cancel only closes the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);

        radioGroup = view.findViewById(R.id.radio);
        // Starts the request now; buttons are added to radioGroup later, when the result arrives.
        getdata();

        alertDialog = builder.create();
        // show is called here because getButton only returns the buttons after the dialog has been
        // created, and the background calls below need them.
        alertDialog.show();
        // 设置AlertDialog标题下划线为灰色
        dialogTitleLineColor(alertDialog, Color.GRAY);
        // 获取AlertDialog里的按钮
        Button positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // 设置按钮背景
        positive.setBackgroundResource(R.drawable.dialog_white_button);
        negative.setBackgroundResource(R.drawable.dialog_white_button);

        return alertDialog;
    }

    // 修改标题分割线的高度和颜色
    public static final void dialogTitleLineColor(AlertDialog alertDialog, int color) {
        // 获取dialog标题的id
        int dividerId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        // getIdentifier returns 0 when the theme has no title divider, and the restyling is then
        // skipped.
        if (dividerId != 0) {
            // 获取分割线
            View divider = alertDialog.findViewById(dividerId);
            // If findViewById returns null, the calls below throw, and the exception is only
            // printed.
            try {
                // The divider spans the full width at 1 px high.
                divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                divider.setBackgroundColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getdata() {
        JsonObject jsonObject = new JsonObject();
        // HJFL is sent Base64-encoded, while JLNM is sent as given.
        jsonObject.addProperty("HJFL", Base64Util.encode(dxnm));
        jsonObject.addProperty("JLNM", jlnm);
        // The request body also carries the values from BaseApplication and the device IP; onStart
        // and onResult drive the progress dialog around it.
        presenter.getlinks("0201", jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
            @Override
            public void onStart() {
                ProgressDialogUtil.show(getContext(), "数据加载中...");
            }

            @Override
            public void onResult(String result) {
                // The progress dialog is closed before parsing, so a parse failure still leaves it
                // closed.
                ProgressDialogUtil.dismiss();
                JsonParser parser = new JsonParser();  //创建JSON解析器
                JsonObject object = parser.parse(result).getAsJsonObject();
                // The reply must contain a "data" array whose items each have HJMC, NBBM and BZXX
                // as strings; a missing key throws.
                JsonArray data = object.get("data").getAsJsonArray();
                list = new ArrayList<>();

                for (int i = 0; i < data.size(); i++) {
                    JsonObject item = data.get(i).getAsJsonObject();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("HJMC", item.get("HJMC").getAsString());
                    // NBBM is stored under the key HJNM, which setRadioButton reads back as the
                    // button tag.
                    map.put("HJNM", item.get("NBBM").getAsString());
                    map.put("BZXX", item.get("BZXX").getAsString());
                    list.add(map);
                }
                setRadioButton(list);
            }
        });
    }

    private void setRadioButton(List<HashMap<String, String>> arrayList) {

        for (int i = 0; i < arrayList.size(); i++) {
            RadioButton radioButton = new RadioButton(getContext());
            // Buttons get ids 0 to n-1 in list order, so check(0) below selects the first one.
            // With an empty list, no view has id 0, and OK takes the else branch.
            radioButton.setId(i);
            radioButton.setTag(arrayList.get(i).get("HJNM"));
            radioButton.setText(Base64Util.decode(arrayList.get(i).get("HJMC")));
            radioGroup.addView(radioButton);
            // A note line is added under the button only when the decoded BZXX is non-empty. The
            // TextView has no id, so the button ids stay unchanged.
            if (!Base64Util.decode(arrayList.get(i).get("BZXX")).equals("")) {
                TextView textView = new TextView(getContext());
                textView.setText(Base64Util.decode(arrayList.get(i).get("BZXX")));
                int pixels = SizeUtils.px2dp(400);
                textView.setPadding(pixels, 0, 0, 0);
                radioGroup.addView(textView);
            }
        }
        radioGroup.check(0);
    }

    public void onButtonPressed(String hjnm, String jlnm) {
        // mListener is cleared in onDetach, so an OK click after detaching does nothing.
        if (mListener != null) {
            mListener.onSubmitInteraction(hjnm, jlnm);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that doesn't implement the interface fails right away at attach time, not later
        // on OK.
        if (context instanceof OnSubmitInteractionListener) {
            mListener = (OnSubmitInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnSubmitInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnSubmitInteractionListener {
        /**
         * hjnm is the chosen step's NBBM; jlnm is the value the fragment was created with.
         */
        void onSubmitInteraction(String hjnm, String jlnm);
    }
}
