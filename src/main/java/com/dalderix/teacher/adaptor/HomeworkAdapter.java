/*
 * Shows homework entries by subject, with a subject image and a marker for entries flagged as
 * today. Rows are recycled through a Holder tag. On each bind, setData sets the subject name,
 * starts the image load and shows or hides the marker.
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
import com.dalderix.teacher.global.Utility;
import com.dalderix.teacher.model.Homework;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomeworkAdapter extends BaseAdapter{
	private static class Holder {
        ImageView imgv_sub;
        TextView txt_sub_name,txt_is_active;
    }

	ImageLoader imageLoader;
	ArrayList<Homework> list = new ArrayList<Homework>();
	Context context;

	public HomeworkAdapter(Context context, ArrayList<Homework> list) {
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
			view = inflater.inflate(R.layout.row_homework, null);

			setView(view, holder);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		setData(holder, position);

		return view;
	}

	private void setView(View view, Holder holder) {
		holder.txt_sub_name = view.findViewById(R.id.txt_sub_name);
		holder.txt_is_active = view.findViewById(R.id.txt_is_active);
		holder.imgv_sub = view.findViewById(R.id.imgv_sub);
	}

	private void setData(Holder holder, int position) {
		holder.txt_sub_name.setText(list.get(position).getSubject().toString());

			// Loads the entry's image URL asynchronously with the general image options from
			// Utility, not the profile options used for student photos.
			imageLoader.displayImage(list.get(position).getImage(),
					holder.imgv_sub, Utility.getImageOptions());

			// GONE rather than INVISIBLE, so rows that are not for today close up the space. Both
			// branches are needed because a recycled row may still show the marker from a today
			// entry.
			if (list.get(position).isToday()) {
				holder.txt_is_active.setVisibility(View.VISIBLE);
			} else {
				holder.txt_is_active.setVisibility(View.GONE);
			}


	}

	private void initialize() {
		imageLoader = ImageLoader.getInstance();
	}
}
