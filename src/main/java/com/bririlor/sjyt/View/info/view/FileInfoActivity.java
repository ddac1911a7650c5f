/*
 * Shows one record, identified by jlnm, on a screen with two tabs: a PDF body and a list of
 * attachments. Each tab is a fragment built from table and jlnm. The values name, table and jlnm
 * come from intent extras, are replaced by saved state when present, and are saved again under the
 * same keys. When jlnm is non-empty, onCreate sends a status request and the toolbar gets a menu
 * item. Tapping that item requests processing info and opens a popup under the toolbar. The
 * popup's list is filled later, when disposeSuccess parses the reply.
 */
package com.bririlor.sjyt.View.info.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bririlor.sjyt.BaseActivity;
import com.bririlor.sjyt.BaseAdapter.TabLayoutAdapter;
import com.bririlor.sjyt.BaseAdapter.ViewHolder;
import com.bririlor.sjyt.BaseAdapter.base.CommonBaseAdapter;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.R;
import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.Utils.CustomPopWindow;
import com.bririlor.sjyt.Utils.DividerItemDecoration;
import com.bririlor.sjyt.Utils.PhoneUtil;
import com.bririlor.sjyt.View.info.contract.infoContract;
import com.bririlor.sjyt.View.info.presenter.infoPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressWarnings("unchecked")
public class FileInfoActivity extends BaseActivity implements infoContract.View {
    /**
     * Tab labels in page order: index 0 belongs to the PDF body fragment and index 1 to the
     * attachment fragment. The same array goes to TabLayoutAdapter, so titles, tabs and fragments
     * must keep this order.
     */
    private String[] titles = {"正文", "附件"};
    private List<Fragment> fragments = new ArrayList<>();
    private TabLayoutAdapter adapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private infoContract.Presenter presenter;
    private Intent intent;
    /**
     * Callers put the intent extras under these keys, and onSaveInstanceState reuses them as
     * bundle keys, so a restore reads exactly what was saved.
     */
    public final static String JLNM="jlnm";
    public final static String NAME="Name";
    public final static String TABLE="Table";
    private String table="";
    private String name="";
    private String jlnm="";
    private String hjnm = "";
    private Toolbar toolbar;
    private Fragment bodyFragment;
    private RecyclerView recyclerView = null;
    private List<HashMap<String,String>> userList = new ArrayList<>();
    private MyStatusAdapter myStatusadapter;
    /**
     * The popup content is inflated once in findView and reused every time the menu item opens the
     * popup; its adapter keeps the last data set it received.
     */
    private View StatusView;
    private LinearLayout view_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_info);
        intent = getIntent();
        name=intent.getStringExtra(NAME);
        table = intent.getStringExtra(TABLE);
        jlnm = intent.getStringExtra(JLNM);
        // Saved state is read after the extras, so values restored after recreation win over the
        // original intent.
        if(savedInstanceState!=null){
            table=savedInstanceState.getString(TABLE);
            name=savedInstanceState.getString(NAME);
            jlnm = savedInstanceState.getString(JLNM);
        }

        // findView must run before UpdateStatus, because it creates the presenter that
        // UpdateStatus calls.
        setToolbar(name);
        findView();
        if(!jlnm.equals("")){
            UpdateStatus();
        }
    }

    private void findView() {
        presenter = new infoPresenter<>(this, this);

        tabLayout = findViewById(R.id.tab_layou);
        viewPager = findViewById(R.id.view_pager);
        // Pager, tabs and the fragment list are cleared before being rebuilt, so running findView
        // again does not duplicate pages or tabs.
        viewPager.removeAllViews();
        tabLayout.removeAllTabs();
        fragments.clear();
        fragments.add(PDFFragment.newInstance(table,jlnm));
        fragments.add(FileFragment.newInstance(table,jlnm));
        tabLayout.addTab(tabLayout.newTab().setCustomView(tab_icon(titles[0],R.drawable.ic_tab_content)));
        tabLayout.addTab(tabLayout.newTab().setCustomView(tab_icon(titles[1],R.drawable.ic_tab_file)));
        // There are only two pages, so this limit keeps both fragments attached while the user
        // switches between them.
        viewPager.setOffscreenPageLimit(2);
        adapter = new TabLayoutAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(adapter);
        // These two listeners keep the tabs and the pager in step in both directions: a swipe
        // selects the matching tab, and a tab tap moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        StatusView = LayoutInflater.from(this).inflate(R.layout.view_pop, null);
        recyclerView = StatusView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(StatusView.getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), 0, 2, Color.WHITE));
        // The adapter starts with null data and load-more off. The empty layout is registered as
        // its empty view until disposeSuccess supplies rows.
        myStatusadapter = new MyStatusAdapter(FileInfoActivity.this, null, false);
        myStatusadapter.setEmptyView(LayoutInflater.from(this).inflate(R.layout.empty_layout, (ViewGroup) recyclerView.getParent(), false));
        recyclerView.setAdapter(myStatusadapter);

        view_submit=findViewById(R.id.view_submit);
    }

    /**
     * Builds a custom tab view from a label and a drawable resource id; the two calls in findView
     * pass the title and icon for each page.
     */
    private View tab_icon(String text,int id){
        View view = LayoutInflater.from(this).inflate(R.layout.tab_icon_view, null);
        TextView tabText = view.findViewById(R.id.tabtext);
        tabText.setText(text);
        ImageView imageView = view.findViewById(R.id.tab_icon);
        imageView.setImageResource(id);
        return view;
    }

    private void setToolbar(String name) {
        toolbar= findViewById(R.id.toolbar);
        toolbar.setTitle(name);
        setSupportActionBar(toolbar);
        // The action bar exists here because setSupportActionBar was just called. The up arrow it
        // enables arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Sends {"JLNM": jlnm} with the request code, the session values from BaseApplication and the
     * device IP; the reply comes back through a view callback.
     */
    private void UpdateStatus(){
        JsonObject jo = new JsonObject();
        jo.addProperty("JLNM",jlnm);
        presenter.checkFile("0106",jo.toString(),BaseApplication.getsNum(),BaseApplication.GetNBBM(),PhoneUtil.getIPAddress(this));
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is added under the same non-empty jlnm condition that guards UpdateStatus in
        // onCreate.
        if(!jlnm.equals("")){
            // The id must match the case in onOptionsItemSelected.
            menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE, "流程").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public void ProcessSuccess(String Response) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case (Menu.FIRST + 0): {
                break;
            }


            case (Menu.FIRST + 1): {
                //获取处理信息
                JsonObject jo=new JsonObject();
                jo.addProperty("JLNM",jlnm);
                // XXFL is Base64-encoded before sending, while JLNM goes out as stored.
                jo.addProperty("XXFL",Base64Util.encode("01"));
                presenter.getdisposeInfo("0221",jo.toString(),BaseApplication.getsNum(),BaseApplication.GetNBBM(),PhoneUtil.getIPAddress(this));

                // The popup opens at once, before the reply arrives. It can show the empty view or
                // the previous rows until disposeSuccess replaces them.
                new CustomPopWindow.PopupWindowBuilder(FileInfoActivity.this)
                        .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setView(StatusView)
                        .setAnimationStyle(R.style.popp_anim)//设置动画
                        .create().showAsDropDown(toolbar);//设置在toobar下面展示
                break;
            }
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }


    @Override
    public void disposeSuccess(String Response) {
        // Expects a JSON object whose "data" array holds objects that each carry HJBM, HJMC, WCLYH
        // and YCLYH strings. The values stay encoded here and are decoded in
        // MyStatusAdapter.convert. For example, a data array of three entries yields three popup
        // rows.
        JsonParser parser = new JsonParser();
        JsonElement element = parser.parse(Response);

        JsonObject jsonObject = element.getAsJsonObject();
        JsonArray data = jsonObject.getAsJsonArray("data");
        List<HashMap<String,String>> list=new ArrayList<>();
        for(int i=0;i<data.size();i++){
            JsonObject dataObj = data.get(i).getAsJsonObject();
            HashMap<String,String> map=new HashMap<String, String>();
            map.put("HJBM",dataObj.get("HJBM").getAsString());
            map.put("HJMC",dataObj.get("HJMC").getAsString());
            map.put("WCLYH",dataObj.get("WCLYH").getAsString());
            map.put("YCLYH",dataObj.get("YCLYH").getAsString());
            list.add(map);
        }
        // setNewData replaces the list rather than adding to it, so repeated taps do not pile up
        // rows.
        myStatusadapter.setNewData(list);

    }

    @Override
    public void disposeFileSuccess(String Response) {}

    @Override
    public void Success(String Response) {
    }

    @Override
    public void SubmitSuccess(String Response) {
    }

    @Override
    public void End() {
    }

    @Override
    public void Error(String message) {
    }

    @Override
    public void Start() {}

    /**
     * Decodes each entry's YHNM and joins the results with commas, with no leading comma. For
     * example, entries decoding to "a" and "b" give "a,b", and an empty list gives "".
     */
    private String getListYHNM(List<HashMap<String,String>> list){
        String yhnm="";
        for(int i=0;i<list.size();i++){
            if(i==0){yhnm=yhnm+Base64Util.decode(list.get(i).get("YHNM"));}
            else{yhnm=yhnm+","+Base64Util.decode(list.get(i).get("YHNM"));}
        }
        return yhnm;
    }

    /**
     * Binds each map from disposeSuccess into an item_pop row, Base64-decoding the four fields at
     * bind time.
     */
    private class MyStatusAdapter extends CommonBaseAdapter<HashMap<String,String>> {

        public MyStatusAdapter(Context context, List<HashMap<String,String>> datas, boolean isOpenLoadMore) {
            super(context, datas, isOpenLoadMore);
        }

        @Override
        protected void convert(ViewHolder holder, int position, HashMap<String,String> item) {
            holder.setText(R.id.progress_no, Base64Util.decode(item.get("HJBM")));
            holder.setText(R.id.progress_name, Base64Util.decode(item.get("HJMC")));
            holder.setText(R.id.progress_todo,Base64Util.decode(item.get("YCLYH")));
            holder.setText(R.id.progress_did,Base64Util.decode(item.get("WCLYH")));
        }

        @Override
        protected int getItemLayoutId() {

            return R.layout.item_pop;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        // These keys match the extras keys that onCreate reads back from savedInstanceState.
        outState.putString(TABLE, table);
        outState.putString(NAME,name);
        outState.putString(JLNM,jlnm);
        super.onSaveInstanceState(outState);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity and is then still passed to the superclass.
        if(keyCode== KeyEvent.KEYCODE_BACK)finish();
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showToast(String info) {

    }
}
