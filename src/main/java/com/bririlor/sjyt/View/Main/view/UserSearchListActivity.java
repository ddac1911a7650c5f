/*
 * Searches users by typed text, lists the matches, and opens a detail screen for a tapped one.
 * Nothing is requested at start: each tap on the search button sends a JSON query with the
 * Base64-encoded text through mainPresenter under request code "0212". Success turns the reply's
 * "data" array into maps of still-encoded strings and replaces the adapter's list, or clears the
 * list when the reply holds no users. Rows decode fields at bind time and also show the ZW value,
 * and tapping a row passes the decoded fields to UserInfoActivity.
 */
package com.bririlor.sjyt.View.Main.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bririlor.sjyt.BaseActivity;
import com.bririlor.sjyt.BaseAdapter.ViewHolder;
import com.bririlor.sjyt.BaseAdapter.base.CommonBaseAdapter;
import com.bririlor.sjyt.BaseAdapter.interfaces.OnItemClickListener;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.R;
import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.Utils.PhoneUtil;
import com.bririlor.sjyt.Utils.SizeUtils;
import com.bririlor.sjyt.Utils.SpacesItemDecoration;
import com.bririlor.sjyt.Utils.ToastUtil;
import com.bririlor.sjyt.View.Main.contract.mainContract;
import com.bririlor.sjyt.View.Main.presenter.mainPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserSearchListActivity extends BaseActivity implements mainContract.View {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.content)
    LinearLayout content;
    @BindView(R.id.edt_search)
    EditText edtSearch;
    @BindView(R.id.btn_search)
    ImageButton btnSearch;
    private mainContract.Presenter presenter;
    private String Name = "";
    /**
     * NAME is the Intent extra read in onCreate for the toolbar title.
     */
    public static final String NAME = "NAME";
    public static final String FZNM = "FZNM";
    private Adapter adapter;
    private String[] items = {"拨打电话", "发送邮件"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_search_list);
        // Must follow setContentView; it also binds edtSearch and btnSearch, which the click
        // listener below relies on.
        ButterKnife.bind(this);
        Name = getIntent().getStringExtra(NAME);
        setToolbar(Name);
        setStateView(recycler);
        presenter = new mainPresenter(this,this);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("YHFL",Base64Util.encode("单位"));
                // The text is read at click time, so each tap sends the box's current content,
                // including an empty string; the query's YHFL is "单位", whereas the group list
                // sends "分组".
                jsonObject.addProperty("CXNR", Base64Util.encode(edtSearch.getText().toString()));
                presenter.getdata("0212",jsonObject.toString(), BaseApplication.getsNum(),BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(UserSearchListActivity.this));
            }
        });


        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(8)));
        // Stays empty until the first search returns data.
        adapter = new Adapter(this,null,false);
        adapter.setOnItemClickListener(new OnItemClickListener<HashMap<String, String>>() {
            @Override
            public void onItemClick(ViewHolder viewHolder, HashMap<String, String> mapData, int position) {
                Intent intent = new Intent(UserSearchListActivity.this,UserInfoActivity.class);
                // Row maps hold Base64 text, so each field is decoded here; the YHNM value goes
                // under the NBBM key and EMAIL under LXDZ.
                intent.putExtra(UserInfoActivity.NBBM,Base64Util.decode(mapData.get("YHNM")));
                intent.putExtra(UserInfoActivity.YHXM,Base64Util.decode(mapData.get("YHXM")));
                intent.putExtra(UserInfoActivity.SJHM,Base64Util.decode(mapData.get("LXDH")));
                intent.putExtra(UserInfoActivity.BGDH,Base64Util.decode(mapData.get("BGDH")));
                intent.putExtra(UserInfoActivity.ZW,Base64Util.decode(mapData.get("ZW")));
                intent.putExtra(UserInfoActivity.LXDZ,Base64Util.decode(mapData.get("EMAIL")));

                startActivity(intent);
            }
        });
        recycler.setAdapter(adapter);
    }

    @Override
    public void Start() {
        // Shows the loading state over the list; Success and Error both call restore to remove it.
        mStateViewHelperController.showStateLoading(null);
    }

    @Override
    public void Error(String error) {
        // The error text is not displayed; only the loading state is cleared, and the previous
        // results stay on screen.
        mStateViewHelperController.restore();
    }

    @Override
    public void Success(String result) {
        mStateViewHelperController.restore();
        // Besides null, empty and "{}", one exact reply string with an empty data array counts as
        // no result. An empty array written any other way reaches the loop instead, which yields
        // an empty list with no toast.
        if (result != null && !result.equals("") && !result.equals("{}") && !result.equals("{\"count\":\"MA==\",\"data\":[]}")) {
            JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
            // Any reply that passes the check must be a JSON object with a "data" array;
            // getAsJsonArray returns null for a missing key, and size() would then throw.
            JsonArray jsonArray = jsonObject.getAsJsonArray("data");
            List<HashMap<String, String>> listData = new ArrayList<>();
            for (int x = 0; x < jsonArray.size(); x++) {
                JsonObject userObject = jsonArray.get(x).getAsJsonObject();
                // Each of the eleven keys read below must be present, or getAsString on the null
                // from get throws. Values stay encoded.
                HashMap<String, String> item = new HashMap<>();

                item.put("NBBM",userObject.get("NBBM").getAsString());
                item.put("YHNM",userObject.get("YHNM").getAsString());
                item.put("ZW",userObject.get("ZW").getAsString());
                item.put("BMNM",userObject.get("BMNM").getAsString());
                item.put("YHBM",userObject.get("YHBM").getAsString());
                item.put("DLZH",userObject.get("DLZH").getAsString());
                item.put("YHXM",userObject.get("YHXM").getAsString());
                item.put("BMMC",userObject.get("BMMC").getAsString());
                item.put("LXDH",userObject.get("LXDH").getAsString());
                item.put("EMAIL",userObject.get("EMAIL").getAsString());
                item.put("BGDH",userObject.get("BGDH").getAsString());

                listData.add(item);
            }
            // Replaces the whole list, so the results of an earlier search disappear.
            adapter.setNewData(listData);
        }else {
            ToastUtil.getInstance(this).Short("用户数据为空").show();
            // Clearing with null removes the previous search's rows, so a search with no match
            // does not leave old matches on screen.
            adapter.setNewData(null);
        }

    }

    @Override
    public void End() {

    }

    @Override
    public void showToast(String str) {
        ToastUtil.getInstance(this).Short(str).show();
    }


    /**
     * Installs the toolbar as the action bar with the given title; getSupportActionBar is non-null
     * after setSupportActionBar, and the up arrow it enables is handled in onOptionsItemSelected.
     */
    private void setToolbar(String name) {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(name);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the up arrow, which closes this screen; every item returns true, so
        // no menu selection reaches the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }
    /**
     * Binds one user map to item_user_info, decoding each field it shows at bind time.
     */
    private class Adapter extends CommonBaseAdapter<HashMap<String, String>> {

        public Adapter(Context mContext, List<HashMap<String, String>> mData, boolean openLoadAnimation) {
            super(mContext, mData, openLoadAnimation);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_user_info;
        }

        @Override
        protected void convert(ViewHolder holder, final int position, final HashMap<String, String> data) {
            // The decoded name must have at least one character, since substring(0, 1) throws on
            // an empty string; getRandomColor picks a new color on every bind.
            ImageView img = holder.getView(R.id.img_num);
            // round avatar showing the first character of the name
            TextDrawable drawable = TextDrawable.builder()
                    .buildRound(Base64Util.decode(data.get("YHXM")).substring(0, 1), ColorGenerator.MATERIAL.getRandomColor());
            img.setImageDrawable(drawable);
            holder.setText(R.id.item_name, Base64Util.decode(data.get("YHXM")));
            // ZW is always shown, even when empty, unlike BGDH and LXDH, which hide their views
            // when empty.
            holder.setText(R.id.tv_duties, Base64Util.decode(data.get("ZW")));
            holder.setText(R.id.tv_phone,Base64Util.decode(data.get("LXDH")));
            // Visibility is set in both branches because rows are recycled; a view hidden for one
            // user would otherwise stay hidden for the next user bound to that row.
            if (Base64Util.decode(data.get("BGDH")).equals("")){
                holder.getView(R.id.tv_postion).setVisibility(View.GONE);
            }else {
                holder.setVisibility(R.id.tv_postion, View.VISIBLE);
                holder.setText(R.id.tv_postion,Base64Util.decode(data.get("BGDH")));
            }

            if (Base64Util.decode(data.get("LXDH")).equals("")){
                holder.getView(R.id.tv_phone).setVisibility(View.GONE);
                // Clearing the ivphone listener stops a reused row from dialing the previous
                // user's number when the current user has none.
                holder.setOnClickListener(R.id.ivphone, null);
            }else {
                holder.setVisibility(R.id.tv_phone, View.VISIBLE);
                holder.setText(R.id.tv_phone, Base64Util.decode(data.get("LXDH")));
                holder.setOnClickListener(R.id.ivphone, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_DIAL opens the dialer with the number filled in rather than
                        // placing the call; the number is decoded again at click time from this
                        // row's captured map.
                        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+Base64Util.decode(data.get("LXDH"))));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
            }


        }
    }
}
