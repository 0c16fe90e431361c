package net.alnetro.linkus.helper;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON to and from beans, through one shared Gson.
 */
public final class GsonUtils {

    /**
     * Gson instances are thread-safe, so one serves every caller.
     */
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    /**
     * Null fields are left out of the output, as Gson does by default.
     */
    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /** Takes a class or a generic type such as a TypeToken's. */
    public static Object fromJsonWithType(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
