/*
 * Sends every request through one static OkHttpClient and turns OkHttp's background callbacks into
 * listener calls on the main thread. An interceptor reads the Authorization and device_token
 * values from SharedPreferencesUtil at send time, so a token saved after login applies to the next
 * request. Non-2xx statuses become an OkHttpException carrying the status code. Transport and
 * body-read errors carry NETWORK_ERROR, and each request ends in exactly one onSuccess or
 * onFailure.
 */
package net.valterio.lib_network.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import net.valterio.lib_network.okhttp.exception.OkHttpException;
import net.valterio.lib_network.okhttp.listener.DisposeDataHandle;
import net.valterio.lib_network.okhttp.utils.SharedPreferencesUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One shared OkHttpClient. Every request carries the stored login token as "Authorization", the
 * stored push token as "device_token" and the client headers. Results are delivered on the main
 * thread: onSuccess gets the response body as a String, onFailure an OkHttpException.
 */
public class CommonOkHttpClient {

    /**
     * Seconds, applied to connect, read and write.
     */
    private static final int TIME_OUT = 30;

    /**
     * Code of a transport failure (no HTTP response).
     */
    public static final int NETWORK_ERROR = -1;

    /**
     * One static client, so all requests share its connection pool and interceptor.
     */
    private static final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
            .addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // header() replaces any earlier value with the same name.
                    Request.Builder builder = chain.request().newBuilder()
                            .header("client_app_name", "SUDI")
                            .header("client_device_type", "ANDROID");
                    // Read again for every request. InitContext must hold a context before the
                    // first request, and an empty or missing token leaves the header off.
                    String token = SharedPreferencesUtil.getInstance(InitContext.getAppContext())
                            .getString("Authorization");
                    if (!TextUtils.isEmpty(token)) {
                        builder.header("Authorization", token);
                    }
                    String deviceToken = SharedPreferencesUtil.getInstance(InitContext.getAppContext())
                            .getString("device_token");
                    if (!TextUtils.isEmpty(deviceToken)) {
                        builder.header("device_token", deviceToken);
                    }
                    return chain.proceed(builder.build());
                }
            })
            .build();

    /**
     * The Call is returned so the caller can cancel it; OkHttp then reports an IOException, which
     * arrives as NETWORK_ERROR.
     */
    public static Call enqueue(Request request, DisposeDataHandle handle) {
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(createCallback(handle));
        return call;
    }

    /**
     * Same as enqueue; the body is JSON, which RequestCenter parses.
     */
    public static Call enqueueJson(Request request, DisposeDataHandle handle) {
        return enqueue(request, handle);
    }

    private static Callback createCallback(final DisposeDataHandle handle) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No HTTP response, e.g. a connect timeout after 30 seconds.
                deliverFailure(handle, new OkHttpException(NETWORK_ERROR, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        // E.g. a 404 becomes ecode 404 with the status reason phrase.
                        deliverFailure(handle, new OkHttpException(response.code(), response.message()));
                        return;
                    }
                    // The body is read on OkHttp's thread before posting, because it must be
                    // consumed before close in the finally block.
                    final String body = response.body().string();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            handle.mListener.onSuccess(body);
                        }
                    });
                } catch (IOException e) {
                    deliverFailure(handle, new OkHttpException(NETWORK_ERROR, e.getMessage()));
                } finally {
                    // Runs on all three paths; the body is already copied into a String.
                    response.close();
                }
            }
        };
    }

    private static void deliverFailure(final DisposeDataHandle handle, final OkHttpException e) {
        // Every outcome is handed to the main looper, so listeners can touch views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handle.mListener.onFailure(e);
            }
        });
    }
}
