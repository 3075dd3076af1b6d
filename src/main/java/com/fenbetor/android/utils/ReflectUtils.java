package com.fenbetor.android.utils;

import java.lang.reflect.Field;

public class ReflectUtils {

    /** Value of a field declared on the object's class or a superclass. */
    public static Object getFieldValue(Object obj, String fieldName) throws Exception {
        // Walks up from the object's class, so a subclass field hides a superclass field of the
        // same name.
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(obj);
            } catch (NoSuchFieldException ignored) {
            }
        }
        // Only reached when no class in the chain declares the field.
        throw new NoSuchFieldException(fieldName);
    }
}
