package com.dalderix.teacher.activity;

public class NoteListActivity extends BaseActivity {
}
