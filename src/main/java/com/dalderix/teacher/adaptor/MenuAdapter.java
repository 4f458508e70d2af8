/*
 * Rows come from the shared GlobalAppConfiguration.menuDataList. Each row view is inflated once
 * and its child views are cached in a Holder for reuse.
 */
package com.dalderix.teacher.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalderix.teacher.R;
import com.dalderix.teacher.global.GlobalAppConfiguration;
import com.dalderix.teacher.model.MenuData;
import com.dalderix.teacher.sharedPrefrence.AppPrefrece;

/**
 * Drawer rows: every menu entry for a class teacher; for other teachers row 0 and then entries 5
 * onwards, the same mapping as MainActivity.setLitionar.
 */
public class MenuAdapter extends BaseAdapter {
    private static class Holder {
        ImageView imgv_icon;
        TextView txt_title;
    }

    Context context;
    /**
     * Read once when the adapter is built, so a change to the stored flag needs a new adapter.
     */
    boolean isClassTeacher;

    public MenuAdapter(Context context) {
        this.context = context;
        isClassTeacher = new AppPrefrece(context).getIsClassTeacher();
    }

    @Override
    public int getCount() {
        // Non-class teachers lose entries 1 to 4; with 10 entries the count is 6.
        return GlobalAppConfiguration.menuDataList.size() - (isClassTeacher ? 0 : 4);
    }

    @Override
    public MenuData getItem(int position) {
        // Position 0 maps to itself and later positions skip four entries, so with 10 entries
        // positions 1 and 5 give entries 5 and 9.
        return GlobalAppConfiguration.menuDataList.get(isClassTeacher || position == 0 ? position : position + 4);
    }

    @Override
    public long getItemId(int position) {
        // The id is the visible position, not the entry's index in menuDataList.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Holder holder;
        // A null view means there is no row to recycle, so one is inflated and its child views are
        // stored in its tag for later reuse.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_menu, parent, false);
            holder = new Holder();
            holder.imgv_icon = view.findViewById(R.id.imgv_icon);
            holder.txt_title = view.findViewById(R.id.txt_title);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        MenuData item = getItem(position);
        holder.imgv_icon.setImageResource(item.getIcon());
        holder.imgv_icon.setColorFilter(item.getColor());
        holder.txt_title.setText(item.getTitle());
        return view;
    }
}
