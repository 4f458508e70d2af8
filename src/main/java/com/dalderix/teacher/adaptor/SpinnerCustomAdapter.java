/*
 * The same getView serves the closed spinner and its drop-down list, and reuses a recycled row
 * when given one.
 */
package com.dalderix.teacher.adaptor;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalderix.teacher.model.ClassStudentCommonList;

import java.util.ArrayList;

/**
 * Spinner rows showing each item's name, in the given row layout (a TextView), closed and open.
 */
public class SpinnerCustomAdapter extends ArrayAdapter<ClassStudentCommonList> {
    /**
     * Kept because ArrayAdapter does not expose the resource id it was given. The layout's root
     * must be a TextView, or the cast in getView fails.
     */
    private final int layout;

    public SpinnerCustomAdapter(Context context, int layout, ArrayList<ClassStudentCommonList> list,
                                Resources resources) {
        super(context, layout, list);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextView row = (TextView) (view != null ? view
                : LayoutInflater.from(getContext()).inflate(layout, parent, false));
        // Shows only the item's getName text, whatever toString would return.
        row.setText(getItem(position).getName());
        return row;
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        return getView(position, view, parent);
    }
}
