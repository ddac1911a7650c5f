/*
 * Shows one workflow record, chosen by the table, name and jlnm extras. The screen has a label
 * page (plus body PDF and file pages for most tables), a row of action buttons and a status popup.
 * onCreate builds the views and sends presenter requests. ProcessSuccess turns the server's flags
 * into the comma-separated MenuIndex string, and intButton reads that string to decide which
 * buttons appear. Each button opens a dialog fragment, whose answer comes back through the
 * listener methods here; those methods build JSON bodies and send them with submit or
 * presenter.getupdata. A successful action ends in Close, which returns RESULT_OK;
 * toDepartmentsDeal instead runs blocking calls on a worker thread and reports back through
 * handler.
 */
package com.bririlor.sjyt.View.info.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bririlor.sjyt.BaseActivity;
import com.bririlor.sjyt.BaseAdapter.TabLayoutAdapter;
import com.bririlor.sjyt.BaseAdapter.ViewHolder;
import com.bririlor.sjyt.BaseAdapter.base.CommonBaseAdapter;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.BaseDialogFragment;
import com.bririlor.sjyt.Entity.SQLConditionEntity;
import com.bririlor.sjyt.R;
import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.Utils.CustomPopWindow;
import com.bririlor.sjyt.Utils.DateUtils;
import com.bririlor.sjyt.Utils.DividerItemDecoration;
import com.bririlor.sjyt.Utils.GsonUtils;
import com.bririlor.sjyt.Utils.MyUtils;
import com.bririlor.sjyt.Utils.PhoneUtil;
import com.bririlor.sjyt.Utils.ProgressDialogUtil;
import com.bririlor.sjyt.Utils.SizeUtils;
import com.bririlor.sjyt.Utils.ToastUtil;
import com.bririlor.sjyt.View.info.contract.OnResultListener;
import com.bririlor.sjyt.View.info.contract.infoContract;
import com.bririlor.sjyt.View.info.presenter.infoPresenter;
import com.bririlor.sjyt.View.info.view.label.LabelFragment;
import com.bririlor.sjyt.http.Api.ApiUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import okhttp3.ResponseBody;

import okio.Okio;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Response;

