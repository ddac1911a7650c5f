/*
 * Shows a record's body document as a PDF and can switch to a plain-text version. Once the view is
 * created, the fragment requests the PDF through infoFilePresenter: at once on Wi-Fi, otherwise
 * after the user taps the error state. pdfSuccess renders non-empty bytes. An empty reply triggers
 * a file-list request instead; fileListSuccess picks the first attachment whose name contains
 * ".pdf" or ".PDF" and requests it, and fileSuccess renders it. The floating button toggles
 * between the PDF and the text view. The last page reached becomes the default page for any later
 * load.
 */
package com.bririlor.sjyt.View.info.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melnykov.fab.FloatingActionButton;
import com.shockwave.pdfium.PdfDocument;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.BaseFragment;
import com.bririlor.sjyt.R;
import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.Utils.NetWorkUtil;
import com.bririlor.sjyt.Utils.PhoneUtil;
import com.bririlor.sjyt.View.info.contract.infoContract;
import com.bririlor.sjyt.View.info.presenter.infoFilePresenter;
import com.bririlor.sjyt.Widget.PdfView;

import java.util.List;

@SuppressWarnings("unchecked")
public class PDFFragment extends BaseFragment implements OnPageChangeListener, OnLoadCompleteListener, infoContract.FilView{
    /**
     * These keys are used both for the fragment arguments and for the saved state.
     */
    private static final String ARG_JLNM = "jlnm";
    private static final String ARG_TABLE = "table";
    Unbinder unbinder;
    @BindView(R.id.pdfView)
    PdfView pdfView;
    @BindView(R.id.tv_page)
    TextView tvPage;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.tv_pdf)
    TextView tvPdf;
    private String jlnm;
    private String table;
    /**
     * This object is shared by the first request and the retry click listener, which reads the
     * field only when clicked. pdfSuccess replaces it with the file-list request body.
     */
    private JsonObject jsonObject;
    private infoContract.PresenterFile presenterFile;
    /**
     * Zero-based page last reported by the viewer; each load uses it as the default page, so a
     * reload keeps the user's position.
     */
    private int pageNumber = 0;
    private boolean isContentText = false;
    /**
     * Set only when the text reply arrives, so until then every switch to text sends the request
     * again.
     */
    private boolean isLoadingContentText = false;
    public PDFFragment() {
    }

    /**
     * Stores table and jlnm in the arguments bundle so the framework can recreate the fragment
     * with them.
     */
    public static PDFFragment newInstance(String table, String jlnm) {
        PDFFragment fragment = new PDFFragment();
        Bundle args = new Bundle();
        args.putString(ARG_JLNM, jlnm);
        args.putString(ARG_TABLE, table);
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
        // Saved state is read after the arguments and overrides them.
        if(savedInstanceState!=null){
            jlnm=savedInstanceState.getString(ARG_JLNM);
            table=savedInstanceState.getString(ARG_TABLE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pdf, container, false);
        // ButterKnife.bind fills the @BindView fields through PDFFragment_ViewBinding; the
        // returned unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        return  view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The state helper wraps pdfView and shows loading until a result or an error arrives.
        setStateView(pdfView);
        mStateViewHelperController.showStateLoading("");
        presenterFile=new infoFilePresenter<>(this, this);
        jsonObject=new JsonObject();
        jsonObject.addProperty("WJFL",Base64Util.encode("02"));
        jsonObject.addProperty("JLNM",jlnm);
        // On Wi-Fi the request goes out automatically; otherwise the error state waits for a tap
        // and then sends the same request.
        if(NetWorkUtil.isWifi(getContext())){
            presenterFile.getpdf("0101",jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(PDFFragment.this.getContext()));
        }else {
            mStateViewHelperController.showStateError("检测当前网络不在WIFI环境下 点击继续加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenterFile.getpdf("0101",jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(PDFFragment.this.getContext()));
                }
            });
        }


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isContentText) {
                    // 如果没有加载过，先加载
                    if (!isLoadingContentText) {
                        JsonObject jsonObject = new JsonObject();
                        // TableName and ZDMC are Base64-encoded, while JLNM is sent as stored.
                        jsonObject.addProperty("TableName", Base64Util.encode(table));
                        jsonObject.addProperty("JLNM", jlnm);
                        jsonObject.addProperty("ZDMC", Base64Util.encode("S_QWSS"));
                        presenterFile.getcontenttext("0301", jsonObject.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(PDFFragment.this.getContext()));
                    }
                    // The text view is shown right away and filled when contentText delivers the
                    // reply.
                    pdfView.setVisibility(View.GONE);
                    tvPage.setVisibility(View.GONE);
                    tvPdf.setVisibility(View.VISIBLE);
                    isContentText = true;
                } else {
                    pdfView.setVisibility(View.VISIBLE);
                    tvPage.setVisibility(View.VISIBLE);
                    tvPdf.setVisibility(View.GONE);
                    isContentText = false;
                }
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Same keys as read in onCreate, so jlnm and table survive recreation.
        outState.putString(ARG_JLNM, jlnm);
        outState.putString(ARG_TABLE, table);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void loadComplete(int nbPages) {
        PdfDocument.Meta meta = pdfView.getDocumentMeta();

        List<PdfDocument.Bookmark> tableOfContents = pdfView.getTableOfContents();
        // Walks the table of contents recursively, adding one dash to sep per level; only child
        // lists are descended into.
        printBookmarksTree(tableOfContents, "-");
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        // page is zero-based but shown one-based: page 0 of 5 displays "1 / 5".
        tvPage.setText(String.format("%s / %s", page + 1, pageCount));
    }

    @Override
    public void Start() {
        mStateViewHelperController.showStateLoading("");
    }

    @Override
    public void Error(String message) {
        // Any error message leads to the empty state, whatever its text.
        mStateViewHelperController.showStateEmpty("", null);
    }

    @Override
    public void pdfSuccess(byte[] pdf) {
        // A null or zero-length body falls back to requesting the attachment list, with a
        // different encoded WJFL value.
        if(pdf != null && pdf.length > 0){
            pdfView.fromBytes(pdf)
                    .defaultPage(pageNumber)
                    .onPageChange(this)
                    .enableAnnotationRendering(true)
                    .onLoad(this)
                    .scrollHandle(null)
                    .load();
            tvPage.setVisibility(View.VISIBLE);
            mStateViewHelperController.restore();
        }else{
            jsonObject=new JsonObject();
            jsonObject.addProperty("WJFL",Base64Util.encode("11"));
            jsonObject.addProperty("JLNM",jlnm);
            presenterFile.getFileList("0302",jsonObject.toString(),BaseApplication.getsNum(),BaseApplication.GetNBBM(),PhoneUtil.getIPAddress(PDFFragment.this.getContext()));
        }
    }

    @Override
    public void fileListSuccess(String json) {
        String fjnbbm="";
        // A null, empty or "{}" reply shows the empty state without parsing.
        if(json==null||json.equals("")||json.equals("{}")){
            mStateViewHelperController.showStateEmpty("", null);
            return;
        }
        JsonParser parser = new JsonParser();
        JsonElement element = parser.parse(json);
        JsonObject jsonObject = element.getAsJsonObject();
        JsonArray data = jsonObject.getAsJsonArray("data");
        int i=0;
        // i is declared outside the loop so it can be read afterwards: it ends at the first
        // matching index, or at data.size() if nothing matches. For example, names "a.doc" and
        // "b.pdf" give i=1; with no match, i=2 equals the size and the empty state is shown.
        for(i=0;i<data.size();i++){
            JsonObject dataObj = data.get(i).getAsJsonObject();
            String fjmc=Base64Util.decode(dataObj.get("FJMC").getAsString());
            // contains() also matches names such as "x.pdf.zip", but not mixed case such as
            // ".Pdf".
            if(fjmc.contains(".pdf") || fjmc.contains(".PDF")){
                break;
            }
        }
        if(i<data.size()){
            JsonObject dataObj = data.get(i).getAsJsonObject();
            // NBBM is sent exactly as received, whereas FJMC was decoded only to test its name.
            fjnbbm=dataObj.get("NBBM").getAsString();
            JsonObject jo=new JsonObject();
            jo.addProperty("NBBM",fjnbbm);
            presenterFile.getFile("0201",jo.toString(),BaseApplication.getsNum(),BaseApplication.GetNBBM(),PhoneUtil.getIPAddress(PDFFragment.this.getContext()));
            mStateViewHelperController.showStateLoading("");
        }else {
            mStateViewHelperController.showStateEmpty("", null);
        }
    }

    @Override
    public void fileSuccess(byte[] file) {
        pdfView.fromBytes(file)
                .defaultPage(pageNumber)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(null)
                .load();
        tvPage.setVisibility(View.VISIBLE);
        mStateViewHelperController.restore();
    }

    @Override
    public void contentText(String data) {
        // Marks the text as loaded so that later switches to text skip the request.
        isLoadingContentText = true;
        // An empty body parses to JsonNull, which is read as an object without S_QWSS.
        JsonElement element = new JsonParser().parse(data);
        // Any non-object reply is treated as an empty object, so the has() check below always
        // works on an object.
        JsonObject jo = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        // 文本要判断，不然会崩溃
        if(jo.has("S_QWSS")) {
            tvPdf.setText(Base64Util.decode(jo.get("S_QWSS").getAsString()));
        }
    }

    @Override
    public void End() {

    }

    @Override
    public void showToast(String info) {

    }

    public void printBookmarksTree(List<PdfDocument.Bookmark> tableOfContents, String sep) {
        for (PdfDocument.Bookmark b : tableOfContents) {

            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. After this the fields are null until onCreateView binds
        // them again.
        unbinder.unbind();
    }
}
