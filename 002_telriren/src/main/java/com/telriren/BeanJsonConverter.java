/*
 * Converts arbitrary Java objects into org.json values by reflection. toJsonObject handles a whole
 * object: null gives an empty object, a JSONObject is deep-copied, and anything else has its
 * instance fields from its class and superclasses read, with each value passed to toJsonValue.
 * toJsonValue chooses by runtime type: it returns scalars as they are, builds maps, collections
 * and arrays into JSON containers recursively, and hands any other object back to toJsonObject, so
 * the two methods call each other. Failures on single fields or map entries are swallowed, so the
 * result holds whatever could be converted.
 */
package com.telriren;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BeanJsonConverter {

    public static JSONObject toJsonObject(Object bean) {
        if (bean == null) {
            return new JSONObject();
        } else if (bean instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) bean;

            try {
                // Serializing and reparsing gives a copy that does not share state with the
                // caller's JSONObject; if the reparse fails, an empty object is returned instead.
                return new JSONObject(jsonObject.toString());
            } catch (Throwable e) {
                return new JSONObject();
            }
        } else {
            JSONObject jsonObject = new JSONObject();
            Class currentClass = bean.getClass();
            ArrayList<Field> fields = new ArrayList<>();

            // Walking up to, but not including, Object collects inherited fields as well. Static,
            // transient and compiler-generated synthetic fields, such as an inner class's
            // reference to its outer instance, are left out.
            while (currentClass != null && currentClass != Object.class) {
                for (Field field : currentClass.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                        fields.add(field);
                    }
                }

                currentClass = currentClass.getSuperclass();
            }

            // Subclass fields are collected before superclass fields, and put replaces an existing
            // key, so if both declare a field with the same name, the superclass value ends up in
            // the JSON.
            for (Field field : fields) {
                try {
                    // setAccessible allows private fields to be read. If it, the read, or put
                    // throws, only that field is dropped and the loop continues.
                    field.setAccessible(true);
                    Object value = field.get(bean);
                    jsonObject.put(field.getName(), toJsonValue(value));
                } catch (Throwable e) {
                }
            }

            return jsonObject;
        }
    }

    public static Object toJsonValue(Object value) {
        if (value == null) {
            // Mapping null to JSONObject.NULL keeps the key with an explicit JSON null, because
            // put with a plain null removes the key.
            return JSONObject.NULL;
        } else if (value instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) value;

            try {
                return new JSONObject(jsonObject.toString());
            } catch (Throwable e) {
                return new JSONObject();
            }
        } else if (value instanceof JSONArray) {
            JSONArray jsonArray = (JSONArray) value;

            try {
                return new JSONArray(jsonArray.toString());
            } catch (Throwable e) {
                return new JSONArray();
            }
        } else if (value instanceof Number) {
            // Numbers, booleans and strings go into the JSON unchanged. A Character becomes a
            // one-character string, and an enum becomes its constant name() rather than its
            // toString().
            return value;
        } else if (value instanceof Boolean) {
            return value;
        } else if (value instanceof String) {
            return value;
        } else if (value instanceof Character) {
            return String.valueOf(value);
        } else if (value instanceof Enum) {
            return ((Enum) value).name();
        } else {
            if (value instanceof Map) {
                Map<Object, Object> map = (Map<Object, Object>) value;
                JSONObject jsonObject = new JSONObject();

                for (Map.Entry<Object, Object> entry : map.entrySet()) {
                    try {
                        // Keys go through String.valueOf, so a null key becomes "null". Keys whose
                        // strings collide keep the value of whichever entry is iterated last. An
                        // entry that throws is skipped.
                        jsonObject.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
                    } catch (Throwable e) {
                    }
                }

                return jsonObject;
            } else if (value instanceof Collection) {
                Collection<Object> collection = (Collection<Object>) value;
                JSONArray jsonArray = new JSONArray();

                for (Object element : collection) {
                    jsonArray.put(toJsonValue(element));
                }

                return jsonArray;
            } else if (value.getClass().isArray()) {
                // Going through java.lang.reflect.Array also covers primitive arrays, because
                // Array.get boxes each element; for example, int[]{1, 2} becomes [1,2].
                JSONArray arrayJson = new JSONArray();
                int length = Array.getLength(value);

                for (int index = 0; index < length; ++index) {
                    arrayJson.put(toJsonValue(Array.get(value, index)));
                }

                return arrayJson;
            } else {
                // Any remaining type is treated as a bean and its fields are recursed into.
                return toJsonObject(value);
            }
        }
    }
}
