/*
 * Inflates the home layout without attaching it, since the fragment manager adds the returned view
 * to the container itself. A tap on the menu icon reaches the drawer through MainActivity's static
 * getInstance rather than through the fragment's host activity.
 */
package com.dalderix.teacher.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalderix.teacher.R;
import com.dalderix.teacher.activity.MainActivity;

/**
 * The main screen's page: a title bar whose menu icon opens the drawer.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // The fragment is the listener for this single view, so onClick needs no id check.
        view.findViewById(R.id.imgv_menu).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        MainActivity.getInstance().setDrawer();
    }
}
