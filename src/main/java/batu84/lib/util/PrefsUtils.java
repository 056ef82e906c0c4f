/*
 * Static wrappers over SharedPreferences that read with fixed defaults and write each value in its
 * own committed edit. Missing keys read as true for booleans, 0 for ints and longs, and null for
 * strings. A string list is stored with its count under key+"size" and each entry under key+i, and
 * putStringList, getStringList and removeStringList all depend on that layout. Single removals use
 * apply, while every put uses commit.
 */
package batu84.lib.util;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PrefsUtils {

    /**
     * Defaults to true, so a flag that was never stored reads as set.
     */
    public static boolean getBoolean(SharedPreferences prefs, String key) {
        return prefs.getBoolean(key, true);
    }

    public static int getInt(SharedPreferences prefs, String key) {
        return prefs.getInt(key, 0);
    }

    /**
     * For example, key "h" with "hsize"=2 reads "h0" and "h1" in order; an entry that is missing
     * comes back as null.
     */
    public static List<String> getStringList(SharedPreferences prefs, String key) {
        List<String> list = new ArrayList<String>();
        int size = getInt(prefs, key + "size");
        for (int i = 0; i < size; i++) {
            list.add(getString(prefs, key + i));
        }
        return list;
    }

    public static long getLong(SharedPreferences prefs, String key) {
        return prefs.getLong(key, 0L);
    }

    public static String getString(SharedPreferences prefs, String key) {
        return prefs.getString(key, null);
    }

    public static boolean contains(SharedPreferences prefs, String key) {
        return prefs.contains(key);
    }

    /**
     * False both for a missing key and for an empty string.
     */
    public static boolean hasValue(SharedPreferences prefs, String key) {
        String value = getString(prefs, key);
        return value != null && value.length() > 0 ? true : false;
    }

    /**
     * Clears the previous list first, so a shorter list leaves no stale indexed entries; a null
     * list or null prefs does nothing.
     */
    public static void putStringList(SharedPreferences prefs, String key, List<String> list) {
        if (list != null && prefs != null) {
            removeStringList(prefs, key);
            int size = list.size();
            putInt(prefs, key + "size", size);
            for (int i = 0; i < size; i++) {
                putString(prefs, key + i, list.get(i));
            }
        }
    }

    /**
     * Writes every entry of the map in a single commit, unlike the per-value puts.
     */
    public static void putAll(SharedPreferences prefs, Map<String, String> map) {
        Editor editor = prefs.edit();
        for (String key : map.keySet()) {
            editor.putString(key, map.get(key));
        }
        editor.commit();
    }

    /**
     * Returns false only when an exception is thrown here; the result of commit itself is not
     * checked.
     */
    public static boolean putInt(SharedPreferences prefs, String key, int value) {
        boolean result = true;
        try {
            Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.commit();
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }
    
    public static boolean putLong(SharedPreferences prefs, String key, long value) {
        boolean result = true;
        try {
            Editor editor = prefs.edit();
            editor.putLong(key, value);
            editor.commit();
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public static boolean putString(SharedPreferences prefs, String key, String value) {
        boolean result = true;
        try {
            Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    public static boolean putBoolean(SharedPreferences prefs, String key, boolean value) {
        boolean result = true;
        try {
            Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.commit();
        } catch (Exception e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the stored count to know how many indexed keys to delete; with no count stored it is
     * 0, so only the size key is removed.
     */
    public static void removeStringList(SharedPreferences prefs, String key) {
        int size = getInt(prefs, key + "size");

        for (int i = 0; i < size; i++) {
            remove(prefs, key + i);
        }
        remove(prefs, key + "size");
    }

    /**
     * apply writes to disk asynchronously, but the in-memory value is gone before it returns, so
     * reads made right after see the removal.
     */
    public static void remove(SharedPreferences prefs, String key) {
        try {
            Editor editor = prefs.edit();
            editor.remove(key);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
