package com.dalderix.teacher.widget;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

/**
 * The present/absent switch of an attendance row, between its A and P labels: on is present.
 */
public class CustomSwitch extends SwitchCompat {
    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