public class BaseInfoActivity extends BaseActivity
        implements infoContract.View, DocDealtFragment.OnDocDealtInteractionListener, SubmitFragment.OnSubmitInteractionListener,
        SubmitUpFragment.OnFragmentInteractionListener, DepartmentsDealtFragment.OnDepDealtInteractionListener,
        backFragment.OnBackFragmentInteractionListener, EditDealtFragment.OnEditDealtInteractionListener {

    private Toolbar toolbar;
    /**
     * Tab labels in page order: label page, body page, file page. The same array is passed to
     * TabLayoutAdapter even when only the label page is added.
     */
    private String[] titles = {"处理签", "正文", "附件"};
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Pages for viewPager, cleared and refilled in findView; labelFragment is always the first
     * entry.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private Fragment bodyFragment;
    private LabelFragment labelFragment;
    private DocDealtFragment docDealtFragment;
    private TabLayoutAdapter adapter;
    /**
     * Holds the launching intent after onCreate. toDepartmentsDeal later replaces it with the
     * intent that handler's message 0 starts for a result.
     */
    private Intent intent;
    /**
     * Record table name and toolbar title. table picks the page layout in findView and is sent,
     * Base64-encoded, as TableName in several requests.
     */
    private String table = "",name = "";
    /**
     * Keys shared by the launching intent's extras and the saved-instance bundle, so onCreate
     * reads both sources with the same names.
     */
    public static final String TABLE = "Table";
    public static final String NAME = "Name";
    public static final String JLNM = "jlnm";
    /**
     * Record key, kept in the encoded form received (toDepartmentsDeal decodes it). An empty value
     * hides the process menu item, skips UpdateStatus, and makes the cl and tj buttons save with
     * code 0301 instead of 0302.
     */
    private String jlnm = "";
    /**
     * Step id. onSubmitInteraction sets it to the chosen step, action 0101 sends it as XZHJ, it is
     * passed to the take-back and SubmitUp fragments, and submit sets it to "0" after a successful
     * non-01030102 request.
     */
    private String hjnm = "";// 流程环节NBBM
    private RecyclerView recyclerView = null;
    /**
     * Comma-separated flags such as "cl,tj," built by ProcessSuccess and matched by substring in
     * intButton. Flags are appended, never replaced, so onBackFragmentInteraction resets it before
     * the flags are fetched again.
     */
    private String MenuIndex = "";
    /**
     * Users chosen in the latest SubmitUpFragment result, held in a new list so the request
     * callbacks read this list rather than the fragment's.
     */
    private List<HashMap<String ,String >> userList = new ArrayList<>();
    private infoContract.Presenter presenter;
    private MyStatusAdapter myStatusadapter;
    private TableAdapter tableAdapter;
    /**
     * Ints returned by Close in the result bundle under the keys CY and CL.
     */
    private int isResultCY = 0, isResultCL = 0;
    /**
     * Copy of the last flag string given to intButton.
     */
    private String btns = "";
    private RecyclerView recyclerBtn;
    TextView tv_lcjl;
    TextView tv_clqk;
    /**
     * Status popup content. It is inflated once in findView and reused each time the process menu
     * item is tapped, so its texts and list keep the data loaded when the screen opened.
     */
    private View StatusView;

    /**
     * Saved state overrides the extras. findView must run before any request because it creates
     * the presenter that UpdateStatus and getProcessStatus call.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_info);
        intent = getIntent();
        name = intent.getStringExtra(NAME);
        table = intent.getStringExtra(TABLE);
        jlnm = intent.getStringExtra(JLNM);
        // After recreation, the bundle written by onSaveInstanceState wins over the intent extras,
        // so the same record is shown again.
        if (savedInstanceState != null) {
            table = savedInstanceState.getString(TABLE);
            name = savedInstanceState.getString(NAME);
            jlnm = savedInstanceState.getString(JLNM);
        }
        setToolbar(name);
        findView();
        // The 0106 status request needs an existing record, so it is sent only when jlnm is
        // non-empty; getProcessStatus is sent in both cases.
        if (!jlnm.equals(""))
            UpdateStatus();
        getProcessStatus();
    }

//  初始化界面
    private void findView() {
        // Creates the presenter, the pages and the status popup, then fires three requests whose
        // answers fill the popup: 0221 for the step table, 0222 for the flow text and 0223 for the
        // opinion list.
        presenter = new infoPresenter<>(this, this);
        tabLayout = findViewById(R.id.tab_layou);
        viewPager = findViewById(R.id.view_pager);
        // Removes pages, tabs and fragments left from an earlier call, so the lists are built from
        // empty each time.
        viewPager.removeAllViews();
        tabLayout.removeAllTabs();
        fragments.clear();
        labelFragment = LabelFragment.newInstance(table, jlnm);
        // The nine tables listed here show only the label page with the tab strip hidden; every
        // other table gets three tabs in the order of titles.
        if(table.equals("SJYT_HYGL_PTHY") || table.equals("SJYT_HYGL_ZYHY")
                || table.equals("SJYT_CLGL_GWYC") || table.equals("SJYT_CLGL_GWZC")
                || table.equals("SJYT_ZHBG_SJSP") || table.equals("SJYT_ZHBG_TQSP")
                || table.equals("SJYT_ZHBG_NJSP") || table.equals("SJYT_HYGL_SHYT")
                || table.equals("SJYT_CLGL_CLXX")){
            tabLayout.setVisibility(View.GONE);
            fragments.add(labelFragment);
            viewPager.setOffscreenPageLimit(1);
        }else{
            // Three pages with an off-screen limit of 3 keeps all of them alive, so switching tabs
            // does not rebuild the PDF and file fragments.
            fragments.add(labelFragment);
            fragments.add(PDFFragment.newInstance(table, jlnm));
            fragments.add(FileFragment.newInstance(table, jlnm));
            tabLayout.addTab(tabLayout.newTab().setCustomView(tab_icon(titles[0], R.drawable.ic_tab_label)));
            tabLayout.addTab(tabLayout.newTab().setCustomView(tab_icon(titles[1], R.drawable.ic_tab_content)));
            tabLayout.addTab(tabLayout.newTab().setCustomView(tab_icon(titles[2], R.drawable.ic_tab_file)));
            viewPager.setOffscreenPageLimit(3);
        }
        // The adapter receives all three titles whatever the page count; with the tab strip
        // hidden, only the first is relevant.
        adapter = new TabLayoutAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(adapter);
        // The two listeners keep the tab strip and the pager in step in both directions: swiping
        // selects the tab, and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        // Inflated with no parent because it is handed to CustomPopWindow later, not attached to
        // the activity's layout.
        StatusView = LayoutInflater.from(this).inflate(R.layout.view_pop, null);
        RadioButton clqk = StatusView.findViewById(R.id.clqk);
        RadioButton lcjl = StatusView.findViewById(R.id.lcjl);
        RadioButton clyj = StatusView.findViewById(R.id.clyj);
        LinearLayout ll_clqk = StatusView.findViewById(R.id.ll_clqk);
        LinearLayout ll_lcjl = StatusView.findViewById(R.id.ll_lcjl);
        LinearLayout ll_clyj = StatusView.findViewById(R.id.ll_clyj);
        tv_lcjl = StatusView.findViewById(R.id.lcjl_text);
        tv_clqk = StatusView.findViewById(R.id.clqk_text);
        // The three radio buttons each show one of the three panels and hide the other two, so
        // exactly one panel is visible after any tap.
        clqk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_clqk.setVisibility(View.VISIBLE);
                ll_lcjl.setVisibility(View.GONE);
                ll_clyj.setVisibility(View.GONE);
            }
        });
        lcjl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_clqk.setVisibility(View.GONE);
                ll_lcjl.setVisibility(View.VISIBLE);
                ll_clyj.setVisibility(View.GONE);
            }
        });
        clyj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_clqk.setVisibility(View.GONE);
                ll_lcjl.setVisibility(View.GONE);
                ll_clyj.setVisibility(View.VISIBLE);
            }
        });
        // Step list inside the popup; rows come from disposeSuccess through myStatusadapter.
        recyclerView = StatusView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(StatusView.getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), 0, 2, Color.WHITE));
        myStatusadapter = new MyStatusAdapter(BaseInfoActivity.this, null, false);
        // The adapter starts with null data and is given the empty layout to show until
        // disposeSuccess supplies rows.
        myStatusadapter.setEmptyView(LayoutInflater.from(BaseInfoActivity.this).inflate(R.layout.empty_layout, (ViewGroup) recyclerView.getParent(), false));
        recyclerView.setAdapter(myStatusadapter);
        recyclerBtn = findViewById(R.id.recyclerbtn);
        // XXFL is Base64-encoded here, while JLNM goes out as stored. The reply to this 0221
        // request is handled by disposeSuccess.
        JsonObject j = new JsonObject();
        j.addProperty("JLNM", jlnm);
        j.addProperty("XXFL", Base64Util.encode("01"));
        presenter.getdisposeInfo("0221", j.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(this));
        JsonObject flowQuery = new JsonObject();
        flowQuery.addProperty("JLNM", jlnm);
        presenter.getdata("0222", flowQuery.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(this), new OnResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(String result) {
                JsonParser parser = new JsonParser();  //创建JSON解析器
                JsonObject object = (JsonObject) parser.parse(result);  //创建JsonObject对象
                // LCJL is decoded, and a line break is inserted after each "->", so "A->B->C"
                // shows as "A->", "B->" and "C" on three lines.
                tv_lcjl.setText(Base64Util.decode(object.get("LCJL").getAsString()).replaceAll("->","->\n"));
            }
        });
        // Fetches the opinion records. Each row becomes a block: step name, a dashed rule, a
        // prefix chosen by CLJG, the opinion, the signer, and a closing rule.
        JsonObject clyjj = new JsonObject();
        clyjj.addProperty("YJFL", Base64Util.encode("记录"));
        clyjj.addProperty("JLNM", jlnm);
        presenter.getdata("0223", clyjj.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(this), new OnResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(String result) {
                JsonParser parser = new JsonParser();  //创建JSON解析器
                JsonObject object = (JsonObject) parser.parse(result);  //创建JsonObject对象
                JsonArray data = object.get("data").getAsJsonArray();
                String cljg = "";
                String str = "";
                // An empty data array leaves str empty, so the panel shows no text.
                for (int i = 0; i < data.size(); i++) {
                    JsonObject dataObj = data.get(i).getAsJsonObject();
                    str += Base64Util.decode(dataObj.get("HJMC").getAsString())+"\n----------------------------------------------\n";
                    // CLJG "1" adds no prefix, "2" adds the first fixed prefix, and any other
                    // value the second; a row with CLJG "3" therefore gets the second prefix
                    // before its opinion.
                    if (Base64Util.decode(dataObj.get("CLJG").getAsString()).equals("1")) {
                        cljg = "";
                    }else if (Base64Util.decode(dataObj.get("CLJG").getAsString()).equals("2")) {
                        cljg = "否决:";
                    }else{
                        cljg = "返回修改:";
                    }
                    // No line break goes between the opinion and the signature label, so both
                    // appear on the same line of the block.
                    str += cljg+Base64Util.decode(dataObj.get("CLYJ").getAsString());
                    str += "签名:"+Base64Util.decode(dataObj.get("YHZHXM").getAsString()) + "\n----------------------------------------------\n";
                }
                tv_clqk.setText(str);
            }
        });
    }

    /**
     * Builds a tab's custom view from tab_icon_view with the given label and drawable resource.
     */
    private View tab_icon(String label, int id) {
        View customView = LayoutInflater.from(this).inflate(R.layout.tab_icon_view, null);
        TextView txt = customView.findViewById(R.id.tabtext);
        txt.setText(label);
        ImageView img = customView.findViewById(R.id.tab_icon);
        img.setImageResource(id);
        return customView;
    }

    /**
     * Installs the toolbar as the action bar with the up arrow; onOptionsItemSelected handles its
     * home id by finishing.
     */
    private void setToolbar(String title) {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Sends the record key with code 0106 through presenter.checkFile; no listener is passed, so
     * any reply goes through the contract callbacks.
     */
    private void UpdateStatus() {

        JsonObject j = new JsonObject();
        j.addProperty("JLNM", jlnm);
        presenter.checkFile("0106", j.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(this));
    }

    /**
     * Requests the process flags with code 0104, with the table name Base64-encoded. The reply
     * reaches ProcessSuccess, which builds the button row.
     */
    private void getProcessStatus() {
        JsonObject job = new JsonObject();
        job.addProperty("TableName", Base64Util.encode(table));
        job.addProperty("JLNM", jlnm);
        presenter.getProcess("0104", job.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(this));
    }

    /**
     * Adds the process item with id 2 only when a record key exists. Returning true displays the
     * menu even when it has no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!jlnm.equals("")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                menu.add(Menu.NONE, 2, Menu.NONE, "流程")
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
        return true;
    }

    /**
     * Home finishes without setting a result. Id 2 drops the status popup below the toolbar. Ids 0
     * and 1 do nothing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
            case 0:
                break;
            case 1:
                break;
            case 2:
                // A new popup window is built on each tap, but every one shows the same StatusView
                // instance with the data already loaded into it.
                new CustomPopWindow.PopupWindowBuilder(BaseInfoActivity.this)
                        .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setView(StatusView)
                        .setAnimationStyle(R.style.popp_anim)
                        .create()
                        .showAsDropDown(toolbar);
                break;
        }
        return true;
    }

    /**
     * Turns the flag string into BtnEntity entries in a fixed order (cl, tj, jb, zf, xg, qh, bmxf)
     * and installs a new horizontal adapter on recyclerBtn, replacing any earlier row.
     * String.contains is used, so "cl,tj," gives the cl and tj buttons. It can run twice for one
     * load: once at the end of ProcessSuccess, and again when the user check there adds bmxf.
     */
    private void intButton(String index) {
        btns = index;
        List<BtnEntity> header = new ArrayList<>();
        // 处理按钮
        if (index.contains("cl")) {
            BtnEntity btn_cl = new BtnEntity();
            btn_cl.setString("处理");
            btn_cl.setColorres(R.drawable.button_common);
            btn_cl.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String code = "";
                    // A record without a key is saved as new with 0301; one with a key is updated
                    // with 0302.
                    if (jlnm.equals("")) {
                        code = "0301";//新增处理
                    }else{
                        code = "0302";//修改处理
                    }
                    // When the label page has edits, they are saved first and the dialog opens
                    // only after the server answers "1". Without edits, the dialog opens at once.
                    if (labelFragment != null && labelFragment.getUpdataInfo()!=null) {
                        String finalCode = code;
                        presenter.getupdata(code, labelFragment.getUpdataInfo().toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(BaseInfoActivity.this), new OnResultListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onResult(String result) {
                                JsonParser parser = new JsonParser();
                                JsonObject obj = (JsonObject) parser.parse(result);  //创建JsonObject对象
                                String res = Base64Util.decode(obj.get("result").getAsString());
                                // The reply's result field is Base64-encoded; any value but "1"
                                // shows a failure toast and no dialog opens.
                                if (res.equals("1")){
                                    // After an update (0302) the label page refreshes through
                                    // autoBBBH; a new record (0301) skips it.
                                    if (finalCode.equals("0302")){
                                        labelFragment.autoBBBH();
                                    }
                                    // ProcessSuccess sets the jx flag when jb and cl are both "1".
                                    // With jx the dialog gets the extra "jb" argument; without it,
                                    // the three-argument form is used.
                                    if (index.contains("jx")) {
                                        docDealtFragment = DocDealtFragment.newInstance(table, jlnm, labelFragment.getEditYJ(), "jb");
                                    }else {
                                        docDealtFragment = DocDealtFragment.newInstance(table, jlnm, labelFragment.getEditYJ());
                                    }
                                    // docDealtFragment is kept in a field because
                                    // onDocDealtInteraction, submit and onFragmentJbQxInteraction
                                    // later call setType and submit on it.
                                    docDealtFragment.show(getSupportFragmentManager(), DocDealtFragment.class.getName());
                                }else{
                                    ToastUtil.getInstance(BaseInfoActivity.this).Short("保存失败").show();
                                }
                            }
                        });
                    }else {
                        if (index.contains("jx")) {
                            docDealtFragment = DocDealtFragment.newInstance(table, jlnm, labelFragment.getEditYJ(), "jb");
                        } else {
                            docDealtFragment = DocDealtFragment.newInstance(table, jlnm, labelFragment.getEditYJ());
                        }
                        docDealtFragment.show(getSupportFragmentManager(), DocDealtFragment.class.getName());
                    }
                }
            });
            header.add(btn_cl);
        }
