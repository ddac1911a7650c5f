/*
 * Home screen fragment with a row of shortcut entries, a search field, a settings button and a
 * five-tab pager of list fragments. After ButterKnife binds the views in onCreateView,
 * onViewCreated builds a presenter with no view, fills the shortcut row through the inner
 * TableAdapter and sets up the tabs. It then sends one request whose decoded QXBM values are
 * joined and handed to BaseApplication.setQx. Taps on shortcuts, search and settings start other
 * activities, and onDestroyView releases the bindings.
 */
package com.bririlor.sjyt.View.Main.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bririlor.sjyt.BaseAdapter.TabLayoutAdapter;
import com.bririlor.sjyt.BaseAdapter.ViewHolder;
import com.bririlor.sjyt.BaseAdapter.base.CommonBaseAdapter;
import com.bririlor.sjyt.BaseAdapter.interfaces.OnItemClickListener;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.BaseFragment;
import com.bririlor.sjyt.Entity.funEntity;
import com.bririlor.sjyt.R;
import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.Utils.PhoneUtil;
import com.bririlor.sjyt.View.About.SettingActivity;
import com.bririlor.sjyt.View.Main.contract.OnDataListener;
import com.bririlor.sjyt.View.Main.contract.mainContract;
import com.bririlor.sjyt.View.Main.presenter.mainPresenter;
import com.bririlor.sjyt.View.fun.view.funActivity;
import com.bririlor.sjyt.View.info.view.WebViewActivity;
import com.bririlor.sjyt.View.todo.view.lineFragment;
import com.bririlor.sjyt.View.todo.view.todoFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    @BindView(R.id.recyclerheard)
    RecyclerView recyclerHeard;
    @BindView(R.id.search)
    EditText search;
    @BindView(R.id.tab_layou)
    TabLayout tabLayou;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    /**
     * Set by ButterKnife.bind in onCreateView and used in onDestroyView; after that the bound view
     * fields are null.
     */
    Unbinder unbinder;
    @BindView(R.id.setting)
    ImageView setting;
    private TableAdapter tableHeardAdapter;
    /**
     * Shared with TableAdapter, which divides the screen width by its size.
     */
    private List<funEntity> listHeardFun = new ArrayList<>();
    /**
     * Reused for each launch and holds only the last Intent started.
     */
    private Intent intent;
    private mainContract.Presenter presenter;

    private todoFragment notetodoFragment;
    private todoFragment readFragment;
    private todoFragment archiveFragment;
    private todoFragment archivereadFragment;
    private lineFragment inProgressFragment;
    /**
     * Tab labels in page order; index i labels fragments index i, so both lists must keep the same
     * length and order.
     */
    private String titles[] = {"待办", "待阅", "在办", "已办", "已阅",};
    private List<Fragment> fragments = new ArrayList<>();
    private TabLayoutAdapter adapter;


    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With a null view the presenter's view callbacks are skipped and results arrive only
        // through the OnDataListener overloads; this fragment is the host the presenter casts to
        // LifecycleProvider.
        presenter = new mainPresenter<HomeFragment>(null, this);
        initHeareFun();
        initTabView();
        JsonObject json = new JsonObject();
        json.addProperty("LBMC", Base64Util.encode(Base64Util.encode("YHQX")));
        json.addProperty("GRNM", Base64Util.encode(Base64Util.encode(BaseApplication.GetNBBM())));
        // Request code 0102 with the session number, the NBBM value as both the fourth and fifth
        // arguments' source, and the device IP.
        presenter.getdata("0102", "", BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()), new OnDataListener() {
            @Override
            public void Success(String result) {
                JsonParser jsonParser = new JsonParser();
                JsonObject resultObject = jsonParser.parse(result).getAsJsonObject();
                // Without a data array nothing is stored, so the earlier setQx value stays.
                if (resultObject.has("data")) {
                    JsonArray jsonarray = resultObject.getAsJsonArray("data");
                    String quanxianString = "";
                    for (int i = 0; i < jsonarray.size(); i++) {
                        JsonObject object = jsonarray.get(i).getAsJsonObject();
                        // Each QXBM is Base64-decoded and followed by a semicolon, so entries
                        // decoding to A and B give "A;B;"; an empty array stores an empty string.
                        quanxianString += Base64Util.decode(object.get("QXBM").getAsString()) + ";";
                    }
                    BaseApplication.setQx(quanxianString);
                }

            }

            // Left empty; the listener overload used here calls only Success.
            @Override
            public void Error(String msg) {

            }

            @Override
            public void NotInterNet() {

            }

            @Override
            public void Start() {

            }
        });
    }

    private void initHeareFun() {
        // The list field outlives onDestroyView, so clearing keeps a recreated view from doubling
        // the four entries.
        listHeardFun.clear();
        funEntity documentItem = new funEntity();
        // The drawable id is kept as text and parsed back with Integer.parseInt in
        // TableAdapter.convert, so img must stay a decimal id.
        documentItem.setImg(String.valueOf(R.drawable.ic_bw));
        documentItem.setName("办文");
        listHeardFun.add(documentItem);
        funEntity affairItem = new funEntity();
        affairItem.setImg(String.valueOf(R.drawable.ic_bs));
        affairItem.setName("办事");
        listHeardFun.add(affairItem);
        funEntity meetingItem = new funEntity();
        meetingItem.setImg(String.valueOf(R.drawable.ic_hy));
        meetingItem.setName("会议");
        listHeardFun.add(meetingItem);
        funEntity vehicleItem = new funEntity();
        vehicleItem.setImg(String.valueOf(R.drawable.ic_yc));
        vehicleItem.setName("用车");
        listHeardFun.add(vehicleItem);

        tableHeardAdapter = new TableAdapter(getContext(), listHeardFun, false);
        tableHeardAdapter.setOnItemClickListener(new OnItemClickListener<funEntity>() {
            @Override
            public void onItemClick(ViewHolder holder, funEntity funEntity, int position) {
                // 查询 and 档案 open a web page; any other name opens funActivity with the name as the
                // POSTION extra. None of the four items built above has either special name.
                switch (funEntity.getName()) {
                    case "查询":
                        WebViewActivity.startWebViewActivity(getActivity(), "http://query.example/Views/General/select_list.html", null);
                        break;
                    case "档案":
                        WebViewActivity.startWebViewActivity(getActivity(), "http://records.example/", null);
                        break;
                    default:
                        intent = new Intent(getContext(), funActivity.class);
                        intent.putExtra(funActivity.POSTION, funEntity.getName());
                        startActivity(intent);
                        break;
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // One horizontal row, with each entry's width set in convert.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerHeard.setLayoutManager(linearLayoutManager);
        recyclerHeard.setAdapter(tableHeardAdapter);
        recyclerHeard.setHasFixedSize(true);


        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(getContext(), SearchActivity.class);
                startActivity(intent);
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent = new Intent(getContext(), SettingActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initTabView() {
        for (String tab : titles) {
            // 创建一个buttonTab
            tabLayou.addTab(tabLayou.newTab().setText(tab));
        }
        // Pages follow titles: 04 for 待办, 03 for 待阅, the lineFragment for 在办, 06 for 已办, 05 for
        // 已阅.
        notetodoFragment = todoFragment.newInstance("04", "3", "");
        readFragment = todoFragment.newInstance("03", "3", "");
        inProgressFragment = lineFragment.newInstance();
        archiveFragment = todoFragment.newInstance("06", "3", "");
        archivereadFragment = todoFragment.newInstance("05", "3", "");
        // Cleared for the same reason as listHeardFun, so the adapter gets exactly five pages.
        fragments.clear();
        fragments.add(notetodoFragment);
        fragments.add(readFragment);
        fragments.add(inProgressFragment);
        fragments.add(archiveFragment);
        fragments.add(archivereadFragment);
        // The child fragment manager ties the pages to this fragment rather than to the activity.
        adapter = new TabLayoutAdapter(getChildFragmentManager(), titles, fragments);

        viewPager.setCurrentItem(0);
        // ViewPager raises a limit below 1 to 1, so pages next to the current one are still
        // created.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(adapter);
        // setupWithViewPager removes the tabs added above and rebuilds them from the adapter's
        // titles, then keeps tab selection and paging in step.
        tabLayou.setupWithViewPager(viewPager);
        tabLayou.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; each onCreateView binds again.
        unbinder.unbind();
    }

    /**
     * Inner class so convert can reach the fragment's getActivity().
     */
    public class TableAdapter extends CommonBaseAdapter<funEntity> {

        public TableAdapter(Context mContext, List<funEntity> mData, boolean clear) {
            super(mContext, mData, clear);
        }

        @Override
        protected void convert(ViewHolder holder, final int position, funEntity item) {
            // Each entry gets an equal share of the screen width: 1080 pixels over 4 entries gives
            // 270 each.
            WindowManager wm = getActivity().getWindowManager();
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            // The convert view's own LayoutParams object receives the width and is then applied to
            // the content child.
            ViewGroup.LayoutParams layoutParams = holder.getConvertView().getLayoutParams();
            layoutParams.width = width / getAllData().size();
            holder.getView(R.id.content).setLayoutParams(layoutParams);
            holder.setText(R.id.item_name, item.getName());
            // Reverses the String.valueOf from initHeareFun.
            holder.setImageSrc(R.id.item_img, Integer.parseInt(item.getImg()));
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_home_fun;
        }

    }
}
