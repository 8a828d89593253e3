package com.dalvanex.upisdk.network;

import android.os.Handler;
import android.os.Looper;

import com.dalvanex.upisdk.model.OrderUpiResponse;
import com.dalvanex.upisdk.model.TransactionRes;
import com.dalvanex.upisdk.model.TransactionResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit services of the UPI module: the order on the app's domain and the confirmation on the
 * callback URL the order names. Replies are handed to the main thread.
 */
public class UpiNetworkClient {

    /**
     * The path is relative to the domain base, so it is appended after the slash retrofit()
     * ensures.
     */
    public interface ApiService {
        @FormUrlEncoded
        @POST("ws/upi/order")
        Call<OrderUpiResponse> getOrderUpi(@FieldMap HashMap<String, Object> fields);
    }

    public interface CallbackService {
        /** Posts to the callback URL itself: data = the answer as JSON, hash = its SHA-512. */
        @FormUrlEncoded
        @POST(".")
        Call<TransactionRes> confirmTransaction(@Field("data") TransactionResponse data, @Field("hash") String hash);
    }

    public static ApiService getApiService(String domainName) {
        return retrofit(domainName).create(ApiService.class);
    }

    public static CallbackService getApiServiceCallback(String url) {
        return retrofit(url).create(CallbackService.class);
    }

    private static Retrofit retrofit(String url) {
        // Each reply is posted to the main looper, so callbacks may touch views.
        Handler main = new Handler(Looper.getMainLooper());
        // Retrofit rejects a base URL without a trailing "/", and relative paths need it to
        // append, so one is added when missing.
        return new Retrofit.Builder()
                .baseUrl(url.endsWith("/") ? url : url + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post)
                .build();
    }
}
