/*
 * Turns the five login fields into a GetData request and reports its progress to the view. login
 * builds an observer whose callbacks forward to the view only while getView() is non-null. It then
 * has LoginModel subscribe that observer to the request, bound to the activity's lifecycle.
 */
package com.bririlor.sjyt.View.login.presenter;

import com.bririlor.sjyt.BaseActivity;
import com.bririlor.sjyt.BasePresenter;
import com.bririlor.sjyt.Utils.MyUtils;
import com.bririlor.sjyt.View.login.contract.LoginContract;
import com.bririlor.sjyt.View.login.model.LoginModel;
import com.bririlor.sjyt.View.login.view.LoginActivity;
import com.bririlor.sjyt.http.Api.ApiUtils;
import com.bririlor.sjyt.http.exception.ApiException;
import com.bririlor.sjyt.http.observer.HttpRxObserver;

import io.reactivex.disposables.Disposable;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class LoginPresenter extends BasePresenter<LoginContract.View, BaseActivity> implements LoginContract.Presenter {
    private  LoginContract.Model model;
    public LoginPresenter(LoginContract.View view, LoginActivity activity) { super(view,  activity);
        // The presenter always uses a LoginModel it creates itself; no other model can be
        // injected.
        model =new LoginModel();
    }

    @Override
    public void login(String code, String info, String snum, String yhnm, String ipdz) {
        HttpRxObserver httpRxObserver=new HttpRxObserver<Response<ResponseBody>>("login") {
            @Override
            protected void onStart(Disposable d) {
                    if (getView() != null)
                        getView().Start();
            }

            @Override
            protected void onError(ApiException e) {
                    if (getView() != null) {
                        // End comes before the error callbacks so that it pairs with the Start
                        // sent from onStart, and the same message goes to both Error and the
                        // toast.
                        getView().End();
                        getView().Error(e.getMsg());
                        getView().showToast(e.getMsg());
                    }
            }

            @Override
            protected void onSuccess(Response<ResponseBody> responseBodyResponse) {
                if (getView() != null) {
                    try {
                        // The body is read in full as a string; if reading fails, the IOException
                        // becomes an ApiException and goes through onError, so the view sees the
                        // same End, Error and toast sequence as a request failure.
                        getView().Success(responseBodyResponse.body().string());
                    } catch (IOException e) {
                        onError(ApiException.handle(e));
                    }
                }
            }
        };
        // getActivity() serves as the LifecycleProvider, so the subscription follows the
        // activity's lifecycle.
        model.postLogin(ApiUtils.getApiStore().GetData(MyUtils.getRequestBody(code, info, snum, yhnm, ipdz)), getActivity(), httpRxObserver);
    }
}