//      提交按钮
        if (index.contains("tj")) {
            // Uses the same save-first logic as the cl button, then opens SubmitFragment with the
            // record key and a fixed third argument.
            BtnEntity btn_tj = new BtnEntity();
            btn_tj.setString("提交");
            btn_tj.setColorres(R.drawable.button_common);
            btn_tj.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String code = "";
                    if (jlnm.equals("")) {
                        code = "0301";//新增处理
                    }else{
                        code = "0302";//修改处理
                    }
                    if (labelFragment != null && labelFragment.getUpdataInfo()!=null){
                        String finalCode = code;
                        presenter.getupdata(code, labelFragment.getUpdataInfo().toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(BaseInfoActivity.this), new OnResultListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onResult(String result) {
                                JsonParser parser = new JsonParser();  //创建JSON解析器
                                JsonObject obj = (JsonObject) parser.parse(result);  //创建JsonObject对象
                                String res = Base64Util.decode(obj.get("result").getAsString());
                                if (res.equals("1")){
                                    if (finalCode.equals("0302")){
                                        labelFragment.autoBBBH();
                                    }
                                    SubmitFragment.newInstance(table, jlnm,"关联").show(getSupportFragmentManager(), SubmitFragment.class.getName());
                                }else{
                                    ToastUtil.getInstance(BaseInfoActivity.this).Short("保存失败").show();
                                }
                            }
                        });

                    }else {
                        SubmitFragment.newInstance(table, jlnm,"关联").show(getSupportFragmentManager(), SubmitFragment.class.getName());
                    }

                }
            });
            header.add(btn_tj);
        }

//      交办按钮
        if (index.contains("jb")) {
            // ProcessSuccess adds the jb flag only when jb is "1" and cl is "0", so this button
            // does not appear alongside the cl button in that case.
            BtnEntity btn_jb = new BtnEntity();
            btn_jb.setString("交部门内办理");
            btn_jb.setColorres(R.drawable.button_common_g);
            // When the cl flag is absent, this button takes the cl button's label instead of its
            // own.
            if (!index.contains("cl")) {
                btn_jb.setString("处理");
            }
            btn_jb.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens DepartmentsDealtFragment with an empty action argument; compare the
                    // bmxf button, which passes "01030101".
                    DepartmentsDealtFragment.newInstance(table, jlnm, "").show(getSupportFragmentManager(), DepartmentsDealtFragment.class.getName());
                }
            });
            header.add(btn_jb);
        }
//      终阅按钮
        if (index.contains("zf")) {
            // Closes the screen with RESULT_OK and sends no request.
            BtnEntity btn_zy = new BtnEntity();
            btn_zy.setString("已阅");
            btn_zy.setColorres(R.drawable.button_common_y);
            btn_zy.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Close();
                }
            });
            header.add(btn_zy);
        }
//      意见修改按钮
        if (index.contains("xg")) {
            BtnEntity btn_xg = new BtnEntity();
            btn_xg.setString("意见修改");
            btn_xg.setColorres(R.drawable.button_common);
            btn_xg.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens EditDealtFragment for the record. The fragment tag used is the
                    // SubmitUpFragment class name.
                    EditDealtFragment.newInstance(jlnm).show(getSupportFragmentManager(), com.bririlor.sjyt.View.info.view.SubmitUpFragment.class.getName());
                }
            });
            header.add(btn_xg);
        }
//       取回按钮
        if (index.contains("qh")) {
            BtnEntity btn_qh = new BtnEntity();
            btn_qh.setString("取回");
            btn_qh.setColorres(R.drawable.button_common_grey);
            btn_qh.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the record key, the current hjnm and a fixed label to backFragment.
                    backFragment.newInstance(jlnm,hjnm,"取回").show(getSupportFragmentManager(), com.bririlor.sjyt.View.info.view.SubmitUpFragment.class.getName());

                }
            });
            header.add(btn_qh);
        }

