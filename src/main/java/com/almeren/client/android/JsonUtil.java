/*
 * Converts JSON array text to a List and a List to a JSONArray; bad text surfaces as an
 * IllegalArgumentException instead of a JSONException.
 */
package com.almeren.client.android;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Conversions between JSON array texts, Lists and JSONArrays.
 */
class JsonUtil {

    /**
     * Turns a JSON array text such as ["a","b"] into a List; a text that is no array throws.
     */
    static List toList(String json) {
        try {
            JSONArray array = new JSONArray(json);
            List list = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                // Elements keep their org.json types, so a nested array stays a JSONArray.
                list.add(array.get(i));
            }
            return list;
        } catch (JSONException e) {
            // Wrapping the checked exception means callers need no throws clause, but they must
            // still expect an unchecked failure on bad text.
            throw new IllegalArgumentException(e);
        }
    }

    static JSONArray toJsonArray(List list) {
        // A null list gives null rather than an empty array.
        return list == null ? null : new JSONArray(list);
    }
}
