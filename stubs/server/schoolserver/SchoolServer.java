/*
 * A stand-in for the school's server, which cannot be had here, written from the app's calls
 * (com.dalderix.teacher.api.APIServer). Each path takes POSTed form fields and answers JSON computed
 * from the in-memory data (seeded from school-data.json) and from what was sent.
 * GET /photo/<anything> answers the photo.png that lies next to the data file.
 */
package schoolserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.*;
import java.util.function.*;

public class SchoolServer {
    public final JSONObject data;
    private final HttpServer server;
    private final File photo;
    private JSONObject in = new JSONObject();
    private String host = "";

    private SchoolServer(int port, File dataFile) throws IOException {
        try {
            data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) { throw new IOException(e); }
        photo = new File(dataFile.getAbsoluteFile().getParentFile(), "photo.png");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static SchoolServer start(int port, String dataFile) throws IOException {
        return new SchoolServer(port, new File(dataFile));
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port, args.length > 1 ? args[1] : "stubs/server/school-data.json");
        System.out.println("School server on http://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("photo/")) {
                send(ex, HttpURLConnection.HTTP_OK, "image/png", Files.readAllBytes(photo.toPath()));
                return;
            }
            Object reply;
            synchronized (data) {
                in = form(ex);
                host = ex.getRequestHeaders().getFirst("Host");
                reply = call(path);
            }
            send(ex, reply == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK,
                    reply == null ? error("Unknown call") : reply);
        } catch (Exception e) {
            try { send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, error(e.toString())); } catch (Exception ignored) { /* reply under way */ }
        } finally {
            ex.close();
        }
    }

    private Object call(String path) {
        switch (path) {
            case "login": return login();
            case "teacher_detail": return teacherDetail();
            case "students": return students();
            case "add_device": return addDevice();
            case "delete_device": return deleteDevice();
            case "app_update": return data.optJSONObject("app");
            case "add_leave": return addLeave();
            case "leave_list": return leaveList();
            case "change_password": return changePassword();
            case "attendance_history": return attendanceHistory();
            case "add_attendance": return addAttendance();
            case "add_homework": return addHomework();
            case "homework_subjects": return homeworkSubjects();
            case "homework_list": return homeworkList();
            case "add_remark": return addRemark();
            case "remark_list": return remarkList();
            case "add_notes": return addNotes();
            case "note_list": return noteList();
            case "timetable": return timetable();
            default: return null;
        }
    }

    private Object login() {
        JSONObject t = find("teachers", "email", p("email"));
        if (t == null || !same(t, "password")) return error("Invalid email or password");
        return put(ok("Logged in"), "data", teacherJson(t));
    }

    private Object teacherDetail() {
        return teacher() == null ? new JSONArray() : new JSONArray().put(teacherJson(teacher()));
    }

    private Object students() {
        JSONObject t = teacher();
        List<JSONObject> list = items("students");
        list.removeIf(s -> t == null || !(t.optBoolean("is_class_teacher")
                ? is(s, "class_id", t.optString("class_id")) : has(t, "classes", s.optString("class_id"))));
        list.sort((a, b) -> a.optInt("roll_number") - b.optInt("roll_number"));
        return map(list, s -> copy(s, "studentId", "roll_number", "name", "surname", "gr_number", "photo"));
    }

    private Object addDevice() {
        removeIf("devices", d -> same(d, "device_id"));
        arr("devices").put(copy(in, "user_id", "version_code", "device_name", "os_version", "device_id"));
        return ok("Device saved");
    }

    private Object deleteDevice() {
        return removeIf("devices", d -> same(d, "device_id")) ? ok("Device removed") : error("No such device");
    }

    private Object addLeave() {
        JSONObject s = student(p("student_id"));
        if (s == null || !same(s, "class_id")) return error("The student is not in that class");
        if (p("reason").trim().isEmpty()) return error("Reason is empty");
        if (p("to_date").compareTo(p("from_date")) < 0) return error("To date is before from date");
        arr("leaves").put(copy(in, "class_id", "student_id", "reason", "from_date", "to_date"));
        return ok("Leave added");
    }

    private Object leaveList() {
        List<JSONObject> list = where("leaves", "class_id", p("class_id"));
        JSONObject c = find("classes", "id", p("class_id"));
        list.removeIf(l -> c == null || student(l.optString("student_id")) == null);
        return map(newestFirst(list, null), l -> put(copy(student(l.optString("student_id")), "name", "surname",
                "roll_number", "gr_number", "photo"), "reason", l.optString("reason"),
                "leaveStartDate", l.optString("from_date"), "leaveEndDate", l.optString("to_date"),
                "standard", c.optString("standard"), "division", c.optString("division")));
    }

    private Object changePassword() {
        JSONObject t = find("teachers", "email", p("email"));
        if (t == null) return error("Unknown email");
        if (!p("old_password").equals(t.optString("password"))) return error("Old password is wrong");
        if (p("new_password").isEmpty()) return error("New password is empty");
        if (!p("new_password").equals(p("confirm_password"))) return error("New password and confirmation differ");
        put(t, "password", p("new_password"));
        return ok("Password changed");
    }

    private Object attendanceHistory() {
        for (JSONObject a : where("attendance", "class_id", p("class_id"))) {
            if (!same(a, "date")) continue;
            List<JSONObject> absent = new ArrayList<>();
            for (String id : strings(a.optJSONArray("absent"))) if (student(id) != null) absent.add(student(id));
            return obj("type", "success", "absent", absent.size(), "present", strings(a.optJSONArray("present")).size(),
                    "absentdata", map(absent, s -> put(copy(s, "gr_number", "roll_number", "photo"),
                            "student_name", fullName(s), "class", classOf(s))));
        }
        return error("Attendance was not taken on this date");
    }

    private Object addAttendance() {
        for (String id : ids(p("absent") + "," + p("present"))) {
            JSONObject s = student(id);
            if (s == null || !same(s, "class_id")) return error("Student " + id + " is not in this class");
        }
        removeIf("attendance", a -> same(a, "class_id") && same(a, "date"));
        arr("attendance").put(put(copy(in, "class_id", "date"),
                "absent", new JSONArray(ids(p("absent"))), "present", new JSONArray(ids(p("present")))));
        return ok("Attendance saved");
    }

    private Object addHomework() {
        JSONObject t = teacher();
        if (t == null || !has(t, "classes", p("class_id"))) return error("That class is not yours");
        if (!has(t, "subjects", p("subject_id"))) return error("That subject is not yours");
        if (p("title").trim().isEmpty() || p("description").trim().isEmpty()) return error("Title and description are needed");
        arr("homework").put(put(copy(in, "user_id", "class_id", "subject_id", "title", "description"), "image", "", "date", today()));
        return ok("Homework added");
    }

    private Object homeworkSubjects() {
        List<JSONObject> mine = where("homework", "user_id", p("user_id")), subjects = items("subjects");
        subjects.removeIf(s -> mine.stream().noneMatch(h -> is(h, "subject_id", s.optString("id"))));
        return map(subjects, s -> put(copy(s, "subject", "image"), "subject_id", s.optString("id"), "is_today",
                mine.stream().anyMatch(h -> is(h, "subject_id", s.optString("id")) && is(h, "date", today()))));
    }

    private Object homeworkList() {
        List<JSONObject> list = where("homework", "user_id", p("user_id"));
        list.removeIf(h -> !same(h, "subject_id"));
        return map(newestFirst(list, "date"), h -> put(copy(h, "title", "description", "image"), "class", classOf(h)));
    }

    private Object addRemark() {
        if (student(p("student_id")) == null) return error("Unknown student");
        if (p("remark").trim().isEmpty()) return error("Remark is empty");
        arr("remarks").put(put(copy(in, "user_id", "student_id", "remark"), "date", today()));
        return ok("Remark added");
    }

    private Object remarkList() {
        return map(newestFirst(where("remarks", "user_id", p("user_id")), "date"),
                r -> put(copy(r, "remark", "date"), "student", fullName(student(r.optString("student_id")))));
    }

    private Object addNotes() {
        JSONObject t = teacher();
        List<String> classes = ids(p("class_ids"));
        if (classes.isEmpty()) return error("Choose at least one class");
        for (String c : classes) if (t == null || !has(t, "classes", c)) return error("Class " + c + " is not yours");
        if (p("title").trim().isEmpty()) return error("Title is empty");
        arr("notes").put(put(copy(in, "user_id", "title", "description"), "class_ids", new JSONArray(classes)));
        return ok("Note added");
    }

    private Object noteList() {
        return map(newestFirst(where("notes", "user_id", p("user_id")), null), n -> {
            List<String> names = new ArrayList<>();
            for (String c : strings(n.optJSONArray("class_ids"))) names.add(className(c));
            return put(copy(n, "title", "description"), "class", String.join(", ", names));
        });
    }

    private Object timetable() {
        JSONObject week = data.optJSONObject("timetable");
        List<JSONObject> list = items(week == null ? null : week.optJSONArray(p("day")));
        list.removeIf(l -> p("class_id").isEmpty() ? !is(l, "teacher_id", p("user_id")) : !same(l, "class_id"));
        list.sort((a, b) -> a.optString("time_start").compareTo(b.optString("time_start")));
        return map(list, l -> put(copy(find("subjects", "id", l.optString("subject_id")), "subject"),
                "time_start", l.optString("time_start"), "time_end", l.optString("time_end"), "class", classOf(l),
                "teacher", fullName(find("teachers", "id", l.optString("teacher_id")))));
    }

    private JSONObject teacherJson(JSONObject t) {
        boolean classTeacher = t.optBoolean("is_class_teacher");
        List<JSONObject> subjects = items("subjects"), classes = items("classes");
        subjects.removeIf(s -> !has(t, "subjects", s.optString("id")));
        classes.removeIf(c -> !has(t, "classes", c.optString("id")));
        return put(copy(t, "id", "name", "surname", "email", "phone", "photo"),
                "class_id", classTeacher ? t.optString("class_id") : "", "is_class_teacher", classTeacher,
                "subject", map(subjects, s -> copy(s, "id", "subject")),
                "class", map(classes, c -> put(copy(c, "id"), "class", className(c.optString("id")))));
    }

    private String p(String field) { return in.optString(field); } // a form field, "" when missing
    private boolean same(JSONObject o, String field) { return is(o, field, p(field)); }
    private static boolean is(JSONObject o, String field, String value) { return o.optString(field).equals(value); }
    private JSONObject teacher() { return find("teachers", "id", p("user_id")); }
    private JSONObject student(String id) { return find("students", "studentId", id); }
    private static JSONObject ok(String message) { return obj("type", "sucess", "message", message); }
    private static JSONObject error(String message) { return obj("type", "error", "message", message); }
    private static JSONObject obj(Object... pairs) { return put(new JSONObject(), pairs); }

    private static JSONObject put(JSONObject o, Object... pairs) {
        try {
            for (int i = 0; i < pairs.length; i += 2) o.put((String) pairs[i], pairs[i + 1]);
        } catch (JSONException e) { throw new IllegalArgumentException(e); }
        return o;
    }

    private JSONObject copy(JSONObject from, String... names) {
        JSONObject o = new JSONObject();
        for (String n : names) {
            String v = from == null ? "" : from.optString(n);
            put(o, n, (n.equals("photo") || n.equals("image")) && !v.isEmpty() ? "http://" + host + "/" + v : v);
        }
        return o;
    }

    private static JSONArray map(List<JSONObject> list, Function<JSONObject, JSONObject> f) {
        JSONArray out = new JSONArray();
        for (JSONObject o : list) out.put(f.apply(o));
        return out;
    }

    private JSONArray arr(String key) {
        if (data.optJSONArray(key) == null) put(data, key, new JSONArray());
        return data.optJSONArray(key);
    }

    private List<JSONObject> items(String key) { return items(arr(key)); }

    private static List<JSONObject> items(JSONArray a) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) if (a.optJSONObject(i) != null) list.add(a.optJSONObject(i));
        return list;
    }

    private static List<String> strings(JSONArray a) {
        List<String> list = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) list.add(a.optString(i));
        return list;
    }

    private List<JSONObject> where(String key, String field, String value) {
        List<JSONObject> list = items(key);
        list.removeIf(o -> !is(o, field, value));
        return list;
    }

    private JSONObject find(String key, String field, String value) {
        return value.isEmpty() ? null : where(key, field, value).stream().findFirst().orElse(null);
    }

    private boolean removeIf(String key, Predicate<JSONObject> drop) {
        List<JSONObject> kept = items(key);
        boolean any = kept.removeIf(drop);
        put(data, key, new JSONArray(kept));
        return any;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> list, String dateKey) {
        Collections.reverse(list);
        if (dateKey != null) list.sort((a, b) -> b.optString(dateKey).compareTo(a.optString(dateKey)));
        return list;
    }

    private static boolean has(JSONObject teacher, String listKey, String id) { // listKey: "classes" or "subjects"
        return strings(teacher.optJSONArray(listKey)).contains(id);
    }

    private String className(String classId) {
        JSONObject c = find("classes", "id", classId);
        return c == null ? "" : c.optString("standard") + " - " + c.optString("division");
    }

    private String classOf(JSONObject o) { return className(o.optString("class_id")); }
    private static String fullName(JSONObject p) { return p == null ? "" : p.optString("name") + " " + p.optString("surname"); }
    private static String today() { return LocalDate.now().toString(); }

    private static List<String> ids(String csv) {
        List<String> list = new ArrayList<>();
        for (String s : csv.split(",")) if (!s.trim().isEmpty()) list.add(s.trim());
        return list;
    }

    private static JSONObject form(HttpExchange ex) throws IOException {
        Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
        JSONObject fields = new JSONObject();
        for (String pair : (body.hasNext() ? body.next() : "").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) put(fields, URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    private static void send(HttpExchange ex, int code, Object json) throws IOException {
        send(ex, code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
