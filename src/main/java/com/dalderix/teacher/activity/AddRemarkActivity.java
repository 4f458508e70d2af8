package com.dalderix.teacher.activity;

public class AddRemarkActivity extends BaseActivity {
}
