/*
 * One Gson instance, built once, serves both directions: maps into JSON text, and JSON text into
 * an instance of the given class.
 */
package com.braviza.publiclock.utils;

import com.google.gson.Gson;

import java.util.Map;

/**
 * JSON through Gson: request bodies from maps, answers to classes.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String mapToJson(Map<String, ?> map) {
        return GSON.toJson(map);
    }

    public static <T> T jsonToClass(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
