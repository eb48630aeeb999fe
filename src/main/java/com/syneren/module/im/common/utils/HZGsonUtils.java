/*
 * Supplies a Gson TypeAdapterFactory that hands String values to StringTypeAdapter and declines
 * every other type.
 */
package com.syneren.module.im.common.utils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import app.util.StringTypeAdapter;

/**
 * Gson helpers of the IM calls.
 */
public class HZGsonUtils {

    /**
     * {"a": null} -> {"a": ""}
     */
    public static class NullStringToEmptyAdapterFactory<T> implements TypeAdapterFactory {

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Returning null tells Gson this factory does not handle the type, so other adapters
            // serve it.
            if (type.getRawType() != String.class) {
                return null;
            }
            return (TypeAdapter<T>) new StringTypeAdapter();
        }
    }
}
