package com.dalderix.teacher.activity;

public class ChooseDateActivity extends BaseActivity {
}
