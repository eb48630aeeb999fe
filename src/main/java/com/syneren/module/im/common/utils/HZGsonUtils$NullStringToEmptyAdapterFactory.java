package com.syneren.module.im.common.utils;

import h.h.c.Gson;
import h.h.c.TypeAdapter;
import h.h.c.TypeAdapterFactory;
import h.h.c.a0.TypeToken;
import app.util.StringTypeAdapter;

/**
 * {"a": null} -> {"a": ""}
 */
public class HZGsonUtils$NullStringToEmptyAdapterFactory<T> implements TypeAdapterFactory {

    /**
     * Only String fields are handled; returning null for every other type lets Gson fall back to
     * its next factory.
     */
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (type.c() != String.class) {
            return null;
        }
        return (TypeAdapter<T>) new StringTypeAdapter();
    }
}
