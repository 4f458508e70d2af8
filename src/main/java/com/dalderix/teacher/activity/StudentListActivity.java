package com.dalderix.teacher.activity;

public class StudentListActivity extends BaseActivity {
}
