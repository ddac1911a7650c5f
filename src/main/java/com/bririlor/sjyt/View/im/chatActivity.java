package com.bririlor.sjyt.View.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bririlor.sjyt.BaseActivity;
import com.bririlor.sjyt.BaseAdapter.ViewHolder;
import com.bririlor.sjyt.BaseAdapter.base.CommonBaseAdapter;
import com.bririlor.sjyt.BaseAdapter.interfaces.OnItemClickListener;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.Entity.SQLConditionEntity;
import com.bririlor.sjyt.R;
import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.Utils.GsonUtils;
import com.bririlor.sjyt.Utils.PhoneUtil;
import com.bririlor.sjyt.Utils.ToastUtil;
import com.bririlor.sjyt.View.im.contract.chatContract;
import com.bririlor.sjyt.View.im.model.Dialog;
import com.bririlor.sjyt.View.im.model.Message;
import com.bririlor.sjyt.View.im.model.User;
import com.bririlor.sjyt.View.im.presenter.chatPresenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 消息列表: the signed-in user's conversations from the chat messages (0511 on XTWH_JCSJ_JSTX,
 * newest first), one row per other person with the last message and the unread count.
 */
public class chatActivity extends BaseActivity implements chatContract.View {
    private static final String TABLE = "XTWH_JCSJ_JSTX";
    private chatContract.Presenter presenter;
    /** Not tied to this screen's lifecycle: opening the conversation pauses it, which would cancel the marking. */
    private chatContract.Presenter markRead;
    private DialogAdapter adapter;
    private RecyclerView recycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("消息");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        presenter = new chatPresenter<>(this, this);
        markRead = new chatPresenter<>(this, null);
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DialogAdapter(this, null, false);
        adapter.setOnItemClickListener(new OnItemClickListener<Dialog>() {
            @Override
            public void onItemClick(ViewHolder holder, Dialog dialog, int position) {
                Intent intent = new Intent(chatActivity.this, MessageActivity.class);
                intent.putExtra("FSNM", dialog.getId());
                intent.putExtra("JSNM", BaseApplication.GetNBBM());
                intent.putExtra("YHXM", dialog.getDialogName());
                intent.putExtra("count", String.valueOf(dialog.getUnreadCount()));
                startActivity(intent);
                if (dialog.getUnreadCount() > 0) {
                    markRead.updatenoticestatus("0511", query(" fsnm = #{fsnm} and jsnm = #{jsnm} and ydzt = #{ydzt} ",
                            dialog.getId(), BaseApplication.GetNBBM(), "0"), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(chatActivity.this));
                }
            }
        });
        recycler.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String me = BaseApplication.GetNBBM();
        presenter.getuserlist("0511", query(" fsnm = #{fsnm} or jsnm = #{jsnm} ", me, me, null),
                BaseApplication.getsNum(), me, PhoneUtil.getIPAddress(this));
    }

    private String query(String where, String fsnm, String jsnm, String ydzt) {
        SQLConditionEntity condition = new SQLConditionEntity();
        condition.setWhere(where);
        List<SQLConditionEntity.SQLConditionPrams> prams = new ArrayList<>();
        prams.add(new SQLConditionEntity.SQLConditionPrams("fsnm", fsnm));
        prams.add(new SQLConditionEntity.SQLConditionPrams("jsnm", jsnm));
        if (ydzt != null) {
            prams.add(new SQLConditionEntity.SQLConditionPrams("ydzt", ydzt));
        }
        condition.setPrams(prams);
        JsonObject object = new JsonObject();
        object.addProperty("TableName", Base64Util.encode(TABLE));
        object.addProperty("CXTJ", Base64Util.encode(GsonUtils.toJson(condition)));
        object.addProperty("PXZD", Base64Util.encode("DJSJ desc"));
        object.addProperty("DQYS", Base64Util.encode("0"));
        object.addProperty("MYHS", Base64Util.encode("0"));
        return object.toString();
    }

    @Override
    public void Success(String data) {
        String me = BaseApplication.GetNBBM();
        LinkedHashMap<String, JsonObject> last = new LinkedHashMap<>();
        HashMap<String, Integer> unread = new HashMap<>();
        JsonArray rows = data.isEmpty() ? null : JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("data");
        for (int i = 0; rows != null && i < rows.size(); i++) {
            JsonObject row = rows.get(i).getAsJsonObject();
            boolean mine = field(row, "FSNM").equals(me);
            String other = mine ? field(row, "JSNM") : field(row, "FSNM");
            last.putIfAbsent(other, row);
            unread.put(other, unread.getOrDefault(other, 0) + (!mine && field(row, "YDZT").equals("0") ? 1 : 0));
        }
        List<Dialog> list = new ArrayList<>();
        for (Map.Entry<String, JsonObject> entry : last.entrySet()) {
            JsonObject row = entry.getValue();
            String other = entry.getKey();
            String name = field(row, field(row, "FSNM").equals(me) ? "JSXM" : "FSXM");
            name = name.isEmpty() ? other : name;
            Date date;
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(field(row, "DJSJ"));
            } catch (ParseException e) {
                date = new Date();
            }
            ArrayList<User> users = new ArrayList<>();
            users.add(new User(other, name, null, false));
            list.add(new Dialog(other, name, null, users,
                    new Message(field(row, "NBBM"), new User(field(row, "FSNM")), field(row, "WZNR"), date), unread.get(other)));
        }
        if (list.isEmpty()) {
            View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_null, (ViewGroup) recycler.getParent(), false);
            ((TextView) emptyView.findViewById(R.id.tvEmptyText)).setText("暂无消息");
            adapter.setEmptyView(emptyView);
        } else {
            adapter.removeEmptyView();
        }
        adapter.setNewData(list);
    }

    private static String field(JsonObject row, String name) {
        return row.has(name) && !row.get(name).isJsonNull() ? Base64Util.decode(row.get(name).getAsString()) : "";
    }

    @Override
    public void Start() {
    }

    @Override
    public void refreshSuccess(String data) {
    }

    @Override
    public void loadMoreSuccess(String result) {
    }

    @Override
    public void Error(String msg) {
    }

    @Override
    public void End() {
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.getInstance(this).Short(msg).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    private class DialogAdapter extends CommonBaseAdapter<Dialog> {
        DialogAdapter(Context context, List<Dialog> datas, boolean isOpenLoadMore) {
            super(context, datas, isOpenLoadMore);
        }

        @Override
        protected void convert(ViewHolder holder, int position, Dialog item) {
            Date date = item.getLastMessage().getCreatedAt();
            boolean today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(date)
                    .equals(new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()));
            holder.setText(R.id.dialog_name, item.getDialogName());
            holder.setText(R.id.dialog_text, item.getLastMessage().getText());
            holder.setText(R.id.dialog_date, new SimpleDateFormat(today ? "HH:mm" : "yyyy-MM-dd", Locale.getDefault()).format(date));
            holder.setText(R.id.dialog_unread, String.valueOf(item.getUnreadCount()));
            holder.getView(R.id.dialog_unread).setVisibility(item.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_chat_dialog;
        }
    }
}
