package com.dalderix.teacher.activity;

import com.dalderix.teacher.global.Utility;
import com.dalderix.teacher.model.Homework;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The remarks this teacher gave, from the server, listed as NoteListActivity lists notes.
 */
public class TeacherRemarkActivity extends NoteListActivity {

    @Override
    void getList() {
        apiServer.getRemarkList(listResponse, appPrefrece.getUserId());
    }

    @Override
    Homework row(JSONObject remark) throws JSONException {
        return new Homework("", "", "", false, remark.getString("student"), remark.getString("remark"),
                Utility.setDateMainFormate(remark.getString("date")));
    }
}
