/*
 * Shows the students absent on a chosen day for the class id stored in preferences, together with
 * present and absent totals, as returned by the attendance-history request. onCreate looks up the
 * views, selects today on the calendar and loads once. After that, each date picked on the
 * calendar reformats the date and loads again. attandanceList clears the shared list the adapter
 * reads, then shows a progress dialog. Its callback refills the list, builds the summary text and
 * switches between the list and the empty message. Network or server failures open a retry dialog
 * that calls attandanceList again.
 */
package com.dalderix.teacher.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalderix.teacher.R;
import com.dalderix.teacher.adaptor.AttendenceHistoryStudentListAdapter;
import com.dalderix.teacher.api.APIResponse;
import com.dalderix.teacher.api.APIServer;
import com.dalderix.teacher.global.Utility;
import com.dalderix.teacher.model.StudentListData;
import com.dalderix.teacher.sharedPrefrence.AppPrefrece;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendenceHistoryActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgv_back;
    Context context;
    AttendenceHistoryStudentListAdapter studentListAdapter;
    ListView lst_student;
    APIServer apiServer;
    ProgressDialog pd;
    AppPrefrece appPrefrece;
    TextView txt_student_list, txt_nostudent;
    MaterialCalendarView mtrl_cal;
    ScrollView scrlv;
    /**
     * selectDate is the yyyy-MM-dd form sent with the request and displaytDate the dd-MM-yyyy form
     * shown in the summary; both are replaced together when a date is picked.
     */
    String selectDate = "", displaytDate = "";
    Calendar calendar;
    /**
     * The adapter is built over this same list object, so it is changed in place with clear and
     * add followed by notifyDataSetChanged, never reassigned.
     */
    ArrayList<StudentListData> arrayList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendence_history);

        // The order matters: setData needs the views found by setView, the listener needs the
        // calendar created in setData, and the first load needs the adapter.
        initialize();
        setView();
        setData();
        setListener();
        setColor();
        // Without a network, isNet true shows the network message, and Retry loads only once a
        // connection is available.
        if (Utility.isNetworkAvailable(context)) {
            attandanceList();
        } else {
            errDialogTryAgain(1, true);
        }

    }

    private void initialize() {
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);
        scrlv = findViewById(R.id.scrlv);
    }

    private void setView() {
        imgv_back = findViewById(R.id.imgv_back);
        lst_student = findViewById(R.id.lst_student);
        txt_nostudent = findViewById(R.id.txt_nostudent);
        txt_student_list = findViewById(R.id.txt_student_list);
        mtrl_cal = findViewById(R.id.mtrl_cal);
    }

    private void setData() {
        studentListAdapter = new AttendenceHistoryStudentListAdapter(context, arrayList, false);
        lst_student.setAdapter(studentListAdapter);
        calendar = Calendar.getInstance();
        // This runs before setListener registers the date listener, so selecting today here does
        // not start a second load.
        mtrl_cal.setSelectedDate(CalendarDay.today());
        // The first request uses these two values until the user picks a date on the calendar.
        selectDate = Utility.getCurrentDate();
        displaytDate = Utility.getCurrentDisplayDate();
    }

    private void setListener() {
        imgv_back.setOnClickListener(this);
        mtrl_cal.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                calendar.setTime(date.getDate());
                // The US locale keeps the digits the server receives in ASCII form; the display
                // format below uses the device's default locale.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                selectDate = format.format(calendar.getTime());
                SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy");
                displaytDate = displayFormat.format(calendar.getTime());
                // Every selection starts a new request, and selectDate is already updated because
                // it is read when the request is built.
                attandanceList();
            }
        });
    }

    private void setColor() {
        imgv_back.setColorFilter(context.getResources().getColor(R.color.white_image));
    }

    @Override
    public void onClick(View v) {
        if (v == imgv_back) {
            Utility.gotoBack(context);
        }
    }

    private void attandanceList() {
        // Clearing and notifying first blanks the list while the request runs, and the default "no
        // student absent" text replaces any server message left from an earlier load.
        arrayList.clear();
        studentListAdapter.notifyDataSetChanged();
        txt_nostudent.setText(context.getResources().getText(R.string.No_student_is_absent));
        pd = Utility.showProgressDialog(context);
        try {
            apiServer.attendanceHistory(new APIResponse() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // Only the exact type "success" fills the list and summary; any other type
                        // puts the server's message into the empty-state text.
                        if (jsonObject.getString("type").equals("success")) {
                            JSONArray array = jsonObject.getJSONArray("absentdata");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                // Only the photo, student name, GR number, roll number and class
                                // are filled, in the 2nd, 4th, 5th, 6th and 8th positions; every
                                // other argument is an empty string.
                                StudentListData studentData = new StudentListData("", "" + object.getString("photo"), "", "" + object.getString("student_name"), "" + object.getString("gr_number"), "" + object.getString("roll_number"), "", "" + object.getString("class"), "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");
                                arrayList.add(studentData);
                            }

                            String absentStudent = "";
                            String presentStudent = "";
                            // The totals come from the response's own string fields, not from the
                            // size of the list.
                            int totalAbsent = Integer.parseInt(jsonObject.getString("absent"));
                            int totalPresent = Integer.parseInt(jsonObject.getString("present"));


                            // The plural label is used only above 1, so 0 and 1 both get the
                            // singular label; for example 3 absent gives TotalAbsentStudents and 1
                            // gives TotalAbsentStudent.
                            if (totalAbsent > 1) {
                                absentStudent = context.getResources().getString(R.string.TotalAbsentStudents);
                            } else {
                                absentStudent = context.getResources().getString(R.string.TotalAbsentStudent);
                            }

                            if (totalPresent > 1) {
                                presentStudent = context.getResources().getString(R.string.TotalPresentStudents);
                            } else {
                                presentStudent = context.getResources().getString(R.string.TotalPresentStudent);
                            }


                            // The summary has three lines: the header with the display date, the
                            // present label and count, and the absent label and count.
                            txt_student_list.setText(context.getResources().getString(R.string.Absent_Student_List) + " : " + displaytDate + "\n" + presentStudent + " : " + totalPresent + "\n" + absentStudent + " : " + totalAbsent);
                        } else {
                            txt_nostudent.setText(jsonObject.getString("message") + "");
                        }

                        studentListAdapter.notifyDataSetChanged();
                        // This is called after the adapter is notified, so the height is measured
                        // with the new rows in place.
                        Utility.setCommonListViewHeightBasedOnChildren(lst_student);

                        // An empty list shows only the message, whether the response was a success
                        // with no absentees or any other type. INVISIBLE keeps the hidden views'
                        // space in the layout.
                        if (arrayList.size() == 0) {
                            txt_nostudent.setVisibility(View.VISIBLE);
                            lst_student.setVisibility(View.INVISIBLE);
                            txt_student_list.setVisibility(View.INVISIBLE);
                        } else {
                            txt_nostudent.setVisibility(View.INVISIBLE);
                            lst_student.setVisibility(View.VISIBLE);
                            txt_student_list.setVisibility(View.VISIBLE);
                        }
                        // Each load returns the page to the top.
                        scrlv.smoothScrollTo(0, 0);
                        Utility.dismissProgressDialog(pd);
                    } catch (JSONException e) {
                        Utility.dismissProgressDialog(pd);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String s) {
                    Utility.dismissProgressDialog(pd);
                    // isNet false picks the server-error message for the retry dialog.
                    errDialogTryAgain(1, false);
                }
            }, appPrefrece.getClassId(), selectDate);
        } catch (Exception e) {
            Utility.dismissProgressDialog(pd);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        Utility.gotoBack(context);
    }

    /**
     * If isNet is true, the network message is shown; if false, the server-error message. check is
     * only passed on unchanged. The dialog cannot be dismissed without a button. OK just closes
     * it. Retry reloads if the network is back and otherwise reopens this same dialog.
     */
    public void errDialogTryAgain(final int check, final boolean isNet) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if (isNet) {
            builder.setMessage(context.getResources().getString(R.string.network));
        } else {
            builder.setMessage(context.getResources().getString(R.string.try_again_server));
        }
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (Utility.isNetworkAvailable(context)) {
                    attandanceList();
                } else {
                    errDialogTryAgain(check, isNet);
                }
            }
        });
        builder.show();
    }


}
