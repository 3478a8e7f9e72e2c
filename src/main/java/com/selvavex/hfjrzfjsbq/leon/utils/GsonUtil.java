package com.selvavex.hfjrzfjsbq.leon.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON through one Gson instance. Null input or text that does not parse gives null, which every
 * caller checks. Null values are left out of the JSON that objectToString writes.
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static String objectToString(Object object) {
        return gson.toJson(object);
    }

    public static <T> T stringToObject(String json, Class<T> cls) {
        try {
            return json == null ? null : gson.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static <T> List<T> stringToListObject(String json, Class<T> cls) {
        try {
            return json == null ? null : gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
        } catch (JsonParseException e) {
            return null;
        }
    }
}