//        转办按钮
        if (index.contains("bmxf")){
            // ProcessSuccess adds bmxf after its user lookup finds the current user. This button
            // opens DepartmentsDealtFragment with action "01030101".
            BtnEntity btn_submit = new BtnEntity();
            btn_submit.setString("转办");
            btn_submit.setColorres(R.drawable.button_common_grey);
            btn_submit.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DepartmentsDealtFragment.newInstance(table, jlnm, "01030101").show(getSupportFragmentManager(), DepartmentsDealtFragment.class.getName());
                }
            });
            header.add(btn_submit);
        }
        // A new adapter is created for each call, so the row always matches the latest flag
        // string.
        tableAdapter = new TableAdapter(BaseInfoActivity.this, header, false);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(BaseInfoActivity.this);//创建默认的线性LayoutManager
        // Horizontal layout; TableAdapter.convert sets each item's width.
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置为横向
        recyclerBtn.setLayoutManager(mLayoutManager);
        recyclerBtn.setAdapter(tableAdapter);
        recyclerBtn.setHasFixedSize(true);
    }

    /**
     * Saves the given record body with 0302 and refreshes the label page on any reply, without
     * reading result.
     */
    private void save(JsonObject jsonObject) {
        presenter.getupdata("0302", jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(this), new OnResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(String result) {
                labelFragment.autoBBBH();
            }
        });
    }

    /**
     * Builds a button that fills the width, is 60 dp tall and has weight 1. A bg or color of 0
     * falls back to button_common and white text; the text size is 20.
     */
    private Button getbutton(String s, int color, int bg, View.OnClickListener listener) {
        Button button = new Button(BaseInfoActivity.this);
        //设置weight
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                SizeUtils.dp2px(60));
        btnParams.weight = 1;
        button.setLayoutParams(btnParams);
        if (bg == 0) {
            button.setBackgroundResource(R.drawable.button_common);
        } else {
            button.setBackgroundResource(bg);
        }
        button.setText(s);
        button.setOnClickListener(listener);
        if (color == 0) {
            button.setTextColor(Color.WHITE);
        } else {
            button.setTextColor(color);
        }
        button.setTextSize(20);
        return button;
    }

    /**
     * No action is taken on these contract callbacks.
     */
    @Override
    public void Start() {

    }

    @Override
    public void End() {

    }

    @Override
    public void Success(String Result) {

    }

    /**
     * Builds the flag string from the process reply. Each flag field is Base64-decoded and
     * compared with "1"; for example, cl "1", tj "1" and jb "1" give "cl,tj,jx,". It then reads
     * the record (0301) to decide whether bmxf applies and, for any table but SJYT_CLGL_CLXX,
     * builds the button row from the flags found so far.
     */
    @Override
    public void ProcessSuccess(String result) {
        // An empty object means no process data, so no flags are added and no buttons are built.
        if (result.equals("{}")) return;
        JsonParser parser = new JsonParser();  //创建JSON解析器
        JsonObject object = (JsonObject) parser.parse(result);  //创建JsonObject对象
        // XGZD and bc go to the label page through setGlzd before the flags are read.
        setGlzd(object.get("XGZD").getAsString(), object.get("bc").getAsString());
        if (Base64Util.decode(object.get("cl").getAsString()).equals("1")) {
            MenuIndex += "cl,";
        }
        if (Base64Util.decode(object.get("tj").getAsString()).equals("1")) {
            MenuIndex += "tj,";
        }
        if (Base64Util.decode(object.get("zf").getAsString()).equals("1")) {
            MenuIndex += "zf,";
        }
        // jb and cl are combined: jb with cl "0" adds jb, its own button; jb with cl "1" adds jx,
        // which changes how the cl dialog opens.
        if (Base64Util.decode(object.get("jb").getAsString()).equals("1") && Base64Util.decode(object.get("cl").getAsString()).equals("0")) {
            MenuIndex += "jb,";
        }
        if (Base64Util.decode(object.get("jb").getAsString()).equals("1") && Base64Util.decode(object.get("cl").getAsString()).equals("1")) {
            MenuIndex += "jx,";
        }
        if (Base64Util.decode(object.get("yjxg").getAsString()).equals("1")) {
            MenuIndex += "xg,";
        }
        if (Base64Util.decode(object.get("qh").getAsString()).equals("1")) {
            MenuIndex += "qh,";
        }
        if (Base64Util.decode(object.get("zwp").getAsString()).equals("1")) {
            MenuIndex += "zwp,";
        }
        // wdbj is optional; its decoded text is appended as one more comma-terminated entry.
        if (object.has("wdbj")) {
            MenuIndex += Base64Util.decode(object.get("wdbj").getAsString()) + ",";
        }
        JsonObject j = new JsonObject();
        j.addProperty("TableName", Base64Util.encode(table));
        j.addProperty("JLNM", jlnm);
        // The reply is parsed in the callback, so it is handled after this method has sent the
        // request and, for most tables, built the first button row.
        presenter.getdata("0301", j.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(BaseInfoActivity.this), new OnResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(String result) {
                JsonParser parser = new JsonParser();  //创建JSON解析器
                JsonObject obj = (JsonObject) parser.parse(result);  //创建JsonObject对象
                // Continues only when the record names recipients: either ZSNM, or both FSFWNM and
                // BSLDNM.
                if (obj.has("ZSNM") || (obj.has("FSFWNM") && obj.has("BSLDNM"))){
                    String zsnm = "";
                    if (obj.has("ZSNM")){
                        zsnm = Base64Util.decode(obj.get("ZSNM").getAsString());
                    }
                    // When both forms exist, FSFWNM plus BSLDNM replaces ZSNM; the two decoded
                    // values are joined with no separator.
                    if (obj.has("FSFWNM")){
                        zsnm = Base64Util.decode(obj.get("FSFWNM").getAsString()) + Base64Util.decode(obj.get("BSLDNM").getAsString());
                    }

                    String finalZsnm = zsnm;
                    //系统消息
                    if (obj.has("XFZT") && Base64Util.decode(obj.get("XFZT").getAsString()).equals("1")){
                        // Splits the recipients on the full-width semicolon and joins them as
                        // quoted SQL items. For example, "a；b" becomes "a','b", which inside
                        // ('%s') gives ('a','b').
                        final String nbbm = StringUtils.join(StringUtils.split(escapeSqlLiteral(finalZsnm),"；"),"','");
                        // AND binds tighter than OR, so this matches rows with YHZT '1', YHFL '2'
                        // and a listed FZNM, or any row whose YHNM is listed.
                        String sql = String.format("YHZT = '1' and YHFL = '2' and FZNM in ('%s') or YHNM in ('%s')",nbbm,nbbm);
                        SQLConditionEntity entity = new SQLConditionEntity();
                        entity.setWhere(sql);
                        entity.setPrams(new ArrayList<String>());

                        JsonObject userQuery = new JsonObject();
                        // Code 0511 reads V_XTWH_DWGL_FZYH, returning YHNM ordered by ZHBM,YHBM,
                        // with the where clause sent as Base64-encoded JSON in CXTJ.
                        userQuery.addProperty("TableName", Base64Util.encode("V_XTWH_DWGL_FZYH"));
                        userQuery.addProperty("ZDMC", Base64Util.encode("YHNM"));
                        userQuery.addProperty("DQYS", Base64Util.encode("0"));
                        userQuery.addProperty("MYHS", Base64Util.encode("0"));
                        userQuery.addProperty("PXZD", Base64Util.encode("ZHBM,YHBM"));
                        userQuery.addProperty("CXTJ", Base64Util.encode(GsonUtils.getGson().toJson(entity)));
                        presenter.getdata("0511", userQuery.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress( BaseInfoActivity.this), new OnResultListener() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onResult(String result) {
                                JsonParser parser = new JsonParser();
                                JsonObject userAnswer = (JsonObject) parser.parse(result);  //创建JsonObject对象
                                List<String> list = new ArrayList<>();
                                if (userAnswer.has("data")) {
                                    JsonArray array = userAnswer.getAsJsonArray("data");
                                    if (array.size() > 0){
                                        for (int i = 0; i < array.size(); i++) {
                                            list.add(Base64Util.decode(array.get(i).getAsJsonObject().get("YHNM").getAsString()));
                                        }
                                    }
                                }
                                // Duplicates are dropped while first-seen order is kept; only
                                // whether the current user's NBBM is in the list matters.
                                LinkedHashSet<String> set = new LinkedHashSet<String>(list);
                                List<String> listWithoutDuplicates = new ArrayList<>(set);
                                // When the current user is in the list, bmxf is appended and the
                                // whole button row is rebuilt with it.
                                if (listWithoutDuplicates.contains(BaseApplication.GetNBBM())){
                                    MenuIndex += "bmxf,";
                                    intButton(MenuIndex);
                                }
                            }
                        });
                    }
                }

            }
        });
        // For SJYT_CLGL_CLXX the row is built only by the user check above, so this load shows no
        // buttons unless that check adds bmxf.
        if (!table.equals("SJYT_CLGL_CLXX")){
            intButton(MenuIndex);
        }
    }

    /**
     * Copies HJBM, HJMC, WCLYH and YCLYH from each data row into a map. The values stay encoded,
     * and MyStatusAdapter decodes them when it binds a row.
     */
    @Override
    public void disposeSuccess(String result) {
        JsonParser parser = new JsonParser();  //创建JSON解析器
        JsonObject object = (JsonObject) parser.parse(result);  //创建JsonObject对象
        JsonArray data = object.getAsJsonArray("data");
        List<HashMap<String, String>> list = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            JsonObject dataObj = data.get(i).getAsJsonObject();
            HashMap<String, String> map = new HashMap<>();
            map.put("HJBM", dataObj.get("HJBM").getAsString());
            map.put("HJMC", dataObj.get("HJMC").getAsString());
            map.put("WCLYH", dataObj.get("WCLYH").getAsString());
            map.put("YCLYH", dataObj.get("YCLYH").getAsString());
            list.add(map);
        }
        myStatusadapter.setNewData(list);
    }

    @Override
    public void disposeFileSuccess(String result) {

    }

    @Override
    public void Error(String Result) {

    }

    @Override
    public void showToast(String Result) {

    }

    @Override
    public void SubmitSuccess(String Result) {

    }

    /**
     * Handles DocDealtFragment's result. jbyj takes the opinion first, so a later 010301 or
     * 01030102 request sends it. Type "1" saves extra fields for listed steps and then closes.
     * Type "jb" shows a two-choice dialog. Any other type does nothing.
     */
    @Override
    public void onDocDealtInteraction(BaseDialogFragment baseDialogFragment, String type, String step, String cljg, String yjxlm) {
        jbyj = yjxlm;
        if (type.equals("1")) {
            // Without label data there is nothing to update, so the screen closes directly.
            if (labelFragment == null || labelFragment.getBaseInfoJsonString() == null){
                Close();
                return;
            }

            JsonParser parser = new JsonParser();
            JsonObject obj = (JsonObject) parser.parse(labelFragment.getBaseInfoJsonString());  //创建JsonObject对象
            switch (step) {
                // For the two listed step ids, the record gets YFRQ set to today's date before
                // upinfo saves it and closes.
                case "6AD9B385AE5B145C5940B8792606B19D":
                case "739ACA8452567460F9721F7375111E6F":
                    obj.addProperty("YFRQ", Base64Util.encode(DateUtils.getMonDayDate()));
                    upinfo(obj);break;
                // For these seven step ids, XFZT is set to "1" before saving; ProcessSuccess
                // checks this flag before its user lookup.
                case "80BC4CB90818B425483718C802247E23":
                case "18577003DE84B43CB87066A01D96590D":
                case "AC72A5F91B5644E6B9F3524499DE01D1":
                case "57C251C87F124223997966C70DDF6FA2":
                case "7A35149D25F14A46B054C4E338679A42":
                case "382382234BA7471DA8A5DA3600F0FC02":
                case "DBB0CE8420C14F06AB07D14F2DAD133E":
                    obj.addProperty("XFZT", Base64Util.encode("1"));
                    upinfo(obj);break;
                // Any other step closes without saving.
                default:
                    Close();
            }
        }else if(type.equals("jb")) {
            final String[] choices=new String[]{"我已完成办理。","交本处室其他同志办理。"};
            // Reset to match the preselected first item, because the choice listener fires only
            // when the user taps an item.
            whichIndex = 0;
            new AlertDialog .Builder(BaseInfoActivity.this)
                    .setIcon(R.mipmap.ic_launcher)
                    .setSingleChoiceItems(choices, 0, new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which){
                            whichIndex = which;
                        }
                    })
                    .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choice 0 resumes the pending DocDealtFragment with type "0". Choice
                            // 1 opens the personal picker with action 01030102, which
                            // onFragmentInteraction sends through submit before resuming the
                            // fragment.
                            if (whichIndex < 1) {
                                docDealtFragment.setType("0");
                                docDealtFragment.submit();
                            }else{
                                SubmitUpFragment.newInstance(jlnm, hjnm, "个人","01030102").show(getSupportFragmentManager(), com.bririlor.sjyt.View.info.view.SubmitUpFragment.class.getName());
                            }
                        }
                    })
                    .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create().show();
        }
    }

    /**
     * Dialog choice index shared by the two listeners of the dialog in onDocDealtInteraction.
     */
    int whichIndex = 0;
    /**
     * Opinion text for hand-over requests. It starts with a default, is replaced by each
     * onDocDealtInteraction, and is replaced by onDepDealtInteraction only when that text is
     * non-empty.
     */
    String jbyj = "已办。";
    /**
     * SFXS value for hand-over requests; it is "0" until onDepDealtInteraction sets it.
     */
    String jbSfxs = "0";

    /**
     * Saves the body with 0302, then refreshes the label page and closes on any reply, without
     * reading result.
     */
    private void upinfo(JsonObject obj) {
        presenter.getupdata("0302", obj.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(BaseInfoActivity.this), new OnResultListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(String result) {
                labelFragment.autoBBBH();
                Close();
            }
        });
    }

    /**
     * Contract callback that asks the label page to run autoBBBH.
     */
    @Override
    public void updatabbbh() {
        labelFragment.autoBBBH();
    }

    /**
     * Keeps the chosen step id in hjnm for the later 0101 request, then opens SubmitUpFragment to
     * pick users for that step.
     */
    @Override
    public void onSubmitInteraction(String nbbm, String jlnm) {
        hjnm = nbbm;
        SubmitUpFragment.newInstance(jlnm, hjnm, "环节","0101").show(getSupportFragmentManager(), com.bririlor.sjyt.View.info.view.SubmitUpFragment.class.getName());

    }

    /**
     * Receives the users picked in SubmitUpFragment and sends the request for the given action.
     * Every branch fills the same JsonObject j, sometimes only inside a later callback. The
     * parameter hjnm hides the field: the 0202 lookup and the special-step test use the parameter,
     * and XZHJ uses the field set by onSubmitInteraction.
     */
    @Override
    public void onFragmentInteraction(String action, String cljg, String hjnm, String fsdx, List<HashMap<String, String>> list) {
        userList = new ArrayList<>(list);
        JsonObject j = new JsonObject();
        // For one particular step, the record is first saved with SHQZ (the picked users' BMMC
        // joined by commas) and SHSJ (today). The action runs only after that save answers.
        if (Base64Util.decode(hjnm).equals("AD7252F2280C24A06978F43DE8B8FF00")) {
            JsonParser parser = new JsonParser();
            JsonObject obj = (JsonObject) parser.parse(labelFragment.getBaseInfoJsonString());  //创建JsonObject对象
            obj.addProperty("SHQZ", Base64Util.encode(getListBMMC(userList)));
            obj.addProperty("SHSJ", Base64Util.encode(DateUtils.getMonDayDate()));
            presenter.getupdata("0302", obj.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(this), new OnResultListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(String result) {
                    labelFragment.autoBBBH();
                    // 0105 sends the users and FSDX at once. 0101 first reads LCFS for the step
                    // with 0202. 010301 adds SFXS and jbyj. 01030101 reads the record and passes
                    // it to toDepartmentsDeal.
                    switch (action) {
                        case "0105":
                            j.addProperty("JLNM", jlnm);
                            j.addProperty("XZYH", Base64Util.encode(getListYHNM(userList)));
                            j.addProperty("FSDX", Base64Util.encode(fsdx));
                            submit(action, j);break;
                        case "0101":
                            JsonObject flowModeQuery = new JsonObject();
                            flowModeQuery.addProperty("HJNM", hjnm);
                            presenter.getlinks("0202", flowModeQuery.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(BaseInfoActivity.this), new OnResultListener() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onResult(String result) {
                                    JsonParser parser = new JsonParser();  //创建JSON解析器
                                    JsonObject obj = (JsonObject) parser.parse(result);  //创建JsonObject对象
                                    j.addProperty("JLNM", jlnm);
                                    // XZHJ comes from the field set by onSubmitInteraction; LCFS
                                    // is copied exactly as 0202 returned it.
                                    j.addProperty("XZHJ", BaseInfoActivity.this.hjnm);
                                    j.addProperty("XZYH", Base64Util.encode(getListYHNM(userList)));
                                    j.addProperty("LCFS", obj.get("LCFS").getAsString());
                                    j.addProperty("FSDX", Base64Util.encode(fsdx));
                                    submit(action, j);
                                }
                            });break;
                        case "010301":
                            j.addProperty("JLNM", jlnm);
                            j.addProperty("SFXS", Base64Util.encode(jbSfxs));
                            j.addProperty("XZYH", Base64Util.encode(getListYHNM(userList)));
                            j.addProperty("CLYJ", Base64Util.encode(jbyj));
                            submit(action, j);break;
                        case "01030101":
                            JsonObject recordQuery = new JsonObject();
                            recordQuery.addProperty("TableName", Base64Util.encode(table));
                            recordQuery.addProperty("JLNM", jlnm);
                            presenter.getdata("0301", recordQuery.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(BaseInfoActivity.this), new OnResultListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onResult(String result) {
                                    JsonParser parser = new JsonParser();  //创建JSON解析器
                                    JsonObject obj = (JsonObject) parser.parse(result);  //创建JsonObject对象
                                    toDepartmentsDeal(obj, getListYHNM(userList),jbyj);
                                }
                            });break;
                    }

                }
            });
        }else{
            // The same actions without the pre-save, plus a progress dialog for 01030101 and an
            // extra 01030102 case.
            switch (action) {
                case "0105":
                    j.addProperty("JLNM", jlnm);
                    j.addProperty("XZYH", Base64Util.encode(getListYHNM(userList)));
                    j.addProperty("FSDX", Base64Util.encode(fsdx));
                    submit(action, j);break;
                case "0101":
                    JsonObject flowModeQuery = new JsonObject();
                    flowModeQuery.addProperty("HJNM", hjnm);
                    presenter.getlinks("0202", flowModeQuery.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(BaseInfoActivity.this), new OnResultListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResult(String result) {
                            JsonParser parser = new JsonParser();  //创建JSON解析器
                            JsonObject obj = (JsonObject) parser.parse(result);  //创建JsonObject对象
                            j.addProperty("JLNM", jlnm);
                            j.addProperty("XZHJ", BaseInfoActivity.this.hjnm);
                            j.addProperty("XZYH", Base64Util.encode(getListYHNM(userList)));
                            j.addProperty("LCFS", obj.get("LCFS").getAsString());
                            j.addProperty("FSDX", Base64Util.encode(fsdx));
                            submit(action, j);
                        }
                    });break;
                case "010301":
                    j.addProperty("JLNM", jlnm);
                    j.addProperty("SFXS", Base64Util.encode(jbSfxs));
                    j.addProperty("XZYH", Base64Util.encode(getListYHNM(userList)));
                    j.addProperty("CLYJ", Base64Util.encode(jbyj));
                    submit(action, j);break;
                case "01030101":
                    // handler dismisses this dialog when toDepartmentsDeal posts any of its
                    // messages.
                    ProgressDialogUtil.show(this, "正在处理中...");
                    JsonObject recordQuery = new JsonObject();
                    recordQuery.addProperty("TableName", Base64Util.encode(table));
                    recordQuery.addProperty("JLNM", jlnm);
                    presenter.getdata("0301", recordQuery.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(BaseInfoActivity.this), new OnResultListener() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResult(String result) {
                            JsonParser parser = new JsonParser();  //创建JSON解析器
                            JsonObject obj = (JsonObject) parser.parse(result);  //创建JsonObject对象
                            toDepartmentsDeal(obj, getListYHNM(userList),jbyj);
                        }
                    });
                    break;
                // 01030102 comes from choice 1 of the dialog in onDocDealtInteraction. submit
                // sends it as 010301 and, on success, resumes the pending DocDealtFragment.
                case "01030102":
                    j.addProperty("JLNM", jlnm);
                    j.addProperty("XZYH", Base64Util.encode(getListYHNM(userList)));
                    j.addProperty("CLYJ", Base64Util.encode(jbyj));
                    submit(action, j);
                    break;

            }
        }
    }

    /**
     * Resumes the pending DocDealtFragment with type "0". docDealtFragment is set only by a cl
     * button tap, so it must exist before this is called.
     */
    @Override
    public void onFragmentJbQxInteraction() {
        docDealtFragment.setType("0");
        docDealtFragment.submit();
    }

    /**
     * Sends the body with the given code. 01030102 goes to the server as 010301 but keeps its own
     * success path, resuming DocDealtFragment instead of closing. Any other code shows a toast,
     * sets hjnm to "0" and closes on success. A result other than "1" only shows a failure toast
     * and leaves the screen open.
     */
    private void submit(String code, JsonObject jsonObject) {
        // "01030102" 以 "010301" 提交
        String updateCode = code;
        if (code.equals("01030102")) {
            updateCode = "010301";
        }
        presenter.getupdata(updateCode, jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(this), new OnResultListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(String result) {
                JsonParser parser = new JsonParser();  //创建JSON解析器
                JsonObject obj = (JsonObject) parser.parse(result);  //创建JsonObject对象
                String res = Base64Util.decode(obj.get("result").getAsString());
                if (res.equals("1")) {
                    if (code.equals("01030102")) {
                         docDealtFragment.setType("0");
                         docDealtFragment.submit();
                    }else{
                        ToastUtil.getInstance(BaseInfoActivity.this).Short("操作成功").show();
                        hjnm = "0";
                        Close();
                    }
                } else {
                    ToastUtil.getInstance(BaseInfoActivity.this).Short("数据提交失败").show();
                }
            }
        });

    }

    /**
     * Handles DepartmentsDealtFragment's result. The fragment is dismissed first. sfxs is always
     * kept, but the opinion only when non-empty; an empty one leaves the earlier jbyj in place.
     */
    @Override
    public void onDepDealtInteraction(BaseDialogFragment baseDialogFragment, String yjxlm, String action, String sfxs) {
        jbSfxs = sfxs;
        baseDialogFragment.dismiss();
        if (yjxlm.length()>0) {
            jbyj = yjxlm;
        }
        // 01030101 picks users and continues in onFragmentInteraction. 01030102 and 01030103 send
        // 010301 at once with no users and CLJG "2" or "1". Any other action picks users for
        // 010301.
        if(action.equals("01030101")) {
            SubmitUpFragment.newInstance(jlnm, hjnm, "个人","01030101").show(getSupportFragmentManager(), com.bririlor.sjyt.View.info.view.SubmitUpFragment.class.getName());
        }else if (action.equals("01030102")){
            JsonObject jsonbumen = new JsonObject();
            jsonbumen.addProperty("JLNM", jlnm);
            jsonbumen.addProperty("XZYH", "");
            jsonbumen.addProperty("SFXS", Base64Util.encode(jbSfxs));
            jsonbumen.addProperty("CLJG", Base64Util.encode("2"));
            jsonbumen.addProperty("CLYJ", Base64Util.encode(jbyj));
            // Passed as 010301 rather than 01030102, so success closes the screen instead of
            // resuming DocDealtFragment.
            submit("010301", jsonbumen);
        }else if (action.equals("01030103")){
            JsonObject jsonbumen = new JsonObject();
            jsonbumen.addProperty("JLNM", jlnm);
            jsonbumen.addProperty("XZYH", "");
            jsonbumen.addProperty("CLJG", Base64Util.encode("1"));
            jsonbumen.addProperty("CLYJ", Base64Util.encode(jbyj));
            jsonbumen.addProperty("SFXS", Base64Util.encode(jbSfxs));
            submit("010301", jsonbumen);

        }else{
            SubmitUpFragment.newInstance(jlnm, hjnm, "个人","010301").show(getSupportFragmentManager(), com.bririlor.sjyt.View.info.view.SubmitUpFragment.class.getName());
        }

    }

    /**
     * Takes the record back to the given step with code 0111. On success the button row is cleared
     * and MenuIndex reset; the status and process flags are then fetched again, so ProcessSuccess
     * builds a new row.
     */
    @Override
    public void onBackFragmentInteraction(String jlnm, String hjnm, List<HashMap<String, String>> list) {
        JsonObject takeBackUpdate = new JsonObject();
        takeBackUpdate.addProperty("JLNM", jlnm);
        takeBackUpdate.addProperty("XZHJ", hjnm);
        takeBackUpdate.addProperty("XZYH", Base64Util.encode(getListYHNM(list)));
        presenter.getupdata("0111", takeBackUpdate.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(BaseInfoActivity.this), new OnResultListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(String result) {
                JsonParser parser = new JsonParser();  //创建JSON解析器
                JsonObject obj = (JsonObject) parser.parse(result);  //创建JsonObject对象
                String res = Base64Util.decode(obj.get("result").getAsString());
                if (res.equals("1")) {
                    ToastUtil.getInstance(BaseInfoActivity.this).Short("操作成功").show();
                    recyclerBtn.removeAllViews();
                    // Set to "0" rather than empty, so the rebuilt string begins "0cl," and so on;
                    // substring matching in intButton still finds each flag.
                    MenuIndex = "0";
                    UpdateStatus();
                    getProcessStatus();
                } else {
                    ToastUtil.getInstance(BaseInfoActivity.this).Short("数据提交失败").show();
                }
            }
        });
    }

    /**
     * Sends the edited opinion with 0112. CLJG is forwarded as the fragment gave it, while CLYJ is
     * Base64-encoded here. It closes on "1", and otherwise shows a failure toast.
     */
    @Override
    public void onEditDealtInteraction(BaseDialogFragment baseDialogFragment, String cljg, String yj) {
        JsonObject opinionUpdate = new JsonObject();
        opinionUpdate.addProperty("JLNM", jlnm);
        opinionUpdate.addProperty("CLJG", cljg);
        opinionUpdate.addProperty("CLYJ", Base64Util.encode(yj));
        presenter.getupdata("0112", opinionUpdate.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(BaseInfoActivity.this), new OnResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(String result) {
                JsonParser parser = new JsonParser();  //创建JSON解析器
                JsonObject obj = (JsonObject) parser.parse(result);  //创建JsonObject对象
                String res = Base64Util.decode(obj.get("result").getAsString());
                if (res.equals("1")) {
                    ToastUtil.getInstance(BaseInfoActivity.this).Short("操作成功").show();
                    Close();
                } else {
                    ToastUtil.getInstance(BaseInfoActivity.this).Short("数据提交失败").show();
                }
            }
        });

    }

    /**
     * Decodes each entry's YHNM and joins them with commas; two entries give "u1,u2", and an empty
     * list gives "".
     */
    private String getListYHNM(List<HashMap<String, String>> list) {
        String res = "";
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                res += Base64Util.decode(list.get(i).get("YHNM"));
            } else {
                res += "," + Base64Util.decode(list.get(i).get("YHNM"));
            }
        }
        return res;
    }

    /**
     * Same join for BMMC, used for the SHQZ field in onFragmentInteraction.
     */
    private String getListBMMC(List<HashMap<String, String>> list) {
        String res = "";
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                res += Base64Util.decode(list.get(i).get("BMMC"));
            } else {
                res += "," + Base64Util.decode(list.get(i).get("BMMC"));
            }
        }
        return res;
    }

    /**
     * Stores the three strings that onCreate reads back in place of the intent extras.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString(TABLE, table);
        savedInstanceState.putString(NAME, name);
        savedInstanceState.putString(JLNM, jlnm);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back finishes the activity without the RESULT_OK and bundle that Close sets.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns RESULT_OK with the CY and CL ints in the extras, then finishes. Successful actions
     * in this screen end here.
     */
    public void Close() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("CY", isResultCY);
        bundle.putInt("CL", isResultCL);
        intent.putExtras(bundle);
        // 设置返回数据
        setResult(RESULT_OK, intent);
        // 关闭Activity
        finish();
    }

    /**
     * One entry of the button row: label, click action and background drawable.
     */
    private class BtnEntity {
        private String string;
        private View.OnClickListener listener;
        /**
         * 0 means no drawable was chosen, so TableAdapter picks one by position; every entry built
         * in intButton sets a drawable.
         */
        private int colorres = 0;

        public BtnEntity() {

        }

        public String getString() {
            return string;
        }

        public void setString(String string) {
            this.string = string;
        }

        public int getColorres() {
            return colorres;
        }

        public void setColorres(int colorres) {
            this.colorres = colorres;
        }

        public View.OnClickListener getListener() {
            return listener;
        }

        public void setListener(View.OnClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Binds BtnEntity entries to item_btn views in the horizontal button row.
     */
    public class TableAdapter extends CommonBaseAdapter<BtnEntity> {

        public TableAdapter(Context context, List<BtnEntity> datas, boolean isOpenLoadMore) {
            super(context, datas, isOpenLoadMore);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_btn;
        }

        /**
         * Sizes each item from the screen width. With more than two items, each is (width − 40 dp)
         * / 2; for example, 1080 px with dp2px(40) = 120 gives 480 px. With exactly two, each is
         * half the width. A single item keeps its layout width. The same params are then applied
         * to the content view.
         */
        @Override
        protected void convert(ViewHolder viewHolder, final int position, final BtnEntity item) {
            //获取屏幕宽度

            WindowManager wm = getWindowManager();
            //实例化DisplayMetrics,此对象封装这关于一个显示的信息
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            int width = dm.widthPixels;
            ViewGroup.LayoutParams layoutParams = viewHolder.getConvertView().getLayoutParams();
            if (getItemCount() > 2) {
                layoutParams.width = (width - SizeUtils.dp2px(40)) / 2;
                viewHolder.getConvertView().setLayoutParams(layoutParams);
            } else if (getItemCount() == 2) {
                layoutParams.width = width / 2;
                viewHolder.getConvertView().setLayoutParams(layoutParams);
            }
//            设置每个Item宽度为一半
            viewHolder.getView(R.id.content).setLayoutParams(layoutParams);
            Button button = viewHolder.getView(R.id.btn);
            button.setText(item.getString());
            button.setOnClickListener(item.getListener());
            // Fallback colours by 1-based position: even positions get button_common_g, odd
            // multiples of 3 get button_common_y, and the rest get button_common. Positions 1 to 6
            // give common, g, y, g, common, g.
            if (item.getColorres() == 0){
                if ((position + 1) % 2 == 0) {
                    button.setBackgroundResource(R.drawable.button_common_g);
                } else if ((position + 1) % 3 == 0) {
                    button.setBackgroundResource(R.drawable.button_common_y);
                } else{
                    button.setBackgroundResource(R.drawable.button_common);
                }
            }else{
                button.setBackgroundResource(item.getColorres());
            }

        }
    }

    /**
     * Binds the step rows from disposeSuccess to item_pop, Base64-decoding each field as it sets
     * the text.
     */
    private class MyStatusAdapter extends CommonBaseAdapter<HashMap<String, String>> {

        public MyStatusAdapter(Context context, List<HashMap<String, String>> datas, boolean isOpenLoadMore) {
            super(context, datas, isOpenLoadMore);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_pop;
        }

        @Override
        protected void convert(ViewHolder viewHolder, int position, final HashMap<String, String> item) {
            viewHolder.setText(R.id.progress_no, Base64Util.decode(item.get("HJBM")));
            viewHolder.setText(R.id.progress_name, Base64Util.decode(item.get("HJMC")));
            viewHolder.setText(R.id.progress_todo, Base64Util.decode(item.get("YCLYH")));
            viewHolder.setText(R.id.progress_did, Base64Util.decode(item.get("WCLYH")));
        }
    }

    /**
     * 流程环节流转至部门
     */
    private void toDepartmentsDeal(JsonObject object, String xzyh ,String clyj) {
//        公文避免重复传输，进入公文主表判断是否有此交办记录
        JsonObject handOverQuery = new JsonObject();
        // Creates a new SJYT_SWGL_JBCL record for the chosen users. It first asks with 0311
        // whether the current user already has one linked to this record; if so, that record is
        // opened and nothing is created. Otherwise it builds the new record's fields and runs the
        // creation steps on a worker thread.
        handOverQuery.addProperty("TableName", Base64Util.encode("SJYT_SWGL_JBCL"));
        // jlnm is decoded, and single quotes in both values are doubled, because the where clause
        // is sent as text with the values inside quotes.
        handOverQuery.addProperty("CXTJ", Base64Util.encode("ZHNM='" + escapeSqlLiteral(Base64Util.decode(jlnm)) + "' and S_YHZH = '" + escapeSqlLiteral(BaseApplication.GetNBBM()) + "'"));
        presenter.getdata("0311", handOverQuery.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(BaseInfoActivity.this), new OnResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(String result) {
                // A new id and date are made for every reply, but they are used only when no
                // existing record is found.
                String nbbm = MyUtils.getUUID();// 流程实例NBBM
                String sj = DateUtils.getMonDayDate();
                JsonParser parser = new JsonParser();  //创建JSON解析器
                JsonObject obj = (JsonObject) parser.parse(result);  //创建JsonObject对象
                int count = Integer.valueOf(Base64Util.decode(obj.get("count").getAsString()));
                // Message 0 carries an intent that reopens this activity for the found record;
                // handler starts it for a result.
                if (count > 0) {
                    Message msg = new Message();
                    msg.what = 0;
                    String GWNBBM = obj.get("data").getAsJsonArray().get(0).getAsJsonObject().get("S_NBBM").getAsString();
                    // This replaces the intent field, which until now held the launching intent.
                    intent = new Intent(BaseInfoActivity.this, BaseInfoActivity.class);
                    intent.putExtra(JLNM, GWNBBM);
                    intent.putExtra(NAME, "交办办理");
                    intent.putExtra(TABLE, "SJYT_SWGL_JBCL");
                    msg.obj = intent;
                    handler.sendMessage(msg);
                } else {
                    String TableName = "SJYT_SWGL_JBCL";// 业务表名
                    JsonObject j = new JsonObject();
                    j.addProperty("S_YWMC", Base64Util.encode(TableName));
                    // WJBT is copied still encoded from the record read by 0301, so it needs no
                    // encoding here.
                    j.addProperty("S_WJBT", object.get("WJBT").getAsString());
                    j.addProperty("S_JLNM", Base64Util.encode(nbbm));
                    j.addProperty("WJBT", object.get("WJBT").getAsString());
                    // With FWZ present, wh is FWZ〔FWN〕FWH followed by the suffix; for example,
                    // parts A, B and C give "A〔B〕C号". Without FWZ it is empty.
                    String wh = object.has("FWZ") ? Base64Util.decode(object.get("FWZ").getAsString()) + "〔" +
                            Base64Util.decode(object.get("FWN").getAsString()) + "〕" +
                            Base64Util.decode(object.get("FWH").getAsString()) + "号" : "";
                    j.addProperty("WH", Base64Util.encode(wh));
                    j.addProperty("SJ", Base64Util.encode(sj));
                    j.addProperty("ZHNM", jlnm);
                    // Retrofit's execute() blocks, so the calls run one after another on a worker
                    // thread, and the outcome returns through handler messages 1 or 2.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Step one creates the new record with 0301 from j, under the
                                // generated id in S_JLNM.
                                ApiUtils.getApiStore().UpdateCall(MyUtils.getRequestBody("0301",
                                        j.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(BaseInfoActivity.this))).execute();
                                // 首先复制附件
                                JsonObject job = new JsonObject();
                                job.addProperty("WJFL", Base64Util.encode("02"));
                                job.addProperty("JLNM", jlnm);
                                // Downloads the source record's WJFL "02" file as a stream; when
                                // any bytes come back, they are uploaded under the new id with the
                                // same WJFL.
                                Response<ResponseBody> res = ApiUtils.getApiStore().getByteCall(MyUtils.getRequestBody("0101",
                                        job.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(BaseInfoActivity.this), "stream")).execute();
                                byte[] buf = Okio.buffer(Okio.source(res.body().byteStream())).readByteArray();
                                if (buf != null && buf.length > 0) {
                                    JsonObject bodyUpload = new JsonObject();
                                    bodyUpload.addProperty("JLNM", Base64Util.encode(nbbm));
                                    bodyUpload.addProperty("WJFL", Base64Util.encode("02"));
                                    Response<ResponseBody> response = ApiUtils.getApiStore().postByteCall(MyUtils.getRequestBody("0101",
                                            bodyUpload.toString(), buf, BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(BaseInfoActivity.this))).execute();
                                }
                                //校验附件权限
                                JsonObject attachmentQuery = new JsonObject();
                                // Lists the source record's WJFL "11" attachments and passes each
                                // to pdqx, which copies it to the new record when the permission
                                // check passes.
                                attachmentQuery.addProperty("WJFL", Base64Util.encode("11"));
                                attachmentQuery.addProperty("JLNM", jlnm);
                                Response<ResponseBody> attachmentResponse = ApiUtils.getApiStore().GetDataCall(MyUtils.getRequestBody("0302",
                                        attachmentQuery.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(BaseInfoActivity.this))).execute();
                                String attachmentJson = attachmentResponse.body().string();
                                JsonParser parser = new JsonParser();
                                JsonObject advancedObject = parser.parse(attachmentJson).getAsJsonObject();

                                if (advancedObject.has("data") && advancedObject.get("data").getAsJsonArray().size() > 0) {
                                    JsonArray jsonArray = advancedObject.get("data").getAsJsonArray();
                                    String[] nbbms = new String[jsonArray.size()];
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        pdqx(jsonArray.get(i).getAsJsonObject().get("NBBM").getAsString(), nbbm,jsonArray.get(i).getAsJsonObject().get("FJMC").getAsString());
                                    }
                                }
                                // Gets the new record's step id with 0203, then sends the record
                                // to that step (0101) for the current user, with LCFS "1" and FSDX
                                // "0".
                                JsonObject stepQuery = new JsonObject();
                                stepQuery.addProperty("JLNM", Base64Util.encode(nbbm));
                                Response<ResponseBody> stepResponse = ApiUtils.getApiStore().GetDataCall(MyUtils.getRequestBody("0203",
                                        stepQuery.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(BaseInfoActivity.this))).execute();
                                String stepJson = stepResponse.body().string();
                                JsonParser stepParser = new JsonParser();
                                JsonObject stepAnswer = stepParser.parse(stepJson).getAsJsonObject();
                                String hjnm = stepAnswer.get("NBBM").getAsString();
                                JsonObject sendUpdate = new JsonObject();
                                sendUpdate.addProperty("JLNM", Base64Util.encode(nbbm));
                                sendUpdate.addProperty("XZHJ", hjnm);
                                sendUpdate.addProperty("XZYH", Base64Util.encode(BaseApplication.GetNBBM()));
                                sendUpdate.addProperty("LCFS", Base64Util.encode("1"));
                                sendUpdate.addProperty("FSDX", Base64Util.encode("0"));
                                sendUpdate.addProperty("YHZH", Base64Util.encode(BaseApplication.GetNBBM()));
                                ApiUtils.getApiStore().UpdateCall(MyUtils.getRequestBody("0101",
                                        sendUpdate.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(BaseInfoActivity.this))).execute();
                                // Hands the new record to the chosen users with the opinion
                                // (010301), then completes the current user's step (0103) with
                                // CLJG "1".
                                JsonObject handOverUpdate = new JsonObject();
                                handOverUpdate.addProperty("JLNM", Base64Util.encode(nbbm));
                                handOverUpdate.addProperty("XZYH", Base64Util.encode(xzyh));
                                handOverUpdate.addProperty("CLYJ", Base64Util.encode(clyj));
                                ApiUtils.getApiStore().UpdateCall(MyUtils.getRequestBody("010301",
                                        handOverUpdate.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(BaseInfoActivity.this))).execute();
                                JsonObject processUpdate = new JsonObject();
                                processUpdate.addProperty("JLNM", Base64Util.encode(nbbm));
                                processUpdate.addProperty("CLJG", Base64Util.encode("1"));
                                processUpdate.addProperty("CLYJ", Base64Util.encode("已办理"));
                                processUpdate.addProperty("FSDX", Base64Util.encode("0"));
                                ApiUtils.getApiStore().UpdateCall(MyUtils.getRequestBody("0103",
                                        processUpdate.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(BaseInfoActivity.this))).execute();
                                // All calls are done, so message 1 dismisses the dialog and closes
                                // the screen.
                                Message msg = new Message();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            } catch (IOException e) {
                                e.printStackTrace();
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Created with the no-argument constructor while the activity is built, so it runs on that
     * thread's looper and lets the worker reach the UI. Messages 0, 1 and 2 open the found record,
     * close the screen or report failure; each first dismisses the progress dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ProgressDialogUtil.dismiss();
                    startActivityForResult(intent, 1);
                    break;
                case 1:
                    ProgressDialogUtil.dismiss();
                    Close();
                    break;
                case 2:
                    ProgressDialogUtil.dismiss();
                    ToastUtil.getInstance(BaseInfoActivity.this).Short("数据提交失败").show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Blocking check called from the worker thread. It asks 0511 whether the attachment has no
     * permission rows at all, or has one for this attachment and the current user. A positive
     * count leads to XZFJ copying it under JLNM; otherwise, or on IOException, it returns false.
     */
    public boolean pdqx(String nbbm, String JLNM,String FJMC) {
        String sql = String.format(" t2.sl=0 or (t1.FJNM=('%s') and yhnm=('%s')) ",escapeSqlLiteral(Base64Util.decode(nbbm)),escapeSqlLiteral(BaseApplication.GetNBBM()));
        SQLConditionEntity entity = new SQLConditionEntity();
        entity.setWhere(sql);
        entity.setPrams(new ArrayList<String>());
        JsonObject job = new JsonObject();
        // TableName is a join expression: the permission table t1 beside a one-row subquery t2
        // whose sl counts the rows for this attachment, so sl=0 means none exist.
        job.addProperty("TableName", Base64Util.encode(" XTWH_QXGL_FJQX t1,(select count(*) sl from XTWH_QXGL_FJQX t where FJNM='" + escapeSqlLiteral(Base64Util.decode(nbbm)) + "') t2"));
        job.addProperty("CXTJ", Base64Util.encode(GsonUtils.toJson(entity)));
        job.addProperty("ZDMC", Base64Util.encode(" NBBM "));
        job.addProperty("DQYS", Base64Util.encode("0"));
        job.addProperty("MYHS", Base64Util.encode("0"));
        try {
            Response<ResponseBody> response = ApiUtils.getApiStore().GetDataCall(MyUtils.getRequestBody("0511",
                    job.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(BaseInfoActivity.this))).execute();
            String result = response.body().string();
            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(result).getAsJsonObject();
            // count is Base64-encoded; when the field is absent, the result is false.
            if (obj.has("count") && Integer.parseInt(Base64Util.decode(obj.get("count").getAsString())) > 0) {
                return XZFJ(nbbm, JLNM,FJMC);
            }else{
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Downloads the attachment's bytes by NBBM with 0201 as a stream and passes them to scfj; an
     * IOException gives false.
     */
    public boolean XZFJ(final String nbbm, final String JLNM,String FJMC) {
        JsonObject job = new JsonObject();
        job.addProperty("NBBM", nbbm);
        try {
            Response<ResponseBody> response = ApiUtils.getApiStore().getByteCall(MyUtils.getRequestBody("0201",
                    job.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(BaseInfoActivity.this), "stream")).execute();
            return scfj(nbbm, JLNM,FJMC,response.body().bytes());
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Uploads the bytes with 0201 under the new record. FJMC is kept as received and JLNM is
     * Base64-encoded. It prints the reply and returns true unless an IOException occurs.
     */
    public boolean scfj(final String nbbm, String JLNM, String FJMC,byte[] buf) {
        JsonObject attachmentUpload = new JsonObject();
        attachmentUpload.addProperty("FJMC", FJMC);
        attachmentUpload.addProperty("JLNM", Base64Util.encode(JLNM));
        try {
            Response<ResponseBody> response = ApiUtils.getApiStore().postByteCall(MyUtils.getRequestBody("0201",
                    attachmentUpload.toString(), buf, BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(BaseInfoActivity.this))).execute();
            System.out.println(response.body().string());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal; O'K becomes
     * O''K, and null stays null.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Decodes both values and passes them to the label page when it exists; before findView runs,
     * nothing happens.
     */
    protected void setGlzd(final String str, String bc) {
        String result = Base64Util.decode(str);
        if (labelFragment != null)
            labelFragment.setGLZD(result, Base64Util.decode(bc));
    }

}
