package com.rensavio.lib_util;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson helpers for generic types.
 */
public class GsonUtils {

    /**
     * Parses a JSON array into a list of clazz.
     */
    public static <T> List<T> fromJsonToList(String json, Class<T> clazz) {
        Type type = new ParameterizedTypeImpl(List.class, new Type[]{clazz});
        return ContextUtil.getGson().fromJson(json, type);
    }
}
