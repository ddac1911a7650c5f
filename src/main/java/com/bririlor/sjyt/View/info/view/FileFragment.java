/*
 * Lists the attachments of one record and lets the user download one at a time, saving it under
 * the app's file directory and opening it in FileDisplayActivity. onViewCreated requests the list
 * through infoFilePresenter, which reports back through the infoContract.FilView methods.
 * fileListSuccess fills the adapter, and a tap on an item's download control asks for the file
 * bytes, which arrive in fileSuccess. The loadFile field marks a download in flight: it is set
 * when a download is requested and cleared on success, on empty data, on a save failure and in
 * Error. While it is set, further taps only show a wait message.
 */
package com.bririlor.sjyt.View.info.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bririlor.sjyt.BaseAdapter.ViewHolder;
import com.bririlor.sjyt.BaseAdapter.base.CommonBaseAdapter;
import com.bririlor.sjyt.BaseAdapter.interfaces.OnItemChildClickListener;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.BaseFragment;
import com.bririlor.sjyt.R;
import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.Utils.Config;
import com.bririlor.sjyt.Utils.PathUtils;
import com.bririlor.sjyt.Utils.PhoneUtil;
import com.bririlor.sjyt.Utils.ProgressDialogUtil;
import com.bririlor.sjyt.Utils.ToastUtil;
import com.bririlor.sjyt.View.info.contract.infoContract;
import com.bririlor.sjyt.View.info.presenter.infoFilePresenter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileFragment extends BaseFragment implements infoContract.FilView {
    private static final String ARG_JLNM = "JLNM";
    private static final String ARG_TABLE = "TABLE";
    private String jlnm;
    private String table;
    private RecyclerView recycler;
    private infoContract.PresenterFile presenterFile;
    private MyAdapter adapter;
    private JsonObject jsonObject;
    private List<HashMap<String, String>> listData;
    private File loadFile=null;
    private String fileName;

    public FileFragment() {

    }
    /**
     * Callers must pass the table first and the record key second.
     */
    public static FileFragment newInstance(String table,String jlnm) {
        FileFragment fragment = new FileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_JLNM, jlnm);
        args.putString(ARG_TABLE,table);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            jlnm = getArguments().getString(ARG_JLNM);
            table = getArguments().getString(ARG_TABLE);
        }
        // Values saved by onSaveInstanceState take precedence over the arguments when the fragment
        // is re-created.
        if(savedInstanceState!=null){
            jlnm=savedInstanceState.getString(ARG_JLNM);
            table=savedInstanceState.getString(ARG_TABLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_file, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenterFile = new infoFilePresenter<>(this, this);
        jsonObject = new JsonObject();
        // List request body: WJFL is Base64-encoded, while JLNM is sent as received.
        jsonObject.addProperty("WJFL", Base64Util.encode("11"));
        jsonObject.addProperty("JLNM", jlnm);
        presenterFile.getFileList("0302", jsonObject.toString(), BaseApplication.getsNum(),
                BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()));
        recycler = view.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with no data; the list is supplied later by fileListSuccess.
        adapter = new MyAdapter(getContext(), null, false);
        adapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.empty_layout, (ViewGroup) recycler.getParent(), false));
        adapter.setOnItemChildClickListener(R.id.item_down, new OnItemChildClickListener<HashMap<String, String>>() {
            @Override
            public void onItemChildClick(ViewHolder holder, HashMap<String, String> data, int position) {
                if(loadFile==null) {
                    String name = Base64Util.decode(data.get("FJMC"));
                    // Appending "." makes the canonical form of dir equal the download directory
                    // itself.
                    File dir = new File(PathUtils.getDiskDir(getContext(), Config.FILE_PATH), ".");
                    File target = new File(PathUtils.getDiskDir(getContext(), Config.FILE_PATH), name);
                    // Rejects names that resolve outside the directory; for example, a decoded
                    // FJMC of "../x.pdf" has a canonical path that leaves the folder. In that case
                    // no request is sent and loadFile stays null.
                    if (!isInDir(dir, target)) {
                        ToastUtil.getInstance(getContext()).Short("文件名无效").show();
                        return;
                    }
                    fileName=name;
                    // Set before the request goes out, so a second tap before the reply sees a
                    // non-null loadFile and is refused.
                    loadFile = target;
                    JsonObject json = new JsonObject();
                    // The file is requested by the NBBM taken from the list reply.
                    json.addProperty("NBBM", data.get("NBBM"));
                    presenterFile.getFile("0201",
                            json.toString(), BaseApplication.getsNum(),
                            BaseApplication.GetNBBM(),
                            PhoneUtil.getIPAddress(getContext()));
                    ProgressDialogUtil.show(getContext(),getResources().getString(R.string.load_file));
                }else {
                    ToastUtil.getInstance(getContext()).Short("等待上一个文件下载完毕再继续操作").show();
                }
            }
        });
        recycler.setAdapter(adapter);
        setStateView(recycler);
        // The loading state stays until fileListSuccess either restores the list or shows the
        // empty state.
        mStateViewHelperController.showStateLoading("");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void Error(String msg) {
        // Clearing loadFile lets the user start another download after a failed request or a
        // failed save.
        ProgressDialogUtil.dismiss();
        loadFile=null;
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void fileListSuccess(String data) {
        // A null, empty or "{}" reply goes straight to the empty state.
        if (data != null && !data.equals("") && !data.equals("{}")) {
            listData = new ArrayList<>();
            JsonParser parser = new JsonParser();
            JsonObject element = parser.parse(data).getAsJsonObject();
            JsonArray array = element.getAsJsonArray("data");
            for (int i = 0; i < array.size(); i++) {
                JsonObject object = array.get(i).getAsJsonObject();
                // Entries keep NBBM and FJMC exactly as received; FJMC stays Base64-encoded and is
                // decoded only when shown or downloaded.
                if (object.get("NBBM").getAsString() != null) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("NBBM", object.get("NBBM").getAsString());
                    hashMap.put("FJMC", object.get("FJMC").getAsString());
                    listData.add(hashMap);
                }
            }
            // If the data array gave no entries, the empty state is shown instead of an empty
            // list.
            if (listData.size() > 0) {
                adapter.setNewData(listData);
                mStateViewHelperController.restore();
            } else {
                mStateViewHelperController.showStateEmpty("", null);
            }
        } else {
            mStateViewHelperController.showStateEmpty("", null);
        }
    }

    @Override
    public void pdfSuccess(byte[] pdf) {

    }

    @Override
    public void fileSuccess(byte[] file) {
        if (file != null && file.length > 0) {
            // Overwrites any existing file of the same name. On a write error the user is told and
            // the viewer is not opened.
            try (FileOutputStream fos = new FileOutputStream(loadFile)) {
                fos.write(file, 0, file.length);
                fos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ToastUtil.getInstance(getContext()).Short("文件保存失败").show();
                Error(e.getMessage());
                return;
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtil.getInstance(getContext()).Short("文件保存失败").show();
                Error(e.getMessage());
                return;
            }
            // The viewer receives the saved File and the decoded name, which it uses as its title.
            Intent intent = new Intent(getContext(), FileDisplayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(FileDisplayActivity.PATH, loadFile);
            bundle.putSerializable(FileDisplayActivity.NAME,fileName);
            intent.putExtras(bundle);
            startActivity(intent);
            ProgressDialogUtil.dismiss();
            // Clearing the marker allows the next download.
            loadFile=null;
        } else {
            // A null or zero-length body is treated as a failure and nothing is written.
            ToastUtil.getInstance(getContext()).Short("数据流为空，请联系管理员").show();
            ProgressDialogUtil.dismiss();
            loadFile=null;
        }
    }
    private class MyAdapter extends CommonBaseAdapter<HashMap<String, String>> {

        public MyAdapter(Context context, List<HashMap<String, String>> datas, boolean isOpenLoadMore) {
            super(context, datas, isOpenLoadMore);
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_file;
        }

        @Override
        protected void convert(ViewHolder holder, int position, HashMap<String, String> item) {
               // FJMC is decoded once for the title and again to pick the icon.
               holder.setText(R.id.item_name,Base64Util.decode(item.get("FJMC")));
                switch (FileFragment.getFileype(Base64Util.decode(item.get("FJMC")))){
                    case ".doc":
                    case ".docx":
                        holder.setImageSrc(R.id.img_file_type,R.drawable.ic_word);
                        break;
                    case ".xls":
                    case ".xlsx":
                        holder.setImageSrc(R.id.img_file_type,R.drawable.ic_excel);
                        break;
                    case ".ppt":
                    case ".pptx":
                    // PDF files share the presentation icon; for any other extension, or none,
                    // setImageSrc is not called.
                    case ".pdf":
                        holder.setImageSrc(R.id.img_file_type,R.drawable.ic_ppt);
                        break;
               }
        }
    }
    /**
     * Compares canonical paths, which resolve ".." segments and symbolic links. The base gets a
     * trailing separator so that a sibling such as /data/files2/a.pdf is not taken to be inside
     * /data/files. If either path cannot be resolved, the file is treated as outside.
     */
    private static boolean isInDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
    /**
     * After trimming, strips the first "data:type/subtype;base64," prefix found, so
     * "data:image/png;base64,AAAA" becomes "AAAA". The type and subtype must be lowercase letters
     * only, so a prefix with application/vnd.ms-excel is left in place. Null yields an empty
     * string.
     */
    public static String removeBase64Header(String base64) {
        if (base64 == null) {
            return "";
        }
        String regex = "data[:]([a-z])+[/]([a-z])+;base64,";
        return base64.trim().replaceFirst(regex, "");
    }
    /**
     * 判断文件格式
     */
    public static String getFileype(String fileName) {
        // Uses the last dot, so "Plan.v2.DOCX" gives ".docx"; a name with no dot gives an empty
        // string, which matches no icon case.
        int point = fileName.lastIndexOf(".");
        if (point < 0) {
            return "";
        }
        return fileName.substring(point, fileName.length()).toLowerCase();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved under the same keys the arguments use, so onCreate can read the values from either
        // source.
        outState.putString(ARG_JLNM,jlnm);
        outState.putString(ARG_TABLE,table);
        super.onSaveInstanceState(outState);
    }
    @Override
    public void Start() {

    }

    @Override
    public void End() {

    }
    @Override
    public void contentText(String data) {

    }
}
