/*
 * Each public method names a server path and lists its form fields as name, value pairs. It then
 * hands them to object or array, depending on the JSON shape that call expects. post does the HTTP
 * exchange on the shared thread pool and reports back on the main thread through the private
 * Reply. object and array turn that report into the caller's success or failure callback, so a
 * reply of the wrong shape becomes a failure.
 */
package com.dalderix.teacher.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalderix.teacher.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The school server's calls. Each one posts its form fields to a path under the server_url setting
 * off the main thread, and hands the parsed reply to its callback on the main thread. A server that
 * cannot be reached, or that answers no JSON, goes to onFailure.
 */
public class APIServer {
    /**
     * Static, so every APIServer instance shares one pool. A cached pool starts a thread when none
     * is idle, so calls run in parallel and their replies can arrive in any order.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Posting through the main looper lets callers update views and dialogs straight from their
     * callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String serverUrl;

    public APIServer(Context context) {
        // Read once. Each path is appended with no separator added, so the setting has to end with
        // the slash that comes before paths such as login.
        serverUrl = context.getString(R.string.server_url);
    }

    public void login(APIResponse response, String email, String password) {
        object(response, "login", "email", email, "password", password);
    }

    public void getTeacherDetail(APIResponseArray response, String userId) {
        array(response, "teacher_detail", "user_id", userId);
    }

    public void getStudentList(APIResponseArray response, String userId) {
        array(response, "students", "user_id", userId);
    }

    public void addDeviceInfo(APIResponse response, String userId, String versionCode, String deviceName,
                              String osVersion, String deviceId) {
        object(response, "add_device", "user_id", userId, "version_code", versionCode, "device_name", deviceName,
                "os_version", osVersion, "device_id", deviceId);
    }

    public void deleteMobileDevice(APIResponse response, String deviceId) {
        object(response, "delete_device", "device_id", deviceId);
    }

    public void checkAppUpdate(APIResponse response) {
        // No fields, so the request body is empty.
        object(response, "app_update");
    }

    public void addLeave(APIResponse response, String reason, String classId, String studentId, String dateFrom,
                         String dateTo) {
        object(response, "add_leave", "reason", reason, "class_id", classId, "student_id", studentId,
                "from_date", dateFrom, "to_date", dateTo);
    }

    public void getLeaveList(APIResponseArray response, String classId) {
        array(response, "leave_list", "class_id", classId);
    }

    public void changePassword(APIResponse response, String email, String oldPass, String newPass,
                               String confirmPass) {
        object(response, "change_password", "email", email, "old_password", oldPass, "new_password", newPass,
                "confirm_password", confirmPass);
    }

    public void attendanceHistory(APIResponse response, String classId, String date) {
        object(response, "attendance_history", "class_id", classId, "date", date);
    }

    public void addAttendance(APIResponse response, String classId, String date, String absentIds,
                              String presentIds) {
        object(response, "add_attendance", "class_id", classId, "date", date, "absent", absentIds,
                "present", presentIds);
    }

    public void addHomework(APIResponse response, String userId, String classId, String subjectId, String title,
                            String description) {
        object(response, "add_homework", "user_id", userId, "class_id", classId, "subject_id", subjectId,
                "title", title, "description", description);
    }

    public void getHomeworkSubjects(APIResponseArray response, String userId) {
        array(response, "homework_subjects", "user_id", userId);
    }

    public void getHomeworkList(APIResponseArray response, String userId, String subjectId) {
        array(response, "homework_list", "user_id", userId, "subject_id", subjectId);
    }

    public void addRemark(APIResponse response, String userId, String studentId, String remark) {
        object(response, "add_remark", "user_id", userId, "student_id", studentId, "remark", remark);
    }

    public void getRemarkList(APIResponseArray response, String userId) {
        array(response, "remark_list", "user_id", userId);
    }

    public void addNotes(APIResponse response, String userId, String classIds, String title, String description) {
        object(response, "add_notes", "user_id", userId, "class_ids", classIds, "title", title,
                "description", description);
    }

    public void getNoteList(APIResponseArray response, String userId) {
        array(response, "note_list", "user_id", userId);
    }

    public void getClassTimetable(APIResponseArray response, String userId, String classId, String day) {
        array(response, "timetable", "user_id", userId, "class_id", classId, "day", day);
    }

    private void object(final APIResponse response, String path, String... fields) {
        post(path, fields, new Reply() {
            @Override
            public void done(Object json, String error) {
                // Any other value goes to onFailure, including an array or a bare string or
                // number. For a parsed value of the wrong shape, the error is the default text set
                // in post.
                if (json instanceof JSONObject) {
                    response.onSuccess((JSONObject) json);
                } else {
                    response.onFailure(error);
                }
            }
        });
    }

    private void array(final APIResponseArray response, String path, String... fields) {
        post(path, fields, new Reply() {
            @Override
            public void done(Object json, String error) {
                // The mirror of object: only a JSONArray succeeds. An object reply, even one
                // carrying a server message, reaches onFailureArray with the default text.
                if (json instanceof JSONArray) {
                    response.onSuccessArray((JSONArray) json);
                } else {
                    response.onFailureArray(error);
                }
            }
        });
    }

    private interface Reply {
        void done(Object json, String error);
    }

    /**
     * Sends the fields (name, value, name, value...) and calls reply on the main thread with the
     * parsed JSON, or with the error when there is none.
     */
    private void post(final String path, final String[] fields, final Reply reply) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object json = null;
                // Stays as the error only when no exception occurs, that is when the reply parsed
                // but object or array rejects its shape.
                String error = "The server answered no JSON";
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
                    // doOutput makes the connection send a POST body. The try-with-resources
                    // closes the body stream before the response code is read.
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(form(fields).getBytes("UTF-8"));
                    }
                    // Statuses of 400 and above are read from the error stream. A JSON body sent
                    // with an error status therefore still reaches the callbacks as a success of
                    // the matching shape. nextValue parses only the first JSON value.
                    json = new JSONTokener(read(connection.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST
                            ? connection.getInputStream() : connection.getErrorStream())).nextValue();
                } catch (IOException | JSONException e) {
                    // Only I/O and parse errors are caught. Their text becomes the failure
                    // message, though callers such as LoginActivity show their own string instead.
                    error = e.toString();
                }
                final Object replyJson = json;
                final String replyError = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        reply.done(replyJson, replyError);
                    }
                });
            }
        });
    }

    private static String form(String[] fields) throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        // Fields must come in name, value pairs, since an odd count reads past the end. Names go
        // out as given and values are URL-encoded, so email "a b" and password "x&y" become
        // email=a+b&password=x%26y. A null value is sent as the text null.
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(String.valueOf(fields[i + 1]), "UTF-8"));
        }
        return form.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream and never 0 for a non-empty buffer, so > 0
        // stops exactly at the end.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        // The bytes are decoded as UTF-8 whatever charset the response declares.
        return bytes.toString("UTF-8");
    }
}
