package com.dalderix.teacher.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

import com.dalderix.teacher.R;

/**
 * The present/absent switch of an attendance row, between its A and P labels: on is present. The
 * thumb takes the colour of the label it points at.
 */
public class CustomSwitch extends SwitchCompat {
    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (getThumbDrawable() != null) {
            getThumbDrawable().setColorFilter(getResources().getColor(checked ? R.color.notice : R.color.absent),
                    PorterDuff.Mode.SRC_ATOP);
        }
    }
}
