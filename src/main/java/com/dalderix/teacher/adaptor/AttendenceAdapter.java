/*
 * Shows one row per student for daily attendance, with roll number, name and a present/absent
 * switch, and lets the list be narrowed by roll number. getView recycles rows through a Holder
 * kept as the view tag, and setData binds the item at that position in the current list and wires
 * clicks that flip its present flag and redraw. The filter searches the full list kept in listTemp
 * and then swaps the shown list for the matches. After that, getCount, getItem and the click
 * handlers all follow the filtered list, while the toggled objects stay shared with the full one.
 */
package com.dalderix.teacher.adaptor;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalderix.teacher.R;
import com.dalderix.teacher.model.AttendenceDailyData;
import com.dalderix.teacher.widget.CustomSwitch;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class AttendenceAdapter extends BaseAdapter implements Filterable {
	private static class Holder {
		CustomSwitch switch_ap;
		LinearLayout ll_main;
		TextView txt_rollno, txt_stud_name, txt_p, txt_a;
	}

	ImageLoader imageLoader;
	ArrayList<AttendenceDailyData> list;
	/**
	 * The full, unfiltered list. The constructor points it at the same object as list, so both
	 * fields hold one list until a filter result is published.
	 */
	ArrayList<AttendenceDailyData> listTemp = null;

	Context context;
	ValueFilter valueFilter = new ValueFilter();

	public AttendenceAdapter(Context context, ArrayList<AttendenceDailyData> list) {
		this.context = context;
		this.list = list;
		listTemp = list;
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
			view = inflater.inflate(R.layout.row_attendence, null);

			setView(view, holder);
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		setData(holder, position);
		return view;
	}

	private void setView(View view, Holder holder) {
		holder.txt_rollno = view.findViewById(R.id.txt_rollno);
		holder.txt_p = view.findViewById(R.id.txt_p);
		holder.txt_a = view.findViewById(R.id.txt_a);
		holder.ll_main = view.findViewById(R.id.ll_main);
		holder.txt_stud_name = view.findViewById(R.id.txt_stud_name);
		holder.switch_ap = view.findViewById(R.id.switch_ap);

	}

	private void setData(Holder holder, final int position) {

		holder.txt_rollno.setText(list.get(position).getRollNo().toString());
		holder.txt_stud_name.setText(list.get(position).getName().toString());

		// The checked state is restored from the model on every bind because a recycled row still
		// carries the previous student's switch state.
		holder.switch_ap.setChecked(list.get(position).isPresent());

		// Tapping the switch or the row toggles the student's presence
		holder.switch_ap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("Tag -> ", "switch click");
				// The flip acts on list.get(position), which after filtering is the filtered list.
				// That object is the same one held in listTemp, so the change stays after the
				// filter is cleared. notifyDataSetChanged then rebinds the switch from the new
				// flag.
				if (list.get(position).isPresent()) {
					list.get(position).setPresent(false);
				} else {
					list.get(position).setPresent(true);
				}
				notifyDataSetChanged();
			}
		});

		holder.ll_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.e("Tag -> ", "cell click");
				// Same toggle as the switch, so a tap anywhere on the row changes presence too.
				if (list.get(position).isPresent()) {
					list.get(position).setPresent(false);
				} else {
					list.get(position).setPresent(true);
				}
				notifyDataSetChanged();
			}
		});
	}


	private void initialize() {
		imageLoader = ImageLoader.getInstance();
		// Sets up the shared ImageLoader singleton with the library's default configuration; the
		// other adapters here only fetch the instance.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public Filter getFilter() {
		return valueFilter;
	}

	private class ValueFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			FilterResults results = new FilterResults();
			// Matching is a case-insensitive substring test on the roll number: the constraint
			// "1a" becomes "1A" and matches the rolls "11A" and "1A2". A null or empty constraint
			// returns listTemp itself, which brings back every row.
			if (constraint != null && constraint.length() > 0) {
				ArrayList<AttendenceDailyData> filterList = new ArrayList<AttendenceDailyData>();
				for (int i = 0; i < listTemp.size(); i++) {

					if (listTemp.get(i).getRollNo().toUpperCase()
								.contains(constraint.toString().toUpperCase())) {
							filterList.add(listTemp.get(i));
						}

				}
				results.count = filterList.size();
				results.values = filterList;
			} else {
				results.count = listTemp.size();
				results.values = listTemp;
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
									  FilterResults results) {

			// Only the shown list reference is replaced and listTemp is untouched, so later
			// filters still search the full set.
			list = (ArrayList<AttendenceDailyData>) results.values;
			notifyDataSetChanged();

		}

	}
}
