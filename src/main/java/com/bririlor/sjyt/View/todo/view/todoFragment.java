/*
 * Shows a paged list of to-do records fetched through a presenter, either as a short embedded list
 * (ispage "1") or as a full screen with paging on demand. onCreate reads the arguments packed by
 * newInstance, and onCreateView binds the views and sets isInit. isCanLoadData then builds the
 * presenter and adapter once through initView and starts a pull-to-refresh, whose listener sends
 * the first-page request. The presenter answers through refreshSuccess or loadMoreSuccess, which
 * decode the count and data array, fill the active adapter and decide whether the loading footer
 * stays. Item clicks either fetch a login token and open a web page, or open a detail activity.
 */
package com.bririlor.sjyt.View.todo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.bririlor.sjyt.BaseAdapter.ViewHolder;
import com.bririlor.sjyt.BaseAdapter.base.CommonBaseAdapter;
import com.bririlor.sjyt.BaseAdapter.base.MultiBaseAdapter;
import com.bririlor.sjyt.BaseAdapter.interfaces.OnItemClickListener;
import com.bririlor.sjyt.BaseAdapter.interfaces.OnLoadMoreListener;
import com.bririlor.sjyt.BaseAdapter.interfaces.OnMultiItemClickListeners;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.BaseFragment;
import com.bririlor.sjyt.R;
import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.Utils.Config;
import com.bririlor.sjyt.Utils.DateUtils;
import com.bririlor.sjyt.Utils.GsonUtils;
import com.bririlor.sjyt.Utils.Logger.Logger;
import com.bririlor.sjyt.Utils.MD5;
import com.bririlor.sjyt.Utils.MyUtils;
import com.bririlor.sjyt.Utils.PhoneUtil;
import com.bririlor.sjyt.Utils.ToastUtil;
import com.bririlor.sjyt.View.fun.contract.OnResultListener;
import com.bririlor.sjyt.View.info.view.BaseInfoActivity;
import com.bririlor.sjyt.View.info.view.WebViewActivity;
import com.bririlor.sjyt.View.todo.contract.todoContract;
import com.bririlor.sjyt.View.todo.entity.NeedDealtEntity;
import com.bririlor.sjyt.View.todo.presenter.todoPresenter;
import com.bririlor.sjyt.http.retrofit.RxActionManagerImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 待办事务列表
 * dbfl   待办分类
 * cxtj   查询条件 ， 请求时 BASE64 编码
 * ispage 为 1 时在首页加载，为 2 时显示标题栏
 */
