package com.project.module.im.net.retrofit;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Converter of the IM server calls: JSON through Gson.
 */
public final class ImConverterFactory {
    private ImConverterFactory() {
    }

    public static Converter.Factory create() {
        return GsonConverterFactory.create();
    }
}
