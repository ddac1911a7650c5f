/*
 * Shows a workbench screen as a vertical list of function groups, each with a three-column grid of
 * tiles. The groups come from Config.getFun() and are filtered against the functions the server
 * grants. The granted list is read from the CacheUtils cache or fetched once through
 * presenter.getdata. Tapping a tile does one of three things: it opens a web page directly, it
 * first gets a single-sign-on token through presenter.gettoken and then opens a page built from
 * it, or it falls through to OnGridListener. The presenter is created in onViewCreated before
 * initView because data loading, token requests and recent-item recording all go through it.
 */
package com.bririlor.sjyt.View.fun.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bririlor.sjyt.BaseAdapter.ViewHolder;
import com.bririlor.sjyt.BaseAdapter.base.CommonBaseAdapter;
import com.bririlor.sjyt.BaseAdapter.interfaces.OnItemClickListener;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.BaseFragment;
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
import java.util.List;

/**
 * 应用页面
 * Use the {@link funFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class funFragment extends BaseFragment {

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;

    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Function groups from Config.getFun(); initFun removes entries from these lists in place, so
     * later reads see only the granted functions.
     */
    private List<List<funEntity>> data = new ArrayList<>();
    private funContract.Presenter presenter;
    private MyFunctionAdapter adapter;
    private Intent intent;


    /**
     * Callback for tiles whose table matches none of the named cases in the inner click switch.
     */
    public interface OnGridListener {
        void OnClick(String name, String table, String img);
    }

    /**
     * Records the tapped tile under the "最近常用" class through the presenter, then opens
     * TabListActivity with the Name and Table extras. It relies on presenter being set in
     * onViewCreated.
     */
    private OnGridListener onGridListener = new OnGridListener() {
        @Override
        public void OnClick(String name, String table, String img) {
            TabFunEntity tabFunEntity = new TabFunEntity();
            tabFunEntity.setClassname("最近常用");
            tabFunEntity.setName(name);
            tabFunEntity.setTable(table);
            tabFunEntity.setImg(img);
            presenter.insertData(tabFunEntity);
            intent = new Intent(getContext(), TabListActivity.class);
            intent.putExtra("Name", name);
            intent.putExtra("Table", table);
            startActivity(intent);
        }
    };
    public static funFragment newInstance() {
        return new funFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fun, container, false);
        // Fills the recycler and toolbar fields, which must happen before onViewCreated uses them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loaded before initView because initFun filters these groups against the server response.
        data = Config.getFun();
        presenter = new funPresenter<>(null, null);
        toolbar.setTitle("工作台");
        initView();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null, so nothing may touch recycler or toolbar until the
        // view is created again.
        unbinder.unbind();
    }

    /**
     * The adapter starts with no data and is filled later by setNewData in initFun. Content
     * arrives either at once from cache or when the asynchronous request returns.
     */
    private void initView() {
        adapter = new MyFunctionAdapter(getContext(), null, false);
        adapter.setGridOnClickListener(onGridListener);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(8)));
        recycler.setAdapter(adapter);
        // A non-null, non-empty cached response is used as is and no request is made, so the
        // granted list is not refreshed while the cache holds a value.
        if (CacheUtils.getyygl() != null && !CacheUtils.getyygl().equals("")){
            initFun(CacheUtils.getyygl());
        }else {
            // Request body with two Base64-encoded properties, one of them the value from
            // BaseApplication.GetNBBM().
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("YYFL", Base64Util.encode("YHYY"));
            jsonObject.addProperty("GRNM", Base64Util.encode(BaseApplication.GetNBBM()));
            presenter.getdata("0103", jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnResultListener() {
                @Override
                public void onResult(String result) {
                    // Only non-empty results other than "{}" are cached and applied; otherwise the
                    // list stays empty.
                    if (result != null && !result.equals("") && !result.equals("{}")){
                        CacheUtils.setyygl(result);
                        initFun(result);
                    }
                }
            });
        }
    }

    /**
     * Parses the response and returns early, leaving the list empty, when it has no "data" key.
     */
    private void initFun(String result) {
        JsonObject asJsonObject = new JsonParser().parse(result).getAsJsonObject();
        if (!asJsonObject.has("data")) return;
        JsonArray array = asJsonObject.get("data").getAsJsonArray();

        List<List<funEntity>> groups = new ArrayList<>();
        // Flattened leaf objects; each one's Base64 YYYWMC field names a granted table.
        List<JsonObject> list = doFunData(array);

        // keep only the configured functions the server grants to this user
        for (int i = 0; i < data.size(); i++) {
            List<funEntity> group = data.get(i);
            for (int j = 0; j < group.size(); j++) {
                funEntity entity = group.get(j);
                // Linear search that leaves k equal to list.size() only when no granted entry's
                // decoded YYYWMC equals this entity's table.
                int k = 0;
                for ( ; k < list.size(); k++) {
                    if (Base64Util.decode(list.get(k).get("YYYWMC").getAsString()).equals(entity.getTable())){
                        break;
                    }
                }
                // Example: group [A, B, C] with granted {A, C}. At j=1, B is removed and j drops
                // to 0, then the loop moves it back to 1, which now holds C, so C is still checked
                // and the result is [A, C].
                if (k >= list.size()){
                    group.remove(j);
                    j--;
                }
            }
            // Empty groups are dropped, so convert can always read item.get(0).
            if (group.size() > 0) groups.add(group);
        }
        adapter.setNewData(groups);
    }

    /**
     * Expands objects with a "data" array through doFunDatac and keeps other objects as leaves.
     * Example: [{data:[X,{data:[Y]}]}, Z] gives [X, Y, Z].
     */
    private List<JsonObject> doFunData(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement json : array) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject.has("data")){
                list.addAll(doFunDatac(jsonObject.get("data").getAsJsonArray()));
            }else {
                list.add(jsonObject);
            }
        }
        return list;
    }

    /**
     * Same rule applied recursively at any depth, in depth-first order.
     */
    private List<JsonObject> doFunDatac(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement json : array) {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject.has("data")){
                list.addAll(doFunDatac(jsonObject.get("data").getAsJsonArray()));
            }else {
                list.add(jsonObject);
            }
        }
        return list;
    }

    /**
     * One row per group; the header text and icon come from the first entity's group name, and the
     * body is a grid of that group's entities.
     */
    private class MyFunctionAdapter extends CommonBaseAdapter<List<funEntity>> {

        /**
         * If this stays null, the inner grids get no click handler at all.
         */
        private OnGridListener listener;

        public MyFunctionAdapter(Context context, List<List<funEntity>> mDatas, boolean isOpenLoadMore) {
            super(context, mDatas, isOpenLoadMore);
        }

        public void setGridOnClickListener(OnGridListener listener){
            this.listener = listener;
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_function;
        }

        @Override
        protected void convert(ViewHolder holder, int position, List<funEntity> item) {
            holder.setText(R.id.item_type, item.get(0).getGroup());
            RecyclerView recyclerView = holder.getView(R.id.recycler);
            // Rows are recycled, and a row last bound as "查询" had its grid hidden and its header
            // made clickable, so both are reset here.
            recyclerView.setVisibility(View.VISIBLE);
            holder.getView(R.id.heard).setOnClickListener(null);
            holder.getView(R.id.heard).setClickable(false);
            // Picks the header icon by group name; a name with no case leaves whatever image the
            // recycled view already shows.
            switch (item.get(0).getGroup()){
                case "服务":
                    holder.setImageSrc(R.id.img_heard,R.drawable.ic_sj);break;
                case "档案":
                    holder.setImageSrc(R.id.img_heard,R.drawable.ic_da);
                    break;
                case "知识":
                    holder.setImageSrc(R.id.img_heard,R.drawable.ic_zs);break;
                case "办文":
                    holder.setImageSrc(R.id.img_heard,R.drawable.ic_bw);break;
                case "资讯":
                    holder.setImageSrc(R.id.img_heard,R.drawable.ic_zx);break;
                case "会议":
                    holder.setImageSrc(R.id.img_heard,R.drawable.ic_hy);break;
                case "办事":
                    holder.setImageSrc(R.id.img_heard,R.drawable.ic_bs);break;
                case "督办":
                    // "督办" uses the same icon as "办事".
                    holder.setImageSrc(R.id.img_heard,R.drawable.ic_bs);break;
                case "用车":
                    holder.setImageSrc(R.id.img_heard,R.drawable.ic_yc);break;
                case "党建":
                    holder.setImageSrc(R.id.img_heard,R.drawable.ic_dj);break;
                // "查询" shows no grid; its header opens a web page instead.
                case "查询":
                    holder.setImageSrc(R.id.img_heard,R.drawable.ic_ss);
                    recyclerView.setVisibility(View.GONE);
                    holder.getView(R.id.heard).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WebViewActivity.startWebViewActivity(getContext(),
                                    "http://portal.example/Views/General/select_list.html",null);
                        }
                    });
                    // Returning here skips the grid setup below.
                    return;
                default:
                    break;
            }
            // The grid is built only when the first entity's table is non-empty; otherwise the
            // inner RecyclerView keeps its previous state.
            if(!item.get(0).getTable().equals("")){
                GridLayoutManager manager = new GridLayoutManager(holder.getConvertView().getContext(), 3);
                recyclerView.setLayoutManager(manager);
                // The inner adapter is given the group list itself, so the grid shows exactly the
                // entities initFun kept.
                MyAdapter myAdapter = new MyAdapter(holder.getConvertView().getContext(), item, false);
                if (listener != null) {
                    myAdapter.setOnItemClickListener(new OnItemClickListener<funEntity>() {

                        @Override
                        public void onItemClick(ViewHolder viewHolder, funEntity item, int position) {
                            // Named tables open fixed pages or run a token flow; any other table
                            // goes to listener.
                            switch (item.getTable()){
                                case "gaoxiaoshuzitushuguan":
                                    WebViewActivity.startWebViewActivity(getContext(),
                                            "http://www.hnadl.cn/",null);break;
                                case "tingtuanweiweishuyuan":
                                    WebViewActivity.startWebViewActivity(getContext(),
                                            "https://wk3.bookan.com.cn/?id=21425&token=!#/",null);break;
                                case "gongwenchuanshu":
                                    String currentTime = DateUtils.getDate();

                                    // The signature is the upper-cased MD5 of a fixed prefix, "@"
                                    // and the current date string. The same date is also sent
                                    // Base64-encoded as time, so the server can recompute the
                                    // signature.
                                    String sect = MD5.md5("YOUR_SECRET@" + currentTime).toUpperCase();
                                    String tokenUrl = "http://office.example/Home/GetToken?appid=YOUR_OA_APP_ID&sect="+ sect + "&xgdm=" + Base64Util.encode(BaseApplication.GetDlzh()) + "&time=" + Base64Util.encode(currentTime);

                                    // The token request runs asynchronously, and the page opens in
                                    // the callback only after it succeeds.
                                    presenter.gettoken(tokenUrl, new OnResultListener() {
                                        @Override
                                        public void onResult(String result) {
                                            JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                                            // errcode 1 counts as success; any other value shows
                                            // errmsg in a toast.
                                            if (jsonObject.get("errcode").getAsInt() == 1) {
                                                // rdurl is Base64-encoded, and the gturl inside it
                                                // is Base64-encoded again, giving two layers.
                                                String host = "http://office.example/Home/SingleLog?appid=YOUR_OA_APP_ID&" + "token=" + jsonObject.get("token").getAsString() + "&rdurl=" + Base64Util.encode("http://office.example/Home/Index?gturl=" + Base64Util.encode("/General/Zhbg_Xzfw_gl"));
                                                WebViewActivity.startWebViewActivity(getContext(), host, null);
                                            } else
                                                ToastUtil.getInstance(getContext()).Short(jsonObject.get("errmsg").getAsString()).show();
                                        }
                                    });
                                    break;
                                case "chongwenyunpan":
                                    WebViewActivity.startWebViewActivity(getContext(),
                                            "http://portal.example/logincould?userid="+ BaseApplication.GetDlzh(),null);break;
                                case "denglutongji":
                                    WebViewActivity.startWebViewActivity(getContext(),
                                            "http://portal.example/Views/Common/TjPage.html?flag=dljl",null);break;
                                case "caozuotongji":
                                    WebViewActivity.startWebViewActivity(getContext(),
                                            "http://portal.example/Views/Common/TjPage.html?flag=czjl",null);break;
                                case "yewutongji":
                                    WebViewActivity.startWebViewActivity(getContext(),
                                            "http://portal.example/Views/Common/TjPage.html?flag=gryw",null);break;
                                case "xiangweijiaoyu":
                                    WebViewActivity.startWebViewActivity(getContext(),
                                            "http://news.example/sjyt/xwjy/",null);break;
                                case "falvfaguishujuku":
                                    WebViewActivity.startWebViewActivity(getContext(),
                                            "http://search.chinalaw.gov.cn/search2.html",null);break;
                                // Same token flow as the case above, but against
                                // Config.BASE_DB_URL, redirecting to /Mobile/ModuleList.
                                case "DBGL":
                                    String cTime = DateUtils.getDate();
                                    String dbSect = MD5.md5("YOUR_SECRET@" + cTime).toUpperCase();
                                    String dbTokenUrl = Config.BASE_DB_URL + "/Home/GetToken?appid=YOUR_OA_APP_ID&sect="+ dbSect + "&xgdm=" + Base64Util.encode(BaseApplication.GetDlzh()) + "&time=" +  Base64Util.encode(cTime);

                                    presenter.gettoken(dbTokenUrl, new OnResultListener() {
                                        @Override
                                        public void onResult(String result) {
                                            JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
                                            if (jsonObject.get("errcode").getAsInt() == 1) {
                                                String dbtoken = jsonObject.get("token").getAsString();
                                                String dburl   = Config.BASE_DB_URL +"/Mobile/ModuleList";
                                                String host = Config.BASE_DB_URL + "/Home/SingleLog?appid=YOUR_OA_APP_ID&"+ "token=" + dbtoken + "&rdurl=" + Base64Util.encode(dburl);
                                                WebViewActivity.startWebViewActivity(getContext(), host, null);
                                            } else
                                                ToastUtil.getInstance(getContext()).Short(jsonObject.get("errmsg").getAsString()).show();
                                        }
                                    });
                                    break;
                                case "toutiao":
                                    WebViewActivity.startWebViewActivity(getContext(),
                                            "http://news.example/sjyt/xxgk/gzdt/zwdt/",null); break;
                                case "jiaoyuyaowen":
                                    WebViewActivity.startWebViewActivity(getContext(),
                                            "http://news.example/sjyt/xxgk/gzdt/tpxw/",null); break;
                                case "buweidongtai":
                                    WebViewActivity.startWebViewActivity(getContext(),
                                            "http://news.example/sjyt/xxgk/bwdt1/",null); break;
                                case "dangan":
                                    WebViewActivity.startWebViewActivity(getContext(),
                                            "http://archive.example/oaAuthHNJYT.jsp?username="+BaseApplication.GetDlzh()+"&jumpPath=http://archive.example/pages/wechat/wechat_interface.jsp",null);break;
                                // The four tables in this group differ only in the relative path
                                // passed to ZhdjService.
                                case "SJYT_DJGL_ZZSH":
                                    ZhdjService("/Mobile/FormList?tb=SJYT_DJGL_ZZSH");break;
                                case "SJYT_DJGL_XXWJ":
                                    ZhdjService("/Mobile/FormList?tb=SJYT_DJGL_XXWJ");break;
                                case "SJYT_DJGL_GGTZ":
                                    ZhdjService("/Mobile/FormList?tb=SJYT_DJGL_GGTZ");break;
                                case "SJYT_DJGL_DNFG":
                                    ZhdjService("/Mobile/FormHtml?tb=SJYT_DJGL_DNFG");break;
                                // Records the tile as recently used and opens TabListActivity.
                                default:listener.OnClick(item.getName(), item.getTable(), item.getImg());
                            }
                        }
                    });
                }
                recyclerView.setAdapter(myAdapter);
            }
        }
    }

    /**
     * Gets a token from Config.BASE_ZHDJ_URL and opens the verify page with gt as the redirect.
     * Unlike the other flows, the signature here hashes the date's epoch milliseconds while time
     * still carries the formatted date.
     */
    private void ZhdjService(String gt){
        String date = DateUtils.getDate();
        String time = "";
        // Parsing succeeds only if DateUtils.getDate() returns this pattern; on ParseException
        // time stays "" and the signature hashes the app id followed by "@" alone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date parsed = sdf.parse(date);
            // SimpleDateFormat uses the device's default time zone, so the same date string gives
            // different milliseconds in different zones.
            long millis = parsed.getTime();
            time = String.valueOf(millis);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String sect = MD5.md5("YOUR_SSO_APP_ID" + "@" + time).toUpperCase();
        String tokenUrl = Config.BASE_ZHDJ_URL + "/sso/gettoken/?appid=YOUR_SSO_APP_ID&sect=" + sect + "&xgdm=" + Base64Util.encode(BaseApplication.GetDlzh()) + "&time=" + Base64Util.encode(date);
        presenter.gettoken(tokenUrl, new OnResultListener() {
            @Override
            public void onResult(String result) {
                JsonParser parser = new JsonParser();
                JsonObject jsonObject = parser.parse(result).getAsJsonObject();
                // Success is judged by the presence of "token" rather than by errcode; on failure
                // the message is read from "redescr".
                if (jsonObject.has("token")) {
                    String token = jsonObject.get("token").getAsString();
                    try {
                        // gt contains "?" and "=", so it is URL-encoded to survive as the single
                        // rd parameter.
                        String host = Config.BASE_ZHDJ_URL + "/sso/verify?token=" + token + "&rd=" + URLEncoder.encode(gt, "UTF-8");
                        WebViewActivity.startWebViewActivity(getContext(), host, null);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.getInstance(getContext()).Short(jsonObject.get("redescr").getAsString()).show();
                }
            }
        });
    }

    /**
     * One grid tile per entity, showing its name and icon.
     */
    private class MyAdapter extends CommonBaseAdapter<funEntity> {

        public MyAdapter(Context context, List<funEntity> mDatas, boolean isOpenLoadMore) {
            super(context, mDatas, isOpenLoadMore);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_grid;
        }

        @Override
        protected void convert(ViewHolder holder, int position, funEntity item) {
            holder.setText(R.id.item_name, item.getName());
            // img holds a resource id as a decimal string; a non-numeric value throws
            // NumberFormatException here.
            holder.setImageSrc(R.id.item_img, Integer.parseInt(item.getImg()));
        }
    }
}
