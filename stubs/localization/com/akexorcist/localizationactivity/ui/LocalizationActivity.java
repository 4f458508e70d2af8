package com.akexorcist.localizationactivity.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for the localization library's LocalizationActivity, which no package registry serves.
 * BaseActivity only extends it and calls none of its language members, so it is a plain
 * AppCompatActivity here.
 */
public class LocalizationActivity extends AppCompatActivity {
}
