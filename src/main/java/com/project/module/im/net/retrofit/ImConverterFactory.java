package com.project.module.im.net.retrofit;

import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.syneren.module.im.common.utils.HZGsonUtils;

import java.io.IOException;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Converter of the IM server calls: JSON through Gson, a null string read as "". Void data (calls
 * that answer no data) is read as null without reflection, which java.lang.Void refuses on Java 9+.
 */
public final class ImConverterFactory {
    private ImConverterFactory() {
    }

    public static Converter.Factory create() {
        // Each create() builds its own Gson.
        return GsonConverterFactory.create(new GsonBuilder()
                .registerTypeAdapterFactory(new HZGsonUtils.NullStringToEmptyAdapterFactory<>())
                .registerTypeAdapter(Void.class, new TypeAdapter<Void>() {
                    @Override
                    public void write(JsonWriter out, Void value) throws IOException {
                        // Void has no value but null.
                        out.nullValue();
                    }

                    @Override
                    public Void read(JsonReader in) throws IOException {
                        // Skipping the value, whatever its shape, keeps the reader in step for the
                        // rest of the response.
                        in.skipValue();
                        return null;
                    }
                })
                .create());
    }
}
