/*
 * Shows an editable dialog for one record's handling opinion, keyed by the jlnm argument, and
 * hands the result back to the hosting activity. onCreate requests the record and fills cljg and
 * the text box from the reply. onCreateDialog builds, shows and binds the AlertDialog. onStart
 * runs after the dialog exists; it styles the window and replaces the button click handlers.
 * Pressing OK passes cljg and the edited text to the activity through
 * OnEditDealtInteractionListener, which onAttach requires the activity to implement. Cancel
 * dismisses any progress dialog and closes this one.
 */
package com.bririlor.sjyt.View.info.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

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

public class EditDealtFragment extends BaseDialogFragment {
    private static final String ARG_JLNM = "jlnm";
    private String jlnm;
    private OnEditDealtInteractionListener mListener;
    /**
     * Kept so onStart can reach the buttons of the dialog built in onCreateDialog.
     */
    private AlertDialog alertDialog;
    Unbinder unbinder;
    @BindView(R.id.edt_content)
    EditText edtContent;
    private infoContract.Presenter presenter;
    /**
     * Holds the CLJG value from the server reply and stays empty until that reply arrives, so an
     * OK press before then sends an empty string.
     */
    private String cljg = "";

    public EditDealtFragment() {
        // Required empty public constructor
    }
    /**
     * Stores the record key in the arguments bundle so it survives re-creation of the fragment;
     * onCreate reads it back.
     */
    public static EditDealtFragment newInstance(String jlnm) {
        EditDealtFragment fragment = new EditDealtFragment();
        Bundle args = new Bundle();
        args.putString(ARG_JLNM, jlnm);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        if (getArguments() != null) {
            jlnm = getArguments().getString(ARG_JLNM);
        }
        presenter=new infoPresenter<>(null,this);
        // Request body: YJFL and YHZH are Base64-encoded, while JLNM is sent as received.
        JsonObject json=new JsonObject();
        json.addProperty("YJFL", Base64Util.encode("个人"));
        json.addProperty("JLNM",jlnm);
        json.addProperty("YHZH", Base64Util.encode(BaseApplication.GetNBBM()));
        presenter.getdata("0223",
                json.toString(),BaseApplication.getsNum(),
                BaseApplication.GetNBBM(),
                PhoneUtil.getIPAddress(getContext()),
                new OnResultListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(String data) {
                        JsonParser parser=new JsonParser();
                        JsonObject element = parser.parse(data).getAsJsonObject();
                        JsonArray array=element.get("data").getAsJsonArray();
                        // Only the first element of the data array is read; CLJG is kept as
                        // received and CLYJ is Base64-decoded into the text box.
                        cljg=array.get(0).getAsJsonObject().get("CLJG").getAsString();
                        edtContent.setText(Base64Util.decode(array.get(0).getAsJsonObject().get("CLYJ").getAsString()));
                    }
                });

    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Stretches the dialog to the full screen width while keeping the height the window
        // already has.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setWindowAnimations(R.style.style_item);
        // getButton returns the buttons here because onCreateDialog already showed the dialog,
        // which creates them.
        final Button btn_positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The two buttons share the row with equal weight, and their 2dp and 4dp side margins
        // mirror each other.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(SizeUtils.dp2px(2), SizeUtils.dp2px(4), SizeUtils.dp2px(4), SizeUtils.dp2px(4));
        params.weight = 1;
        btn_positive.setLayoutParams(params);
        btn_positive.setTextColor(Color.WHITE);
        btn_positive.setBackgroundResource(R.drawable.dialog_positive);
        // Setting the button's own click listener replaces the AlertDialog handler, so the dialog
        // is not closed automatically; closing happens in onButtonPressed.
        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button stops a second submission of the same text.
                btn_positive.setVisibility(View.GONE);
                onButtonPressed(EditDealtFragment.this,cljg,edtContent.getText().toString());
            }
        });

        final Button btn_negative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        LinearLayout.LayoutParams negative_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        negative_params.setMargins(SizeUtils.dp2px(4), SizeUtils.dp2px(4), SizeUtils.dp2px(2), SizeUtils.dp2px(4));
        negative_params.weight = 1;
        btn_negative.setLayoutParams(negative_params);
        btn_negative.setTextColor(Color.WHITE);
        btn_negative.setBackgroundResource(R.drawable.dialog_negative);
        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProgressDialogUtil.dismiss();
                EditDealtFragment.this.dismiss();
            }
        });

        // Assumes the buttons sit in a LinearLayout nested in another LinearLayout; dividers are
        // turned off in both and the button row is painted white.
        LinearLayout linearLayout = (LinearLayout) btn_positive.getParent();
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);

        LinearLayout parentLayout = (LinearLayout) linearLayout.getParent();
        parentLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        //获取布局，并添加进来
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_edit_dealt, null);
        View titleView = getActivity().getLayoutInflater().inflate(R.layout.view_dialog_title, null);
        TextView txtTitle = titleView.findViewById(R.id.txtPatient);
        txtTitle.setText("修改意见");
        // Binding to the inflated view fills edtContent; the returned Unbinder is released in
        // onDestroyView.
        unbinder= ButterKnife.bind(this,view);


        builder.setCustomTitle(titleView);
        builder.setView(view);
        // Null listeners here only make the dialog create the buttons; onStart attaches the real
        // handlers.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        alertDialog = builder.create();
        // Showing the dialog here ensures the buttons and the title divider exist before
        // dialogTitleLineColor and onStart look them up.
        alertDialog.show();
        dialogTitleLineColor(alertDialog, Color.WHITE);
        return alertDialog;
    }
    public static final void dialogTitleLineColor(AlertDialog alertDialog, int color) {
        @SuppressLint("ResourceType")
        int dividerId = alertDialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        if (dividerId != 0) {
            View divider = alertDialog.findViewById(dividerId);
            // Any exception, including one from a divider view that cannot be found, is printed
            // and ignored; otherwise the divider becomes 1 pixel high in the given color.
            try {
                divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                divider.setBackgroundColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * cljg carries the CLJG value loaded in onCreate, and cljy carries the edited text.
     */
    public void onButtonPressed(BaseDialogFragment dialog, String cljg,String cljy) {
        // mListener is set by onAttach and cleared by onDetach; the dialog is dismissed only after
        // the listener has been called.
        if (mListener != null) {
            mListener.onEditDealtInteraction(dialog,cljg,cljy);
            dismiss();
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attach fail with a RuntimeException.
        if (context instanceof OnEditDealtInteractionListener) {
            mListener = (OnEditDealtInteractionListener) context;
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
        // Clears edtContent; a second call would throw, because the binding drops its target after
        // the first call.
        unbinder.unbind();
    }
    /**
     * Implemented by the host activity: cljg is passed back unchanged from the server reply, and
     * cljy is the text from the edit box.
     */
    public interface OnEditDealtInteractionListener {
        void onEditDealtInteraction(BaseDialogFragment dialog, String cljg,String cljy);
    }
}
