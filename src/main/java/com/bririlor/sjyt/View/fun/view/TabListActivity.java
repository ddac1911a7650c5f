package com.bririlor.sjyt.View.fun.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.bririlor.sjyt.BaseActivity;
import com.bririlor.sjyt.BaseAdapter.ViewHolder;
import com.bririlor.sjyt.BaseAdapter.base.CommonBaseAdapter;
import com.bririlor.sjyt.BaseAdapter.interfaces.OnItemClickListener;
import com.bririlor.sjyt.BaseAdapter.interfaces.OnLoadMoreListener;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.Entity.SQLConditionEntity;
import com.bririlor.sjyt.Entity.TabListItemEntity;
import com.bririlor.sjyt.R;
import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.Utils.DateUtils;
import com.bririlor.sjyt.Utils.GsonUtils;
import com.bririlor.sjyt.Utils.MyUtils;
import com.bririlor.sjyt.Utils.PhoneUtil;
import com.bririlor.sjyt.Utils.ToastUtil;
import com.bririlor.sjyt.View.fun.contract.OnResultListener;
import com.bririlor.sjyt.View.fun.contract.funContract;
import com.bririlor.sjyt.View.fun.presenter.funPresenter;
import com.bririlor.sjyt.View.fun.view.creates.CreateGWYCFragment;
import com.bririlor.sjyt.View.fun.view.creates.CreateSJSPFragment;
import com.bririlor.sjyt.View.fun.view.creates.CreateZYHYFragment;
import com.bririlor.sjyt.View.info.view.BaseInfoActivity;
import com.bririlor.sjyt.View.info.view.SubmitFragment;
import com.bririlor.sjyt.View.info.view.SubmitUpFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The signed-in user's records of one table (extras "Name", "Table"), newest first, ten a page
 * (0511). Where the table has a create form, 新建 shows it; this activity then hosts the form's
 * step and people pickers and sends the new record on (0202, 0101) as BaseInfoActivity does.
 */
