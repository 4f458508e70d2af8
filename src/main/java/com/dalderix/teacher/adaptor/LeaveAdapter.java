/*
 * Lists leave records held as raw JSONObjects, showing student name, leave dates, class, roll and
 * GR numbers, and photo. Rows are recycled through a Holder tag. setData reads each field by key
 * inside one try block, so the JSON keys form the contract between this adapter and whatever fills
 * the list.
 */
package com.dalderix.teacher.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalderix.teacher.R;
import com.dalderix.teacher.global.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveAdapter extends BaseAdapter {
    private class Holder {
        CircleImageView cimgv_profile;
        TextView txt_name, txt_date, txt_class, txt_roll_no, txt_id_no;
    }

    ImageLoader imageLoader;

    /**
     * Each object must carry the string keys name, surname, leaveStartDate, leaveEndDate,
     * standard, division, roll_number, gr_number and photo; getString throws JSONException for a
     * missing key.
     */
    ArrayList<JSONObject> list;

    Context context;

    public LeaveAdapter(Context context, ArrayList<JSONObject> list) {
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
            view = inflater.inflate(R.layout.row_leave_list, null);

            setView(view, holder);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        setData(holder, position);

        return view;

    }

    private void setView(View view, Holder holder) {
        holder.txt_name = view.findViewById(R.id.txt_name);
        holder.txt_date = view.findViewById(R.id.txt_date);
        holder.txt_class = view.findViewById(R.id.txt_class);
        holder.txt_roll_no = view.findViewById(R.id.txt_roll_no);
        holder.txt_id_no = view.findViewById(R.id.txt_id_no);
        holder.cimgv_profile = view.findViewById(R.id.cimgv_profile);
    }

    private void setData(Holder holder, int position) {
        try {
            holder.txt_name.setText(list.get(position).getString("name") + " " + list.get(position).getString("surname"));
            // An empty leaveEndDate marks a leave with only a start date, which is shown alone.
            // Otherwise both dates go through Utility.setDateMainFormate and are joined as "start
            // - end".
            if (!list.get(position).getString("leaveEndDate").equals("")) {
                holder.txt_date.setText(Utility.setDateMainFormate(list.get(position).getString("leaveStartDate")) + " - " + Utility.setDateMainFormate(list.get(position).getString("leaveEndDate")));

            } else {
                holder.txt_date.setText(Utility.setDateMainFormate(list.get(position).getString("leaveStartDate")));
            }
            // Shown as "standard - division": for example, "8" and "B" give "8 - B".
            holder.txt_class.setText(list.get(position).getString("standard") + " - " + list.get(position).getString("division"));
            holder.txt_roll_no.setText(context.getString(R.string.Roll_No) + " : " + list.get(position).getString("roll_number"));
            holder.txt_id_no.setText(context.getString(R.string.gnrl_reg_nmbr) + " : " + list.get(position).getString("gr_number"));
            imageLoader.displayImage(list.get(position).getString("photo"), holder.cimgv_profile, Utility.getProfileImageOptions());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initialize() {
        imageLoader = ImageLoader.getInstance();
    }
}
