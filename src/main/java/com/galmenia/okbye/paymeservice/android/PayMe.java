package com.galmenia.okbye.paymeservice.android;

import android.os.Handler;
import android.os.Looper;

import com.galmenia.okbye.paymeservice.android.error.PayMeError;
import com.galmenia.okbye.paymeservice.android.model.GenerateSaleRequest;
import com.galmenia.okbye.paymeservice.android.model.GenerateSaleResponse;
import com.galmenia.okbye.paymeservice.android.model.PaySaleRequest;
import com.galmenia.okbye.paymeservice.android.model.PaySaleResponse;
import com.galmenia.okbye.paymeservice.android.model.Settings;
import com.squareup.moshi.Moshi;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Client of the PayMe payment gateway: posts JSON requests to the gateway of the environment
 * given to initialize and hands each reply to its listener on the main thread.
 */
public class PayMe {

    private static final MediaType JSON = MediaType.parse("application/json");
    /**
     * Null until initialize is called, so generateSale and paySale throw NullPointerException
     * before that.
     */
    private static PayMe instance;

    private final Settings settings;
    private static final Moshi moshi = new Moshi.Builder().build();
    /**
     * Moshi and the client are static, so initialize replaces only the settings and the connection
     * pool is kept.
     */
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * OkHttp runs callbacks on its own threads; this handler moves every listener call to the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface TransactionListener<T> {
        void onSuccess(T response);

        void onFailed(Exception exception, PayMeError error);
    }

    private PayMe(Settings settings) {
        this.settings = settings;
    }

    /**
     * Replaces the settings used by later calls, so a token saved later takes effect.
     */
    public static PayMe initialize(Settings settings) {
        instance = new PayMe(settings);
        return instance;
    }

    /**
     * Creates a sale for the seller of the current settings.
     */
    public static void generateSale(GenerateSaleRequest request, TransactionListener<GenerateSaleResponse> listener) {
        // The seller id always comes from the settings, so a value the caller set is overwritten.
        request.setSellerPaymeId(instance.settings.getSellerKey());
        instance.post("generate-sale", request.toJson(moshi), GenerateSaleResponse.class, listener);
    }

    /**
     * Pays an existing sale with the buyer's card.
     */
    public static void paySale(PaySaleRequest request, TransactionListener<PaySaleResponse> listener) {
        // Unlike generateSale, nothing from the settings is added to this request.
        instance.post("pay-sale", request.toJson(moshi), PaySaleResponse.class, listener);
    }

    /**
     * A reply counts as success only with an HTTP 2xx status and status_code 0; otherwise its body
     * is read as a PayMeError.
     */
    private <T> void post(String path, String json, final Class<T> type, final TransactionListener<T> listener) {
        Request request = new Request.Builder()
                .url(settings.getEnvironment().getBaseUrl() + path)
                .post(RequestBody.create(JSON, json))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // A network failure reaches the listener with a null PayMeError.
                deliverFailure(listener, e, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A body can be read only once, so the same string is parsed both as the error
                    // and as the result.
                    String body = response.body().string();
                    // A reply without status_code leaves statusCode at 0 and so passes the check
                    // below.
                    PayMeError error = PayMeError.fromJson(moshi, body);
                    if (response.isSuccessful() && error != null && error.getStatusCode() == 0) {
                        final T result = moshi.adapter(type).fromJson(body);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } else {
                        // The exception carries the HTTP status message. The error may be null
                        // when the body was JSON null.
                        deliverFailure(listener, new Exception(response.message()), error);
                    }
                } catch (IOException e) {
                    deliverFailure(listener, e, null);
                } finally {
                    // Closes the response on every path, exceptions included.
                    response.close();
                }
            }
        });
    }

    private void deliverFailure(final TransactionListener<?> listener, final Exception e, final PayMeError error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(e, error);
            }
        });
    }
}
