/*
 * Declares the back end's calls, each posting a request body to a path under the base URL that
 * ApiUtils sets. GetData, Update, getByte and postByte each come twice: as an Observable of the
 * full Response, which lets the caller inspect the status and error body, and as a Call.
 */
package com.bririlor.sjyt.http.Api;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The back end's endpoints: JSON bodies from MyUtils.getRequestBody, raw answers.
 */
public interface ApiStore {

    @POST("GetData")
    Observable<Response<ResponseBody>> GetData(@Body RequestBody body);

    @POST("Update")
    Observable<Response<ResponseBody>> Update(@Body RequestBody body);

    @POST("getByte")
    Observable<Response<ResponseBody>> getByte(@Body RequestBody body);

    @POST("postByte")
    Observable<Response<ResponseBody>> postByte(@Body RequestBody body);

    @GET
    Observable<Response<ResponseBody>> getData(@Url String url);

    @POST("GetData")
    Call<ResponseBody> GetDataCall(@Body RequestBody body);

    @POST("Update")
    Call<ResponseBody> UpdateCall(@Body RequestBody body);

    @POST("getByte")
    Call<ResponseBody> getByteCall(@Body RequestBody body);

    @POST("postByte")
    Call<ResponseBody> postByteCall(@Body RequestBody body);
}
