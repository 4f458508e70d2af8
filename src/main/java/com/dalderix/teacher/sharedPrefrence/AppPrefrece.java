package com.dalderix.teacher.sharedPrefrence;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in teacher, kept in the app's preferences: ids, the class-teacher flag and the profile
 * that the server gave.
 */
public class AppPrefrece {
    private static final String USER_ID = "user_id";
    private static final String CLASS_ID = "class_id";
    private static final String IS_CLASS_TEACHER = "is_class_teacher";
    private static final String PROFILE = "profile";

    private final SharedPreferences preferences;

    public AppPrefrece(Context context) {
        preferences = context.getSharedPreferences("teacher", Context.MODE_PRIVATE);
    }

    public String getUserId() {
        return preferences.getString(USER_ID, "");
    }

    public void setUserId(String userId) {
        preferences.edit().putString(USER_ID, userId).apply();
    }

    public String getClassId() {
        return preferences.getString(CLASS_ID, "");
    }

    public void setClassId(String classId) {
        preferences.edit().putString(CLASS_ID, classId).apply();
    }

    public boolean getIsClassTeacher() {
        return preferences.getBoolean(IS_CLASS_TEACHER, false);
    }

    public void setIsClassTeacher(boolean isClassTeacher) {
        preferences.edit().putBoolean(IS_CLASS_TEACHER, isClassTeacher).apply();
    }

    /**
     * The stored profile, or an empty object when none is stored.
     */
    public JSONObject getProfile() {
        try {
            return new JSONObject(preferences.getString(PROFILE, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public void setProfile(JSONObject profile) {
        preferences.edit().putString(PROFILE, profile.toString()).apply();
    }

    /**
     * Forgets the teacher, as on logging out.
     */
    public void remove() {
        preferences.edit().clear().apply();
    }
}
