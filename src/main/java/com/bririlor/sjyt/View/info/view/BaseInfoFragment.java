/*
 * Base for pages that show one record. The table name and jlnm come from the fragment arguments,
 * or from the saved state when the fragment is recreated. getData sends them through an
 * infoPresenter request, and a successful answer is parsed into a JsonObject and handed to the
 * subclass's onLoadData. onViewCreated must run before any request can go out, because it creates
 * the presenter and puts the loading state over the view returned by onContent. A getData call
 * that comes earlier is remembered in dataAsked and replayed there.
 */
package com.bririlor.sjyt.View.info.view;

import android.os.Bundle;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.BaseFragment;
import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.Utils.PhoneUtil;
import com.bririlor.sjyt.Utils.ToastUtil;
import com.bririlor.sjyt.View.info.contract.infoContract;
import com.bririlor.sjyt.View.info.presenter.infoPresenter;

public abstract class BaseInfoFragment extends BaseFragment {

    /**
     * Argument keys, reused as saved-state keys, so onCreate reads both sources under the same
     * names.
     */
    protected static final String ARG_TABLE = "Table";
    protected static final String ARG_JLNM = "jlnm";

    protected String table;
    protected String jlnm;
    protected infoContract.Presenter presenter;
    /**
     * Set by getData when it runs before the presenter exists; onViewCreated checks it to send the
     * request late.
     */
    private boolean dataAsked;

    public static <T extends BaseInfoFragment> T newInstance(Class<T> clazz) {
        return newInstance(clazz, null);
    }

    /**
     * Builds the page through the class's no-argument constructor by reflection, so every subclass
     * needs one. A null bundle leaves table and jlnm null, and getData then sends nothing.
     */
    public static <T extends BaseInfoFragment> T newInstance(Class<T> clazz, Bundle bundle) {
        T instance = null;
        try {
            instance = clazz.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            table = getArguments().getString(ARG_TABLE);
            jlnm = getArguments().getString(ARG_JLNM);
        }
        // Read after the arguments, so values saved by onSaveInstanceState win over the original
        // arguments on recreation.
        if (savedInstanceState != null) {
            table = savedInstanceState.getString(ARG_TABLE);
            jlnm = savedInstanceState.getString(ARG_JLNM);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created per view, and its callbacks go to viewListener. Until this
        // runs, getData only records the request.
        presenter = new infoPresenter<>(viewListener, this);
        setStateView(onContent());
        // The loading state stays up until viewListener receives Error or Success.
        mStateViewHelperController.showStateLoading("");
        if (dataAsked)
            getData();
    }

    @Override
    protected void getData() {
        // The host can ask before this page exists (its rights answer came first): load once the view is there.
        dataAsked = presenter == null;
        if (dataAsked)
            return;
        // With no or an empty jlnm no request is made and the loading state stays shown.
        if (jlnm != null && !jlnm.equals("")) {
            JsonObject object = new JsonObject();
            // The table name is sent Base64-encoded, while jlnm is sent as stored.
            object.addProperty("TableName", Base64Util.encode(table));
            object.addProperty("JLNM", jlnm);
            object.addProperty("ZDMC", Base64Util.encode(""));
            // Request "0301" also carries the user values from BaseApplication and the device IP
            // address.
            presenter.getInfo("0301", object.toString(), BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(getContext()));
        }
    }


    private infoContract.View viewListener = new infoContract.View() {
        @Override
        public void Start() {

        }

        @Override
        public void End() {

        }

        @Override
        public void Error(String error) {
            // The error state replaces the loading state, so the content from onContent stays
            // hidden.
            mStateViewHelperController.showStateError(error, null);
        }

        @Override
        public void Success(String message) {
            // A message that is not a JSON object makes getAsJsonObject throw before onLoadData
            // runs.
            JsonObject jsonObject = new JsonParser().parse(message).getAsJsonObject();
            onLoadData(jsonObject);
            // The state view is restored only after onLoadData, so the content is already filled
            // when it appears.
            mStateViewHelperController.restore();
        }

        @Override
        public void SubmitSuccess(String res) {

        }

        @Override
        public void ProcessSuccess(String s) {

        }

        @Override
        public void disposeFileSuccess(String s) {

        }

        @Override
        public void disposeSuccess(String s) {

        }

        @Override
        public void showToast(String s) {
            ToastUtil.getInstance(getContext()).Short(s).show();
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written here so that onCreate can restore them over the arguments.
        outState.putString(ARG_TABLE, table);
        outState.putString(ARG_JLNM, jlnm);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the content view that the state helper wraps; it is called once per onViewCreated.
     */
    protected abstract View onContent();

    /**
     * Receives the parsed server answer and fills the content view.
     */
    protected abstract void onLoadData(JsonObject object);
}
