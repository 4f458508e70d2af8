/*
 * Shows selectable names as checkboxes, one per ClassStudentCommonList entry. Rows are recycled
 * through a Holder that holds the single CheckBox. On every bind, setData sets the CheckBox's
 * label from the item's name and its checked state from the isSelect flag. The model therefore
 * decides what is ticked, and a change to the flag shows after notifyDataSetChanged.
 */
package com.dalderix.teacher.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.dalderix.teacher.R;
import com.dalderix.teacher.model.ClassStudentCommonList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CustomSelectionAdapter extends BaseAdapter {
    ImageLoader imageLoader;
    /**
     * Starts empty, but the constructor replaces it with the caller's list, so the adapter reads
     * the caller's list directly.
     */
    ArrayList<ClassStudentCommonList> list = new ArrayList<ClassStudentCommonList>();
    Context context;

    public CustomSelectionAdapter(Context context, ArrayList<ClassStudentCommonList> list) {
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
            view = inflater.inflate(R.layout.row_custom_selection, null);

            setView(view, holder);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        setData(holder, position);

        return view;

    }

    private static class Holder {
        CheckBox chbx;
    }

    private void setView(View view, Holder holder) {
        holder.chbx = view.findViewById(R.id.chbx);
    }

    private void setData(Holder holder, int position) {
        setPadding(holder, position);
        setFontStyle(holder);
        holder.chbx.setText(list.get(position).getName());
        // The checked state is set again on every bind because a recycled CheckBox still shows the
        // previous item's tick.
        holder.chbx.setChecked(list.get(position).isSelect());
    }

    private void setFontStyle(Holder holder) {

    }

    private void setPadding(Holder holder, int position) {

    }

    private void initialize() {
        imageLoader = ImageLoader.getInstance();
    }

}
