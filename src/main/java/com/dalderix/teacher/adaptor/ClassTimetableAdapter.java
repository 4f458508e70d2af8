/*
 * Displays a class timetable as rows of start time, end time, "subject - class" and teacher.
 * getView inflates row_class_timetable only when no recycled view is offered and caches the four
 * TextViews in a Holder tag. setData rewrites every field from the row's ClassTimetable, so no
 * text carries over between reused rows.
 */
package com.dalderix.teacher.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalderix.teacher.R;
import com.dalderix.teacher.model.ClassTimetable;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ClassTimetableAdapter extends BaseAdapter {
    /**
     * A non-static inner class, so each holder keeps a reference to the adapter; it only caches
     * widget lookups.
     */
    private class Holder {
        TextView txt_time_from, txt_time_to, txt_subject, txt_teacher;
    }

    ImageLoader imageLoader;

    /**
     * Holds the caller's list by reference, so changes the caller makes show up after
     * notifyDataSetChanged.
     */
    ArrayList<ClassTimetable> list;

    Context context;

    public ClassTimetableAdapter(Context context, ArrayList<ClassTimetable> list) {
        this.context = context;
        this.list = list;
        initialize();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        Holder holder;

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            holder = new Holder();
            view = inflater.inflate(R.layout.row_class_timetable, null);

            setView(view, holder);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        setData(holder, position);

        return view;

    }

    private void setView(View view, Holder holder) {
        holder.txt_time_to = view.findViewById(R.id.txt_time_to);
        holder.txt_time_from = view.findViewById(R.id.txt_time_from);
        holder.txt_subject = view.findViewById(R.id.txt_subject);
        holder.txt_teacher = view.findViewById(R.id.txt_teacher);
    }

    private void setData(Holder holder, int position) {

        holder.txt_time_from.setText(list.get(position).getTimeStart());
        holder.txt_time_to.setText(list.get(position).getTimeEnd());
        // Joins subject and class name with " - ": for example, "Maths" and "7A" give "Maths -
        // 7A".
        holder.txt_subject.setText(list.get(position).getSub() + " - " + list.get(position).getClassName());
        holder.txt_teacher.setText(list.get(position).getTeacher());

    }
    private void initialize() {
        imageLoader = ImageLoader.getInstance();
    }
}
