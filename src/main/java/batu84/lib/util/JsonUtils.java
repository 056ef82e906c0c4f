/*
 * Thin Gson wrappers that turn JSON into a list or a single object, returning null when parsing
 * throws. fromJsonList needs a full generic Type, such as one from a Gson TypeToken, to produce
 * typed list elements.
 */
package batu84.lib.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtils {

    public static <T> List<T> fromJsonList(String json, Type type) {
        List<T> list = null;
        try {
            Gson gson = new Gson();
            list = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static <T> T fromJson2(String json, Class<T> cls) {
        try {
            Gson gson = new Gson();
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
