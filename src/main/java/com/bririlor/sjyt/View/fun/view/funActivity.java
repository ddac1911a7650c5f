/*
 * Shows function groups as a list of rows, each a titled header over a three-column grid of
 * entries. onCreate takes the grouped entries from Config and keeps only the group named by the
 * POSTION extra when one matches. initView then filters them against the cached server app list,
 * or asks the presenter for that list; its Success callback caches the reply and filters the same
 * way. initFun keeps only entries whose table equals a decoded YYYWMC value found anywhere in the
 * reply's nested data arrays. Tapping a grid item opens a fixed web page, fetches a sign-on token
 * before opening one, or falls through to OnGridListener.
 */
package com.bririlor.sjyt.View.fun.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bririlor.sjyt.BaseActivity;
import com.bririlor.sjyt.BaseAdapter.ViewHolder;
import com.bririlor.sjyt.BaseAdapter.base.CommonBaseAdapter;
import com.bririlor.sjyt.BaseAdapter.interfaces.OnItemClickListener;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.Entity.TabFunEntity;
import com.bririlor.sjyt.Entity.funEntity;
import com.bririlor.sjyt.R;
import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.Utils.CacheUtils;
import com.bririlor.sjyt.Utils.Config;
import com.bririlor.sjyt.Utils.DateUtils;
import com.bririlor.sjyt.Utils.MD5;
import com.bririlor.sjyt.Utils.PhoneUtil;
import com.bririlor.sjyt.Utils.SizeUtils;
import com.bririlor.sjyt.Utils.SpacesItemDecoration;
import com.bririlor.sjyt.Utils.ToastUtil;
import com.bririlor.sjyt.View.fun.contract.OnResultListener;
import com.bririlor.sjyt.View.fun.contract.funContract;
import com.bririlor.sjyt.View.fun.presenter.funPresenter;
import com.bririlor.sjyt.View.info.view.WebViewActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class funActivity extends BaseActivity implements funContract.View {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    private funContract.Presenter presenter;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    private LinearLayoutManager mLinearLayoutManager;
    private MyFunctionAdapter adapter;
    /**
     * Key of the Intent extra; its value is compared with each group's getGroup() in onCreate.
     */
    public static String POSTION = "postion";
    /**
     * Null when the extra is absent, and then no group filtering happens.
     */
    private String postion = "";
    private Intent intent;
    private boolean move = false;
    /**
     * Each inner list is one group, and its name is always read from element 0, so a group list
     * must hold at least one entry.
     */
    private List<List<funEntity>> data = new ArrayList<>();

    @Override
    public void Success(String data) {
        // Empty or entry-less bodies are neither cached nor shown. If such a body were cached,
        // initView would reuse it on the next launch instead of requesting again.
        if (data != null && !data.equals("") && !data.equals("{}") && !data.equals("{\"count\":\"MA==\",\"data\":[]}")) {
            // The cache is written before filtering, so later launches take the cached branch in
            // initView.
            CacheUtils.setyygl(data);
            initFun(data);
        }
    }

    @Override
    public void refreshSuccess(String data) {

    }

    @Override
    public void loadMoreSuccess(String data) {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void Start() {

    }

    @Override
    public void End() {

    }

    @Override
    public void Error(String msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fun);
        ButterKnife.bind(this);
        postion = getIntent().getStringExtra(POSTION);
        data = Config.getFun();
        if (null != postion) {
            for (int i = 0; i < data.size(); i++) {
                // Removing at i and then stepping i back keeps the next group from being skipped.
                // With groups A, B, C and postion "C", A is removed and i goes back to 0, then B
                // is removed, and C stays.
                if (!data.get(i).get(0).getGroup().equals(postion)) {
                    data.remove(i);
                    i--;
                }
            }
        }
        // If no group matched the extra, the full set is reloaded, so an unknown value shows every
        // group rather than an empty screen.
        if (data.size() <= 0) {
            data = Config.getFun();
        }
        // The presenter must exist before initView, because initView may call getdata on it.
        presenter = new funPresenter<>(funActivity.this, this);
        initView();
    }

    private void initView() {
        toolbar.setTitle("功能列表");
        setSupportActionBar(toolbar);
        //给左上角图标的左边加上一个返回的图标
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mLinearLayoutManager = new LinearLayoutManager(this);
        // The adapter starts with null data. Content only arrives through setNewData in initFun.
        adapter = new MyFunctionAdapter(this, null, false);
        adapter.setGridOnClickListener(onGridListener);
        recycler.setLayoutManager(mLinearLayoutManager);
        recycler.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(8)));
        recycler.setAdapter(adapter);
        // A non-empty cached reply is used directly. Otherwise request "0103" is sent and its
        // reply comes back through Success.
        if (CacheUtils.getyygl() != null && !CacheUtils.getyygl().equals("")) {
            initFun(CacheUtils.getyygl());
        } else {
            JsonObject jsonObject = new JsonObject();
            // Both request fields are Base64-encoded before going into the JSON body.
            jsonObject.addProperty("YYFL", Base64Util.encode("YHYY"));
            jsonObject.addProperty("GRNM", Base64Util.encode(BaseApplication.GetNBBM()));
            presenter.getdata("0103", jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(this));
        }
    }

    private void initFun(String data) {
        JsonParser jsonParser = new JsonParser();
        // The reply must be a JSON object. A reply without a data key leaves the adapter
        // unchanged.
        JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
        if (!jsonObject.has("data"))
            return;
        JsonArray jsonArray = jsonObject.get("data").getAsJsonArray();
        List<List<funEntity>> allData = new ArrayList<>();
        // Nested data arrays are flattened into one list of leaf objects, so matching ignores how
        // the server groups its apps.
        List<JsonObject> jsonObjects = doFunData(jsonArray);
        // 只保留服务端返回的应用中存在的功能
        for (int i = 0; i < this.data.size(); i++) {
            List<funEntity> gndata = this.data.get(i);
            for (int j = 0; j < gndata.size(); j++) {
                funEntity gndatabean = gndata.get(j);
                // Linear search: k reaches the list size only when no server app matches. With
                // three server apps and no match, k ends at 3 and the entry is removed. Each
                // comparison decodes YYYWMC from Base64 again.
                int k = 0;
                for (; k < jsonObjects.size(); k++) {
                    String yywbm = Base64Util.decode(jsonObjects.get(k).get("YYYWMC").getAsString());
                    if (yywbm.equals(gndatabean.getTable())) {
                        break;
                    }
                }
                if (k >= jsonObjects.size()) {
                    // The entry is removed from the list held by this.data itself, so filtering
                    // changes that list in place.
                    gndata.remove(j);
                    j--;
                }
            }
            // Groups left empty are dropped, so every row given to the adapter has an element 0
            // for convert to read.
            if (gndata.size() > 0) {
                allData.add(gndata);
            }
        }

        adapter.setNewData(allData);
    }

    /**
     * Top-level objects that hold a data array are expanded through doFunDatac, and others are
     * kept as leaves. For example, [{data:[{a},{data:[{b}]}]},{c}] yields a, b, c in that order.
     */
    private List<JsonObject> doFunData(JsonArray jsonArray) {
        List<JsonObject> jsonObjects = new ArrayList<>();
        Iterator<JsonElement> iterator = jsonArray.iterator();
        while (iterator.hasNext()) {
            JsonElement jsonElement = iterator.next();
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            if (jsonObject.has("data")) {
                List<JsonObject> subData = doFunDatac(jsonObject.get("data").getAsJsonArray());
                jsonObjects.addAll(subData);
            } else {
                jsonObjects.add(jsonObject);
            }
        }
        return jsonObjects;
    }

    /**
     * Same walk as doFunData, but recursive, so nesting of any depth is flattened into leaves in
     * document order.
     */
    private List<JsonObject> doFunDatac(JsonArray jsonArray) {
        List<JsonObject> jsonObjects = new ArrayList<>();
        Iterator<JsonElement> iterator = jsonArray.iterator();
        while (iterator.hasNext()) {
            JsonElement jsonElement = iterator.next();
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            if (jsonObject.has("data")) {
                List<JsonObject> subData = doFunDatac(jsonObject.get("data").getAsJsonArray());
                jsonObjects.addAll(subData);
            } else {
                jsonObjects.add(jsonObject);
            }
        }
        return jsonObjects;
    }

    /**
     * Callback for grid taps that none of the fixed table cases in the item click switch handle.
     */
    public interface OnGridListener {
        void OnClick(String name, String table, String img);
    }

    //设置给adapter
    private OnGridListener onGridListener = new OnGridListener() {

        // Records the tapped entry under the class name "最近常用" through presenter.insertData, then
        // opens TabListActivity with the Name and Table extras.
        @Override
        public void OnClick(String Name, String Table, String Img) {
            TabFunEntity tabFunEntity = new TabFunEntity();
            tabFunEntity.setClassname("最近常用");
            tabFunEntity.setName(Name);
            tabFunEntity.setTable(Table);
            tabFunEntity.setImg(Img);
            presenter.insertData(tabFunEntity);
            intent = new Intent(funActivity.this, TabListActivity.class);
            intent.putExtra("Name", Name);
            intent.putExtra("Table", Table);
            startActivity(intent);
        }
    };

    private void ZhdjService(String dbgturl) {

        // The current date string is parsed as yyyy-MM-dd HH:mm:ss into epoch milliseconds. If
        // parsing fails, time stays empty.
        String dateTime = DateUtils.getDate();
        String time = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(dateTime);
            time = String.valueOf(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The signature input is a fixed prefix, '@', and the millisecond time. Its MD5 is sent
        // upper-cased, while the login account and date string go Base64-encoded.
        String sect = "YOUR_ZHDJ_SECRET@" + time;
        String md5 = MD5.md5(sect);
        String gettokenurl = Config.BASE_ZHDJ_URL + "/sso/gettoken/?appid=YOUR_ZHDJ_APP_ID&sect=" + md5.toUpperCase() + "&xgdm=" + Base64Util.encode(BaseApplication.GetDlzh()) + "&time=" + Base64Util.encode(dateTime);
        presenter.gettoken(gettokenurl, new OnResultListener() {
            @Override
            public void onResult(String data) {
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
                // A reply carrying a token opens the verify page. Any other reply shows its
                // redescr text as a toast.
                if (jsonObject.has("token")) {
                    String token = jsonObject.get("token").getAsString();
                    try {
                        // Encoding dbgturl keeps its own query characters inside the rd parameter.
                        // Java always supports UTF-8, so the catch is not reached in practice.
                        String url = Config.BASE_ZHDJ_URL + "/sso/verify?token=" + token + "&rd=" + URLEncoder.encode(dbgturl, "UTF-8");
                        WebViewActivity.startWebViewActivity(funActivity.this, url, null);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                } else {
                    ToastUtil.getInstance(funActivity.this).Short(jsonObject.get("redescr").getAsString()).show();
                }
            }
        });
    }

    /**
     * One row per group; each bind builds a nested grid adapter over that group's entries.
     */
    private class MyFunctionAdapter extends CommonBaseAdapter<List<funEntity>> {

        /**
         * When null, grid items get no click handler at all.
         */
        private OnGridListener listener;

        public MyFunctionAdapter(Context context, List<List<funEntity>> mDatas, boolean isOpenLoadMore) {
            super(context, mDatas, isOpenLoadMore);
        }

        public void setGridOnClickListener(OnGridListener listener) {
            this.listener = listener;
        }

        @Override
        protected void convert(ViewHolder holder, int position, List<funEntity> item) {
            holder.setText(R.id.item_type, item.get(0).getGroup());
            RecyclerView mRecyclerView = holder.getView(R.id.recycler);
            // Rows are recycled, so grid visibility and the header click are reset on every bind.
            // Otherwise a row that once showed "查询" would keep its hidden grid and click handler.
            mRecyclerView.setVisibility(View.VISIBLE);
            holder.getView(R.id.heard).setOnClickListener(null);
            holder.getView(R.id.heard).setClickable(false);
            String group = item.get(0).getGroup();
            switch (group) {
                case "会议":
                    holder.setImageSrc(R.id.img_heard, R.drawable.ic_hy);
                    break;
                case "资讯":
                    holder.setImageSrc(R.id.img_heard, R.drawable.ic_zx);
                    break;
                case "档案":
                    holder.setImageSrc(R.id.img_heard, R.drawable.ic_da);
                    break;
                case "查询":
                    holder.setImageSrc(R.id.img_heard, R.drawable.ic_ss);
                    // This group hides the grid and makes the header open a web page. The return
                    // skips building the grid.
                    mRecyclerView.setVisibility(View.GONE);
                    holder.getView(R.id.heard).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebViewActivity.startWebViewActivity(funActivity.this, "http://supervision.example/Views/General/select_list.html", null);
                        }
                    });
                    return;
                case "知识":
                    holder.setImageSrc(R.id.img_heard, R.drawable.ic_zs);
                    break;
                case "用车":
                    holder.setImageSrc(R.id.img_heard, R.drawable.ic_yc);
                    break;
                case "办文":
                    holder.setImageSrc(R.id.img_heard, R.drawable.ic_bw);
                    break;
                case "办事":
                case "督办":
                    holder.setImageSrc(R.id.img_heard, R.drawable.ic_bs);
                    break;
                case "党建":
                    holder.setImageSrc(R.id.img_heard, R.drawable.ic_dj);
                    break;
                case "服务":
                    holder.setImageSrc(R.id.img_heard, R.drawable.ic_sj);
                    break;
                default:
                    break;
            }
            // The grid is built only when the first entry's table is non-empty. A new layout
            // manager and adapter are created on every bind.
            if (!item.get(0).getTable().equals("")) {
                GridLayoutManager layoutManager = new GridLayoutManager(holder.getConvertView().getContext(), 3);
                MyAdapter adapter = new MyAdapter(holder.getConvertView().getContext(), item, false);
                if (listener != null) {
                    adapter.setOnItemClickListener(new OnItemClickListener<funEntity>() {
                        @Override
                        public void onItemClick(ViewHolder holder, funEntity data, int position) {
                            // Known tables open web pages directly, two of them first request a
                            // sign-on token, and any other table goes to listener.
                            switch (data.getTable()) {
                                case "toutiao":
                                    WebViewActivity.startWebViewActivity(funActivity.this, "http://news.example/sjyt/xxgk/gzdt/zwdt/", null);
                                    break;
                                case "jiaoyuyaowen":
                                    WebViewActivity.startWebViewActivity(funActivity.this, "http://news.example/sjyt/xxgk/gzdt/tpxw/", null);
                                    break;
                                case "buweidongtai":
                                    WebViewActivity.startWebViewActivity(funActivity.this, "http://news.example/sjyt/xxgk/bwdt1/", null);
                                    break;
                                case "xiangweijiaoyu":
                                    WebViewActivity.startWebViewActivity(funActivity.this, "http://news.example/sjyt/xwjy/", null);
                                    break;
                                case "falvfaguishujuku":
                                    WebViewActivity.startWebViewActivity(funActivity.this, "http://search.chinalaw.gov.cn/search2.html", null);
                                    break;
                                case "gaoxiaoshuzitushuguan":
                                    WebViewActivity.startWebViewActivity(funActivity.this, "http://www.hnadl.cn/", null);
                                    break;
                                case "tingtuanweiweishuyuan":
                                    WebViewActivity.startWebViewActivity(funActivity.this, "https://wk3.bookan.com.cn/?id=21425&token=!#/", null);
                                    break;
                                case "yewutongji":
                                    WebViewActivity.startWebViewActivity(funActivity.this, "http://supervision.example/Views/Common/TjPage.html?flag=gryw", null);
                                    break;
                                case "denglutongji":
                                    WebViewActivity.startWebViewActivity(funActivity.this, "http://supervision.example/Views/Common/TjPage.html?flag=dljl", null);
                                    break;
                                case "caozuotongji":
                                    WebViewActivity.startWebViewActivity(funActivity.this, "http://supervision.example/Views/Common/TjPage.html?flag=czjl", null);
                                    break;
                                case "gongwenchuanshu":
                                    // One date string is used twice: hashed inside the signature
                                    // seed and sent Base64-encoded as time.
                                    String time = DateUtils.getDate();
                                    String seed = "YOUR_APP_SECRET@" + time;
                                    String md5 = MD5.md5(seed);
                                    String url = "http://office.example/Home/GetToken?appid=YOUR_APP_ID&sect=" + md5.toUpperCase() + "&xgdm=" + Base64Util.encode(BaseApplication.GetDlzh()) + "&time=" + Base64Util.encode(time);
                                    presenter.gettoken(url, new OnResultListener() {
                                        @Override
                                        public void onResult(String data) {
                                            JsonParser jsonParser = new JsonParser();
                                            JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
                                            // errcode 1 is treated as success. rdurl is Base64 of
                                            // a page URL whose gturl parameter is itself
                                            // Base64-encoded. Any other code shows errmsg as a
                                            // toast.
                                            if (jsonObject.get("errcode").getAsInt() == 1) {
                                                String token = jsonObject.get("token").getAsString();
                                                String rdurl = Base64Util.encode("http://office.example/Home/Index?gturl=" + Base64Util.encode("/General/Zhbg_Xzfw_gl"));
                                                String url = "http://office.example/Home/SingleLog?appid=YOUR_APP_ID&token=" + token + "&rdurl=" + rdurl;
                                                WebViewActivity.startWebViewActivity(funActivity.this, url, null);
                                            } else {
                                                ToastUtil.getInstance(funActivity.this).Short(jsonObject.get("errmsg").getAsString()).show();
                                            }
                                        }
                                    });

                                    break;
                                case "DBGL":
                                    // Same token flow as the case above, against
                                    // Config.BASE_DB_URL, then redirecting to its
                                    // /Mobile/ModuleList page.
                                    String dbTime = DateUtils.getDate();
                                    String dbSeed = "YOUR_APP_SECRET@" + dbTime;
                                    String dbMd5 = MD5.md5(dbSeed);
                                    String dbUrl = Config.BASE_DB_URL + "/Home/GetToken?appid=YOUR_APP_ID&sect=" + dbMd5.toUpperCase() + "&xgdm=" + Base64Util.encode(BaseApplication.GetDlzh()) + "&time=" + Base64Util.encode(dbTime);
                                    presenter.gettoken(dbUrl, new OnResultListener() {
                                        @Override
                                        public void onResult(String data) {
                                            JsonParser jsonParser = new JsonParser();
                                            JsonObject jsonObject = jsonParser.parse(data).getAsJsonObject();
                                            if (jsonObject.get("errcode").getAsInt() == 1) {
                                                String token = jsonObject.get("token").getAsString();

                                                String rdurl_dbgl = Config.BASE_DB_URL + "/Mobile/ModuleList";
                                                String rdurl = Base64Util.encode(rdurl_dbgl);
                                                String url = Config.BASE_DB_URL + "/Home/SingleLog?appid=YOUR_APP_ID&token=" + token + "&rdurl=" + rdurl;
                                                WebViewActivity.startWebViewActivity(funActivity.this, url, null);
                                            } else {
                                                ToastUtil.getInstance(funActivity.this).Short(jsonObject.get("errmsg").getAsString()).show();
                                            }
                                        }
                                    });

                                    break;
                                case "dangan":
                                    // Opens the archive page with the login account as username,
                                    // with no token step.
                                    String daurl = "http://archives.example/oaAuthHNJYT.jsp?username=" + BaseApplication.GetDlzh() + "&jumpPath=http://archives.example/pages/wechat/wechat_interface.jsp";
                                    WebViewActivity.startWebViewActivity(funActivity.this, daurl, null);
                                    break;
                                default:
                                    listener.OnClick(data.getName(), data.getTable(), data.getImg());
                                    break;
                            }
                        }
                    });
                }
                // Both are set after the click handler is attached, so the grid is bound with the
                // handler in place.
                mRecyclerView.setLayoutManager(layoutManager);
                mRecyclerView.setAdapter(adapter);
            }

        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_function;
        }
    }

    /**
     * One grid cell: the entry's name and an image whose resource id is stored as a string.
     */
    private class MyAdapter extends CommonBaseAdapter<funEntity> {

        public MyAdapter(Context context, List<funEntity> mDatas, boolean isOpenLoadMore) {
            super(context, mDatas, isOpenLoadMore);
        }

        @Override
        protected void convert(ViewHolder holder, int position, funEntity item) {
            holder.setText(R.id.item_name, item.getName());
            // img must hold a decimal resource id. A non-numeric value makes Integer.parseInt
            // throw NumberFormatException during binding.
            holder.setImageSrc(R.id.item_img, Integer.parseInt(item.getImg()));
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_grid;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow, enabled in initView through setDisplayHomeAsUpEnabled, closes this
            // screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 指定item滑到顶部，类似scrollView那种，不过这里只滑到第一个可见item部分，不是完全到顶部
     *
     * @param position     要滑到的位置
     */
    private void moveToPosition(int position) {
        // 第一个可见位置
        int firstVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();

        // 最后一个可见位置
        int lastVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();

        // 然后区分情况
        if (position <= firstVisibleItemPosition) {
            // A target at or above the first visible row is scrolled to directly, which brings it
            // to the top.
            recycler.scrollToPosition(position);

        } else if (position <= lastVisibleItemPosition) {
            // Child views are indexed from the first visible row. With first visible 2 and target
            // 5, child 3 is used, and scrolling by its top moves it to the top.
            int top = recycler.getChildAt(position - firstVisibleItemPosition).getTop();
            recycler.scrollBy(0, top);
        } else {
            // A target below the visible range is only scrolled into view, and move records this
            // case.
            recycler.scrollToPosition(position);
            move = true;
        }
    }
}
