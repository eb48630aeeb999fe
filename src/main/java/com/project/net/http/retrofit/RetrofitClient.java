/*
 * Collects interceptors and an optional converter factory in a Builder, builds one OkHttpClient
 * from them, and then hands out Retrofit instances for any base URL. All of those instances share
 * that client and converter. The constructor is private, so the Builder must be used first. Each
 * create call makes a new Retrofit but reuses the same OkHttpClient.
 */
package com.project.net.http.retrofit;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * OkHttp client plus converter; create(baseUrl) makes the Retrofit whose calls return RxJava 2
 * Observables.
 */
public final class RetrofitClient {

    private final OkHttpClient okHttpClient;
    private final Converter.Factory converterFactory;

    private RetrofitClient(OkHttpClient okHttpClient, Converter.Factory converterFactory) {
        this.okHttpClient = okHttpClient;
        this.converterFactory = converterFactory;
    }

    /**
     * Each call builds a new Retrofit. The baseUrl goes straight to Retrofit's builder, which
     * rejects a null URL and requires a base URL whose path ends in a slash.
     */
    public Retrofit create(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(converterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static class Builder {
        private final List<Interceptor> interceptors = new ArrayList<>();
        private Converter.Factory converterFactory;

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder setConverterFactory(Converter.Factory factory) {
            this.converterFactory = factory;
            return this;
        }

        /**
         * Without a converter factory, plain Gson is used.
         */
        public RetrofitClient build() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Interceptors are added in the order they were registered, so OkHttp runs them in
            // that order.
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
            return new RetrofitClient(builder.build(),
                    converterFactory != null ? converterFactory : GsonConverterFactory.create());
        }
    }
}
