/*
 * Shows a dialog where the user picks people: a spinner of groups fills the left list with that
 * group's candidates, and clicking moves a person between the left list and the right list of
 * chosen people. On creation it chains two requests through the presenter: code 0211 loads the
 * group tree, which gettree flattens into the spinner, and code 0212 loads the already associated
 * users, who start on the right. Each group selection issues another 0212 query, which refills the
 * left list without people already chosen. Pressing OK hands the right list, the action and the
 * switch state to the host activity through OnFragmentInteractionListener. The action string
 * decides the title, whether only one person may be picked and which controls are hidden.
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
import android.widget.Switch;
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
import com.bririlor.sjyt.Utils.ToastUtil;
import com.bririlor.sjyt.View.info.contract.OnResultListener;
import com.bririlor.sjyt.View.info.contract.infoContract;
import com.bririlor.sjyt.View.info.presenter.infoPresenter;
import com.bririlor.sjyt.http.Api.ApiUtils;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * 提交页  能选择提交人员
 * 上报、交办人员选择
 */
public class SubmitUpFragment extends BaseDialogFragment {

    /**
     * Bundle keys shared by newInstance, which writes the arguments, and onCreate, which reads
     * them back.
     */
    private static final String ARG_JLNM = "jlnm";
    private static final String ARG_HJNM = "hjnm";
    private static final String ARG_QZFL = "qzfl";
    private static final String ARG_ACTION = "action";

    /**
     * Default to empty strings so the action.equals checks in onCreateDialog have a value when the
     * fragment has no arguments bundle.
     */
    private String jlnm = "";
    private String hjnm = "";
    private String qzfl = "";
    private String action = "";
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
    @BindView(R.id.switch_dx)
    Switch switch_dx;
    /**
     * Set in onAttach and cleared in onDetach, so the callbacks check it for null before use.
     */
    private OnFragmentInteractionListener mListener;
    private ArraySpinnerAdapter mSpinnerAdapter;
    private infoContract.Presenter presenter;
    /**
     * leftAdapter holds the candidates of the selected group and shows an add icon; rightAdapter
     * holds the chosen people and shows a remove icon.
     */
    private RAdapter rightAdapter, leftAdapter;
    Unbinder unbinder;
    /**
     * Kept so the OK click listener can reach its own button on the built dialog.
     */
    private AlertDialog alertDialog;

