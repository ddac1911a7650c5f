/*
 * Runs a paged search. The search button resets to page 1, builds a JSON object of Base64-encoded
 * values and sends it through mainPresenter with request code "0403". Success decodes the total
 * count, appends the page to MyAdapter and decides whether to keep the loading footer; the
 * load-more listener calls getdata for the next page. page, pageSize, totalCount and tj are shared
 * by the button handler, getdata and Success, and tapping a result opens BaseInfoActivity with its
 * decoded fields.
 */
package com.bririlor.sjyt.View.Main.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bririlor.sjyt.BaseActivity;
import com.bririlor.sjyt.BaseAdapter.ViewHolder;
import com.bririlor.sjyt.BaseAdapter.base.CommonBaseAdapter;
import com.bririlor.sjyt.BaseAdapter.interfaces.OnItemClickListener;
import com.bririlor.sjyt.BaseAdapter.interfaces.OnLoadMoreListener;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.Entity.SerachItemEntity;
import com.bririlor.sjyt.R;
import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.Utils.DateUtils;
import com.bririlor.sjyt.Utils.GsonUtils;
import com.bririlor.sjyt.Utils.KeyboardUtils;
import com.bririlor.sjyt.Utils.PhoneUtil;
import com.bririlor.sjyt.Utils.ToastUtil;
import com.bririlor.sjyt.View.Main.contract.mainContract;
import com.bririlor.sjyt.View.Main.presenter.mainPresenter;
import com.bririlor.sjyt.View.info.view.BaseInfoActivity;

import java.util.List;

/**
 * Serves as the presenter's view: Start, End and showToast do nothing, Error shows the empty
 * state, and Success handles each response.
 */
