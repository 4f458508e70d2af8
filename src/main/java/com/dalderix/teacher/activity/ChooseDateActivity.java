/*
 * Keeps the chosen attendance date in two forms: the display text in txt_date and the request form
 * in date, starting from today. Tapping the date opens a DatePickerDialog seeded from the display
 * text, and its result updates both forms together. Next starts AddAttendenceActivity with the
 * request-form date in its DATE extra. onResume closes this screen as soon as
 * AddAttendenceActivity.is_done is true.
 */
package com.dalderix.teacher.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalderix.teacher.R;
import com.dalderix.teacher.global.Utility;

/**
 * Picks the date to take attendance for, today by default, and goes on to AddAttendenceActivity.
 * Stays open under it, so back returns here; once attendance is saved it closes too.
 */
public class ChooseDateActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    ImageView imgv_back;
    TextView txt_date, txt_next;
    /**
     * The request-form date that is sent to AddAttendenceActivity; it is changed only together
     * with txt_date, so the two always name the same day.
     */
    String date = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_date);
        initialize();
        setView();
        setData();
        setLitionar();
    }

    private void initialize() {
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
    }

    private void setView() {
        imgv_back = findViewById(R.id.imgv_back);
        txt_date = findViewById(R.id.txt_date);
        txt_next = findViewById(R.id.txt_next);
    }

    private void setData() {
        txt_date.setText(Utility.getCurrentDisplayDate());
        date = Utility.getCurrentDate();
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        txt_date.setOnClickListener(this);
        txt_next.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs when AddAttendenceActivity closes and this screen is shown again;
        // once is_done is true this screen goes back as well.
        if (AddAttendenceActivity.is_done) {
            Utility.gotoBack(context);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == imgv_back) {
            onBackPressed();
        } else if (view == txt_date) {
            openDatePicker();
        } else if (view == txt_next) {
            // Only the request-form date is passed on; the date shown on screen is not sent.
            startActivity(new Intent(context, AddAttendenceActivity.class).putExtra(AddAttendenceActivity.DATE, date));
        }
    }

    private void openDatePicker() {
        // The display text is split on "-" and read as day, month, year (parts 0, 1 and 2); the
        // month is lowered by 1 because DatePickerDialog counts months from 0.
        String[] shown = txt_date.getText().toString().split("-");
        new DatePickerDialog(context, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // month + 1 turns the picker's 0-based month back into a 1-based one, and the same
                // year-month-day string feeds both formatters so the display text and the request
                // date stay the same day.
                txt_date.setText(Utility.setDateMainFormate(year + "-" + (month + 1) + "-" + day));
                date = Utility.setDateFromCalDialog(year + "-" + (month + 1) + "-" + day);
            }
        }, Integer.parseInt(shown[2]), Integer.parseInt(shown[1]) - 1, Integer.parseInt(shown[0])).show();
    }

    @Override
    public void onBackPressed() {
        Utility.gotoBack(context);
    }
}
