/*
 * Reads one field from a parsed JSON object, returning a fixed default instead of throwing when
 * the key is absent.
 */
package com.telralor.game.chongnengbase;

import org.json.JSONObject;

public class JsonUtils {

    // the value under key, "" when it is missing
    public static String getString(JSONObject json, String key) {

        return json.optString(key, "");
    }

    // the value under key, 0 when it is missing
    public static int getInt(JSONObject json, String key) {

        return json.optInt(key, 0);
    }
}
