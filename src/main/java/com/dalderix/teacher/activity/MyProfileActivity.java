package com.dalderix.teacher.activity;

public class MyProfileActivity extends BaseActivity {
}
