/*
 * Presenter for the main screen that sends server requests and keeps a per-user click-count table.
 * Each network method builds an HttpRxObserver that routes events to the view or to a caller's
 * OnDataListener. It then creates a Retrofit Observable through ApiUtils and hands both, plus the
 * host cast to LifecycleProvider, to the model, which subscribes. Both database methods filter the
 * greenDAO TabFunEntity table by BaseApplication.GetYHXM, so counts raised by insertData are the
 * ones selectData ranks.
 */
package com.bririlor.sjyt.View.Main.presenter;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.BasePresenter;
import com.bririlor.sjyt.Entity.TabFunEntity;
import com.bririlor.sjyt.Utils.MyUtils;
import com.bririlor.sjyt.View.Main.contract.OnDataListener;
import com.bririlor.sjyt.View.Main.contract.mainContract;
import com.bririlor.sjyt.View.Main.model.mainModel;
import com.bririlor.sjyt.db.TabFunEntityDao;
import com.bririlor.sjyt.http.Api.ApiUtils;
import com.bririlor.sjyt.http.exception.ApiException;
import com.bririlor.sjyt.http.observer.HttpRxObserver;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * T is the host given to BasePresenter; every network method casts it to LifecycleProvider, so a
 * host that does not implement it throws ClassCastException when a request is made.
 */
public class mainPresenter<T> extends BasePresenter<mainContract.View, T> implements mainContract.Presenter {
    private mainContract.Model model;

    public mainPresenter(mainContract.View view, T activity) {
        super(view, activity);
        model = new mainModel();
    }

    /**
     * Start on subscribe; on failure End, then Error and a toast with the ApiException message;
     * Success with the body text. Each callback checks getView() first, so with a null view the
     * request still runs but nothing is shown.
     */
    @Override
    public void getdata(String code, String info, String snum, String yhnm, String ipdz) {
        HttpRxObserver observer = new HttpRxObserver<Response<ResponseBody>>("getdata") {
            @Override
            protected void onStart(Disposable d) {
                if (getView() != null) {
                    getView().Start();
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

            @Override
            protected void onSuccess(Response<ResponseBody> body) {
                if (getView() != null) {
                    try {
                        // string() consumes the body, so it can be read once; on an IOException
                        // the view still gets Success, with an empty string.
                        getView().Success(body.body().string());
                    } catch (IOException e) {
                        getView().Success("");
                    }
                }
            }
        };
        Observable<Response<ResponseBody>> observable = ApiUtils.getApiStore().GetData(MyUtils.getRequestBody(code, info, snum, yhnm, ipdz));
        model.getdata(observable, (LifecycleProvider) getActivity(), observer);
    }

    /**
     * Same request as the view overload, but only Success reaches the listener; start and error
     * events are not forwarded and a failed body read is only printed.
     */
    @Override
    public void getdata(String code, String info, String snum, String yhnm, String ipdz, OnDataListener onDataListener) {
        HttpRxObserver observer = new HttpRxObserver<Response<ResponseBody>>("getdata") {
            @Override
            protected void onStart(Disposable d) {

            }

            @Override
            protected void onError(ApiException e) {
            }

            @Override
            protected void onSuccess(Response<ResponseBody> body) {
                try {
                    onDataListener.Success(body.body().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        Observable<Response<ResponseBody>> observable = ApiUtils.getApiStore().GetData(MyUtils.getRequestBody(code, info, snum, yhnm, ipdz));
        model.getdata(observable, (LifecycleProvider) getActivity(), observer);
    }

    @Override
    public void getLocationsKey(String locations, OnDataListener onDataListener) {
        // onStart calls Start on the listener. Errors are dropped.
        HttpRxObserver observer = new HttpRxObserver<Response<ResponseBody>>("getLocationsKey") {
            @Override
            protected void onStart(Disposable d) {
                onDataListener.Start();
            }

            @Override
            protected void onError(ApiException e) {

            }

            @Override
            protected void onSuccess(Response<ResponseBody> body) {
                try {
                    onDataListener.Success(body.body().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        // The caller's string becomes the q value verbatim, so "39.9,116.4" gives
        // ...search.json?q=39.9,116.4&... ; the full URL goes through getData, not GetData, so no
        // request body is built.
        String url = "https://api.accuweather.com/locations/v1/cities/geoposition/search.json?q=" + locations + "&apikey=YOUR_ACCUWEATHER_API_KEY&details=true&language=zh-CN";
        model.getdata(ApiUtils.getApiStore().getData(url), (LifecycleProvider) getActivity(), observer);
    }

    @Override
    public void getWeather(String locations, OnDataListener onDataListener) {
        HttpRxObserver observer = new HttpRxObserver<Response<ResponseBody>>("getWeather") {
            @Override
            protected void onStart(Disposable d) {
                onDataListener.Start();
            }

            @Override
            protected void onError(ApiException e) {

            }

            @Override
            protected void onSuccess(Response<ResponseBody> body) {
                try {
                    onDataListener.Success(body.body().string());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        // %1s puts the argument into the path with a minimum width of one, so "12345" gives
        // currentconditions/v1/12345.json.
        String url = "http://api.accuweather.com/currentconditions/v1/%1s.json?apikey=YOUR_ACCUWEATHER_API_KEY&language=zh-CN&details=true";
        model.getdata(ApiUtils.getApiStore().getData(String.format(url, locations)), (LifecycleProvider) getActivity(), observer);
    }

    /**
     * Ranks the current user's rows by Clicknum, highest first, and offset 0 with limit 8 keeps
     * the top eight; a user with no rows gets an empty list.
     */
    @Override
    public List<TabFunEntity> selectData() {
        TabFunEntityDao tabFunDao = BaseApplication.getDaoSession().getTabFunEntityDao();
        return tabFunDao.queryBuilder()
                .where(TabFunEntityDao.Properties.User.eq(BaseApplication.GetYHXM()))
                .orderDesc(TabFunEntityDao.Properties.Clicknum)
                .offset(0)
                .limit(8)
                .list();
    }

    @Override
    public void insertData(TabFunEntity funTabItem) {
        funTabItem.setUser(BaseApplication.GetYHXM());
        TabFunEntityDao tabFunEntityDao = BaseApplication.getDaoSession().getTabFunEntityDao();
        int num = 0;
        try {
            TabFunEntity entity = tabFunEntityDao.queryBuilder()
                    .where(TabFunEntityDao.Properties.User.eq(funTabItem.getUser()), TabFunEntityDao.Properties.Table.eq(funTabItem.getTable()))
                    .unique();
            // unique() returns null when no row matches, so getClicknum throws; it also throws
            // when several rows match. The catch then leaves num at 0.
            num = entity.getClicknum();
        } catch (Exception e) {

        }
        // A stored count of 3 becomes 4; a first use, or a failed lookup, becomes 1.
        funTabItem.setClicknum(num + 1);
        // Replaces the row of the same user and table (unique index).
        tabFunEntityDao.insertOrReplace(funTabItem);
    }

}
