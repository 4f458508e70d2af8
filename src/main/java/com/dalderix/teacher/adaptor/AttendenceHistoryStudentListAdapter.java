/*
 * Lists students with photo, full name, roll number and GR number. Rows are recycled through a
 * Holder stored as the view tag. setView looks up the widgets once per new row and sets the
 * visibility of the next arrow, while setData fills in each student's text and starts the photo
 * load on every bind. The isImageVisible choice is made once per adapter at construction and
 * applies to every row alike.
 */
package com.dalderix.teacher.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalderix.teacher.R;
import com.dalderix.teacher.global.Utility;
import com.dalderix.teacher.model.StudentListData;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class AttendenceHistoryStudentListAdapter extends BaseAdapter {
    private static class Holder {
        ImageView imgv_next,imgv_android,imgv_iphone;
        CircleImageView imgv_profile;
        LinearLayout ll_main, ll_main_student;
        TextView txt_name, txt_gr_no, txt_roll_no;
    }

    ImageLoader imageLoader;

    ArrayList<StudentListData> list = new ArrayList<StudentListData>();
    Context context;
    /**
     * Controls only the imgv_next arrow. It is VISIBLE when true and INVISIBLE, keeping its space,
     * when false; the two-argument constructor leaves it true.
     */
    boolean isImageVisible = true;

    public AttendenceHistoryStudentListAdapter(Context context, ArrayList<StudentListData> list) {
        this.context = context;
        this.list = list;
        isImageVisible=true;
        initialize();
    }

    public AttendenceHistoryStudentListAdapter(Context context, ArrayList<StudentListData> list,
                                               boolean isImageVisible) {
        this.context = context;
        this.list = list;
        this.isImageVisible = isImageVisible;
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
            view = inflater.inflate(R.layout.row_student_list, null);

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
        holder.imgv_next = view.findViewById(R.id.imgv_next);
        holder.txt_roll_no = view.findViewById(R.id.txt_roll_no);
        holder.ll_main = view.findViewById(R.id.ll_main_student);
        holder.ll_main_student = view.findViewById(R.id.ll_main_student);
        holder.imgv_profile = view.findViewById(R.id.imgv_profile);
        holder.txt_gr_no = view.findViewById(R.id.txt_gr_no);
        holder.imgv_android=view.findViewById(R.id.imgv_android);
        holder.imgv_iphone=view.findViewById(R.id.imgv_iphone);
        // This is set at inflation rather than in setData because the flag never changes after
        // construction, so recycled rows already have the right state.
        if (isImageVisible) {
            holder.imgv_next.setVisibility(View.VISIBLE);
        } else {
            holder.imgv_next.setVisibility(View.INVISIBLE);
        }
    }

    private void setData(Holder holder, int i) {
        // Both platform icons are hidden on every bind, so no row shows them, whatever the
        // student.
        holder.imgv_android.setVisibility(View.GONE);
        holder.imgv_iphone.setVisibility(View.GONE);
        holder.txt_name.setText(list.get(i).getName() + " " + list.get(i).getSurname());
        // Built as the label resource, then " : ", then the student's roll number; the GR line
        // below follows the same pattern.
        holder.txt_roll_no.setText(context.getString(R.string.Roll_No) + " : " + list.get(i).getRoll_number());
        holder.txt_gr_no.setText(context.getResources().getString(R.string.g_r_nmbr) + " : " + list.get(i).getGr_number());
        // Starts an asynchronous load of the photo URL into the circular profile view, using the
        // profile display options from Utility.
        imageLoader.displayImage(list.get(i).getPhoto(), holder.imgv_profile,
                Utility.getProfileImageOptions());

    }

    private void initialize() {
        // Only fetches the singleton without configuring it, so the loader must already be
        // initialized before setData calls displayImage.
        imageLoader = ImageLoader.getInstance();
    }
}
