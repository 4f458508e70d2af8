/*
 * Shows the lectures for one day of the week. The day spinner is filled from R.array.week_days and
 * set to today; every selection fetches that day's lectures, replaces the list contents and shows
 * the no-data text when there are none. The request sends the user ID, the class ID and the day
 * name.
 */
package com.dalderix.teacher.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalderix.teacher.R;
import com.dalderix.teacher.adaptor.ClassTimetableAdapter;
import com.dalderix.teacher.api.APIResponseArray;
import com.dalderix.teacher.api.APIServer;
import com.dalderix.teacher.global.Utility;
import com.dalderix.teacher.model.ClassTimetable;
import com.dalderix.teacher.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lectures of the teacher's class on the chosen day, starting at today; for a teacher with no
 * class, the lectures that the teacher gives.
 */
public class ClassTimetableActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    ImageView imgv_back;
    Spinner spinner_day;
    ListView lstview;
    TextView txt_nodata;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ProgressDialog pd;
    ArrayList<ClassTimetable> arrayList = new ArrayList<>();
    ClassTimetableAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_timetable);
        initialize();
        setView();
        setData();
        setLitionar();
    }

    private void initialize() {
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
    }

    private void setView() {
        imgv_back = findViewById(R.id.imgv_back);
        spinner_day = findViewById(R.id.spinner_day);
        lstview = findViewById(R.id.lstview);
        txt_nodata = findViewById(R.id.txt_nodata);
    }

    private void setData() {
        adapter = new ClassTimetableAdapter(context, arrayList);
        lstview.setAdapter(adapter);
        // The spinner rows are the names in R.array.week_days, and the selected name itself is
        // what the server receives as the day.
        spinner_day.setAdapter(ArrayAdapter.createFromResource(context, R.array.week_days, R.layout.spinner_dropdown_item));
        // The days start at Monday; Sunday (before Monday in Calendar) also starts there.
        spinner_day.setSelection(Math.max(0, Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY));
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        // The spinner also reports its first selection once laid out, which loads today.
        spinner_day.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                if (Utility.isNetworkAvailable(context)) {
                    // The request uses the spinner's text, not its position, so the array entries
                    // must be the day names the server expects.
                    getTimetable(spinner_day.getSelectedItem().toString());
                } else {
                    // Offline, a day change leaves the previous day's lectures on screen.
                    Utility.errDialogTryAgain(context.getString(R.string.network), context);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void getTimetable(String day) {
        pd = Utility.showProgressDialog(context);
        apiServer.getClassTimetable(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray array) {
                Utility.dismissProgressDialog(pd);
                // Cleared first so a day change replaces the previous rows instead of adding to
                // them; if a lecture is missing a key, getString throws and only the rows parsed
                // before it are kept.
                arrayList.clear();
                try {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject lecture = array.getJSONObject(i);
                        arrayList.add(new ClassTimetable(lecture.getString("time_start"), lecture.getString("time_end"),
                                lecture.getString("subject"), lecture.getString("class"), lecture.getString("teacher")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                // Updated after every fetch, so the no-data text also appears when the very first
                // lecture fails to parse.
                txt_nodata.setVisibility(arrayList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailureArray(String message) {
                Utility.dismissProgressDialog(pd);
                Utility.errDialogTryAgain(context.getString(R.string.try_again_server), context);
            }
        }, appPrefrece.getUserId(), appPrefrece.getClassId(), day);
    }

    @Override
    public void onClick(View view) {
        if (view == imgv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        Utility.gotoBack(context);
    }
}
