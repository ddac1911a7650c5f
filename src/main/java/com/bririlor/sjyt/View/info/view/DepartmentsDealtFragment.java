/*
 * Dialog that collects a handling opinion (free text plus a checkbox) and hands it to the host
 * activity through OnDepDealtInteractionListener. onCreateDialog builds and shows the AlertDialog,
 * binds its views and creates a presenter. onStart then restyles both buttons and replaces their
 * click handlers. With a non-empty type, the positive button reports straight away. Otherwise it
 * asks the server for this record's pending entries for the current user, and then offers a choice
 * list whose pick sets the type passed to the host. onAttach throws when the host does not
 * implement the listener.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.BaseDialogFragment;
import com.bririlor.sjyt.Entity.SQLConditionEntity;
import com.bririlor.sjyt.R;
import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.Utils.GsonUtils;
import com.bririlor.sjyt.Utils.PhoneUtil;
import com.bririlor.sjyt.Utils.ProgressDialogUtil;
import com.bririlor.sjyt.Utils.SizeUtils;
import com.bririlor.sjyt.View.info.contract.OnResultListener;
import com.bririlor.sjyt.View.info.contract.infoContract;
import com.bririlor.sjyt.View.info.presenter.infoPresenter;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link DepartmentsDealtFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class DepartmentsDealtFragment extends BaseDialogFragment {
    // the fragment initialization parameters
    private static final String ARG_TABLE = "table";
    private static final String ARG_JLNM = "jlnm";
    /**
     * When type is non-empty, the positive button passes it on unchanged; a null or empty type
     * sends the click through the server query and choice list.
     */
    private static final String ARG_TYPE = "type";


    /**
     * Filled by DepartmentsDealtFragment_ViewBinding in onCreateDialog; a missing view or wrong
     * type fails there.
     */
    @BindView(R.id.edt_content)
    EditText edtContent;
    @BindView(R.id.ck_sfxs)
    CheckBox ckSfxs;


    private String table;
    private String jlnm;
    private String type;

    /**
     * Set in onAttach and cleared in onDetach; onButtonPressed does nothing while it is null.
     */
    private OnDepDealtInteractionListener mListener;

    /**
     * Created with a null view listener; the only call shown passes its own OnResultListener.
     */
    protected infoContract.Presenter presenter;


    /**
     * Returned by ButterKnife.bind in onCreateDialog and released in onDestroyView.
     */
    Unbinder unbinder;

    public DepartmentsDealtFragment() {
        // Required empty public constructor
    }


    /**
     * Built and shown in onCreateDialog; onStart takes its buttons, which exist only because
     * show() has already run.
     */
    private AlertDialog alertDialog;


    public static DepartmentsDealtFragment newInstance(String table, String jlnm, String type) {
        DepartmentsDealtFragment fragment = new DepartmentsDealtFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TABLE, table);
        args.putString(ARG_JLNM, jlnm);
        args.putString(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        if (getArguments() != null) {
            table = getArguments().getString(ARG_TABLE);
            jlnm = getArguments().getString(ARG_JLNM);
            type = getArguments().getString(ARG_TYPE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Widens the window to the full screen width and keeps its current height.
        getDialog().getWindow().setLayout(displayMetrics.widthPixels, getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setWindowAnimations(R.style.style_item);
        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Both buttons have weight 1 and mirrored margins (2dp on one side, 4dp on the other), so
        // they split the button row evenly.
        layoutParams.setMargins(SizeUtils.dp2px(2), SizeUtils.dp2px(4), SizeUtils.dp2px(4), SizeUtils.dp2px(4));
        layoutParams.weight = 1;
        button.setLayoutParams(layoutParams);
        button.setTextColor(Color.WHITE);
        button.setBackgroundResource(R.drawable.dialog_positive);
        // Setting a click listener directly on the button bypasses the AlertDialog's own handler,
        // so the dialog stays open after the click; the host receives the dialog and decides when
        // it closes.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // StringUtils.isNotEmpty treats both null and "" as empty, so either one takes the
                // query branch.
                if (StringUtils.isNotEmpty(type)) {
                    onButtonPressed(DepartmentsDealtFragment.this, edtContent.getText().toString(), type);
                } else {
                    SQLConditionEntity sqlConditionEntity = new SQLConditionEntity();
                    // The #{Name,jdbcType=VARCHAR} placeholders are filled by name from prams
                    // (Jlnm, Yhnm), and the condition also fixes LEV to '1'.
                    sqlConditionEntity.setWhere("JLNM = #{Jlnm,jdbcType=VARCHAR} and YHNM = #{Yhnm,jdbcType=VARCHAR} and LEV = '1' ");
                    List<SQLConditionEntity.SQLConditionPrams> prams = new ArrayList<>();
                    // jlnm holds the record key Base64-encoded and is decoded here; the user
                    // key is used as GetNBBM returns it.
                    prams.add(new SQLConditionEntity.SQLConditionPrams("Jlnm", Base64Util.decode(jlnm)));
                    prams.add(new SQLConditionEntity.SQLConditionPrams("Yhnm", BaseApplication.GetNBBM()));
                    sqlConditionEntity.setPrams(prams);

                    JsonObject jsonObject = new JsonObject();
                    // Every query field is Base64-encoded, including the whole condition
                    // serialized as JSON in CXTJ.
                    jsonObject.addProperty("TableName", Base64Util.encode("v_xtwh_gzkz_dbgz_jbxx"));
                    jsonObject.addProperty("ZDMC", Base64Util.encode("YHNM"));
                    jsonObject.addProperty("DQYS", Base64Util.encode("0"));
                    jsonObject.addProperty("MYHS", Base64Util.encode("0"));
                    jsonObject.addProperty("CXTJ", Base64Util.encode(GsonUtils.toJson(sqlConditionEntity)));
                    // Request "0511"; the choice list is built only inside onResult, after the
                    // answer arrives.
                    presenter.getdata("0511", jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResult(String result) {
                            JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                            String[] which = {"交其他同志办理。", "办结本事项。", "我已完成办理。"};

                            String[] whichb = {"交其他同志办理。", "我已完成办理。"};

                            // The three-option list appears only when the answer has "count" and
                            // its Base64-decoded value parses to a non-zero integer. For example,
                            // a count that decodes to "3" gives which, while a missing count or
                            // "0" gives whichb. A decoded count that is not an integer makes
                            // parseInt throw.
                            String[] finalWhich = jsonObject.has("count")&&Integer.parseInt(Base64Util.decode(jsonObject.get("count").getAsString()))!=0 ? which : whichb;
                            // Reset so that a pick from an earlier list does not carry over; item
                            // 0 is also the preselected item.
                            whichIndex = 0;
                            new androidx.appcompat.app.AlertDialog.Builder(getContext()).setIcon(R.mipmap.ic_launcher).setSingleChoiceItems(finalWhich, 0, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    whichIndex = i;
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The switch matches the label text, not the index, so one
                                    // switch serves both arrays. For example, index 1 in whichb is
                                    // "我已完成办理。" and sends "01030103", while index 1 in which sends
                                    // "01030102". The first option passes the fragment's type,
                                    // which in this branch is null or empty.
                                    switch (finalWhich[whichIndex]) {
                                        case "交其他同志办理。":
                                            onButtonPressed(DepartmentsDealtFragment.this, edtContent.getText().toString(), type);
                                            break;
                                        case "办结本事项。":
                                            onButtonPressed(DepartmentsDealtFragment.this, edtContent.getText().toString(), "01030102");
                                            break;
                                        case "我已完成办理。":
                                            onButtonPressed(DepartmentsDealtFragment.this, edtContent.getText().toString(), "01030103");
                                            break;
                                    }
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            }).create().show();
                        }
                    });
                }
            }
        });
        Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        LinearLayout.LayoutParams negativeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        negativeParams.setMargins(SizeUtils.dp2px(4), SizeUtils.dp2px(4), SizeUtils.dp2px(2), SizeUtils.dp2px(4));
        negativeParams.weight = 1;
        negativeButton.setLayoutParams(negativeParams);
        negativeButton.setTextColor(Color.WHITE);
        negativeButton.setBackgroundResource(R.drawable.dialog_negative);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes any progress dialog still showing, then this dialog, since the replaced
                // listener no longer dismisses it.
                ProgressDialogUtil.dismiss();
                dismiss();
            }
        });
        // The positive button's parent is the button bar; it is turned white, and dividers are
        // removed from the bar and its container.
        LinearLayout linearLayout = (LinearLayout) button.getParent();
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        ((LinearLayout) linearLayout.getParent()).setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_dep_dealt, null);
        View title = getActivity().getLayoutInflater().inflate(R.layout.view_dialog_title, null);
        ((TextView) title.findViewById(R.id.txtPatient)).setText("办理意见");
        // Binding happens before the view is handed to the builder, so edtContent and ckSfxs are
        // usable from here on.
        unbinder = ButterKnife.bind(this, view);
        builder.setCustomTitle(title);
        builder.setView(view);
        // Null listeners here, because onStart installs the real handlers.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        alertDialog = builder.create();
        // show() runs inside onCreateDialog so that the buttons exist when onStart calls
        // getButton.
        alertDialog.show();
        dialogTitleLineColor(alertDialog, Color.WHITE);
        presenter = new infoPresenter<>(null, this);
        return alertDialog;
    }


    /**
     * Looks up the framework title divider by name. getIdentifier returns 0 when none exists, and
     * then nothing changes. Otherwise the divider is set to 1px high in the given colour, and any
     * exception (for example a null view) is caught and printed.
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
     * Passes the opinion text, the chosen type and the checkbox as "1" (checked) or "0"
     * (unchecked) to the host; it does nothing after onDetach.
     */
    public void onButtonPressed(BaseDialogFragment dialog, String yj, String type) {
        if (mListener != null) {

            String sfkzyjxs = ckSfxs.isChecked() ? "1" : "0";

            mListener.onDepDealtInteraction(dialog, yj, type, sfkzyjxs);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, because the result can only go to it.
        if (context instanceof OnDepDealtInteractionListener) {
            mListener = (OnDepDealtInteractionListener) context;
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
        // Clears the bound fields; a second call would throw, because the binding nulls its target
        // on the first one.
        unbinder.unbind();
    }

    public interface OnDepDealtInteractionListener {
        void onDepDealtInteraction(BaseDialogFragment dialog, String yj, String type, String sfkzyjxs);
    }

    /**
     * Index of the item picked in the choice list; item clicks update it, and the OK handler reads
     * it.
     */
    int whichIndex = 0;
}
