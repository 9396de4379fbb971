package com.rensavio.lib_util;

import java.lang.reflect.Field;

/**
 * Reads fields that a library keeps private.
 */
public class ReflectionUtils {

    /**
     * The value of the field named fieldName, declared by target's class or one of its
     * superclasses, whatever its visibility.
     */
    public static Object getFieldValue(Object target, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(fieldName);
    }
}
