/*
 * Converts arbitrary objects into org.json values by reflection. toJsonObject gathers an object's
 * non-static, non-transient, non-synthetic fields up the class chain and stores each one through
 * toJsonValue. toJsonValue maps nulls, scalars, enums, maps, collections and arrays, and hands any
 * other object back to toJsonObject. JSON inputs are copied by reparsing their text, and a failure
 * on one field or map entry drops just that entry.
 */
package com.telriren;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JsonConverter {
    public static JSONObject toJsonObject(Object obj) {
        if (obj == null) {
            return new JSONObject();
        }
        if (obj instanceof JSONObject) {
            JSONObject source = (JSONObject) obj;
            try {
                // Reparsing the text yields a deep copy, so later changes to the source do not
                // show in the result.
                return new JSONObject(source.toString());
            } catch (Throwable e) {
                return new JSONObject();
            }
        } else {
            JSONObject result = new JSONObject();
            Class<?> cls = obj.getClass();
            ArrayList<Field> fields = new ArrayList<>();
            // Subclass fields are listed before superclass fields, and put overwrites by name, so
            // a superclass field wins over a same-named subclass field.
            while (cls != null && cls != Object.class) {
                for (Field field : cls.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers) && !field.isSynthetic()) {
                        fields.add(field);
                    }
                }
                cls = cls.getSuperclass();
            }
            for (Field field : fields) {
                try {
                    // setAccessible lets private fields be read; if it or put throws, that field
                    // is skipped silently.
                    field.setAccessible(true);
                    result.put(field.getName(), toJsonValue(field.get(obj)));
                } catch (Throwable e) {
                }
            }
            return result;
        }
    }

    public static Object toJsonValue(Object obj) {
        if (obj == null) {
            // JSONObject.NULL keeps the key present as a JSON null instead of leaving it out.
            return JSONObject.NULL;
        }
        if (obj instanceof JSONObject) {
            JSONObject source = (JSONObject) obj;
            try {
                return new JSONObject(source.toString());
            } catch (Throwable e) {
                return new JSONObject();
            }
        } else if (obj instanceof JSONArray) {
            JSONArray source = (JSONArray) obj;
            try {
                return new JSONArray(source.toString());
            } catch (Throwable e) {
                return new JSONArray();
            }
        } else if ((obj instanceof Number) || (obj instanceof Boolean) || (obj instanceof String)) {
            return obj;
        } else {
            if (obj instanceof Character) {
                return String.valueOf(obj);
            }
            if (obj instanceof Enum) {
                // Enums are written as their constant name, so a constant RED becomes "RED".
                return ((Enum) obj).name();
            }
            if (obj instanceof Map) {
                Map map = (Map) obj;
                JSONObject result = new JSONObject();
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    try {
                        // Keys pass through String.valueOf, so a null key becomes "null", and keys
                        // 1 and "1" collide, with the later entry winning.
                        result.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
                    } catch (Throwable e) {
                    }
                }
                return result;
            } else if (obj instanceof Collection) {
                JSONArray array = new JSONArray();
                for (Object item : (Collection) obj) {
                    array.put(toJsonValue(item));
                }
                return array;
            } else if (!obj.getClass().isArray()) {
                // Any remaining non-array object is turned into a JSON object from its fields.
                return toJsonObject(obj);
            } else {
                JSONArray array = new JSONArray();
                // java.lang.reflect.Array also reads primitive arrays, boxing each element, so an
                // int[]{1,2} becomes [1,2].
                int length = Array.getLength(obj);
                for (int i = 0; i < length; i++) {
                    array.put(toJsonValue(Array.get(obj, i)));
                }
                return array;
            }
        }
    }
}
