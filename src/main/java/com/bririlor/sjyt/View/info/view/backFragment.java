/*
 * Shows a dialog for picking people: a spinner of categories loaded by request "0201" for the
 * record jlnm, and two lists where rows move between an available (left) list and a chosen (right)
 * list. Selecting a spinner entry sends request "0212" with that entry's NBBM and refills the
 * available list with the returned people. Tapping a row, or the two bulk buttons, moves rows
 * between the two adapters, which hold the state shared by all these handlers. Confirming passes
 * the chosen rows to the host activity, which must implement OnBackFragmentInteractionListener or
 * attaching fails.
 */
package com.bririlor.sjyt.View.info.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bririlor.sjyt.BaseAdapter.ViewHolder;
import com.bririlor.sjyt.BaseAdapter.base.CommonBaseAdapter;
import com.bririlor.sjyt.BaseAdapter.interfaces.OnItemClickListener;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.BaseDialogFragment;
import com.bririlor.sjyt.R;
import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.Utils.MyUtils;
import com.bririlor.sjyt.Utils.PhoneUtil;
import com.bririlor.sjyt.Utils.SizeUtils;
import com.bririlor.sjyt.View.info.contract.OnResultListener;
import com.bririlor.sjyt.View.info.contract.infoContract;
import com.bririlor.sjyt.View.info.presenter.infoPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Use the {@link backFragment#newInstance} factory method to
 * create an instance of this dialog fragment.
 */
public class backFragment extends BaseDialogFragment {
    /**
     * Argument keys; the title key is only written by the three-argument factory.
     */
    private static final String ARG_JLNM = "jlnm";
    private static final String ARG_HJNM = "hjnm";
    private static final String ARG_TITLE = "title";
    /**
     * Replaced in onCreate by the argument values; Bundle.getString returns null for a key never
     * put, so title is null after the two-argument factory, and onCreateDialog tests for null
     * before using it.
     */
    private String jlnm = "";
    private String hjnm = "";
    private String title = "";

    /**
     * Host activity, set in onAttach and cleared in onDetach; onCallBackData sends nothing while
     * it is null.
     */
    private OnBackFragmentInteractionListener mListener;
    @BindView(R.id.spinner)
    Spinner spinner;
    @BindView(R.id.recycler_left)
    RecyclerView recyclerLeft;
    @BindView(R.id.btn_all)
    Button btnAll;
    @BindView(R.id.btn_del)
    Button btnDel;
    @BindView(R.id.recycler_right)
    RecyclerView recyclerRight;
    @BindView(R.id.linear_dx)
    LinearLayout linear_dx;
    /**
     * Returned by ButterKnife.bind in onCreateDialog and released in onDestroyView; the bound view
     * fields are only valid in between.
     */
    Unbinder unbinder;
    /**
     * Kept so the positive-button handler can reach its own button after the dialog is built.
     */
    private AlertDialog alertDialog;

    private infoContract.Presenter presenter;

    public backFragment() {
        // Required empty public constructor
    }

    /**
     * @param jlnm 参数 jlnm.
     * @param hjnm 参数 hjnm.
     * @return A new instance of fragment backFragment.
     */
    public static backFragment newInstance(String jlnm, String hjnm) {
        backFragment fragment = new backFragment();
        Bundle args = new Bundle();
        args.putString(ARG_JLNM, jlnm);
        args.putString(ARG_HJNM, hjnm);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Also stores a title that replaces the default dialog heading; when it equals the literal
     * checked in onCreateDialog, the linear_dx block is hidden and sp_text is shown.
     */
    public static backFragment newInstance(String jlnm, String hjnm, String title) {
        backFragment fragment = new backFragment();
        Bundle args = new Bundle();
        args.putString(ARG_JLNM, jlnm);
        args.putString(ARG_HJNM, hjnm);
        args.putString(ARG_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the three fields keep their empty-string defaults.
        if (getArguments() != null) {
            jlnm = getArguments().getString(ARG_JLNM);
            hjnm = getArguments().getString(ARG_HJNM);
            title = getArguments().getString(ARG_TITLE);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        presenter = new infoPresenter<>(null,this);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_their_selection, null);
        View titleView = getActivity().getLayoutInflater().inflate(R.layout.view_dialog_title, null);
        ((TextView)titleView.findViewById(R.id.txtPatient)).setText("选择人员");
        // Visibility is changed through findViewById before binding, so it does not depend on the
        // bound fields.
        if (title!=null&&!title.equals("")){
            ((TextView)titleView.findViewById(R.id.txtPatient)).setText(title);
            if (title.equals("取回")){
                view.findViewById(R.id.linear_dx).setVisibility(View.GONE);
                view.findViewById(R.id.sp_text).setVisibility(View.VISIBLE);
            }
        }
        // Binding must come before the spinner and recycler setup below, which reads the bound
        // fields.
        unbinder = ButterKnife.bind(this, view);
        builder.setCustomTitle(titleView);
        builder.setView(view)
        // Add action buttons
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The positive button hides itself, then every row of the chosen list is handed to
                // onCallBackData.
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
                onCallBackData(rightAdapter.getAllData());
            }
        })
        .setNegativeButton(android.R.string.cancel, null);
        // The spinner starts empty; its rows arrive with the 0201 reply, and selecting one
        // triggers the 0212 request in onItemSelectedListener.
        mSpinnerAdapter = new ArraySpinnerAdapter(getContext(), R.layout.item_spinner);
        //设置监听
        spinner.setOnItemSelectedListener(onItemSelectedListener);
        //设置适配器
        spinner.setAdapter(mSpinnerAdapter);
        leftAdapter = new RAdapter(getContext(), null, false);
        recyclerLeft.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerLeft.setItemAnimator(new DefaultItemAnimator());
        leftAdapter.setType(0);
        leftAdapter.setOnItemClickListener(new OnItemClickListener<HashMap<String, String>>() {
            @Override
            public void onItemClick(ViewHolder holder, HashMap<String, String> entity, int position) {
                // The row's current index is saved as a string under "position" before it moves.
                // Example: row 3 of 6 goes to the chosen list carrying position "3".
                entity.put("position", String.valueOf(position));
                rightAdapter.addData(entity);
                leftAdapter.remove(position);
            }
        });
        recyclerLeft.setAdapter(leftAdapter);
        rightAdapter = new RAdapter(getContext(), null, false);
        recyclerRight.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerRight.setItemAnimator(new DefaultItemAnimator());
        rightAdapter.setType(1);
        rightAdapter.setOnItemClickListener(new OnItemClickListener<HashMap<String, String>>() {
            @Override
            public void onItemClick(ViewHolder holder, HashMap<String, String> entity, int position) {
                // A row whose saved position is still below the available count is reinserted at
                // that index, otherwise appended. Example: position "3" with 5 available rows goes
                // back to index 3; with 2 rows it is appended at the end.
                if (entity.get("position")!=null &&Integer.parseInt(entity.get("position"))<leftAdapter.getItemCount()){
                    leftAdapter.addDataForPosttion(entity,Integer.parseInt(entity.get("position")));
                }else {
                    leftAdapter.addData(entity);
                }
                rightAdapter.remove(position);
            }
        });
        recyclerRight.setAdapter(rightAdapter);
        // The category request sends HJFL as the Base64 of a fixed literal together with the
        // record id jlnm.
        JsonObject para = new JsonObject();
        para.addProperty("HJFL", Base64Util.encode("对象"));
        para.addProperty("JLNM", jlnm);
        presenter.getdata("0201", para.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {

            @Override
            public void onResult(String result) {
                // An empty reply clears the available list; only a reply that is neither empty nor
                // "{}" is parsed.
                if (result.equals("")){
                    leftAdapter.setNewData(null);
                }
                try {
                    if (result!=null&&!result.equals("")&&!result.equals("{}")) {
                        // The reply's "data" array is turned into string maps and appended to the
                        // spinner; a parse failure is printed and leaves the spinner unchanged,
                        // and the adapter is notified in either case.
                        JsonArray response = new JsonParser().parse(result).getAsJsonObject().get("data").getAsJsonArray();
                        List<HashMap<String, String>> datas = MyUtils.handleJsonArray(response);
                        mSpinnerAdapter.addAll(datas);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSpinnerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onStart() {

            }
        });

        // Create the AlertDialog object and return it
        alertDialog=builder.create();
        // The dialog is shown here because AlertDialog creates its buttons only when shown, and
        // the styling below needs getButton to find them.
        alertDialog.show();
        dialogTitleLineColor(alertDialog,Color.GRAY);
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundResource(R.drawable.dialog_white_button);
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.dialog_white_button);
        return alertDialog;
    }
    private ArraySpinnerAdapter mSpinnerAdapter;
    /**
     * Each selection reloads the available people for that category, sending the entry's NBBM as
     * HJNM and YHFL as the Base64 of a fixed literal.
     */
    private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            JsonObject para = new JsonObject();
            para.addProperty("YHFL", Base64Util.encode("待办"));
            para.addProperty("JLNM", jlnm);
            para.addProperty("HJNM",mSpinnerAdapter.getItem(position).get("NBBM"));
            presenter.getlinks("0212", para.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {

                @Override
                public void onResult(String result) {
                    if (result!=null && !result.equals("") &&!result.equals("{}")){
                        JsonArray response = new JsonParser().parse(result).getAsJsonObject().get("data").getAsJsonArray();
                        List<HashMap<String, String>> peoplelist = new ArrayList<>();
                        List<HashMap<String, String>> chosen = rightAdapter.getAllData();
                        for (int j=0;j<response.size();j++){
                            // Every element must carry YHNM, YHNMXM and HJNM; a missing key makes
                            // get return null and getAsString throw.
                            JsonObject jsonObject=response.get(j).getAsJsonObject();
                            HashMap<String,String> map=new HashMap<>();
                            map.put("YHNM",jsonObject.get("YHNM").getAsString());
                            map.put("YHNMXM",jsonObject.get("YHNMXM").getAsString());
                            map.put("HJNM",jsonObject.get("HJNM").getAsString());
                            peoplelist.add(map);
                        }
                        // removeAll compares whole maps, so a row is dropped only when every key
                        // and value matches a chosen row; the chosen list is then emptied.
                        peoplelist.removeAll(chosen);
                        leftAdapter.setNewData(peoplelist);
                        rightAdapter.setNewData(null);
                    }else {
                        // An empty or "{}" reply clears only the available list and keeps the
                        // chosen rows.
                        leftAdapter.setNewData(null);
                    }
                }

                @Override
                public void onStart() {

                }
            });
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Looks up the platform title divider by resource name; getIdentifier returns 0 when there is
     * none, and nothing changes. When found, the line is resized to full width and 1 pixel high
     * and painted the given color; the catch also covers findViewById returning null for that id.
     */
    public static final void  dialogTitleLineColor(AlertDialog dialog, int color) {
        /** 获取标题分割线的id */
        int dividerTitleId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        if (dividerTitleId != 0) {
            /** 得到这条线 */
            View view = dialog.findViewById(dividerTitleId);
            try {
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                view.setBackgroundColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bindings made in onCreateDialog; the binder throws if it was already
        // cleared.
        unbinder.unbind();
    }

    @OnClick({R.id.btn_all, R.id.btn_del})
    public void onViewClicked(View view) {
        // btn_all appends every available row to the chosen list and empties the available list;
        // btn_del does the reverse. Rows moved this way keep whatever position key they already
        // carry.
        switch (view.getId()) {
            case R.id.btn_all:
                rightAdapter.setLoadMoreData(leftAdapter.getAllData());
                leftAdapter.removeAll();
                break;
            case R.id.btn_del:
                leftAdapter.setLoadMoreData(rightAdapter.getAllData());
                rightAdapter.removeAll();
                break;
        }
    }

    /**
     * An empty selection or a detached host sends nothing. Only the first row's HJNM is reported,
     * as the hjnm argument.
     */
    public void onCallBackData(List<HashMap<String, String>> dataList) {
        if (dataList.size()>0&&mListener!=null){
            mListener.onBackFragmentInteraction(jlnm, dataList.get(0).get("HJNM"),dataList);

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the attaching Context is checked, so the listener has to be the host activity
        // itself.
        if (context instanceof OnBackFragmentInteractionListener) {
            mListener = (OnBackFragmentInteractionListener) context;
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
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * This interface must be implemented by activities that contain this
     * dialog fragment to allow an interaction in this dialog fragment to be communicated
     * to the activity.
     */
    public interface OnBackFragmentInteractionListener {
        void onBackFragmentInteraction(String jlnm, String hjnm, List<HashMap<String, String>> dataList);
    }
    /**
     * Flattens a nested JSON tree depth-first into rows: an element with a "data" array yields a
     * group row of FJNM, FZBM and FZMC (skipped when FJNM is empty) followed by its children's
     * rows; any other element yields a leaf row that also holds NBBM. Example: one group holding
     * one leaf gives the group row, then the leaf row.
     */
    private static List<HashMap<String, String>> gettree(JsonArray data) {
        List<HashMap<String, String>> datas = new ArrayList<>();
        for (JsonElement de : data) {
            if (de.getAsJsonObject().has("data")) {
                JsonObject fo = de.getAsJsonObject();
                if (!fo.get("FJNM").getAsString().equals("")) {
                    HashMap<String, String> fl = new HashMap<>();
                    fl.put("FJNM", fo.get("FJNM").getAsString());
                    fl.put("FZBM", fo.get("FZBM").getAsString());
                    fl.put("FZMC", fo.get("FZMC").getAsString());
                    datas.add(fl);
                }
                List<HashMap<String, String>> childlist = gettree(fo.getAsJsonArray("data"));
                datas.addAll(childlist);
            } else {
                HashMap<String, String> d = new HashMap<>();
                JsonObject o = de.getAsJsonObject();
                d.put("FJNM", o.get("FJNM").getAsString());
                d.put("FZBM", o.get("FZBM").getAsString());
                d.put("FZMC", o.get("FZMC").getAsString());
                d.put("NBBM", o.get("NBBM").getAsString());
                datas.add(d);
            }
        }
        return datas;
    }


    //类别
    private class ArraySpinnerAdapter extends ArrayAdapter<HashMap<String, String>> {

        /**
         * Rows are added by the 0201 reply; each must hold a Base64 HJMC label and an NBBM id.
         */
        public ArraySpinnerAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The closed spinner view is inflated anew on every call rather than reusing
            // convertView, and shows the decoded HJMC.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_spinner, null);

            if (convertView != null) {
                TextView textView = convertView.findViewById(R.id.text1);
                textView.setText(Base64Util.decode(getItem(position).get("HJMC")));
            }
            return convertView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Drop-down rows reuse convertView when given one and are set to 48dp high with white
            // text.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.spinner_dropdown_item, null);
            }

            TextView textView = convertView.findViewById(android.R.id.text1);
            textView.setHeight(SizeUtils.dp2px(48.0F));
            textView.setText(Base64Util.decode(getItem(position).get("HJMC")));
            textView.setTextColor(Color.WHITE);
            return convertView;
        }
    }

    private RAdapter leftAdapter;
    private RAdapter rightAdapter;

    /**
     * One class serves both lists; setType picks the row icon, 0 for the add icon on the available
     * list and any other value for the remove icon on the chosen list.
     */
    private class RAdapter extends CommonBaseAdapter<HashMap<String, String>> {
        private int imgtype = 0;

        public void setType(int type) {
            imgtype = type;
        }

        public RAdapter(Context context, List<HashMap<String, String>> lists, boolean isOpenLoadMore) {
            super(context, lists, isOpenLoadMore);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_personnel;
        }

        @Override
        protected void convert(ViewHolder viewHolder, int position, HashMap<String, String> s) {
            if (imgtype == 0) {
                viewHolder.setImageSrc(R.id.img_type, R.drawable.ic_people_add);
            } else {
                viewHolder.setImageSrc(R.id.img_type, R.drawable.ic_people_remove);
            }
            // Names are stored Base64-encoded under YHNMXM and decoded for display.
            viewHolder.setText(R.id.item_name, Base64Util.decode(s.get("YHNMXM")));
        }
    }
}
