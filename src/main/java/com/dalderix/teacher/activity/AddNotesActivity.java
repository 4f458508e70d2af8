package com.dalderix.teacher.activity;

public class AddNotesActivity extends BaseActivity {
}
