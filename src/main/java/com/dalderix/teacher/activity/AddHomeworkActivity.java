package com.dalderix.teacher.activity;

public class AddHomeworkActivity extends BaseActivity {
}
