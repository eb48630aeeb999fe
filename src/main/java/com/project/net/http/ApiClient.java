package com.project.net.http;

import com.project.net.http.auth.supplier.UserIdSupplier;
import com.project.net.http.error.handler.ErrorHandler;
import com.project.net.http.retrofit.RetrofitClient;

import retrofit2.Retrofit;

/**
 * The IM side's server client: one Retrofit instance for the base url given to init, with the
 * interceptors and converter of the RetrofitClient, and the user id supplier the interceptors read.
 */
public final class ApiClient {

    public static UserIdSupplier userIdSupplier;

    /**
     * Called with every error before the caller's ResponseCallback; may be null.
     */
    public static ErrorHandler errorHandler;

    /**
     * This is null until init, so create() before init throws NullPointerException.
     */
    private static Retrofit retrofit;

    private ApiClient() {
    }

    public static void init(String baseUrl, RetrofitClient client, UserIdSupplier supplier) {
        // Calling init again replaces both fields. Services created earlier keep the old Retrofit.
        userIdSupplier = supplier;
        retrofit = client.create(baseUrl);
    }

    public static <T> T create(Class<T> service) {
        // Every call builds a new service proxy.
        return retrofit.create(service);
    }
}
