/*
 * Shows a paged list of to-do records in a pull-to-refresh RecyclerView, and loads only once its
 * view exists and the fragment is visible to the user. A refresh resets to page 1 and sends
 * request code "0403" with Base64-encoded paging fields to the presenter; reaching the list end
 * asks for the next page through the adapter's load-more listener. The view callbacks
 * refreshSuccess and loadMoreSuccess parse the JSON, fill the adapter and decide whether the
 * loading footer stays. Tapping a row picks a detail screen from its decoded table name, either
 * through a token request and a web view or through BaseInfoActivity. An OK result from those
 * screens starts a new refresh, and the total count is handed to a host that implements
 * OnFragmentInteractionListener.
 */
package com.bririlor.sjyt.View.todo.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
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
import com.bririlor.sjyt.BaseAdapter.interfaces.OnItemClickListener;
import com.bririlor.sjyt.BaseAdapter.interfaces.OnLoadMoreListener;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.BaseFragment;
import com.bririlor.sjyt.R;
import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.Utils.Config;
import com.bririlor.sjyt.Utils.DateUtils;
import com.bririlor.sjyt.Utils.GsonUtils;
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
 * A simple {@link BaseFragment} subclass.
 * Use the {@link lineFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class lineFragment extends BaseFragment implements todoContract.View {
    /**
     * Request code for every detail screen launched from a row; onActivityResult matches it to
     * decide whether to refresh.
     */
    private static int REQUEST_CODE = 1;

    private String dbfl;
    private String cxtj;

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.refresh)
    TwinklingRefreshLayout refresh;
    private todoContract.Presenter presenter;
    /**
     * Current 1-based page: refresh resets it to 1 and each load-more adds one before sending the
     * request.
     */
    private int page = 1;
    /**
     * Rows asked for per page; it is also the threshold: a reply with fewer rows than this ends
     * paging.
     */
    private int pageRow = 10;
    /**
     * Total row count reported by the server, compared with the adapter's size to decide whether
     * more pages remain.
     */
    private int RowNum = 0;

    private MyAdapter adapter;

    /**
     * Holds the last intent built for BaseInfoActivity.
     */
    private Intent intent;

    /**
     * Requests a single sign-on token and then opens dbgturl in a web view. The current date
     * string is turned into epoch milliseconds, a key made from that time is hashed with MD5 and
     * upper-cased, and the login account and the date are Base64-encoded into the token URL. On
     * reply, a verify URL carrying the token and the encoded target path is opened.
     */
    private void ZhdjService(final String dbgturl) {
        String date = DateUtils.getDate();
        String mtime;
        try {
            mtime = String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime());
        } catch (ParseException e) {
            // If the date string does not fit the pattern, the key is built with an empty time
            // part instead of aborting the request.
            e.printStackTrace();
            mtime = "";
        }
        String Key = "SSO_SECRET@" + mtime;
        // The sect hash uses the millisecond value, while the time parameter carries the raw date
        // string Base64-encoded.
        final String url = Config.BASE_ZHDJ_URL + "/sso/gettoken/?appid=SSO_APP_ID&sect=" + MD5.md5(Key).toUpperCase() + "&xgdm=" + Base64Util.encode(BaseApplication.GetDlzh()) + "&time=" + Base64Util.encode(date);

        presenter.gettoken(url, new OnResultListener() {
            @Override
            public void onResult(String result) {
                JsonParser parser = new JsonParser();  //创建JSON解析器
                JsonObject object = parser.parse(result).getAsJsonObject();
                // A reply with a token opens the page; any other reply shows its redescr text as a
                // toast.
                if (object.has("token")) {
                    String token = object.get("token").getAsString();
                    //获取到token跳转到单点登录
                    try {
                        // dbgturl must be URL-encoded because it carries its own '?' and '=' (for
                        // example "/Mobile/FormInfo/42?tb=SJYT_DJGL_XXWJ"), which would otherwise
                        // merge into the verify URL's query.
                        String rdurl = Config.BASE_ZHDJ_URL + "/sso/verify?token=" + token + "&rd=" + URLEncoder.encode(dbgturl, "UTF-8");

                        WebViewActivity.startWebViewActivity(getContext(), rdurl, null);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.getInstance(getContext()).Short(object.get("redescr").getAsString()).show();
                }
            }
        });
    }

    /**
     * Called by the adapter when the list end is reached. page is advanced first, so the first
     * load-more after a refresh asks for page 2. The body matches the refresh request except for
     * the page number, and CXTJ is sent unencoded while the other fields are Base64-encoded.
     */
    private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(boolean isReload) {
            //当加载更多时的回调

            page = page + 1;
            JsonObject object = new JsonObject();
            object.addProperty("CXLX", Base64Util.encode("2"));
            object.addProperty("CXTJ", "");
            object.addProperty("PXZD", Base64Util.encode(""));
            object.addProperty("DQYS", Base64Util.encode(String.valueOf(page)));
            object.addProperty("MYHS", Base64Util.encode(String.valueOf(pageRow)));
            presenter.loadmoretodo("0403", object.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()));
        }
    };

    /**
     * Binds each NeedDealtEntity to item_base_view; every field arrives Base64-encoded and is
     * decoded here before display.
     */
    private class MyAdapter extends CommonBaseAdapter<NeedDealtEntity> {

        public MyAdapter(Context context, List<NeedDealtEntity> list, boolean isOpenLoadMore) {
            super(context, list, isOpenLoadMore);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_base_view;
        }

        @Override
        protected void convert(ViewHolder holder, int position, NeedDealtEntity item) {
            // The second line shows WBYH, or YHZHXM when WBYH decodes to an empty string.
            String yhzh = Base64Util.decode(item.getWBYH());
            if (yhzh.equals("")) {
                yhzh = Base64Util.decode(item.getYHZHXM());
            }
            holder.setText(R.id.item_tv_title, MyUtils.replaceText(Base64Util.decode(item.getWJBT())));
            holder.setText(R.id.item_tv_sub1, yhzh);
            // DJSJ is decoded first and then reformatted by DateUtils.formatDateCustom.
            holder.setText(R.id.item_tv_sub2, DateUtils.formatDateCustom(Base64Util.decode(item.getDJSJ())));
        }
    }

    private OnFragmentInteractionListener mListener;
    /**
     * isInit is true from onCreateView until onDestroyView; isLoad becomes true once initView has
     * run and the first refresh has started for the current view.
     */
    protected boolean isInit = false;
    protected boolean isLoad = false;

    public lineFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty argument bundle; no arguments are passed in.
     */
    public static lineFragment newInstance() {
        lineFragment fragment = new lineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The pager may call this before the view exists, so isCanLoadData checks isInit before
     * touching any bound view.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isCanLoadData();
    }

    /**
     * 视图已创建且可见时加载数据，不可见时取消刷新请求
     */
    private void isCanLoadData() {
        if (!isInit) {
            // Before onCreateView the bound views are null, so nothing may run yet.
            return;
        }

        if (getUserVisibleHint()) {
            // initView runs once per view, but every time the fragment becomes visible a new
            // refresh is started.
            if (!isLoad) initView();
            refresh.startRefresh();
            isLoad = true;
        } else {
            if (isLoad) {
                // When the fragment is hidden after loading has begun, the pending request tagged
                // "refreshtodo" is cancelled.
                RxActionManagerImpl.getInstance().cancel("refreshtodo");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_todo, container, false);
        // Binding must come before isInit and isCanLoadData, because both go on to use refresh and
        // toolbar.
        unbinder = ButterKnife.bind(this, view);
        isInit = true;
        toolbar.setVisibility(View.GONE);
        /**初始化的时候去加载数据**/
        isCanLoadData();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Creates the presenter, refresh header, layout manager, item spacing and adapter, and wires
     * up row clicks. The presenter is created here, so ZhdjService and both listeners can only be
     * used after this has run.
     */
    private void initView() {
        presenter = new todoPresenter<>(this, this);
        setStateView(recycler);
        SinaRefreshView headerView = new SinaRefreshView(getContext());
        headerView.setArrowResource(R.drawable.arrow);
        headerView.setTextColor(0xff745D5C);
        refresh.setHeaderView(headerView);
        refresh.setEnableOverScroll(false);
        // The layout's own load-more is off; paging is driven by the adapter's footer and
        // onLoadMoreListener instead.
        refresh.setEnableLoadmore(false);
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                //刷新回调，网络请求
                page = 1;
                JsonObject object = new JsonObject();
                object.addProperty("CXLX", Base64Util.encode("2"));
                object.addProperty("CXTJ", "");
                object.addProperty("PXZD", Base64Util.encode(""));
                object.addProperty("DQYS", Base64Util.encode(String.valueOf(page)));
                object.addProperty("MYHS", Base64Util.encode(String.valueOf(pageRow)));
                presenter.refreshtodo("0403", object.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()));
                // Restores the list from any empty state shown by an earlier refresh.
                mStateViewHelperController.restore();//恢复列表原有状态
            }
        });

        recycler.setNestedScrollingEnabled(false);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        //第一项顶部留出间距
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the child at position 0 gets an 8-pixel top offset; every other row keeps
                // the default offsets.
                if (parent.getChildPosition(view) == 0) {
                    outRect.top = 8;
                }
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        // Starts with no data and with load-more enabled; rows arrive later through setNewData.
        adapter = new MyAdapter(getContext(), null, true);
        adapter.setOnLoadMoreListener(onLoadMoreListener); //设置加载更多监听
        adapter.setLoadingView(R.layout.load_loading_layout);  //设置正在加载界面
        //设置点击事件
        adapter.setOnItemClickListener(new OnItemClickListener<NeedDealtEntity>() {
            @Override
            public void onItemClick(ViewHolder holder, final NeedDealtEntity data, int position) {
                // Routes the tap by the decoded YWMC. The six HNJYT_DBGL tables use the DB token
                // flow, the SJYT_DJGL_ZZSH, XXWJ, GGTZ and DNFG tables go through ZhdjService with
                // different paths, and any other table opens BaseInfoActivity.
                final String tablename = Base64Util.decode(data.getYWMC());
                if (tablename.equals("HNJYT_DBGL_DBPS") || tablename.equals("HNJYT_DBGL_DBJY") || tablename.equals("HNJYT_DBGL_DBSX") || tablename.equals("HNJYT_DBGL_DWPS") || tablename.equals("HNJYT_DBGL_DWJY") || tablename.equals("HNJYT_DBGL_DWSX")) {
                    String date = DateUtils.getDate();
                    // Unlike ZhdjService, the sect hash here is taken over the raw date string
                    // rather than milliseconds.
                    final String url = Config.BASE_DB_URL + "/Home/GetToken?appid=DB_APP_ID&sect=" + MD5.md5("DB_SECRET@" + date).toUpperCase() + "&xgdm=" + Base64Util.encode(BaseApplication.GetDlzh()) + "&time=" + Base64Util.encode(date);
                    presenter.gettoken(url, new OnResultListener() {
                        @Override
                        public void onResult(String result) {
                            JsonParser parser = new JsonParser();  //创建JSON解析器
                            JsonObject object = parser.parse(result).getAsJsonObject();
                            // An errcode of 1 means a token was issued; any other value shows
                            // errmsg as a toast.
                            if (object.get("errcode").getAsInt() == 1) {
                                String token = object.get("token").getAsString();
                                String dburl = Config.BASE_DB_URL + "/Mobile/FormInfo/" + Base64Util.decode(data.getJLNM()) + "?tb=" + tablename;
                                //获取到token跳转到单点登录
                                Intent intent = new Intent(getContext(), WebViewActivity.class);
                                intent.putExtra("title", "");
                                // The target URL is Base64-encoded here rather than URL-encoded.
                                // The screen is opened for a result, so returning RESULT_OK
                                // refreshes the list.
                                intent.putExtra("url", Config.BASE_DB_URL + "/Home/SingleLog?appid=DB_APP_ID&token=" + token + "&rdurl=" + Base64Util.encode(dburl));
                                startActivityForResult(intent, REQUEST_CODE);
                            } else {
                                ToastUtil.getInstance(getContext()).Short(object.get("errmsg").getAsString()).show();
                            }
                        }
                    });
                } else if (tablename.equals("SJYT_DJGL_ZZSH") || tablename.equals("SJYT_DJGL_XXWJ") || tablename.equals("SJYT_DJGL_GGTZ")) {
                    // Example: with JLNM decoding to "42" and table SJYT_DJGL_XXWJ, the path
                    // becomes "/Mobile/FormInfo/42?tb=SJYT_DJGL_XXWJ".
                    ZhdjService("/Mobile/FormInfo/" + Base64Util.decode(data.getJLNM()) + "?tb=" + tablename);
                } else if (tablename.equals("SJYT_DJGL_DNFG")) {
                    ZhdjService("/Mobile/DNFGInfo/" + Base64Util.decode(data.getJLNM()));
                } else {
                    intent = new Intent(getContext(), BaseInfoActivity.class);
                    // jlnm is passed still Base64-encoded, while Name and Table are decoded first.
                    intent.putExtra("jlnm", data.getJLNM());
                    intent.putExtra("Name", Base64Util.decode(data.getYWMS()));
                    intent.putExtra("Table", Base64Util.decode(data.getYWMC()));
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });
        recycler.setAdapter(adapter);
    }

    /**
     * Forwards the total row count to the host activity, if one is attached as a listener.
     */
    public void onTodoPressed(String num) {
        if (mListener != null) {
            mListener.onTodoInteraction(num);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves mListener null, so counts are
        // dropped without error.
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting both flags makes a recreated view run initView again, and makes visibility
        // changes before the next onCreateView do nothing.
        isInit = false;
        isLoad = false;
        unbinder.unbind();
    }

    /**
     * Implemented by the host activity to receive the number of to-do items.
     */
    public interface OnFragmentInteractionListener {
        void onTodoInteraction(String num);
    }

    @Override
    public void Start() {

    }

    @Override
    public void End() {

    }

    @Override
    public void Success(String s) {

    }

    @Override
    public void Error(String error) {
        // Only stops the refresh animation; rows already shown stay in the adapter.
        refresh.finishRefreshing();
    }

    @Override
    public void onStop() {
        // The stop is posted to the view's queue; the null check covers the field being cleared by
        // unbind before the task runs.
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

    @Override
    public void refreshSuccess(String t) {
        refresh.post(new Runnable() {
            @Override
            public void run() {
                refresh.finishRefreshing();
            }
        });
        // A null or empty reply, "{}", or the exact reply for a zero count with an empty data
        // array all lead to the empty state instead of parsing.
        if (t != null && !t.equals("") && !t.equals("{}") && !t.equals("{\"count\":\"MA==\",\"data\":[]}")) {
            JsonParser parser = new JsonParser();  //创建JSON解析器
            JsonObject object = parser.parse(t).getAsJsonObject();
            // count is Base64-decoded to an int, kept for the paging check and sent to the host.
            RowNum = Integer.valueOf(Base64Util.decode(object.get("count").getAsString()));
            onTodoPressed(String.valueOf(RowNum));
            String data = object.get("data").getAsJsonArray().toString();
            java.lang.reflect.Type type = new TypeToken<List<NeedDealtEntity>>() {
            }.getType();
            List<NeedDealtEntity> mlist = GsonUtils.fromJson(data, type);
            recycler.setAdapter(adapter);
            // setNewData replaces everything, so rows from earlier pages are dropped on refresh.
            adapter.setNewData(mlist);
            // The loading footer stays only if this page was full and the adapter holds fewer rows
            // than count. Example with pageRow 10 and count 25: after page 1 the adapter holds 10
            // of 25, so the footer stays; page 3 returns 5 rows, fewer than 10, so it is removed.
            if (pageRow <= mlist.size()) {
                if (RowNum != adapter.getAllData().size()) {
                    adapter.setLoadingView(R.layout.load_loading_layout);
                } else {
                    adapter.removeFooterView();
                }
            } else {
                adapter.removeFooterView();
            }
        } else {
            adapter.setNewData(null);
            // Clears the list and shows the empty-state message.
            mStateViewHelperController.showStateEmpty("您当前没有需要办理的事务", null);
        }
    }

    @Override
    public void loadMoreSuccess(String t) {
        // Same empty checks as refreshSuccess, but an empty reply only removes the footer; loaded
        // rows and the advanced page number stay.
        if (t != null && !t.equals("") && !t.equals("{}") && !t.equals("{\"count\":\"MA==\",\"data\":[]}")) {
            JsonParser parser = new JsonParser();  //创建JSON解析器
            JsonObject object = parser.parse(t).getAsJsonObject();
            RowNum = Integer.valueOf(Base64Util.decode(object.get("count").getAsString()));
            String data = object.get("data").getAsJsonArray().toString();
            java.lang.reflect.Type type = new TypeToken<List<NeedDealtEntity>>() {
            }.getType();
            List<NeedDealtEntity> mlist = GsonUtils.fromJson(data, type);
            // Appends the page to the rows already held, so getAllData includes earlier pages in
            // the footer check below.
            adapter.setLoadMoreData(mlist);
            if (pageRow <= mlist.size()) {
                if (RowNum != adapter.getAllData().size()) {
                    adapter.setLoadingView(R.layout.load_loading_layout);
                } else {
                    adapter.removeFooterView();
                }
            } else {
                adapter.removeFooterView();
            }
        } else {
            adapter.removeFooterView();
        }
    }

    @Override
    public void showToast(String text) {
        ToastUtil.getInstance(getContext()).Short(text).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this fragment's request code is handled: RESULT_OK refreshes the list, and any
        // other result goes to super; other request codes are not passed on.
        if (REQUEST_CODE == requestCode) {
            if (resultCode != Activity.RESULT_OK) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                refresh.startRefresh();
            }
        }
    }
}