public class TabListActivity extends BaseActivity implements funContract.View,
        SubmitFragment.OnSubmitInteractionListener, SubmitUpFragment.OnFragmentInteractionListener {
    private static final int REQUEST_CODE = 1;
    private static final int MENU_CREATE = 1;
    private final int pageRow = 10;
    private int page = 1;
    private String name = "", table = "", hjnm = "";
    private funContract.Presenter presenter;
    private RecyclerView recycler;
    private MyAdapter adapter;
    private Fragment form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_list);
        name = getIntent().getStringExtra("Name");
        table = getIntent().getStringExtra("Table");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(name);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        presenter = new funPresenter<>(this, this);
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyAdapter(this, null, true);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(boolean isReload) {
                page++;
                presenter.loadMore("0511", query(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(TabListActivity.this));
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener<TabListItemEntity>() {
            @Override
            public void onItemClick(ViewHolder holder, TabListItemEntity data, int position) {
                Intent intent = new Intent(TabListActivity.this, BaseInfoActivity.class);
                intent.putExtra(BaseInfoActivity.JLNM, data.getS_NBBM());
                intent.putExtra(BaseInfoActivity.NAME, name);
                intent.putExtra(BaseInfoActivity.TABLE, table);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
        recycler.setAdapter(adapter);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                boolean list = getSupportFragmentManager().getBackStackEntryCount() == 0;
                recycler.setVisibility(list ? View.VISIBLE : View.GONE);
                if (list) {
                    form = null;
                }
            }
        });
        refresh();
    }

    private void refresh() {
        page = 1;
        presenter.refresh("0511", query(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(this));
    }

    private String query() {
        SQLConditionEntity condition = new SQLConditionEntity();
        condition.setWhere(" S_YHZH = #{yhzh} ");
        List<SQLConditionEntity.SQLConditionPrams> prams = new ArrayList<>();
        prams.add(new SQLConditionEntity.SQLConditionPrams("yhzh", BaseApplication.GetNBBM()));
        condition.setPrams(prams);
        JsonObject object = new JsonObject();
        object.addProperty("TableName", Base64Util.encode(table));
        object.addProperty("CXTJ", Base64Util.encode(GsonUtils.toJson(condition)));
        object.addProperty("PXZD", Base64Util.encode("S_DJSJ desc"));
        object.addProperty("DQYS", Base64Util.encode(String.valueOf(page)));
        object.addProperty("MYHS", Base64Util.encode(String.valueOf(pageRow)));
        return object.toString();
    }

    private Fragment newCreateFragment() {
        switch (table) {
            case "SJYT_ZHBG_NJSP":
                return CreateSJSPFragment.newInstance(table);
            case "SJYT_CLGL_GWZC":
                return CreateGWYCFragment.newInstance(table);
            case "SJYT_HYGL_ZYHY":
                return CreateZYHYFragment.newInstance(table);
            default:
                return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (newCreateFragment() != null) {
            menu.add(Menu.NONE, MENU_CREATE, Menu.NONE, "新建").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == MENU_CREATE && form == null) {
            form = newCreateFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.layout_content, form).addToBackStack(null).commit();
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            refresh();
        }
    }

    @Override
    public void onSubmitInteraction(String nbbm, String code) {
        hjnm = nbbm;
        SubmitUpFragment.newInstance(code, hjnm, "环节", "0101").show(getSupportFragmentManager(), SubmitUpFragment.class.getName());
    }

    @Override
    public void onFragmentInteraction(String action, final String jlnm, String hjnm, final String dx, final List<HashMap<String, String>> list) {
        switch (action) {
            case "gwyc_ccr":
                ((CreateGWYCFragment) form).setCCR(getListDecoded(list, "YHXM"));
                break;
            case "zyhy_yhld":
            case "zyhy_cxr":
                ((CreateZYHYFragment) form).setYhld(action, getListDecoded(list, "YHXM"));
                break;
            case "0101":
                JsonObject param = new JsonObject();
                param.addProperty("HJNM", this.hjnm);
                presenter.getdata("0202", param.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(this), new OnResultListener() {
                    @Override
                    public void onResult(String result) {
                        if (result.equals("")) {
                            ToastUtil.getInstance(TabListActivity.this).Short("数据提交失败").show();
                            return;
                        }
                        JsonObject obj = new JsonParser().parse(result).getAsJsonObject();
                        JsonObject j = new JsonObject();
                        j.addProperty("JLNM", jlnm);
                        j.addProperty("XZHJ", TabListActivity.this.hjnm);
                        j.addProperty("XZYH", Base64Util.encode(getListDecoded(list, "YHNM")));
                        j.addProperty("LCFS", obj.get("LCFS").getAsString());
                        j.addProperty("FSDX", Base64Util.encode(dx));
                        submit(j);
                    }
                });
                break;
        }
    }

    private void submit(JsonObject jsonObject) {
        presenter.postdata("0101", jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(this), new OnResultListener() {
            @Override
            public void onResult(String result) {
                JsonObject obj = result.equals("") ? new JsonObject() : new JsonParser().parse(result).getAsJsonObject();
                if (obj.has("result") && Base64Util.decode(obj.get("result").getAsString()).equals("1")) {
                    ToastUtil.getInstance(TabListActivity.this).Short("操作成功").show();
                    getSupportFragmentManager().popBackStack();
                    refresh();
                } else {
                    ToastUtil.getInstance(TabListActivity.this).Short("数据提交失败").show();
                }
            }
        });
    }

    @Override
    public void onFragmentJbQxInteraction() {
    }

    private String getListDecoded(List<HashMap<String, String>> list, String key) {
        List<String> values = new ArrayList<>();
        for (HashMap<String, String> map : list) {
            values.add(Base64Util.decode(map.get(key)));
        }
        return String.join(",", values);
    }

    @Override
    public void refreshSuccess(String data) {
        List<TabListItemEntity> list = rows(data);
        if (list.isEmpty()) {
            View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_null, (ViewGroup) recycler.getParent(), false);
            ((TextView) emptyView.findViewById(R.id.tvEmptyText)).setText("暂无记录");
            adapter.setEmptyView(emptyView);
        } else {
            adapter.removeEmptyView();
        }
        adapter.setNewData(list);
        footer(list);
    }

    @Override
    public void loadMoreSuccess(String data) {
        List<TabListItemEntity> list = rows(data);
        adapter.setLoadMoreData(list);
        footer(list);
    }

    private List<TabListItemEntity> rows(String data) {
        if (data == null || data.equals("") || data.equals("{}")) {
            return new ArrayList<>();
        }
        JsonObject result = new JsonParser().parse(data).getAsJsonObject();
        if (!result.has("data")) {
            return new ArrayList<>();
        }
        return GsonUtils.fromJson(result.get("data").toString(), new TypeToken<List<TabListItemEntity>>() {
        }.getType());
    }

    private void footer(List<TabListItemEntity> list) {
        if (list.size() == pageRow) {
            adapter.setLoadingView(R.layout.load_loading_layout);
        } else {
            adapter.removeFooterView();
        }
    }

    @Override
    public void Success(String result) {
    }

    @Override
    public void Error(String msg) {
    }

    @Override
    public void Start() {
    }

    @Override
    public void End() {
        adapter.removeFooterView();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.getInstance(this).Short(msg).show();
    }

    private class MyAdapter extends CommonBaseAdapter<TabListItemEntity> {
        MyAdapter(Context context, List<TabListItemEntity> datas, boolean isOpenLoadMore) {
            super(context, datas, isOpenLoadMore);
        }

        @Override
        protected void convert(ViewHolder holder, int position, TabListItemEntity item) {
            holder.setText(R.id.item_tv_title, MyUtils.replaceText(Base64Util.decode(item.getS_WJBT())));
            holder.setText(R.id.item_tv_sub2, DateUtils.formatDateCustom(Base64Util.decode(item.getS_DJSJ())));
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_base_view;
        }
    }
}
