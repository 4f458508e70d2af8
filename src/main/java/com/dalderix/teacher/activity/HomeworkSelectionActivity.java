package com.dalderix.teacher.activity;

public class HomeworkSelectionActivity extends BaseActivity {
}
