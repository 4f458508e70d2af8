package com.dalderix.teacher.api;

import org.json.JSONObject;

/**
 * Callback for a server call that answers a JSON object.
 */
public interface APIResponse {
    void onSuccess(JSONObject object);

    void onFailure(String message);
}
