/*
 * Turns five request strings into server calls and routes the replies to the view. Each public
 * method builds an HttpRxObserver, builds the body with MyUtils.getRequestBody, wraps it in the
 * API store's GetData call and hands both to the model's postData, with the current activity as
 * lifecycle provider. getuserlist and getmsglist forward the raw reply text to the view.
 * updatenoticestatus reads the reply itself and sends one Update request per returned item without
 * telling the view anything.
 */
package com.bririlor.sjyt.View.im.presenter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.bririlor.sjyt.BasePresenter;
import com.bririlor.sjyt.Utils.Base64Util;
import com.bririlor.sjyt.Utils.MyUtils;
import com.bririlor.sjyt.View.im.contract.chatContract;
import com.bririlor.sjyt.View.im.model.chatModel;
import com.bririlor.sjyt.http.Api.ApiUtils;
import com.bririlor.sjyt.http.exception.ApiException;
import com.bririlor.sjyt.http.observer.HttpRxObserver;

import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class chatPresenter<T> extends BasePresenter<chatContract.View, T> implements chatContract.Presenter {
    /**
     * The model is created here and shared by all three request methods; chatModel holds no fields
     * of its own.
     */
    private chatContract.Model model = new chatModel();

    public chatPresenter(chatContract.View view, T context) {
        super(view, context);
    }

    @Override
    public void getuserlist(String code, String info, String snum, String Yhnm, String Ipdz) {
        JsonObject resJson = new JsonObject();
        resJson.addProperty("code", code);
        resJson.addProperty("info", info);
        resJson.addProperty("snum", snum);
        resJson.addProperty("Yhnm", Yhnm);
        resJson.addProperty("Ipdz", Ipdz);
        // The tag string is handed to HttpRxObserver; every callback below first checks getView(),
        // so nothing is delivered while it returns null.
        HttpRxObserver observer = new HttpRxObserver<Response<ResponseBody>>("getdata") {
            @Override
            protected void onStart(Disposable d) {
                if (getView() != null)
                    getView().Start();
            }

            @Override
            protected void onSuccess(Response<ResponseBody> result) {
                if (getView() != null) {
                    try {
                        // body().string() consumes the body and can be read only once. A read
                        // failure goes to onError, as a failed request does.
                        getView().Success(result.body().string());
                    } catch (IOException e) {
                        onError(ApiException.handle(e));
                    }
                }
            }

            // The view gets End, then Error, then showToast, all with the same message; on success
            // this observer never calls End, so Success alone closes a good request.
            @Override
            protected void onError(ApiException e) {
                if (getView() != null) {
                    getView().End();
                    getView().Error(e.getMsg());
                    getView().showToast(e.getMsg());
                }
            }
        };
        // The cast needs getActivity() to return an object implementing LifecycleProvider;
        // otherwise it throws ClassCastException before postData runs.
        model.postData(ApiUtils.getApiStore().GetData(MyUtils.getRequestBody(code, info, snum, Yhnm, Ipdz)), (LifecycleProvider) getActivity(), observer);
    }

    @Override
    public void updatenoticestatus(String code, String info, String snum, String Yhnm, String Ipdz) {
        JsonObject resJson = new JsonObject();
        resJson.addProperty("code", code);
        resJson.addProperty("info", info);
        resJson.addProperty("snum", snum);
        resJson.addProperty("Yhnm", Yhnm);
        resJson.addProperty("Ipdz", Ipdz);
        // The first reply drives follow-up writes; onStart and onError are empty, so the view sees
        // neither a start nor an error for this flow.
        HttpRxObserver observer = new HttpRxObserver<Response<ResponseBody>>("updatenoticestatus") {
            @Override
            protected void onStart(Disposable d) {

            }

            @Override
            protected void onSuccess(Response<ResponseBody> result) {
                try {
                    JsonParser parser = new JsonParser();
                    // The reply must be a JSON object with a data array; for example data [{NBBM:
                    // a}, {NBBM: b}] yields two Update requests, and an empty array yields none.
                    JsonObject replyObject = parser.parse(result.body().string()).getAsJsonObject();
                    JsonArray data = replyObject.getAsJsonArray("data");
                    for (int i=0;i<data.size();i++){
                        JsonObject jsonObject = new JsonObject();
                        // TableName and ydzt are Base64-encoded with Base64Util, while NBBM is
                        // copied from the item as received.
                        jsonObject.addProperty("TableName", Base64Util.encode("XTWH_JCSJ_JSTX"));
                        JsonObject infoobject = data.get(i).getAsJsonObject();
                        String Nbbm = infoobject.get("NBBM").getAsString();
                        jsonObject.addProperty("NBBM", Nbbm);
                        jsonObject.addProperty("ydzt", Base64Util.encode("1"));
                        // Each Update goes out with code 0502, the payload as info and the
                        // caller's snum, Yhnm and Ipdz; the loop does not wait for one reply
                        // before sending the next, and every reply is ignored.
                        model.postData(ApiUtils.getApiStore().Update(MyUtils.getRequestBody("0502", jsonObject.toString(), snum, Yhnm, Ipdz)), (LifecycleProvider) getActivity(), new HttpRxObserver() {
                            @Override
                            protected void onStart(Disposable d) {

                            }

                            @Override
                            protected void onSuccess(Object result) {

                            }

                            @Override
                            protected void onError(ApiException e) {

                            }
                        });
                    }
                } catch (IOException e) {
                    // A failed read of the reply body is only printed; no update is sent and the
                    // view is not told.
                    e.printStackTrace();
                }
            }


            @Override
            protected void onError(ApiException e) {

            }
        };
        model.postData(ApiUtils.getApiStore().GetData(MyUtils.getRequestBody(code, info, snum, Yhnm, Ipdz)), (LifecycleProvider) getActivity(), observer);
    }

    @Override
    public void getmsglist(String code, String info, String snum, String Yhnm, String Ipdz) {
        JsonObject resJson = new JsonObject();
        resJson.addProperty("code", code);
        resJson.addProperty("info", info);
        resJson.addProperty("snum", snum);
        resJson.addProperty("Yhnm", Yhnm);
        resJson.addProperty("Ipdz", Ipdz);
        // Same flow as getuserlist, differing only in the observer's tag; the reply text reaches
        // the view's Success unparsed.
        HttpRxObserver observer = new HttpRxObserver<Response<ResponseBody>>("getmsglist") {
            @Override
            protected void onStart(Disposable d) {
                if (getView() != null)
                    getView().Start();
            }

            @Override
            protected void onSuccess(Response<ResponseBody> result) {
                if (getView() != null) {
                    try {
                        getView().Success(result.body().string());
                    } catch (IOException e) {
                        onError(ApiException.handle(e));
                    }
                }
            }

            @Override
            protected void onError(ApiException e) {
                if (getView() != null) {
                    getView().End();
                    getView().Error(e.getMsg());
                    getView().showToast(e.getMsg());
                }
            }
        };
        model.postData(ApiUtils.getApiStore().GetData(MyUtils.getRequestBody(code, info, snum, Yhnm, Ipdz)), (LifecycleProvider) getActivity(), observer);
    }
}
