/*
 * Shows a contact-directory list of groups fetched through mainPresenter, and opens the group's
 * member list or a contact search from it. onViewCreated starts the request, whose callbacks
 * Start, Error and Success drive the loading, error and content states. Success parses the JSON
 * reply, drops rows matching fixed codes and hands the rest to MyAdapter. MyAdapter draws rows
 * with an empty FJNM as headers and the rest as default rows, and can filter by name or pinyin.
 * The fragment also registers as a push-connection listener and binds the account after the first
 * successful connection.
 */
package com.bririlor.sjyt.View.Main.view;

import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.github.promeg.pinyinhelper.Pinyin;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bririlor.sjyt.BaseAdapter.ViewHolder;
import com.bririlor.sjyt.BaseAdapter.base.MultiBaseAdapter;
import com.bririlor.sjyt.BaseAdapter.interfaces.OnMultiItemClickListeners;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.BaseFragment;
import com.bririlor.sjyt.R;
import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.Utils.Logger.Logger;
import com.bririlor.sjyt.Utils.PhoneUtil;
import com.bririlor.sjyt.Utils.Config;
import com.bririlor.sjyt.Utils.SizeUtils;
import com.bririlor.sjyt.Utils.ToastUtil;
import com.bririlor.sjyt.View.Main.contract.mainContract;
import com.bririlor.sjyt.View.Main.presenter.mainPresenter;
import com.bririlor.sjyt.View.im.chatActivity;
import com.bririlor.sjyt.im.CIMEventListener;
import com.bririlor.sjyt.im.CIMListenerManager;
import com.bririlor.sjyt.im.CIMPushManager;
import com.bririlor.sjyt.im.model.Message;
import com.bririlor.sjyt.im.model.ReplyBody;
import com.bririlor.sjyt.im.model.SentBody;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserGroupFragment extends BaseFragment implements mainContract.View ,CIMEventListener {
    public static UserGroupFragment newInstance() {
        return new UserGroupFragment();
    }
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Built in onViewCreated with no data; rows arrive only through setNewData in Success.
     */
    private MyAdapter adapter;
    @BindView(R.id.edt_search)
    EditText edtSearch;
    /**
     * Receives this fragment's Start, Error, Success and End callbacks for the getdata request.
     */
    private mainContract.Presenter presenter;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }
    Unbinder unbinder;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_user_group, container, false);
       // Kept so onDestroyView can release the ButterKnife bindings made here.
       unbinder= ButterKnife.bind(this,view);
        return view;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes the fragment as both constructor arguments.
        presenter=new mainPresenter(this,this);
        toolbar.setTitle("通讯录");
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == R.id.message) {
                    Intent intent=new Intent(getContext(), chatActivity.class);
                    getContext().startActivity(intent);
                }
                // Returns false for every item, including the message item after it starts
                // chatActivity.
                return false;
            }
        });
        // The listener is registered before connect so connection callbacks, including
        // onConnectionSuccessed, reach this fragment.
        CIMListenerManager.registerMessageListener(this);
        CIMPushManager.connect(getContext(), Config.PUSH_HOST, Config.PUSH_PORT);
        // Prepares the base fragment's state-view support on the recycler before the request,
        // since the callbacks below show states through mStateViewHelperController.
        setStateView(recycler);
        JsonObject jsonObject=new JsonObject();
        // Each request value is Base64Util-encoded before it goes into the JSON body.
        jsonObject.addProperty("QZFL", Base64Util.encode("单位"));
        jsonObject.addProperty("DRF",Base64Util.encode("1"));
        // Sends request code "0211" with the JSON body, the values from BaseApplication and the
        // device IP; the reply arrives in Success or Error.
        presenter.getdata("0211",jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()));
        adapter=new MyAdapter(getContext(),null);
        adapter.setOnMultiItemClickListener(new OnMultiItemClickListeners<HashMap<String,String>>() {
            @Override
            public void onItemClick(ViewHolder vh, HashMap<String,String> bean, int position, int layoutResId) {
                // Only default rows react to taps; header rows are ignored.
                if(layoutResId==R.layout.item_user_group_def){
                    Intent intent=new Intent(getContext(),UserListActivity.class);
                    // NBBM is passed still encoded, while FZMC is decoded so the next screen gets
                    // a readable title.
                    intent.putExtra("FZNM",bean.get("NBBM").toString());
                    intent.putExtra("NAME",Base64Util.decode(bean.get("FZMC")));
                    startActivity(intent);
                }

            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
        // The search field works as a button that opens UserSearchListActivity rather than
        // filtering this list in place.
        edtSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(),UserSearchListActivity.class);
                intent.putExtra("NAME","搜索联系人");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Removes the push listener registered in onViewCreated, so no callbacks reach a fragment
        // without views.
        CIMListenerManager.removeMessageListener(this);

    }

    @Override
    public void Start() {
        mStateViewHelperController.showStateLoading(null);

    }

    @Override
    public void Error(String msg) {
        // Shows a fixed string resource; the msg argument is not displayed.
        mStateViewHelperController.showStateError(getResources().getString(R.string.login_in_error), null);

    }

    @Override
    public void Success(String bean) {
        mStateViewHelperController.restore();
        // A null reply, an empty string, "{}" or this fixed reply whose data array is empty all
        // show the empty-data error state instead of parsing.
        if(bean==null||bean.equals("")||bean.equals("{}")||bean.equals("{\"count\":\"MA==\",\"data\":[]}")){
           mStateViewHelperController.showStateError("用户数据为空",null);
        }else {
            JsonParser parser = new JsonParser();
            JsonObject object = parser.parse(bean).getAsJsonObject();
            // Each element of "data" is expected to hold FZBM, FZMC, NBBM and FJNM as strings; a
            // missing field makes get return null and the getAsString call throws.
            JsonArray deptarray=object.getAsJsonArray("data");
            List<HashMap<String,String>> deptlist=new ArrayList<>();
            for (int i=0;i<deptarray.size();i++)
            {
                JsonObject deptobj=deptarray.get(i).getAsJsonObject();
                // A row is skipped when its decoded FJNM or NBBM equals one of the first three
                // codes, or its decoded NBBM equals the fourth. For example, a row whose decoded
                // FJNM is the second code is dropped even if its own NBBM is not listed.
                if(!Base64Util.decode(deptobj.get("FJNM").getAsString()).equals("B1B0A830C565E43F9888898A6692EC71")&&!Base64Util.decode(deptobj.get("NBBM").getAsString()).equals("B1B0A830C565E43F9888898A6692EC71")
                        &&!Base64Util.decode(deptobj.get("FJNM").getAsString()).equals("147E60E9D8AF145EB88357540E83DE99")&&!Base64Util.decode(deptobj.get("NBBM").getAsString()).equals("147E60E9D8AF145EB88357540E83DE99")
                        &&!Base64Util.decode(deptobj.get("FJNM").getAsString()).equals("D91EADE05976447B984A13E4AC20FD68")&&!Base64Util.decode(deptobj.get("NBBM").getAsString()).equals("D91EADE05976447B984A13E4AC20FD68")
                        &&!Base64Util.decode(deptobj.get("NBBM").getAsString()).equals("AEE2CBC1D089946B6958C20DF2606CB9")
                        ) {
                    // Values are stored still Base64-encoded; they are decoded only when shown or
                    // filtered.
                    HashMap<String,String> item =new HashMap<>();
                    item.put("FZBM",deptobj.get("FZBM").getAsString());
                    item.put("FZMC",deptobj.get("FZMC").getAsString());
                    item.put("NBBM",deptobj.get("NBBM").getAsString());
                    item.put("FJNM",deptobj.get("FJNM").getAsString());
                    deptlist.add(item);
                }
            }
            // Replaces all rows and resets the adapter's source and filter lists to the new list.
            adapter.setNewData(deptlist);

        }

    }

    @Override
    public void End() {

    }

    @Override
    public void showToast(@NonNull String msg) {
        ToastUtil.getInstance(getContext()).Short(msg).show();

    }
/**************************************************************************IM协议实现**********************************************************************************************************************/
        @Override
        public void onMessageReceived(Message message) {
            Logger.d("---------------onMessageReceived----------------");
        }

        @Override
        public void onReplyReceived(ReplyBody replyBody) {
            // Success needs both key "client_bind" and code "200"; any other reply, including one
            // with another key, shows its message as a toast.
            if(replyBody.getKey().equals("client_bind")&&replyBody.getCode().equals("200")){

                Logger.d("---------------200----------------");
            }
            else
            {
                ToastUtil.getInstance(getContext()).Short(replyBody.getMessage()).show();
            }


        }

        @Override
        public void onSentSuccessed(SentBody sentbody) {
            Logger.d("---------------onSentSuccessed----------------");
        }

        @Override
        public void onNetworkChanged(NetworkInfo networkInfo) {
            Logger.d("---------------onNetworkChanged----------------");
        }

        @Override
        public void onConnectionSuccessed(boolean reconnect) {
            Logger.d("---------------onConnectionSuccessed----------------");
            // Binds the account with BaseApplication.GetNBBM() only on the first connection;
            // reconnects skip it.
            if(!reconnect){   CIMPushManager.bindAccount(getContext(), BaseApplication.GetNBBM());
            }
        }

    @Override
    public void onConnectionClosed() {
        Logger.d("---------------onConnectionClosed----------------");
    }

    @Override
    public void onConnectionFailed() {
        Logger.d("---------------onConnectionFailed----------------");
    }

    @Override
    public int getEventDispatchOrder() {
        Logger.d("---------------getEventDispatchOrder----------------");
        // Always reports order 0 for this listener.
        return 0;
    }

/**************************************************************************IM协议实现**********************************************************************************************************************/

    private class UserItem {}

    /**
     * Shows group rows in two layouts and keeps mSourceList as the full list, so filtering can
     * restore every row.
     */
    private class MyAdapter extends MultiBaseAdapter<HashMap<String,String>> implements Filterable {

        private List<HashMap<String,String>> mSourceList=new ArrayList<>();
        private List<HashMap<String,String>> mFilterList=new ArrayList<>();

        public MyAdapter(Context context, List<HashMap<String,String>> datas) {
            super(context, datas, false);
            // The list passed here is replaced by setNewData, which also sets mFilterList.
            mSourceList=datas;

        }
        @Override
        protected int getItemLayoutId(int layoutResId) {
            // Maps a view type to its layout; any unknown type falls back to the default row
            // layout.
            switch (layoutResId) {
                case R.layout.item_user_group_def:
                    return R.layout.item_user_group_def;
                case R.layout.item_user_group_heard:
                    return R.layout.item_user_group_heard;
            }
            return R.layout.item_user_group_def;
        }
        @Override
        protected void convert(ViewHolder vh, int position, HashMap<String,String> item, int layoutResId) {
            if(layoutResId!=R.layout.item_user_group_heard)
            {
                // Default rows show only the decoded group name.
                vh.setText(R.id.tv_title, Base64Util.decode(item.get("FZMC")));
            }
            else
            {
                // A header at position 0 gets no top margin, and each later header gets an 8dp top
                // gap. So with rows header, row, header, the second header at position 2 sits 8dp
                // below the row above it.
                if(position!=0){
                    LinearLayout layout=vh.getConvertView().findViewById(R.id.content);
                    LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, SizeUtils.dp2px(8),0,0);
                    layout.setLayoutParams(layoutParams);
                }
                else {
                    LinearLayout layout=vh.getConvertView().findViewById(R.id.content);
                    LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 0,0,0);
                    layout.setLayoutParams(layoutParams);
                }
                vh.setText(R.id.tv_title, Base64Util.decode(item.get("FZMC")));
                // A random material color is picked on every bind, so a header can change color
                // when it is rebound or recycled.
                vh.getView(R.id.content).setBackgroundColor(ColorGenerator.MATERIAL.getRandomColor());
            }

        }
        @Override
        public void setData(List<HashMap<String,String>> items) {
            // Clears the current rows first, so filter results replace the list instead of adding
            // to it.
            removeAll();
            super.setData(items);
        }
        @Override
        public void setNewData(List<HashMap<String,String>> items) {
            super.setNewData(items);
            mSourceList=items;
            // Both lists now refer to the same list object.
            mFilterList=mSourceList;
        }

        @Override
        protected int getViewType(int position, HashMap<String,String> item) {
            // An empty raw FJNM marks a header row; any other value gives a default row.
            if(item.get("FJNM").toString().equals("")){
                return R.layout.item_user_group_heard;
            }
            else {
                return R.layout.item_user_group_def;
            }

        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    String charString = constraint.toString();
                    // An empty query restores the full source list.
                    if (charString.isEmpty()) {
                        mFilterList = mSourceList;
                    }
                    else{
                        List<HashMap<String,String>> items = new ArrayList<>();
                        for(HashMap<String,String> item : mSourceList) {
                            // Header rows are always kept so group titles stay visible in filtered
                            // results.
                            if(item.get("FJNM").toString().equals("")){
                                items.add(item);
                            }
                            else {
                                // The name is decoded and stripped of "、", then turned into pinyin
                                // with no separator and lowercased. A row matches if the name
                                // contains the query as typed, or the pinyin contains the
                                // lowercased query. For example, a name of "北京" gives "beijing",
                                // so the query "jing" matches.
                                String name = Base64Util.decode(item.get("FZMC")).toString().replace("、","");
                                String pinyin = Pinyin.toPinyin(name, "").toLowerCase();
                                if (name.contains(charString) || pinyin.contains(charString.toLowerCase())){
                                    items.add(item);
                                }

                            }

                        }
                        mFilterList = items;
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = mFilterList;
                    return filterResults;

                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    mFilterList = (ArrayList<HashMap<String,String>>) results.values;
                    // Shows the filtered rows through setData, which clears the old rows first.
                    setData(mFilterList);
                }
            };
        }
    }
}