    public SubmitUpFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param jlnm  参数1
     * @param hjnm  参数2
     * @param qzfl  权限分类
     * @param action 动作
     * @return A new instance of fragment SubmitUpFragment.
     */
    public static SubmitUpFragment newInstance(String jlnm, String hjnm, String qzfl, String action) {

        // Packs the four strings into the arguments so they are restored by onCreate even when the
        // system recreates the fragment.
        SubmitUpFragment fragment = new SubmitUpFragment();
        Bundle args = new Bundle();
        args.putString(ARG_JLNM, jlnm);
        args.putString(ARG_HJNM, hjnm);
        args.putString(ARG_QZFL, qzfl);
        args.putString(ARG_ACTION, action);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            jlnm = getArguments().getString(ARG_JLNM);
            hjnm = getArguments().getString(ARG_HJNM);
            qzfl = getArguments().getString(ARG_QZFL);
            action = getArguments().getString(ARG_ACTION);
        }
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The presenter is created here rather than in onCreate because the dialog builds all of
        // its requests in this method.
        presenter = new infoPresenter<>(null, this);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);

        // 得到加载view
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_their_selection, null);

        View customTitleView = getActivity().getLayoutInflater().inflate(R.layout.view_dialog_title, null);

        // Action 01030102 gets its own title; the same action also triggers
        // onFragmentJbQxInteraction on cancel.
        if (action.equals("01030102")) {
            ((TextView) customTitleView.findViewById(R.id.txtPatient)).setText("选择交办人员");
        } else {
            ((TextView) customTitleView.findViewById(R.id.txtPatient)).setText("选择人员");
        }

        // Binding must happen before the spinner, recycler and button fields are used below, since
        // they stay null until then.
        unbinder = ButterKnife.bind(this, view);

        // 设置自定义标题
        builder.setCustomTitle(customTitleView);
        // 添加确定和取消按钮
        builder.setView(view)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                .setVisibility(View.GONE);
                        // Passes the right list as it is at the moment of the click, together with
                        // the action and the switch state.
                        onCallBackData(action, rightAdapter.getAllData());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (action.equals("01030102") && mListener != null) {
                            mListener.onFragmentJbQxInteraction();
                        }
                    }
                });

        // 设置adapter
        mSpinnerAdapter = new ArraySpinnerAdapter(getContext(), R.layout.item_spinner);
        // The listener is set before the adapter; the adapter stays empty until the 0211 response
        // adds the groups.
        spinner.setOnItemSelectedListener(onItemSelectedListener);
        spinner.setAdapter(mSpinnerAdapter);


        // 从所有关联人 adapter
        leftAdapter = new RAdapter(getContext(), null,false);
        recyclerLeft.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerLeft.setItemAnimator(new DefaultItemAnimator());
        leftAdapter.setType(0);
        leftAdapter.setOnItemClickListener(new OnItemClickListener<HashMap<String, String>>() {
            @Override
            public void onItemClick(ViewHolder holder, HashMap<String, String> hashMap, int position) {

                // For action 0104 only one person may be chosen, and btnAll and btnDel are hidden
                // for it, so this click is the only way to add.
                if(action.equals("0104")){

                    int size = rightAdapter.getAllData().size();
                    if(size >= 1){
                        ToastUtil.getInstance(holder.getConvertView().getContext()).Short("最多只能选择一个用户").show();
                        return ;
                    }
                }

                // Stores the left index so removing the person from the right can put it back in
                // the same slot; an item picked at index 3 stores "3".
                hashMap.put("position",String.valueOf(position));
                rightAdapter.addData(hashMap);
                leftAdapter.remove(position);
            }
        });
        recyclerLeft.setAdapter(leftAdapter);

        // 已经选人 adapter
        rightAdapter = new RAdapter(getContext(),null,false);
        recyclerRight.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerRight.setItemAnimator(new DefaultItemAnimator());
        rightAdapter.setType(1);
        rightAdapter.setOnItemClickListener(new OnItemClickListener<HashMap<String, String>>() {
            @Override
            public void onItemClick(ViewHolder holder, HashMap<String, String> hashMap, int position) {

                // The stored index is used only while it is still within the left list; with "3"
                // and a left list of 2 items the person is appended instead.
                if(hashMap.get("position") != null){
                    if(Integer.parseInt(hashMap.get("position")) < leftAdapter.getItemCount()){
                        leftAdapter.addDataForPosttion(hashMap,Integer.parseInt(hashMap.get("position")));
                    }else{

                        leftAdapter.addData(hashMap);
                    }
                }else{
                    // People preselected from the associated users have no "position" key, so they
                    // are appended to the left list.
                    leftAdapter.addData(hashMap);
                }

                rightAdapter.remove(position);
            }
        });
        recyclerRight.setAdapter(rightAdapter);

        // 获取相关人员
        JsonObject json = new JsonObject();
        // Only QZFL is Base64 encoded; JLNM and HJNM are sent as they came in the arguments.
        json.addProperty("QZFL", Base64Util.encode(qzfl));
        json.addProperty("JLNM", jlnm);
        json.addProperty("HJNM", hjnm);
        // The 0211 response, holding the group tree, is handled inside apply, and apply returns
        // the 0212 request whose result reaches onResult below.
        presenter.getlinkusers("0211", json.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), new Function<Response<ResponseBody>, ObservableSource<Response<ResponseBody>>>() {
            @Override
            public ObservableSource<Response<ResponseBody>> apply(final Response<ResponseBody> response) throws Exception {
                // The adapters are changed inside a Runnable posted to the view, which runs it on
                // the main thread, because apply is a step inside the request chain.
                recyclerRight.post(new Runnable() {
                    @Override
                    public void run() {

                        // 填充分组列表
                        leftAdapter.setNewData(null);

                        try {
                            String value = response.body().string();
                            // An empty body or an empty JSON object leaves the spinner without
                            // groups, and the return also skips notifyDataSetChanged.
                            if (value == null || value.equals("") || value.equals("{}")) {
                                return;
                            }
                            JsonElement je = new JsonParser().parse(value);
                            // Expects a top-level "data" array holding the group tree; gettree
                            // flattens it into spinner rows.
                            JsonArray array = je.getAsJsonObject().get("data").getAsJsonArray();
                            mSpinnerAdapter.addAll(gettree(array));
                        } catch (IOException e) {

                        }

                        mSpinnerAdapter.notifyDataSetChanged();
                    }
                });



                // The second query asks for the people already associated with this JLNM and HJNM
                // record, using an encoded category label.
                JsonObject json = new JsonObject();
                json.addProperty("YHFL", Base64Util.encode("关联"));
                json.addProperty("JLNM", jlnm);
                json.addProperty("HJNM", hjnm);
                // 获取所有关联人
                return ApiUtils.getApiStore().GetData(MyUtils.getRequestBody("0212", json.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext())));
            }
        }, PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(String result) {

                // Empty or "{}" results clear the right list.
                if (result != null && !result.equals("") && !result.equals("{}")) {


                    JsonElement je = new JsonParser().parse(result);

                    JsonArray array = je.getAsJsonObject().get("data").getAsJsonArray();
                    List<HashMap<String, String>> data = new ArrayList<>();
                    for (int i = 0; i < array.size(); i++) {

                        JsonObject object = array.get(i).getAsJsonObject();


                        // For actions 010301, 01030101 and 01030102 the current user, found by
                        // comparing the decoded YHNM with BaseApplication.GetNBBM(), is left out
                        // of the list.
                        if ((action.equals("010301") || action.equals("01030101") || action.equals("01030102"))
                            && Base64Util.decode(object.get("YHNM").getAsString()).equals(BaseApplication.GetNBBM())){

                        }else{
                            HashMap<String, String> map = new HashMap<>();
                            map.put("YHNM", object.get("YHNM").getAsString());
                            map.put("YHXM", object.get("YHXM").getAsString());
                            map.put("ZHBM", object.get("ZHBM").getAsString());

                            data.add(map);
                        }

                    }

                    // Associated users start on the chosen side, so confirming without changes
                    // sends them back unchanged.
                    rightAdapter.setNewData(data);

                } else {

                    rightAdapter.setNewData(null);
                }

            }
        });

        // 根据类型－－隐藏增加人员布局
        if(action.equals("0104")){
            // Moving all or removing all would break the one-person limit of action 0104.
            btnAll.setVisibility(View.GONE);
            btnDel.setVisibility(View.GONE);
        }
        if(action.equals("010301") || action.equals("01030101") || action.equals("01030102")
            || action.equals("zyhy_yhld") || action.equals("zyhy_cxr")|| action.equals("gwyc_ccr")){
            // For these actions the block holding switch_dx is hidden, so the value sent stays
            // whatever the switch's initial state is.
            view.findViewById(R.id.linear_dx).setVisibility(View.GONE);
        }

        // 显示dialog
        alertDialog = builder.create();
        // The dialog is shown before the styling below, because AlertDialog creates its buttons
        // and title divider only when it is shown.
        alertDialog.show();

        // 设置标题分割线颜色
        dialogTitleLineColor(alertDialog, Color.GRAY);

        // 设置按钮背景
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundResource(R.drawable.dialog_white_button);
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundResource(R.drawable.dialog_white_button);


        return alertDialog;
    }

    /**
     * 设置dialog title 分割线颜色
     *
     * @param dialog
     * @param color
     */
    public static final void dialogTitleLineColor(final AlertDialog dialog, final int color) {
        final Context context = dialog.getContext();
        // Resolves the platform's own title divider id by name; a result of 0 means the platform
        // has no such resource, and nothing is changed.
        final int dividerId = context.getResources().getIdentifier("android:id/titleDivider", null, null);
        if (dividerId != 0) {
            final View divider = dialog.findViewById(dividerId);
            try {
                // Sets the divider to full width and 1 pixel high; if findViewById returned null,
                // the NullPointerException is caught and printed.
                final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                divider.setLayoutParams(lp);
                divider.setBackgroundColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references bound in onCreateDialog.
        unbinder.unbind();
    }

    @OnClick({R.id.btn_all, R.id.btn_del})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_all:
                // Moves every candidate to the right; these maps get no "position", so they are
                // appended when removed again.
                rightAdapter.setLoadMoreData(leftAdapter.getAllData());
                leftAdapter.removeAll();
                break;
            case R.id.btn_del:
                // Returns every chosen person to the left list, appended after the current
                // candidates.
                leftAdapter.setLoadMoreData(rightAdapter.getAllData());
                rightAdapter.removeAll();
                break;
        }
    }

    private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Queries the members of the selected group, using the group's NBBM from gettree as
            // FZNM.
            JsonObject json = new JsonObject();
            json.addProperty("YHFL", Base64Util.encode("分组"));
            json.addProperty("FZNM", mSpinnerAdapter.getItem(position).get("NBBM"));

            presenter.getlinks("0212", json.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(String result) {
                    if (result != null && !result.equals("") && !result.equals("{}")) {

                        JsonElement je = new JsonParser().parse(result);
                        JsonArray array = je.getAsJsonObject().get("data").getAsJsonArray();
                        List<HashMap<String, String>> data = new ArrayList<>();

                        // Snapshot of the chosen people, used below to keep them out of the new
                        // candidate list.
                        List<HashMap<String, String>> has = rightAdapter.getAllData();

                        for (int i = 0; i < array.size(); i++) {

                            JsonObject object = array.get(i).getAsJsonObject();
                            // Same current-user exclusion as for the associated users; unlike
                            // those, candidates also carry BMMC.
                            if((action.equals("010301") || action.equals("01030101") || action.equals("01030102"))
                                    && Base64Util.decode(object.get("YHNM").getAsString()).equals(BaseApplication.GetNBBM())){


                            }else{


                                HashMap<String, String> map = new HashMap<>();
                                map.put("YHNM", object.get("YHNM").getAsString());
                                map.put("YHXM", object.get("YHXM").getAsString());
                                map.put("ZHBM", object.get("ZHBM").getAsString());
                                map.put("BMMC", object.get("BMMC").getAsString());

                                data.add(map);
                            }


                        }

                        // Drops candidates already on the right, matched by YHNM: entries there may
                        // lack BMMC (preselected) or carry a "position" (moved from the left).
                        for (HashMap<String, String> chosen : has)
                            for (int k = data.size() - 1; k >= 0; k--)
                                if (data.get(k).get("YHNM").equals(chosen.get("YHNM"))) data.remove(k);
                        // Replaces the whole left list, so candidates from the previously selected
                        // group are dropped.
                        leftAdapter.setNewData(data);

                    } else {
                        leftAdapter.setNewData(null);



                    }

                }
            });
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Maps the switch to "1" when checked and "0" otherwise; nothing is sent if the fragment is
     * detached.
     */
    public void onCallBackData(String action, List<HashMap<String, String>> list) {
        if (mListener != null) {

            mListener.onFragmentInteraction(action, jlnm, hjnm, switch_dx.isChecked()?"1":"0", list);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; attaching to any other context fails at
        // once.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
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
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Receives the action, both record identifiers, the switch flag and the chosen people's
         * maps, whose values are still encoded.
         */
        void onFragmentInteraction(String action, String jlnm, String hjnm, String dx, List<HashMap<String, String>> list);

        void onFragmentJbQxInteraction();
    }


    /**
     * Spinner rows are group maps from gettree; their FZMC is Base64 decoded for display.
     */
    private class ArraySpinnerAdapter extends ArrayAdapter<HashMap<String, String>> {

        public ArraySpinnerAdapter(Context context, int layoutId) {
            super(context, layoutId);

        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            // The closed spinner view is inflated anew on every call, without reusing convertView.
            View view = inflater.inflate(R.layout.item_spinner, null);

            if (view != null) {

                TextView label = view.findViewById(R.id.text1);
                label.setText(Base64Util.decode(getItem(position).get("FZMC")));
            }
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {


            // Drop-down rows reuse convertView and get a fixed 48 dp height with white text.
            if (convertView == null) {

                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.spinner_dropdown_item, null);
            }

            TextView label = convertView.findViewById(android.R.id.text1);
            label.setHeight(SizeUtils.dp2px(48));
            label.setText(Base64Util.decode(getItem(position).get("FZMC")));
            label.setTextColor(Color.WHITE);



            return convertView;
        }
    }


    /**
     * Shared by both lists; setType picks the icon, 0 for add on the left and anything else for
     * remove on the right.
     */
    private  class RAdapter extends CommonBaseAdapter<HashMap<String, String>> {

        private int imgtype = 0;
        public RAdapter(final Context context, final List<HashMap<String, String>> contents, boolean isOpenLoadMore) {
            super(context, contents, isOpenLoadMore);
        }

        public void setType(int type){
            imgtype = type;
        }


        @Override protected int getItemLayoutId() {
            return R.layout.item_personnel;
        }

        @Override
        protected void convert(ViewHolder holder, int position, HashMap<String, String> hashMap) {
            if(imgtype == 0){

                holder.setImageSrc(R.id.img_type, R.drawable.ic_people_add);
            }else{

                holder.setImageSrc(R.id.img_type, R.drawable.ic_people_remove);
            }

            // Only the decoded YHXM is shown; YHNM, ZHBM, BMMC and "position" travel with the map
            // unseen.
            holder.setText(R.id.item_name, Base64Util.decode(hashMap.get("YHXM")));
        }

    }


    /**
     * Flattens the group tree depth first, parent before children; for a root with empty FJNM
     * holding A and B, where B holds C, the result is A, B, C.
     */
    private static List<HashMap<String, String>> gettree(JsonArray array) {

        List<HashMap<String, String>> map_list = new ArrayList<>();
        for (JsonElement e : array) {
            if (e.getAsJsonObject().has("data")) {
                JsonObject object = e.getAsJsonObject();

                // A node with children is added only when its FJNM is not empty, so a parentless
                // root acts just as a container, while leaves are always added.
                if (!object.get("FJNM").getAsString().equals("")) {
                    HashMap map = new HashMap<>();
                    map.put("FJNM", object.get("FJNM").getAsString());
                    map.put("FZBM", object.get("FZBM").getAsString());
                    map.put("FZMC", object.get("FZMC").getAsString());
                    map.put("NBBM", object.get("NBBM").getAsString());
                    map_list.add(map);
                }
                JsonArray children = object.getAsJsonArray("data");
                // Recursion goes as deep as the tree; each node's children come right after it in
                // the list.
                map_list.addAll(gettree(children));

            } else {
                HashMap map = new HashMap<>();
                JsonObject object = e.getAsJsonObject();
                map.put("FJNM", object.get("FJNM").getAsString());
                map.put("FZBM", object.get("FZBM").getAsString());
                map.put("FZMC", object.get("FZMC").getAsString());
                map.put("NBBM", object.get("NBBM").getAsString());
                map_list.add(map);
            }
        }

        return map_list;
    }
}
