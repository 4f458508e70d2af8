/*
 * Shows leave details as title/value pairs, one row per ClassStudentCommonList entry: the entry's
 * name becomes the title and its other field becomes the value. getView recycles rows through a
 * Holder tag, so each row's two TextViews are looked up once, and setData rewrites both on every
 * bind.
 */
package com.dalderix.teacher.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalderix.teacher.R;
import com.dalderix.teacher.model.ClassStudentCommonList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class LeaveDetailAdapter extends BaseAdapter {
    private class Holder {
        TextView txt_title, txt_value;
    }

    ImageLoader imageLoader;
    /**
     * Holds the caller's list by reference, so edits to it appear after notifyDataSetChanged.
     */
    ArrayList<ClassStudentCommonList> list;
    Context context;

    public LeaveDetailAdapter(Context context, ArrayList<ClassStudentCommonList> list) {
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
            view = inflater.inflate(R.layout.row_leave_detail, null);

            setView(view, holder);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        setData(holder, position);

        return view;

    }

    private void setView(View view, Holder holder) {
        holder.txt_title = view.findViewById(R.id.txt_title);
        holder.txt_value = view.findViewById(R.id.txt_value);
    }

    private void setData(Holder holder, int position) {
        holder.txt_title.setText(list.get(position).getName());
        // The value column reads getOther, while the same model's getName fills the title; both
        // are set on each bind so a reused row never keeps an old pair.
        holder.txt_value.setText(list.get(position).getOther());
    }

    private void initialize() {
        imageLoader = ImageLoader.getInstance();
    }
}
