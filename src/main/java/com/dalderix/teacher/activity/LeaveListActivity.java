package com.dalderix.teacher.activity;

public class LeaveListActivity extends BaseActivity {
}
