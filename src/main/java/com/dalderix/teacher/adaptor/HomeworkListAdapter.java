/*
 * Lists homework with title, description and class, plus an attachment icon shown only when the
 * entry has an image value. getView recycles rows through a Holder tag, and setData refills every
 * field for the position, so nothing from a previous row stays visible.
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
import com.dalderix.teacher.model.Homework;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomeworkListAdapter extends BaseAdapter {

	ImageLoader imageLoader;

	/**
	 * Holds the caller's list by reference; edits to it appear after notifyDataSetChanged.
	 */
	ArrayList<Homework> list;

	Context context;

	public HomeworkListAdapter(Context context, ArrayList<Homework> list) {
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
			view = inflater.inflate(R.layout.row_homework_list, null);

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
		holder.txt_desc = view.findViewById(R.id.txt_desc);
		holder.txt_class = view.findViewById(R.id.txt_class);
		holder.imgv_attach = view.findViewById(R.id.imgv_attach);
	}

	private void setData(Holder holder, int position) {
		holder.txt_title.setText(list.get(position).getTitle());
		holder.txt_desc.setText(list.get(position).getDescription());
		holder.txt_class.setText(list.get(position).getCls());

		// An empty image string hides the attachment icon as INVISIBLE, keeping its space; any
		// other value shows it. getImage() must not return null here, because equals is called on
		// it.
		if(list.get(position).getImage().equals("")){
			holder.imgv_attach.setVisibility(View.INVISIBLE);
		}else{
			holder.imgv_attach.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Caches the four view lookups made once per inflated row.
	 */
	private class Holder {
		TextView txt_title, txt_desc, txt_class;
		ImageView imgv_attach;
	}

	private void initialize() {
		imageLoader = ImageLoader.getInstance();
	}
}
