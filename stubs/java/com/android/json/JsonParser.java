// Stand-in for the com.android toolkit's JSON helper (outside library, not served): turns JSON objects and arrays into string maps.
package com.android.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JsonParser {

    // Top-level keys to strings; nested values keep their JSON text, JSON null becomes "null".
    public static Map<String, String> parseJSONObject(String text) {
        if (text == null) return null;
        try {
            return toMap(new JSONObject(text));
        } catch (JSONException e) {
            return null;
        }
    }

    public static List<Map<String, String>> parseJSONArray(String text) {
        List<Map<String, String>> list = new ArrayList<>();
        if (text == null || text.equals("null")) return list;
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) list.add(toMap(item));
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }

    private static Map<String, String> toMap(JSONObject object) throws JSONException {
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, String.valueOf(object.get(key)));
        }
        return map;
    }
}
