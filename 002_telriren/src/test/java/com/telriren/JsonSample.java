/*
 * Builds one bean that holds each kind of field the JSON converters must handle and checks a
 * converter's output key by key. The kinds are a static, a transient, a field hiding a superclass
 * one, a null, a char, an enum, an array, a list holding null, a map with null and non-string
 * keys, a nested bean, an inner-class object and a JSONObject. The converter is passed in as a
 * function, so every converter is held to the same rules.
 */
package com.telriren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONObject;

/** Test helper: one bean with every kind of value that the JSON converters handle. */
public final class JsonSample {

    public static class Base {
        String shared = "base";
        int baseValue = 1;
    }

    public enum Color { RED }

    public static class Sample extends Base {
        static String ignoredStatic = "static";
        transient String ignoredTransient = "transient";
        /**
         * This hides Base.shared with "sub", yet the output must carry "base", so on a name clash
         * the superclass field's value is what lands in the JSON.
         */
        String shared = "sub";
        String nothing = null;
        char letter = 'x';
        Color color = Color.RED;
        int[] numbers = {1, 2};
        List<Object> list = Arrays.asList("a", null);
        Map<Object, Object> map = new HashMap<>();
        Base nested = new Base();
        /**
         * Inner is a non-static inner class, so it keeps a hidden reference to its enclosing
         * Sample. The output for it must still have exactly one key, which means only value may
         * appear.
         */
        Inner inner = new Inner();
        JSONObject json;

        Sample() throws Exception {
            // The null key must come out as the string "null", and the Integer key 1 as "1".
            map.put(null, "v");
            map.put(1, 2);
            json = new JSONObject().put("k", 1);
        }

        class Inner {
            int value = 5;
        }
    }

    public static void assertConverts(Function<Object, JSONObject> converter) throws Exception {
        // A null input must give an empty object, not null or an exception.
        assertEquals(0, converter.apply(null).length());
        Sample sample = new Sample();
        JSONObject out = converter.apply(sample);

        assertFalse(out.has("ignoredStatic"));
        assertFalse(out.has("ignoredTransient"));
        assertEquals("base", out.getString("shared"));
        assertEquals(1, out.getInt("baseValue"));
        assertTrue(out.has("nothing") && out.isNull("nothing"));
        assertEquals("x", out.getString("letter"));
        assertEquals("RED", out.getString("color"));
        assertEquals("[1,2]", out.getJSONArray("numbers").toString());
        assertEquals("[\"a\",null]", out.getJSONArray("list").toString());
        JSONObject map = out.getJSONObject("map");
        assertEquals("v", map.getString("null"));
        assertEquals(2, map.getInt("1"));
        assertEquals("base", out.getJSONObject("nested").getString("shared"));
        assertEquals(1, out.getJSONObject("inner").length());
        // A JSONObject field must be copied rather than put in as the same instance, while its
        // text must stay identical.
        assertNotSame(sample.json, out.getJSONObject("json"));
        assertEquals(sample.json.toString(), out.getJSONObject("json").toString());

        JSONObject copy = converter.apply(sample.json);
        assertNotSame(sample.json, copy);
        assertEquals(sample.json.toString(), copy.toString());
    }
}
