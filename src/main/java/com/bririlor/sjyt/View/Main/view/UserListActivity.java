/*
 * Shows the members of one group in a list and opens a detail screen when one is tapped. onCreate
 * reads the toolbar title and the FZNM value from the Intent, sends a JSON query through
 * mainPresenter with request code "0212", and sets up the RecyclerView and its Adapter. The
 * activity passes itself to the presenter and implements the mainContract.View callbacks. Success
 * turns the reply's "data" array into one map of still-encoded strings per member and hands the
 * list to the adapter. Values are Base64-decoded only when a row is bound or tapped.
 */
package com.bririlor.sjyt.View.Main.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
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

public class UserListActivity extends BaseActivity implements mainContract.View {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.content)
    LinearLayout content;
    private mainContract.Presenter presenter;
    private String Name = "";
    /**
     * Intent extra keys that callers must use: NAME carries the toolbar title, and FZNM carries
     * the value sent as the query's FZNM property.
     */
    public static final String NAME = "NAME";
    public static final String FZNM = "FZNM";
    private Adapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        // ButterKnife.bind fills toolbar, recycler and content from the inflated layout, so it
        // must come after setContentView.
        ButterKnife.bind(this);
        Name = getIntent().getStringExtra(NAME);
        setToolbar(Name);
        setStateView(recycler);
        presenter = new mainPresenter(this,this);
        JsonObject jsonObject = new JsonObject();
        // YHFL is Base64-encoded here, while FZNM goes into the query exactly as it arrived in the
        // Intent.
        jsonObject.addProperty("YHFL",Base64Util.encode("分组"));
        jsonObject.addProperty("FZNM",getIntent().getStringExtra(FZNM));
        // The request is sent before adapter is assigned below; Success dereferences adapter, so
        // it must not run until onCreate has reached that assignment.
        presenter.getdata("0212",jsonObject.toString(), BaseApplication.getsNum(),BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(this));
        recycler.setLayoutManager(new LinearLayoutManager(this));
        // dp2px converts the 8dp gap to pixels, so the spacing scales with screen density.
        recycler.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(8)));
        // Starts with no data; rows appear only once Success calls setNewData.
        adapter = new Adapter(this,null,false);
        adapter.setOnItemClickListener(new OnItemClickListener<HashMap<String, String>>() {
            @Override
            public void onItemClick(ViewHolder viewHolder, HashMap<String, String> mapData, int position) {
                Intent intent = new Intent(UserListActivity.this,UserInfoActivity.class);
                // Row maps hold Base64 text, so each field is decoded before it goes into the
                // Intent; the YHNM value goes under the NBBM key and EMAIL under LXDZ.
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
        // The error text is not shown; only the loading state is cleared, and whatever list was on
        // screen stays.
        mStateViewHelperController.restore();
    }

    @Override
    public void Success(String result) {
        mStateViewHelperController.restore();
        // A null, empty or "{}" reply counts as no data: a toast appears and the current list is
        // left as it was. Any other reply must be a JSON object with a "data" array, because
        // getAsJsonArray returns null for a missing key and size() would then throw.
        if (result != null && !result.equals("") && !result.equals("{}")) {
            JsonObject jsonObject = new JsonParser().parse(result).getAsJsonObject();
            JsonArray jsonArray = jsonObject.getAsJsonArray("data");
            List<HashMap<String, String>> listData = new ArrayList<>();
            for (int x = 0; x < jsonArray.size(); x++) {
                JsonObject userObject = jsonArray.get(x).getAsJsonObject();
                // Each of the eleven keys must exist in every entry, because get returns null for
                // a missing key and getAsString then throws; the strings are stored still encoded.
                HashMap<String, String> item = new HashMap<>();
                item.put("NBBM",userObject.get("NBBM").getAsString());
                item.put("YHNM",userObject.get("YHNM").getAsString());
                item.put("BMNM",userObject.get("BMNM").getAsString());
                item.put("YHBM",userObject.get("YHBM").getAsString());
                item.put("DLZH",userObject.get("DLZH").getAsString());
                item.put("YHXM",userObject.get("YHXM").getAsString());
                item.put("BMMC",userObject.get("BMMC").getAsString());
                item.put("LXDH",userObject.get("LXDH").getAsString());
                item.put("ZW",userObject.get("ZW").getAsString());
                item.put("BGDH",userObject.get("BGDH").getAsString());
                item.put("EMAIL",userObject.get("EMAIL").getAsString());
                listData.add(item);
            }
            // Replaces the adapter's whole list rather than appending, so a repeated request shows
            // only the latest reply.
            adapter.setNewData(listData);
        }else {
            ToastUtil.getInstance(this).Short("用户数据为空").show();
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
    private void setToolbar(String title) {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the up arrow, which closes this screen; every item returns true, so
        // the superclass never handles a menu selection.
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }
    /**
     * Binds one member map to item_user_info, decoding each field it shows at bind time.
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
            // an empty string; getRandomColor picks a new color on every bind, so a reused row may
            // change color.
            ImageView img = holder.getView(R.id.img_num);
            // round avatar showing the first character of the name
            TextDrawable drawable = TextDrawable.builder()
                    .buildRound(Base64Util.decode(data.get("YHXM")).substring(0, 1), ColorGenerator.MATERIAL.getRandomColor());
            img.setImageDrawable(drawable);
            holder.setText(R.id.item_name, Base64Util.decode(data.get("YHXM")));
            holder.setText(R.id.tv_phone,Base64Util.decode(data.get("LXDH")));
            // Visibility is set in both branches because rows are recycled: a view hidden for one
            // member would otherwise stay hidden when the row is reused for a member who has a
            // BGDH value.
            if (Base64Util.decode(data.get("BGDH")).equals("")){
                holder.getView(R.id.tv_postion).setVisibility(View.GONE);

            }else {
                holder.setVisibility(R.id.tv_postion, View.VISIBLE);
                holder.setText(R.id.tv_postion,Base64Util.decode(data.get("BGDH")));
            }

            if (Base64Util.decode(data.get("LXDH")).equals("")){
                holder.getView(R.id.tv_phone).setVisibility(View.GONE);
                // Clearing the ivphone listener stops a reused row from dialing the previous
                // member's number when the current member has none.
                holder.setOnClickListener(R.id.ivphone, null);
            }else {
                holder.setVisibility(R.id.tv_phone, View.VISIBLE);
                holder.setText(R.id.tv_phone, Base64Util.decode(data.get("LXDH")));
                holder.setOnClickListener(R.id.ivphone, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_DIAL opens the dialer with the number filled in rather than
                        // placing the call; the number is decoded again at click time from the map
                        // captured for this row.
                        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+Base64Util.decode(data.get("LXDH"))));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
            }

        }
    }
}
