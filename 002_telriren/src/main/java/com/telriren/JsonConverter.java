/*
 * Converts arbitrary Java objects into org.json values. toJsonObject collects the instance fields
 * of an object's class chain and passes each value through toJsonValue. toJsonValue dispatches on
 * the runtime type and, for any object it does not recognise, calls back into toJsonObject, so
 * nested plain objects become nested JSON objects. JSON inputs are deep-copied by serialising and
 * reparsing them. A failure on one field or map entry drops only that entry, so the rest of the
 * result is still built.
 */
package com.telriren;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JsonConverter {
    public static JSONObject toJsonObject(Object obj) {
        // A null input gives an empty object rather than JSONObject.NULL, so callers always get a
        // JSONObject back.
        if (obj == null) {
            return new JSONObject();
        }

        if (obj instanceof JSONObject) {
            JSONObject jsonCopy = (JSONObject) obj;
            try {
                // Reparsing the text form gives an independent copy, so later changes to the
                // caller's object do not reach the result. If reparsing throws, the result is an
                // empty object.
                return new JSONObject(jsonCopy.toString());
            } catch (Throwable ignored) {
                return new JSONObject();
            }
        }

        JSONObject jsonObject = new JSONObject();

        List<Field> fields = new ArrayList<>();
        // Walks from the runtime class up to, but not including, Object, so subclass fields are
        // listed first. When a subclass and a superclass declare the same field name, the
        // superclass value is put later and overwrites it in the output.
        for (Class<?> clazz = obj.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers)
                        && !Modifier.isTransient(modifiers)
                        && !field.isSynthetic()) {
                    fields.add(field);
                }
            }
        }

        for (Field field : fields) {
            try {
                // setAccessible lets private fields be read. If the read or the put throws
                // (JSONObject.put rejects non-finite doubles, for example), that field is simply
                // left out.
                field.setAccessible(true);
                Object fieldValue = field.get(obj);
                jsonObject.put(field.getName(), toJsonValue(fieldValue));
            } catch (Throwable ignored) {
                // 单个字段序列化失败时忽略该字段。
            }
        }
        return jsonObject;
    }

    public static Object toJsonValue(Object value) {
        if (value == null) {
            // JSONObject.NULL is used because putting a Java null removes the key. With NULL, a
            // null field still appears as an explicit JSON null.
            return JSONObject.NULL;
        }
        if (value instanceof JSONObject) {
            JSONObject jsonCopy = (JSONObject) value;
            try {
                return new JSONObject(jsonCopy.toString());
            } catch (Throwable ignored) {
                return new JSONObject();
            }
        }
        if (value instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) value;
            try {
                return new JSONArray(jsonArray.toString());
            } catch (Throwable ignored) {
                return new JSONArray();
            }
        }
        if (value instanceof Number) {
            return value;
        }
        if (value instanceof Boolean) {
            return value;
        }
        if (value instanceof String) {
            return value;
        }
        // A Character becomes a one-character string, and an enum uses name(), so an overridden
        // toString on the enum has no effect on the output.
        if (value instanceof Character) {
            return String.valueOf(value);
        }
        if (value instanceof Enum<?>) {
            return ((Enum<?>) value).name();
        }
        if (value instanceof Map<?, ?>) {
            Map<?, ?> map = (Map<?, ?>) value;
            JSONObject nested = new JSONObject();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                try {
                    // Keys are turned into strings with String.valueOf, so a null key becomes
                    // "null". Distinct keys with the same string form collide, and the last one
                    // iterated wins.
                    nested.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
                } catch (Throwable ignored) {
                    // Ignore invalid map entries.
                }
            }
            return nested;
        }
        if (value instanceof Collection<?>) {
            Collection<?> collection = (Collection<?>) value;
            JSONArray jsonArray = new JSONArray();
            for (Object item : collection) {
                jsonArray.put(toJsonValue(item));
            }
            return jsonArray;
        }
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            // java.lang.reflect.Array also handles primitive arrays by boxing each element; for
            // example, int[]{1, 2} becomes [1,2].
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                array.put(toJsonValue(Array.get(value, i)));
            }
            return array;
        }
        // Any type not matched above is treated as a plain object and serialised field by field.
        return toJsonObject(value);
    }
}
