package com.weldelix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import batu84.lib.LibApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * A small cache the screens write to: values in memory (putCache) or in the "cache" preferences
 * (save(key, value), putString, putPreference), the last raw server answers of a few calls, and a
 * debug log through Logger. The screens call the same operations by several names.
 */
public class CacheUtil {
    private static final String PREFS_NAME = "cache";
    private static final Map<String, String> memoryCache = new HashMap<String, String>();
    private static CacheUtil instance;

    public static synchronized CacheUtil getInstance() {
        if (instance == null) {
            instance = new CacheUtil();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return LibApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putPreference(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void save(String key, String value) {
        putPreference(key, value);
    }

    public static void putString(String key, String value) {
        putPreference(key, value);
    }

    public static void putCache(String key, String value) {
        memoryCache.put(key, value);
    }

    /**
     * Keeps the last raw server answer.
     */
    public static void save(String json) {
        putPreference("lastResponse", json);
    }

    public static void handleResponse(String json) {
        save(json);
    }

    public static void cacheLoginJson(String json) {
        putPreference("loginJson", json);
    }

    public static void savePayTypes(String json) {
        putPreference("payTypes", json);
    }

    public static void log(String msg) {
        Logger.debug("CacheUtil", msg);
    }

    public static void logError(String tag, String msg) {
        Logger.error(tag, msg);
    }

    /**
     * Empties the memory cache, and the stored values too when withPreferences is true.
     */
    public void clearCache(boolean withPreferences) {
        memoryCache.clear();
        if (withPreferences) {
            prefs().edit().clear().apply();
        }
    }
}
