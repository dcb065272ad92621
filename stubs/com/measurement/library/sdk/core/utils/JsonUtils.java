// Stand-in for the measurement SDK's view-state helpers
// (com.measurement.library.sdk.core.utils.JsonUtils).
package com.measurement.library.sdk.core.utils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A view state is a JSONObject: x, y, width, height, its children's states under "children", and
 * the ad it shows under "viewId" (or "viewIds").
 */
public final class JsonUtils {
    public static final String CHILDREN = "children";
    public static final String VIEW_ID = "viewId";
    public static final String VIEW_IDS = "viewIds";

    /** Same keys with equal values, in any key order; two nulls are equal, one null is not. */
    public static boolean isEqual(JSONObject a, JSONObject b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a.length() != b.length()) {
            return false;
        }
        Iterator<String> keys = a.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!b.has(key) || !valuesEqual(a.opt(key), b.opt(key))) {
                return false;
            }
        }
        return true;
    }

    private static boolean valuesEqual(Object a, Object b) {
        if (a instanceof JSONObject && b instanceof JSONObject) {
            return isEqual((JSONObject) a, (JSONObject) b);
        }
        if (a instanceof JSONArray && b instanceof JSONArray) {
            JSONArray arrayA = (JSONArray) a;
            JSONArray arrayB = (JSONArray) b;
            if (arrayA.length() != arrayB.length()) {
                return false;
            }
            for (int i = 0; i < arrayA.length(); i++) {
                if (!valuesEqual(arrayA.opt(i), arrayB.opt(i))) {
                    return false;
                }
            }
            return true;
        }
        return a.equals(b);
    }

    /** Appends the child's state to the parent's "children", creating the list if needed. */
    public static void addChildState(JSONObject parent, JSONObject child) {
        JSONArray children = parent.optJSONArray(CHILDREN);
        if (children == null) {
            children = new JSONArray();
            put(parent, CHILDREN, children);
        }
        children.put(child);
    }

    /** Marks the state as the view of the ad with this id. */
    public static void addViewId(JSONObject state, String id) {
        put(state, VIEW_ID, id);
    }

    /** Marks the state as holding the ads with these ids. */
    public static void addViewIds(JSONObject state, List<String> ids) {
        put(state, VIEW_IDS, new JSONArray(ids));
    }

    /**
     * Gives a state to which no child was added an empty "children", so every finished state has
     * one.
     */
    public static void finalizeState(JSONObject state) {
        if (!state.has(CHILDREN)) {
            put(state, CHILDREN, new JSONArray());
        }
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
