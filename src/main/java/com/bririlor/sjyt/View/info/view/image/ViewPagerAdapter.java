/*
 * Shows one zoomable page per key. Each bind posts the key to the byte endpoint, reads the
 * response body as base64 text and lets Glide decode it as a data URI into the holder's PhotoView.
 * Each holder keeps the Disposable of its latest request, so rebinding cancels the earlier fetch.
 * The context must be a BaseActivity, because every request is bound to that activity's DESTROY
 * event.
 */
package com.bririlor.sjyt.View.info.view.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.JsonObject;
import com.bririlor.sjyt.BaseActivity;
import com.bririlor.sjyt.BaseApplication;
import com.bririlor.sjyt.R;
import com.bririlor.sjyt.Utils.MyUtils;
import com.bririlor.sjyt.Utils.PhoneUtil;
import com.bririlor.sjyt.http.Api.ApiUtils;
import com.bririlor.sjyt.http.exception.ApiException;
import com.bririlor.sjyt.http.observer.HttpRxObservable;
import com.bririlor.sjyt.http.observer.HttpRxObserver;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class ViewPagerAdapter extends RecyclerView.Adapter<ViewPagerAdapter.SliderViewHolder> {

    /**
     * Held by reference, so it is the same list ImageActivity filled; item count and keys follow
     * that list.
     */
    private List<String> sliderItems;
    private ViewPager2 viewPager2;
    private Context context;

    public ViewPagerAdapter(List<String> sliderItems, Context context) {
        this.sliderItems = sliderItems;
        // Used both as the BaseActivity for lifecycle binding and to read the device IP, so
        // passing a non-activity Context makes the cast in onBindViewHolder fail.
        this.context = context;
    }

    @Override
    public SliderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because ViewPager2 adds the page view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_page, parent, false);

        return new SliderViewHolder(view);

    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(final SliderViewHolder holder, final int position) {
        // Every bind sends a new request, so returning to a page fetches its image again; the request
        // of the holder's earlier page is dropped, and all end when the screen is destroyed.
        if (holder.disposable != null) {
            holder.disposable.dispose();
        }
        // The request payload is the JSON object {"NBBM": key}, sent under code "0001" with the
        // app's session number, its own NBBM and the device IP.
        JsonObject object = new JsonObject();
        object.addProperty("NBBM",sliderItems.get(position));
        HttpRxObservable.getObservable(ApiUtils.getApiStore().getByte(MyUtils.getRequestBody("0001", object.toString(),
                BaseApplication.getsNum(), BaseApplication.GetNBBM(), PhoneUtil.getIPAddress(context))), null)
                .compose(((BaseActivity) context).<Response<ResponseBody>>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new HttpRxObserver<Response<ResponseBody>>() {
                    @Override
                    protected void onSuccess(Response<ResponseBody> response) {
                        try {
                            // string() reads the whole body once, and the prefix turns that base64
                            // text into a data URI that Glide decodes. Glide.with(itemView) ties
                            // the load to the page view.
                            Glide.with(holder.itemView)
                                    .load("data:image;base64,"+response.body().string())
                                    .into(holder. imageView);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected void onError(ApiException e) {

                    }

                    @Override
                    protected void onStart(Disposable d) {
                        // Stored on the holder so the next onBindViewHolder for this holder can
                        // dispose this request.
                        holder.disposable = d;
                    }
                });

    }

    @Override
    public int getItemCount() {
        // One page per key.
        return sliderItems.size();
    }

    class SliderViewHolder extends RecyclerView.ViewHolder {
        private PhotoView imageView;
        /**
         * Null until the holder's first request starts.
         */
        private Disposable disposable;

        SliderViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.itemPageImage);
        }
    }
}
