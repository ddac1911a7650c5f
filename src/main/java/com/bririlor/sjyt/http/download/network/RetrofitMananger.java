/*
 * Creates a DownloadService whose response bodies report how far they have been read. A network
 * interceptor swaps each body for a wrapper whose source counts bytes and posts progress, the end
 * of the body and read failures to the main thread.
 */
package com.bririlor.sjyt.http.download.network;

import android.os.Handler;
import android.os.Looper;

import com.bririlor.sjyt.Utils.Config;
import com.bririlor.sjyt.http.download.Listener.DownloadProgressEvent;
import com.bririlor.sjyt.http.download.Listener.OnDownloadProgressListener;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import retrofit2.Retrofit;

/**
 * Builds the download service; an interceptor reports the progress of each body as it is read.
 */
public class RetrofitMananger {

    public static DownloadService createService(final OnDownloadProgressListener listener) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .addNetworkInterceptor(chain -> {
                    // A network interceptor sees the body before OkHttp undoes any gzip encoding,
                    // so bytesRead and contentLength count the same encoded bytes.
                    Response response = chain.proceed(chain.request());
                    return response.newBuilder()
                            .body(new ProgressResponseBody(response.body(), listener))
                            .build();
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(Config.BASE_URL + "/")
                .client(client)
                .build()
                .create(DownloadService.class);
    }

    /**
     * Events are posted to the main thread, so "done" arrives after the caller's code that reads
     * the body on the main thread has finished writing the file.
     */
    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody body;
        private final OnDownloadProgressListener listener;
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Built once and cached, so every caller of source() shares one byte count.
         */
        private BufferedSource source;

        ProgressResponseBody(ResponseBody body, OnDownloadProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            // OkHttp reports -1 when the server sends no length, so events can carry -1 and a
            // percentage needs a check.
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(body.source()) {
                    long total = 0;
                    boolean done = false;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long read;
                        try {
                            read = super.read(sink, byteCount);
                        } catch (IOException e) {
                            // The failure is posted and then rethrown, so the reading code still
                            // sees it.
                            handler.post(listener::onError);
                            throw e;
                        }
                        // Once the end is reached, later reads still return -1 but post nothing,
                        // so done is reported once.
                        if (done) {
                            return read;
                        }
                        // E.g. reads of 8192, 8192 and 1000 bytes then -1 post totals 8192, 16384,
                        // 17384 and a final 17384 with done true.
                        if (read == -1) {
                            done = true;
                        } else {
                            total += read;
                        }
                        DownloadProgressEvent event = new DownloadProgressEvent(contentLength(), total, done);
                        // The event is built on the reading thread, so each posted event keeps the
                        // totals of its own read.
                        handler.post(() -> listener.onProgress(event));
                        return read;
                    }
                });
            }
            return source;
        }
    }
}
