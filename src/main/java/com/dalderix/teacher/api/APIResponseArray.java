package com.dalderix.teacher.api;

import org.json.JSONArray;

/**
 * Callback for a server call that answers a JSON array.
 */
public interface APIResponseArray {
    void onSuccessArray(JSONArray array);

    void onFailureArray(String message);
}
