/*
 * Converts JSON text to and from nested Java maps and lists. getJsonFromMap and toJson call each
 * other to turn a Map into a JSONObject, a Collection into a JSONArray and null into
 * JSONObject.NULL. jsonToMap, toMap and fromJson reverse this, turning JSONObject.NULL back into
 * null.
 */
package com.ixrevan.sdk.utils;

import com.belsavo.sdk.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Converts between JSON text and maps. Nested objects become maps and arrays lists.
 */
public class JsonUtil {
    private JsonUtil() {
    }

    /**
     * The map must not be null. An entry whose put throws, such as one holding a NaN Double, is
     * logged and left out, and the rest still go in.
     */
    public static JSONObject getJsonFromMap(Map<String, Object> map) {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            try {
                json.put(entry.getKey(), toJson(entry.getValue()));
            } catch (JSONException e) {
                Logger.printStackTrace(e);
            }
        }
        return json;
    }

    /**
     * Null when the text is empty or not a JSON object.
     */
    public static Map<String, Object> jsonToMap(String json) {
        // Blank text such as " " isn't caught here; it fails in the parser and also gives null.
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // Text whose top level is an array, such as "[1]", throws here and gives null.
            return toMap(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private static Object toJson(Object value) throws JSONException {
        if (value instanceof Map) {
            return getJsonFromMap((Map<String, Object>) value);
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        // Numbers, strings and booleans go in as they are, for org.json to accept or reject.
        return value == null ? JSONObject.NULL : value;
    }

    private static Map<String, Object> toMap(JSONObject json) throws JSONException {
        // A HashMap is used, so the key order of the JSON text is not kept.
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // For example, {"a":[1,{"b":null}]} becomes a map with a = [1, {b=null}].
            map.put(key, fromJson(json.get(key)));
        }
        return map;
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
