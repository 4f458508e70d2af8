package com.dalderix.teacher.activity;

public class TeacherRemarkActivity extends BaseActivity {
}
