/*
 * Wraps one shared Gson instance, which is thread-safe, so the postman's worker threads can use it
 * directly. Both readers turn a parse failure into null instead of an exception, so callers must
 * test the result.
 */
package com.callalin.core.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class NXJsonUtil {
    private static final Gson gson = new Gson();

    public static String toJsonString(Object object) {
        return gson.toJson(object);
    }

    /**
     * Returns null for null text and for text that does not parse.
     */
    public static <T> T fromObject(String json, Class<T> classOfT) {
        try {
            return gson.fromJson(json, classOfT);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * For generic targets such as lists, which a Class object cannot describe.
     */
    public static Object fromObject(String json, Type type) {
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
