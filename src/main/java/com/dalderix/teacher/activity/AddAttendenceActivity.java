package com.dalderix.teacher.activity;

public class AddAttendenceActivity extends BaseActivity {
    public static boolean is_done;
}