public class SearchActivity extends BaseActivity implements mainContract.View {
    @BindView(R.id.edt_search)
    EditText edtSearch;
    @BindView(R.id.btn_search)
    ImageButton btnSearch;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.rd_all)
    RadioGroup rdAll;
    private mainContract.Presenter presenter;
    private String info = "";
    private String Table = "";
    private String Name = "";
    /**
     * After a search, page counts from "1" and is incremented for each load-more. totalCount holds
     * the total result count from "count", and pageSize is the page size.
     */
    private String page = "0";
    private String pageSize = "10";
    private String totalCount = "0";
    /**
     * Field code picked from the radio group, empty for rb_qb. The switch has no default, so if no
     * listed button is checked, the code from the previous search is kept.
     */
    String tj = "";

    private MyAdapter adapter;
    private Intent intent;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        Table = getIntent().getStringExtra("Table");
        Name = getIntent().getStringExtra("Name");
        // Without a Name extra the toolbar gets a generic title; otherwise the title quotes Name.
        if (Name == null) {
            setToolbar("文件检索");
        } else {
            setToolbar("搜索 \"" + Name + "\"");
        }
        findview();
    }

    private void findview() {
        presenter = new mainPresenter<>(this, this);
        recycler.setItemAnimator(new DefaultItemAnimator());
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // Created with null data and moreLoad true; rows are added only through setLoadMoreData in
        // Success.
        adapter = new MyAdapter(this, null, true);
        adapter.setLoadingView(R.layout.load_loading_layout);
        adapter.setOnItemClickListener(new OnItemClickListener<SerachItemEntity>() {
            @Override
            public void onItemClick(ViewHolder viewHolder, SerachItemEntity o, int position) {
                // Item fields come Base64-encoded: Name and Table are decoded before they are
                // passed on, while jlnm is passed as received.
                intent = new Intent(SearchActivity.this, BaseInfoActivity.class);
                intent.putExtra("jlnm", o.getJlnm());
                intent.putExtra("Name", Base64Util.decode(o.getYwms()));
                intent.putExtra("Table", Base64Util.decode(o.getYwmc()));
                startActivity(intent);
            }
        });
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean enabled) {
                // Every load-more event goes through getdata, which only fetches while fewer rows
                // are shown than totalCount.
                getdata();
            }
        });
        recycler.setAdapter(adapter);
        setStateView(recycler);
    }

    private void setToolbar(String str) {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(str);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow finishes the activity; every item returns true.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @OnClick({R.id.btn_search, R.id.rd_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_search:
                // A new search restarts at page 1 and clears the old rows before the loading state
                // appears.
                page = "1";
                adapter.removeAll();
                mStateViewHelperController.showStateLoading("");
                switch (rdAll.getCheckedRadioButtonId()) {
                    case R.id.rb_bt:
                        tj = "WJBT";
                        break;
                    case R.id.rb_nr:
                        tj = "BDNR";
                        break;
                    case R.id.rb_zw:
                        tj = "ZWNR";
                        break;
                    case R.id.rb_bm:
                        tj = "BMNR";
                        break;
                    case R.id.rb_xm:
                        tj = "YHNR";
                        break;
                    case R.id.rb_qb:
                        tj = "";
                        break;

                }
                KeyboardUtils.hideSoftInput(this);
                JsonObject param = new JsonObject();
                // A blank query sends no request and leaves the cleared list without the loading state.
                if (edtSearch.getText().toString().trim().equals("")) {
                    mStateViewHelperController.restore();
                    return;
                }
                // All five values are Base64-encoded: DQYS carries page and MYHS carries pageSize,
                // so a first search sends "1" and "10".
                param.addProperty("CXLX", Base64Util.encode("1"));
                param.addProperty("CXNR", Base64Util.encode(edtSearch.getText().toString()));
                param.addProperty("CXZD", Base64Util.encode(tj));
                param.addProperty("DQYS", Base64Util.encode(page));
                param.addProperty("MYHS", Base64Util.encode(pageSize));
                // The presenter reports back through Success or Error.
                presenter.getdata("0403", param.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(this));
                break;
            case R.id.rd_all:
                break;
        }
    }

    private void getdata() {
        // Fetches only while the rows shown, not counting the footer, are fewer than totalCount.
        // For example, totalCount 25 with 20 rows and one footer gives 21 - 1 = 20 < 25, so page
        // goes from 2 to 3. Until a Success sets totalCount, it stays "0" and nothing is fetched.
        if ((adapter.getItemCount() - adapter.getFooterViewCount()) < Integer.valueOf(totalCount)) {
            page = String.valueOf(Integer.valueOf(page) + 1);
            JsonObject param = new JsonObject();
            if (edtSearch.getText().toString().trim().equals("")) {
                return;
            }
            param.addProperty("CXLX", Base64Util.encode("1"));
            param.addProperty("CXNR", Base64Util.encode(edtSearch.getText().toString()));
            param.addProperty("CXZD", Base64Util.encode(tj));
            param.addProperty("DQYS", Base64Util.encode(page));
            param.addProperty("MYHS", Base64Util.encode(pageSize));
            presenter.getdata("0403", param.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(this));
        }
    }

    @Override
    public void showToast(String str) {

    }

    @Override
    public void Start() {

    }

    @Override
    public void End() {

    }

    @Override
    public void Error(String str) {
        // Any error shows the empty state, even when earlier pages are already listed.
        mStateViewHelperController.showStateEmpty("", null);
    }

    @Override
    public void Success(String s) {
        // An empty body or "{}" is treated as no results.
        if (s.equals("") || s.equals("{}")) {
            mStateViewHelperController.showStateEmpty("", null);
            return;
        }
        JsonObject jsonObject = new JsonParser().parse(s).getAsJsonObject();
        // A non-empty errorMessage is Base64; it is decoded and toasted, and the list is left
        // unchanged, without the loading state.
        if (!jsonObject.get("errorMessage").getAsString().equals("")) {
            ToastUtil.getInstance(this).Short(Base64Util.decode(jsonObject.get("errorMessage").getAsString())).show();
            mStateViewHelperController.restore();
        } else {
            JsonObject resultObject = jsonObject.getAsJsonObject("result");
            if (resultObject == null || resultObject.isJsonNull()) {
                mStateViewHelperController.showStateEmpty("", null);
                return;
            }
            // count is Base64 like the other fields, and it replaces totalCount on every page.
            totalCount = Base64Util.decode(resultObject.get("count").getAsString());
            List<SerachItemEntity> dataEntities = GsonUtils.fromJson(resultObject.get("data").getAsJsonArray().toString(), new TypeToken<List<SerachItemEntity>>() {
            }.getType());
            // getAllData is measured after this page is appended, so the footer goes after the last page.
            adapter.setLoadMoreData(dataEntities);
            // The footer stays only if this page was full and not every result is loaded. For
            // example, with count 25 and size 10, pages of 10 and 10 keep it (20 != 25), and a
            // third page of 5 removes it.
            if (Integer.valueOf(pageSize) <= dataEntities.size() && Integer.valueOf(totalCount) != adapter.getAllData().size()) {
                adapter.setLoadingView(R.layout.load_loading_layout);
            } else {
                adapter.removeFooterView();
            }
            mStateViewHelperController.restore();
        }
    }

    /**
     * Decodes each Base64 field of SerachItemEntity for display: title and highlighter text are
     * rendered as HTML, djsj is formatted through DateUtils, and both icons are hidden.
     */
    private class MyAdapter extends CommonBaseAdapter<SerachItemEntity> {

        public MyAdapter(Context context, List<SerachItemEntity> data, boolean moreLoad) {
            super(context, data, moreLoad);
        }

        @Override
        protected void convert(ViewHolder holder, int position, SerachItemEntity syEn) {
            holder.setText(R.id.item_tv_title, Html.fromHtml(Base64Util.decode(syEn.getWjbt())));
            holder.setText(R.id.item_tv_sub_title, Html.fromHtml(Base64Util.decode(syEn.getHighlighter())));
            holder.setText(R.id.item_tv_sub1, Base64Util.decode(syEn.getYwms()));
            holder.setText(R.id.item_tv_sub2, DateUtils.formatDateCustom(Base64Util.decode(syEn.getDjsj())));
            holder.setVisibility(R.id.iv_info, View.GONE);
            holder.setVisibility(R.id.iv_right, View.GONE);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_search_base_view;
        }
    }
}
