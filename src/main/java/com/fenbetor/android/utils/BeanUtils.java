package com.fenbetor.android.utils;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Copies properties by name from a bean or a Map (e.g. a parsed server entity, numbers as Double)
 * into a bean's setters, converting numbers, text and epoch-millisecond dates.
 */
public class BeanUtils {
    /**
     * Marker for "leave this setter uncalled", distinct from null, which is a value to set.
     */
    private static final Object SKIP = new Object();

    public static void copyProperties(Object src, Object dest) {
        copyProperties(src, dest, false);
    }

    /**
     * @param ignoreNull true keeps the target's value where the source has null
     */
    public static void copyProperties(Object src, Object dest, boolean ignoreNull) {
        if (src == null || dest == null) return;
        Map<?, ?> values = src instanceof Map ? (Map<?, ?>) src : readProperties(src);
        for (Method setter : dest.getClass().getMethods()) {
            String name = setter.getName();
            // A setter is a one-argument method named "set" plus at least one more letter.
            if (!name.startsWith("set") || name.length() < 4 || setter.getParameterTypes().length != 1)
                continue;
            // setWebUserId gives the key "webUserId".
            String key = Character.toLowerCase(name.charAt(3)) + name.substring(4);
            // A key missing from the source leaves the target as is. A key present with null sets
            // null unless ignoreNull is set.
            if (!values.containsKey(key)) continue;
            Object value = values.get(key);
            if (value == null && ignoreNull) continue;
            Object converted = convert(value, setter.getParameterTypes()[0]);
            if (converted == SKIP) continue;
            try {
                // Overloads with the same name are each tried. convert skips the ones whose type
                // cannot take the value.
                setter.invoke(dest, converted);
            } catch (Exception e) {
                // A failing setter is only logged, and the remaining properties are still copied.
                e.printStackTrace();
            }
        }
    }

    private static Map<String, Object> readProperties(Object bean) {
        Map<String, Object> values = new HashMap<String, Object>();
        for (Method getter : bean.getClass().getMethods()) {
            String name = getter.getName();
            // Both getX and isX are read, whatever isX returns.
            int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
            if (prefix == 0 || name.length() <= prefix || getter.getParameterTypes().length != 0
                    || "getClass".equals(name)) continue;
            try {
                values.put(Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1),
                        getter.invoke(bean));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    private static Object convert(Object v, Class<?> type) {
        // null cannot go into a primitive, so that setter is skipped and the field keeps its
        // value.
        if (v == null) return type.isPrimitive() ? SKIP : null;
        // isInstance is false for primitive types, so int, long and similar targets go on to the
        // conversions below.
        if (type.isInstance(v)) return v;
        try {
            if (type == String.class) {
                if (v instanceof Double || v instanceof Float) {
                    double d = ((Number) v).doubleValue();
                    // Whole doubles lose ".0": 12.0 gives "12", while 12.5 stays "12.5".
                    if (d == Math.rint(d)) return String.valueOf((long) d);
                }
                return v.toString();
            }
            if (type == Date.class) {
                // Numbers count as epoch milliseconds. Text must parse as a long, or the setter is
                // skipped.
                if (v instanceof Number) return new Date(((Number) v).longValue());
                return new Date(Long.parseLong(v.toString()));
            }
            String s = v.toString();
            if (v instanceof Number) {
                Number n = (Number) v;
                // Narrowing truncates: 3.7 gives 3 for an int. A long beyond the int range wraps.
                if (type == Integer.class || type == int.class) return n.intValue();
                if (type == Long.class || type == long.class) return n.longValue();
                if (type == Double.class || type == double.class) return n.doubleValue();
                if (type == Float.class || type == float.class) return n.floatValue();
                if (type == Short.class || type == short.class) return n.shortValue();
            } else if (v instanceof String) {
                // "3.0" into an int fails to parse and is skipped. Boolean.valueOf gives false for
                // any text but "true", ignoring case.
                if (type == Integer.class || type == int.class) return Integer.valueOf(s);
                if (type == Long.class || type == long.class) return Long.valueOf(s);
                if (type == Double.class || type == double.class) return Double.valueOf(s);
                if (type == Float.class || type == float.class) return Float.valueOf(s);
                if (type == Boolean.class || type == boolean.class) return Boolean.valueOf(s);
            }
            // The only way a Boolean reaches a primitive boolean setter. Pairs not handled above,
            // such as a Number into a Boolean, are skipped.
            if (type == boolean.class && v instanceof Boolean) return v;
        } catch (NumberFormatException e) {
            return SKIP;
        }
        return SKIP;
    }
}