public class todoFragment extends BaseFragment implements todoContract.View {
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_DBFL = "dbfl";
    private static final String ARG_ISPAGE = "ispage";
    private static final String ARG_CXTJ = "cxtj";
    /**
     * Copied from the arguments in onCreate; dbfl and cxtj are sent Base64-encoded in every list
     * request, while ispage only selects the layout and adapter.
     */
    private String dbfl;
    private String cxtj;
    private String ispage;
    /**
     * Set in onAttach only when the host context implements the interface, and cleared in
     * onDetach, so it may be null at any time.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Created in initView, so it stays null until the fragment is first visible with its views
     * bound; the refresh listener, the load-more listener and the click handlers all call it.
     */
    private todoContract.Presenter presenter;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.refresh)
    TwinklingRefreshLayout refresh;
    @BindView(R.id.recycler)
    RecyclerView recycler;

    /**
     * One-based page index sent as DQYS; the refresh listener resets it to 1 and onLoadMore
     * increments it before each request.
     */
    private int page = 1;
    /**
     * Rows per page sent as MYHS; a returned page shorter than this marks the last page.
     */
    private int pageRow = 10;
    /**
     * Total row count decoded from the server's count field, compared with the adapter's loaded
     * size to decide whether more pages exist.
     */
    private int RowNum = 0;
    /**
     * Only one of these two adapters is created, chosen by ispage in initView; the other stays
     * null for the life of the view.
     */
    private MyMultiAdapter Homeadapter;
    private MyAdapter adapter;
    /**
     * Reused by the detail-activity branch of both click handlers.
     */
    private Intent intent;
    /**
     * Request code for activities started from item clicks; onActivityResult matches it to reload
     * the list.
     */
    private static int REQUEST_CODE = 1;

    /**
     * 使用此工厂方法创建新实例
     *
     * @param dbfl 待办分类
     * @param ispage 加载位置
     * @param cxtj 查询条件
     * @return A new instance of fragment todoFragment.
     */
    public static todoFragment newInstance(String dbfl, String ispage, String cxtj) {
        // Arguments survive fragment re-creation by the framework, which is why values go through
        // the bundle rather than a constructor.
        todoFragment fragment = new todoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DBFL, dbfl);
        args.putString(ARG_ISPAGE, ispage);
        args.putString(ARG_CXTJ, cxtj);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Receives, through onTodoPressed, the total row count as a string when dbfl is "01", or "0"
     * when that list is empty.
     */
    public interface OnFragmentInteractionListener {
        void onTodoInteraction(String dbfl);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A pager can call this before the view exists, so isCanLoadData checks isInit before
        // touching any view.
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    /**
     * Runs from both setUserVisibleHint and onCreateView because either may come last. When
     * visible, initView runs only on the first load after each view creation, then a refresh
     * starts on every showing. When hidden after a load, the in-flight request tagged
     * "refreshtodo" is cancelled.
     */
    private void isCanLoadData() {
        if (!isInit) {
            return;
        }
        if (getUserVisibleHint()) {
            if (!isLoad) initView();
            refresh.startRefresh();
            isLoad = true;
        }
        else {
            if (isLoad) {
                RxActionManagerImpl.getInstance().cancel("refreshtodo");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fields stay null when no arguments were set; later code calls equals on ispage and dbfl
        // directly.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dbfl = getArguments().getString(ARG_DBFL);
            cxtj = getArguments().getString(ARG_CXTJ);
            ispage = getArguments().getString(ARG_ISPAGE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_todo, container, false);
        // The binding is kept in unbinder so onDestroyView can release the bound view references.
        unbinder = ButterKnife.bind(this, view);
        // Set before the call at the end of this method, so a fragment that is already visible
        // loads as soon as its view exists.
        isInit = true;
        // Embedded mode hides the toolbar, turns off pull-to-refresh and inner scrolling so the
        // list scrolls with its parent, and adds row dividers.
        if (ispage.equals("1")){
            toolbar.setVisibility(View.GONE);
            refresh.setEnableRefresh(false);
            recycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
            recycler.setHasFixedSize(true);
            recycler.setNestedScrollingEnabled(false);
            recycler.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        }
        // The toolbar is shown only for "2"; every other value, including "1", hides it.
        if (ispage.equals("2")){
            toolbar.setTitle("消息");
        }else{
            toolbar.setVisibility(View.GONE);
        }
        isCanLoadData();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Must run after ButterKnife binding because it configures refresh and recycler; onDestroyView
     * resets isLoad so a new view gets this setup again.
     */
    private void initView() {
        presenter = new todoPresenter<>(todoFragment.this, this);
        setStateView(recycler);
        SinaRefreshView sinaRefreshView = new SinaRefreshView(getContext());
        sinaRefreshView.setArrowResource(R.drawable.arrow);
        sinaRefreshView.setTextColor(0xff745d5c);
        refresh.setHeaderView(sinaRefreshView);
        //关闭越界回弹
        refresh.setEnableOverScroll(false);
        //关闭自动加载
        refresh.setEnableLoadmore(false);
        // This listener is the only place the first-page request is built; startRefresh in
        // isCanLoadData and onActivityResult both end here. Every field is Base64-encoded, and
        // PXZD is the encoding of an empty string. With pageRow 10 the request asks for page 1 of
        // 10 rows.
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {

                // Reset so a later load-more continues from page 2.
                page = 1;
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("DBFL", Base64Util.encode(dbfl));
                jsonObject.addProperty("CXTJ", Base64Util.encode(cxtj));
                jsonObject.addProperty("PXZD", Base64Util.encode(""));
                jsonObject.addProperty("DQYS", Base64Util.encode(String.valueOf(page)));
                jsonObject.addProperty("MYHS", Base64Util.encode(String.valueOf(pageRow)));
                presenter.refreshtodo("0401", jsonObject.toString(),
                        BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()));
                // Clears any state view shown over the list before the response arrives.
                mStateViewHelperController.restore();
            }
        });
        recycler.setNestedScrollingEnabled(false);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds an 8-pixel gap above the first row only; other rows keep the default offsets.
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildPosition(view) == 0) {
                    outRect.top = 8;
                }
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        // Embedded mode uses the multi-type adapter without load-more; otherwise the common
        // adapter gets a load-more listener and a loading footer.
        if (ispage.equals("1")) {
            Homeadapter = new MyMultiAdapter(getContext(), null, false);
            //设置item点击事件
            Homeadapter.setOnMultiItemClickListener(new OnMultiItemClickListeners<NeedDealtEntity>() {
                @Override
                public void onItemClick(ViewHolder holder, final NeedDealtEntity data, int position, int viewType) {
                    // The decoded YWMC value picks the route: six names use a token login and
                    // WebViewActivity, three names and DNFG separately go through ZhdjService with
                    // a relative path, and any other value opens BaseInfoActivity.
                    String tablename = Base64Util.decode(data.getYWMC());
                    if((tablename.equals("HNJYT_DBGL_DBPS") || tablename.equals("HNJYT_DBGL_DBJY")) || (tablename.equals("HNJYT_DBGL_DBSX") || tablename.equals("HNJYT_DBGL_DWPS")) || (tablename.equals("HNJYT_DBGL_DWJY") || tablename.equals("HNJYT_DBGL_DWSX"))) {
                        //如果在党务系统，那么就进行登录获取token操作，把链接地址传过去
                        String date = DateUtils.getDate();
                        // The hash is an upper-case MD5 of a fixed prefix joined to the current
                        // date string, and the same date string is sent Base64-encoded as time.
                        String sect = MD5.md5("YOUR_DB_SALT@" + date).toUpperCase();
                        // 跳转链接需要加密串回去登录
                        String dburl = Config.BASE_DB_URL + "/Home/GetToken?appid=" + "YOUR_DB_APPID" +
                                "&sect=" + sect + "&xgdm=" + Base64Util.encode(BaseApplication.GetDlzh()) + "&time=" + Base64Util.encode(date);
                        // The response must be a JSON object with an integer errcode; 1 means a
                        // token is present and the form URL is Base64-encoded into rdurl of a
                        // single-login URL; any other code toasts errmsg.
                        presenter.gettoken(dburl, new OnResultListener() {
                            @Override
                            public void onResult(String s) {
                                JsonParser parser = new JsonParser();
                                JsonObject result = parser.parse(s).getAsJsonObject();
                                int code = result.get("errcode").getAsInt();
                                if (code == 1) {
                                    String url = Config.BASE_DB_URL + "/Mobile/FormInfo/" + Base64Util.decode(data.getJLNM()) + "?tb=" + tablename;
                                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                                    intent.putExtra("title", "");
                                    intent.putExtra("url", Config.BASE_DB_URL + "/Home/SingleLog?appid=" + "YOUR_DB_APPID" + "&token=" + result.get("token").getAsString() + "&rdurl=" + Base64Util.encode(url));
                                    startActivityForResult(intent, REQUEST_CODE);
                                }else{
                                    ToastUtil.getInstance(getContext()).Short(result.get("errmsg").getAsString()).show();
                                }
                            }
                        });
                    }else if((tablename.equals("SJYT_DJGL_ZZSH") || tablename.equals("SJYT_DJGL_XXWJ")) || (tablename.equals("SJYT_DJGL_GGTZ"))) {
                        //直接跳转至展示界面
                        String dburl = "/Mobile/FormInfo/" + Base64Util.decode(data.getJLNM()) + "?tb=" + tablename;
                        ZhdjService(dburl);
                    }else if(tablename.equals("SJYT_DJGL_DNFG")) {
                        //直接跳转至展示界面
                        String dburl = "/Mobile/DNFGInfo/" + Base64Util.decode(data.getJLNM());
                        ZhdjService(dburl);
                    }else{
                        intent = new Intent(getContext(), BaseInfoActivity.class);
                        // jlnm is passed still Base64-encoded, while Name and Table are passed
                        // decoded.
                        intent.putExtra("jlnm", data.getJLNM());
                        intent.putExtra("Name", Base64Util.decode(data.getYWMS()));
                        intent.putExtra("Table", Base64Util.decode(data.getYWMC()));
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                }
            });
            recycler.setAdapter(Homeadapter);
        } else {
            // The true flag turns on load-more, so onLoadMoreListener fires when the user reaches
            // the footer.
            adapter = new MyAdapter(getContext(), null, true);
            adapter.setOnLoadMoreListener(onLoadMoreListener);
            adapter.setLoadingView(R.layout.load_loading_layout);
            //设置item点击事件
            adapter.setOnItemClickListener(new OnItemClickListener<NeedDealtEntity>() {
                @Override
                public void onItemClick(ViewHolder holder, final NeedDealtEntity data, int position) {
                    // Same routing as the embedded handler above, so a change to one branch must
                    // be made in both handlers.
                    String tablename = Base64Util.decode(data.getYWMC());
                    if((tablename.equals("HNJYT_DBGL_DBPS") || tablename.equals("HNJYT_DBGL_DBJY")) || (tablename.equals("HNJYT_DBGL_DBSX") || tablename.equals("HNJYT_DBGL_DWPS")) || (tablename.equals("HNJYT_DBGL_DWJY") || tablename.equals("HNJYT_DBGL_DWSX"))) {
                        //如果在党务系统，那么就进行登录获取token操作，把链接地址传过去
                        String date = DateUtils.getDate();
                        String sect = MD5.md5("YOUR_DB_SALT@" + date).toUpperCase();
                        // 跳转链接需要加密串回去登录
                        String dburl = Config.BASE_DB_URL + "/Home/GetToken?appid=" + "YOUR_DB_APPID" +
                                "&sect=" + sect + "&xgdm=" + Base64Util.encode(BaseApplication.GetDlzh()) + "&time=" + Base64Util.encode(date);
                        presenter.gettoken(dburl, new OnResultListener() {
                            @Override
                            public void onResult(String s) {
                                JsonParser parser = new JsonParser();
                                JsonObject result = parser.parse(s).getAsJsonObject();
                                int code = result.get("errcode").getAsInt();
                                if (code == 1) {
                                    String url = Config.BASE_DB_URL + "/Mobile/FormInfo/" + Base64Util.decode(data.getJLNM()) + "?tb=" + tablename;
                                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                                    intent.putExtra("title", "");
                                    intent.putExtra("url", Config.BASE_DB_URL + "/Home/SingleLog?appid=" + "YOUR_DB_APPID" + "&token=" + result.get("token").getAsString() + "&rdurl=" + Base64Util.encode(url));
                                    startActivityForResult(intent, REQUEST_CODE);
                                }else{
                                    ToastUtil.getInstance(getContext()).Short(result.get("errmsg").getAsString()).show();
                                }
                            }
                        });
                    }else if((tablename.equals("SJYT_DJGL_ZZSH") || tablename.equals("SJYT_DJGL_XXWJ")) || (tablename.equals("SJYT_DJGL_GGTZ"))) {
                        //直接跳转至展示界面
                        String dburl = "/Mobile/FormInfo/" + Base64Util.decode(data.getJLNM()) + "?tb=" + tablename;
                        ZhdjService(dburl);
                    }else if(tablename.equals("SJYT_DJGL_DNFG")) {
                        //直接跳转至展示界面
                        String dburl = "/Mobile/DNFGInfo/" + Base64Util.decode(data.getJLNM());
                        ZhdjService(dburl);
                    }else{
                        intent = new Intent(getContext(), BaseInfoActivity.class);
                        intent.putExtra("jlnm", data.getJLNM());
                        intent.putExtra("Name", Base64Util.decode(data.getYWMS()));
                        intent.putExtra("Table", Base64Util.decode(data.getYWMC()));
                        startActivityForResult(intent, REQUEST_CODE);
                    }
                }
            });
            // From here on refreshSuccess and loadMoreSuccess fill this adapter.
            recycler.setAdapter(adapter);
        }
    }

    /**
     * Builds a login URL for a relative page path and opens it once the token call answers. The
     * date string is parsed with pattern yyyy-MM-dd HH:mm:ss into epoch milliseconds for the hash;
     * if parsing fails, time stays empty and the hash covers only the prefix and the separator.
     */
    private void ZhdjService(final String dbgturl) {
        String date = DateUtils.getDate();
        String time = "";
        try {
            SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = String.valueOf(sdf.parse(date).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String sect = "YOUR_ZHDJ_SALT@" + time;
        String md5sect = MD5.md5(sect).toUpperCase();
        // 跳转链接需要加密串回去登录
        String dburl = Config.BASE_ZHDJ_URL + "/sso/gettoken/?appid=" + "YOUR_ZHDJ_APPID" +
                "&sect=" + md5sect + "&xgdm=" + Base64Util.encode(BaseApplication.GetDlzh()) + "&time=" + Base64Util.encode(date);
        // The reply is read as a JSON object; a token field means success, otherwise the redescr
        // field is toasted.
        presenter.gettoken(dburl, new OnResultListener() {
            @Override
            public void onResult(String s) {
                JsonParser parser = new JsonParser();
                JsonObject result = parser.parse(s).getAsJsonObject();
                if (result.has("token")) {  //如果有token，那么就去获取加密链接
                    String redirectToken = result.get("token").getAsString();
                    try {
                        // The relative path is URL-encoded as UTF-8, so "/Mobile/DNFGInfo/x" is
                        // sent as rd=%2FMobile%2FDNFGInfo%2Fx and its own query characters cannot
                        // split the outer URL.
                        WebViewActivity.startWebViewActivity(getContext(), Config.BASE_ZHDJ_URL + "/sso/verify?token=" + redirectToken + "&rd=" + URLEncoder.encode(dbgturl, "UTF-8"), null);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else {
                    ToastUtil.getInstance(getContext()).Short(result.get("redescr").getAsString()).show();
                }
            }
        });
    }

    /**
     * Does nothing when no listener is attached, so counts reported while detached are dropped.
     */
    public void onTodoPressed(String dbfl) {
        if (mListener != null) {
            mListener.onTodoInteraction(dbfl);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the interface gets no count callbacks rather than an
        // exception.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            mListener = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * isInit is true between onCreateView and onDestroyView; isLoad is true once initView has run
     * and a refresh started for the current view.
     */
    protected boolean isInit = false;
    protected boolean isLoad = false;
    Unbinder unbinder;

    /**
     * Resetting both flags makes a re-created view run initView again with fresh bindings instead
     * of reusing stale ones.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
        isLoad = false;
        unbinder.unbind();
    }


    @Override
    public void Start() {

    }

    @Override
    public void End() {
    }

    @Override
    public void Error(String data) {
        // Only the refresh spinner is stopped; adapter data and footer are left as they were.
        refresh.finishRefreshing();
    }

    @Override
    public void Success(String data) {

    }

    /**
     * Finishing is posted to the view's queue, and the runnable checks refresh again because it
     * executes later than this call.
     */
    @Override
    public void onStop() {
        //结束刷新控件的加载状态
        refresh.post(new Runnable() {
            @Override
            public void run() {
                if (refresh != null) {
                    refresh.finishRefreshing();
                }
            }
        });
        super.onStop();
    }

    /**
     * Stops the spinner, then either fills the active adapter or shows an empty view. When dbfl is
     * "01", the total count is reported to the host in both cases.
     */
    @Override
    public void refreshSuccess(String data) {
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.finishRefreshing();
            }
        });
        // A null or empty string, "{}", or this exact literal empty-list payload are all treated
        // as no data and fall through to the empty view.
        if (data != null && !data.equals("") && !data.equals("{}") && !data.equals("{\"count\":\"MA==\",\"data\":[]}")) {
            mStateViewHelperController.restore();
            JsonParser parser = new JsonParser();
            JsonObject result = parser.parse(data).getAsJsonObject();
            //数据总条数
            RowNum = Integer.valueOf(Base64Util.decode(result.get("count").getAsString()));
            if (dbfl.equals("01")) {
                onTodoPressed(String.valueOf(RowNum));//待查阅条数
            }
            List<NeedDealtEntity> list = GsonUtils.fromJson(result.get("data").getAsJsonArray().toString(), new TypeToken<List<NeedDealtEntity>>() {
            }.getType());
            // Embedded mode keeps at most four rows: with 10 rows the loop removes indexes 9 down
            // to 4, leaving 0 to 3; with 3 rows nothing is removed.
            if (ispage.equals("1")) {
                int count = list.size();
                for (int i = count; i > 4; i--) {
                    list.remove(i - 1);
                }
                Homeadapter.removeEmptyView();
                Homeadapter.setNewData(list);
            }else{
                adapter.removeEmptyView();
                adapter.setNewData(list);
                // The footer stays only when the page was full and the loaded total has not
                // reached RowNum. With RowNum 23, a first page of 10 keeps it; a later page of 3
                // is shorter than 10, so it is removed.
                if (pageRow <= list.size() && RowNum != adapter.getAllData().size()) {
                    adapter.setLoadingView(R.layout.load_loading_layout);
                }else{
                    adapter.removeFooterView();
                }
            }

        } else {
            // Inflated with the list's parent for layout parameters but not attached; the adapter
            // places it.
            View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.empty_null, (ViewGroup) recycler.getParent(), false);
            TextView emptyTextView = emptyView.findViewById(R.id.tvEmptyText);
            emptyTextView.setText("您当前没有需要办理的事务");
            if (ispage.equals("1")) {
                Homeadapter.setEmptyView(emptyView);
                Homeadapter.setNewData(null);
            }else{
                adapter.setEmptyView(emptyView);
                adapter.setNewData(null);
            }
            // The host count drops to 0 whenever this list comes back empty.
            if(dbfl.equals("01")) {
                onTodoPressed(String.valueOf(0));//待查阅条数
            }
        }
    }

    /**
     * Appends a page to the full-screen adapter using the same footer rule as refreshSuccess; an
     * empty reply removes the footer so paging stops.
     */
    @Override
    public void loadMoreSuccess(String data) {
        Logger.d("----------------------------------------------------------------------");
        if (data != null && !data.equals("") && !data.equals("{}") && !data.equals("{\"count\":\"MA==\",\"data\":[]}")) {
            JsonParser parser = new JsonParser();
            JsonObject result = parser.parse(data).getAsJsonObject();
            //数据总条数
            RowNum = Integer.valueOf(Base64Util.decode(result.get("count").getAsString()));
            List<NeedDealtEntity> list = GsonUtils.fromJson(result.get("data").getAsJsonArray().toString(), new TypeToken<List<NeedDealtEntity>>() {
            }.getType());
            // Appends rather than replaces, so rows from earlier pages stay above the new ones.
            adapter.setLoadMoreData(list);
            if (pageRow <= list.size() && RowNum != adapter.getAllData().size()) {
                adapter.setLoadingView(R.layout.load_loading_layout);
            }else{
                adapter.removeFooterView();
            }
        } else {
            adapter.removeFooterView();
        }

    }

    @Override
    public void showToast(String toast) {
        // Presenter messages are shown as short toasts in the current context.
        ToastUtil.getInstance(getContext()).Short(toast).show();
    }

    // 继承通用的Adapter
    private class MyAdapter extends CommonBaseAdapter<NeedDealtEntity> {
        public MyAdapter(Context context, List<NeedDealtEntity> datas, boolean isOpenLoadMore) {
            super(context, datas, isOpenLoadMore);
        }

        @Override
        protected void convert(ViewHolder holder, int position, NeedDealtEntity item) {
            String flag = "";
            // Cases must match the decoded text exactly, so "1" or "01 " fall to default and show
            // no label.
            switch (Base64Util.decode(item.getZTBJ())) {
                case "01":
                    flag = "待查阅";
                    break;
                case "02":
                    flag = "待办理";
                    break;
                case "03":
                    flag = "待激活";
                    break;
                case "11":
                    flag = "已查阅";
                    break;
                case "12":
                    flag = "已办理";
                    break;
                default:
                    break;
            }
            // Title, label and decoded DJSJ date fill the three text views of item_base_view.
            holder.setText(R.id.item_tv_title, MyUtils.replaceText(Base64Util.decode(item.getWJBT())));
            holder.setText(R.id.item_tv_sub1, flag);
            holder.setText(R.id.item_tv_sub2, DateUtils.formatDateCustom(Base64Util.decode(item.getDJSJ())));
            //设置颜色
            if ("待查阅".equals(flag) || "待办理".equals(flag)) {
                holder.setTextColor(R.id.item_tv_sub1, Color.YELLOW);
            }else{
                holder.setTextColor(R.id.item_tv_sub1, Color.WHITE);
            }

        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_base_view;
        }
    }

    // 继承通用的Adapter
    private class MyMultiAdapter extends MultiBaseAdapter<NeedDealtEntity> {
        public MyMultiAdapter(Context context, List<NeedDealtEntity> datas, boolean isOpenLoadMore) {
            super(context, datas, isOpenLoadMore);
        }

        @Override
        protected void convert(ViewHolder holder, int position, NeedDealtEntity item, int viewType) {
            String flag = "";
            switch (Base64Util.decode(item.getZTBJ())) {
                case "01":
                    flag = "待查阅";
                    break;
                case "02":
                    flag = "待办理";
                    break;
                case "03":
                    flag = "待激活";
                    break;
                case "11":
                    flag = "已查阅";
                    break;
                case "12":
                    flag = "已办理";
                    break;
                default:
                    break;
            }
            holder.setText(R.id.item_tv_title,MyUtils.replaceText(Base64Util.decode(item.getWJBT())));
            holder.setText(R.id.item_tv_sub1, flag);
            holder.setText(R.id.item_tv_sub2, DateUtils.formatDateCustom(Base64Util.decode(item.getDJSJ())));

            //设置颜色
            if ("待查阅".equals(flag) || "待办理".equals(flag)) {
                holder.setTextColor(R.id.item_tv_sub1, Color.parseColor("#FFA939"));
            }else{
                holder.setTextColor(R.id.item_tv_sub1, Color.BLACK);
            }
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.item_main_view;
        }

        @Override
        protected int getViewType(int position, NeedDealtEntity item) {
            return position;
        }

    }

    //加载更多数据实现
    private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(boolean isReload) {
            page++;
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("DBFL", Base64Util.encode(dbfl));
            jsonObject.addProperty("CXTJ", Base64Util.encode(cxtj));
            jsonObject.addProperty("PXZD", Base64Util.encode(""));
            jsonObject.addProperty("DQYS", Base64Util.encode(String.valueOf(page)));
            jsonObject.addProperty("MYHS", Base64Util.encode(String.valueOf(pageRow)));
            presenter.loadmoretodo("0401", jsonObject.toString(), BaseApplication.getsNum(),
                    BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()));
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                //返回成功后重新刷新列表
                refresh.startRefresh();
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
