/*
 * Serializes and parses JSON with one shared Gson instance.
 */
package com.quateno.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson helpers of the app (toJson, fromJson).
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * T is inferred at the call site and is not checked against type. A mismatch fails with
     * ClassCastException where the result is used.
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
