package com.dalderix.teacher.activity;

public class ClassTimetableActivity extends BaseActivity {
}
