/*
 * Wraps one static Gson shared by every JsonParser, so a new parser per call is cheap. The Type
 * overload serves generic targets such as List<User>.
 */
package base.core.lib.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON 与对象互转（Gson）
 */
public class JsonParser {
    private static final Gson GSON = new Gson();

    public JsonParser() {
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public String toJson(Object object) {
        return GSON.toJson(object);
    }
}
