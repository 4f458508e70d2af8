/*
 * Lets a teacher file a leave request for one student with a reason and a from/to date range.
 * onCreate binds the views, sets both dates to today and fills the student spinner from the
 * process-wide GlobalAppConfiguration.studentArrayList, fetching teacher details and then students
 * first if that list is empty. Each date is held twice: the on-screen text, which the pickers
 * parse to choose their start date, and dateFrom/dateTo, which are sent to the server. Submitting
 * validates the input, checks the network and posts the request. Server or network failures open a
 * retry dialog that re-runs either the loading chain or the submit, chosen by an integer code.
 */
package com.dalderix.teacher.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalderix.teacher.R;
import com.dalderix.teacher.adaptor.SpinnerCustomAdapter;
import com.dalderix.teacher.api.APIResponse;
import com.dalderix.teacher.api.APIResponseArray;
import com.dalderix.teacher.api.APIServer;
import com.dalderix.teacher.global.GlobalAppConfiguration;
import com.dalderix.teacher.global.Utility;
import com.dalderix.teacher.model.ClassStudentCommonList;
import com.dalderix.teacher.sharedPrefrence.AppPrefrece;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddLeaveActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    Spinner spinner_student;
    EditText edt_reason;
    TextView txt_submit,txt_from_date,txt_to_date;
    ImageView imgv_back;
    /**
     * student_id stays empty until the spinner reports a selection; validation treats both "" and
     * "0" as no student chosen.
     */
    String reason="",student_id="",dateFrom="",dateTo="";
    SpinnerCustomAdapter spinnerCustomAdapterStudent;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    /**
     * Shared by every request in this screen; each showProgressDialog call replaces it, so the
     * dismiss calls act on the dialog shown most recently.
     */
    ProgressDialog pd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_leave);
        // Must run before setData, because getAllApiData needs apiServer and appPrefrece.
        initialize();
        // Views must be bound before setData writes the date texts.
        setView();
        setData();
        setLitionar();
        setColor();
    }


    private void initialize() {
        context=this;
        Utility.crashLytics(context);
        Utility.setStatusColor(AddLeaveActivity.this);
        apiServer=new APIServer(context);
        appPrefrece=new AppPrefrece(context);
    }


    private void setView() {
        imgv_back=findViewById(R.id.imgv_back);
        spinner_student=findViewById(R.id.spinner_student);
        edt_reason=findViewById(R.id.edt_reason);
        txt_submit=findViewById(R.id.txt_submit);
        txt_from_date=findViewById(R.id.txt_from_date);
        txt_to_date=findViewById(R.id.txt_to_date);
    }

    private void setData() {
        txt_from_date.setText(Utility.getCurrentDisplayDate());
        txt_to_date.setText(Utility.getCurrentDisplayDate());
        dateFrom=Utility.getCurrentDate();
        dateTo=Utility.getCurrentDate();

        // An empty list means nothing has been loaded yet. After any load the list holds at least
        // the placeholder entry, so later openings reuse it without a request.
        if(GlobalAppConfiguration.studentArrayList.size()==0){
            getAllApiData();
        }else {
            setAllData();
        }
    }



    /**
     * Called both for a cached list and after a fresh student load, so it resets the dates again
     * and rebuilds the adapter over the current contents of the shared list.
     */
    private void setAllData() {
        txt_from_date.setText(Utility.getCurrentDisplayDate());
        txt_to_date.setText(Utility.getCurrentDisplayDate());
        dateFrom=Utility.getCurrentDate();
        dateTo=Utility.getCurrentDate();
        spinnerCustomAdapterStudent=new SpinnerCustomAdapter(context,R.layout.spinner_dropdown_item, GlobalAppConfiguration.studentArrayList,getResources());
        spinner_student.setAdapter(spinnerCustomAdapterStudent);
        try {
            // Reads the spinner's private mPopup field through reflection to reach its dropdown
            // window. If the field is missing, or the spinner uses a different popup type, the
            // catch below leaves the dropdown at its default height.
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            // Only long lists get a capped height: the placeholder plus 11 or more students, for
            // example 12 entries, limits the dropdown to the _300sdp dimension.
            if(GlobalAppConfiguration.studentArrayList.size()>11){
                ListPopupWindow popupWindow = (ListPopupWindow) popup.get(spinner_student);
                popupWindow.setHeight(context.getResources().getDimensionPixelOffset(R.dimen._300sdp));
            }
        }
        catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
            // silently fail...
        }
    }

    private void setLitionar() {
        txt_from_date.setOnClickListener(this);
        txt_to_date.setOnClickListener(this);
        txt_submit.setOnClickListener(this);
        imgv_back.setOnClickListener(this);

        spinner_student.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position maps straight into the shared list because the adapter was built
                // from that list. If the list is refilled, the adapter must be rebuilt first
                // (setAllData does this) or positions point at the wrong entries.
                student_id= GlobalAppConfiguration.studentArrayList.get(i).getOther();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }



    @Override
    public void onClick(View view) {
            // Views are matched by identity against the fields bound in setView.
            if(view==imgv_back){
                onBackPressed();

            }else if(view==txt_submit){
                checkValidation();

            }else if(view==txt_from_date){
                openFromDatePicker();

            }else if(view==txt_to_date){
                openToDatePicker();
            }

    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * The default back handling is replaced entirely by Utility.gotoBack; super is not called.
     */
    @Override
    public void onBackPressed() {
        Utility.gotoBack(context);
    }

    // displayed date is day-month-year
    private void openFromDatePicker() {
        // The picker opens on the date currently shown, so it needs three "-"-separated numeric
        // parts. The month part has one subtracted because DatePickerDialog months are zero-based,
        // so a month part of 3 becomes 2.
        String dateArray[]=txt_from_date.getText().toString().trim().split("-");
        int mDay=Integer.parseInt(dateArray[0]);
        int mMonth= Integer.parseInt(dateArray[1])-1;
        int mYear=Integer.parseInt(dateArray[2]);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context,R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // One is added back to the zero-based month. The display text and the
                        // value sent to the server are produced from the same year-month-day
                        // string by two different Utility formatters.
                        txt_from_date.setText(Utility.setDateMainFormate(year + "-" + (month + 1) + "-" + day));
                        dateFrom=Utility.setDateFromCalDialog(year + "-" + (month + 1) + "-" + day);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }


    private void openToDatePicker() {
        // Same parsing as the from-date picker, applied to the to-date text.
        String dateArray[]=txt_to_date.getText().toString().trim().split("-");
        int mDay=Integer.parseInt(dateArray[0]);
        int mMonth= Integer.parseInt(dateArray[1])-1;
        int mYear=Integer.parseInt(dateArray[2]);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context,R.style.DialogTheme,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // Updates only the to-date pair. Neither picker compares the two dates
                        // with each other.
                        txt_to_date.setText(Utility.setDateMainFormate(year + "-" + (month + 1) + "-" + day));
                        dateTo=Utility.setDateFromCalDialog(year + "-" + (month + 1) + "-" + day);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();

    }

    private void checkValidation() {
        // Read at submit time and kept in the field, so a retry of addLeave resends this same
        // value.
        reason=edt_reason.getText().toString().trim();
        String error="";

        // Because of the else-if, only the first failed check is reported. A missing student hides
        // an empty reason.
        if(student_id.isEmpty() || student_id.equals("0")){
            error=error+"\n"+context.getResources().getString(R.string.err_select_student);

        }else if(reason.isEmpty()){
            error=error+"\n"+context.getResources().getString(R.string.err_reason);

        }
       if(error.isEmpty()){
           if(Utility.isNetworkAvailable(context)){
               addLeave();
           }else {
               Utility.errDialog(context.getResources().getString(R.string.network), context);
           }
       }else {
           // Each message is added with a leading newline. substring(1) drops the first one, so
           // one error becomes just its message text.
           Utility.errDialog(error.substring(1), context);
       }
    }


    /**
     * Sends the values taken at the last validation: reason, the class id from preferences,
     * student_id and both stored dates. On failure it opens the retry dialog with code 2, which
     * calls this method again.
     */
    private void addLeave() {
        pd = Utility.showProgressDialog(context);
        apiServer.addLeave(new APIResponse() {
            @Override
            public void onSuccess(JSONObject reaponse) {
                try {
                    // Success is recognised only by the exact word "sucess", compared without
                    // regard to case. Any other type shows the server's message as a toast.
                    if(reaponse.getString("type").equalsIgnoreCase("sucess")) {
                        edt_reason.setText("");
                        // Clears the form before the confirmation dialog appears.
                        spinner_student.setSelection(0);
                        successAndBAck(reaponse.getString("message"));
                    }else {
                        Toast.makeText(context,reaponse.getString("message"),Toast.LENGTH_SHORT).show();
                        Utility.dismissProgressDialog(pd);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Utility.dismissProgressDialog(pd);
                }
            }

            @Override
            public void onFailure(String error) {
                Utility.dismissProgressDialog(pd);
                errDialogTryAgain(2,false);
            }
        },reason,appPrefrece.getClassId(),student_id,dateFrom,dateTo);
    }


    /**
     * The dialog cannot be cancelled, so the only way out is OK, which leaves the screen through
     * Utility.gotoBack.
     */
    private void successAndBAck(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(
                context.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {
                        Utility.gotoBack(context);
                    }
                });

        builder.show();
    }


    /**
     * When offline, this opens the retry dialog with the network message and code 1 and sends no
     * request.
     */
    private void getAllApiData() {
        if(Utility.isNetworkAvailable(context)) {
            getTeacherInfo();
        }else{
            errDialogTryAgain(1,true);
        }
    }


    private void getTeacherInfo() {
        pd = Utility.showProgressDialog(context);
        // For each element of the returned array, it saves the profile, resets the three shared
        // lists and fills subjects and classes. It then asks for the student list once per
        // element. An empty array only dismisses the progress dialog, so the spinner is never
        // given an adapter.
        apiServer.getTeacherDetail(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray reaponse) {
                for(int i=0;i<reaponse.length();i++){
                    try {
                        JSONObject jsonObject = reaponse.getJSONObject(i);
                        appPrefrece.setProfile(jsonObject);


                        // Clearing first and adding a placeholder with id "0" keeps the prompt
                        // entry at index 0 and prevents duplicates when the data is fetched again.
                        GlobalAppConfiguration.subjectArrayList.clear();
                        GlobalAppConfiguration.subjectArrayList.add(new ClassStudentCommonList("0", context.getResources().getString(R.string.select_subject)+" ", ""));
                        GlobalAppConfiguration.classArrayList.clear();
                        GlobalAppConfiguration.classArrayList.add(new ClassStudentCommonList("0", context.getResources().getString(R.string.select_class)+" ", ""));
                        GlobalAppConfiguration.studentArrayList.clear();
                        GlobalAppConfiguration.studentArrayList.add(new ClassStudentCommonList("0", context.getResources().getString(R.string.select_student)+" ", ""));

                        JSONArray subjectArray = jsonObject.getJSONArray("subject");

                        for (int j = 0; j < subjectArray.length(); j++) {
                            JSONObject subjectObj = subjectArray.getJSONObject(j);
                            GlobalAppConfiguration.subjectArrayList.add(new ClassStudentCommonList("" + subjectObj.getString("id"), "" + subjectObj.getString("subject") + "", "" + subjectObj.getString("subject")));
                        }
                        JSONArray classArray = jsonObject.getJSONArray("class");

                        for (int j = 0; j < classArray.length(); j++) {
                            JSONObject classObj = classArray.getJSONObject(j);
                            GlobalAppConfiguration.classArrayList.add(new ClassStudentCommonList("" + classObj.getString("id"), "" + classObj.getString("class") + "", "" + classObj.getString("class")));
                        }

                    } catch (Exception e) {
                        // parse errors are ignored; the student list is loaded anyway
                    }

                    // This call sits outside the parsing try, so the student list is requested
                    // even when the teacher JSON could not be parsed.
                    try{
                        getStudentList();
                    }catch (Exception e){
                        e.printStackTrace();
                        Utility.dismissProgressDialog(pd);
                    }
                }

                if(reaponse.length()==0){
                    Utility.dismissProgressDialog(pd);
                }
            }

            @Override
            public void onFailureArray(String error) {
                Utility.dismissProgressDialog(pd);
                errDialogTryAgain(1,false);
            }
        },appPrefrece.getUserId());
    }


    private void getStudentList() {
        try {
            // Runs after getTeacherInfo and owns the progress dialog that getTeacherInfo showed.
            // Every path through it dismisses that dialog.
            apiServer.getStudentList(new APIResponseArray() {
                @Override
                public void onSuccessArray(JSONArray reaponse) {
                    try {
                        // Rebuilt from scratch with the prompt entry first. Each student becomes
                        // roll_number, "name surname" and studentId, in the order the server
                        // returned them.
                        GlobalAppConfiguration.studentArrayList.clear();
                        GlobalAppConfiguration.studentArrayList.add(new ClassStudentCommonList("0", context.getResources().getString(R.string.select_student)+" ", ""));
                        for (int i = 0; i < reaponse.length(); i++) {
                            JSONObject studentObj = reaponse.getJSONObject(i);
                            GlobalAppConfiguration.studentArrayList.add(new ClassStudentCommonList("" + studentObj.getString("roll_number"), studentObj.getString("name") + " " + studentObj.getString("surname") + "", "" + studentObj.getString("studentId")));
                        }
                        // The spinner is filled only after the whole list is built. A JSON error
                        // part-way through skips this and offers a retry with code 1.
                        setAllData();
                        Utility.dismissProgressDialog(pd);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utility.dismissProgressDialog(pd);
                        errDialogTryAgain(1, false);
                    }
                }

                @Override
                public void onFailureArray(String error) {
                    Utility.dismissProgressDialog(pd);
                    errDialogTryAgain(1,false);
                }
            }, appPrefrece.getUserId());
        } catch (Exception e) {
            Utility.dismissProgressDialog(pd);
            errDialogTryAgain(1,false);
        }
    }

    /**
     * check selects what Try Again repeats: 1 reloads from getTeacherInfo, which then reloads the
     * students, and 2 resubmits addLeave. Other values only close the dialog. networkTxt chooses
     * between the network message and the server-error message.
     */
    public void errDialogTryAgain(final int check, final boolean networkTxt) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));

        if(networkTxt){
            builder.setMessage(context.getResources().getString(R.string.network));
        }else {
            builder.setMessage(context.getResources().getString(R.string.try_again_server));
        }
        builder.setCancelable(false);
        builder.setPositiveButton(
                context.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // OK only closes the dialog, leaving the screen as it is and the progress
                        // dialog already dismissed.
                        dialog.cancel();
                    }
                });
        builder.setNegativeButton(
                context.getResources().getString(R.string.try_again),
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int id) {
                        dialog.cancel();
                        if(Utility.isNetworkAvailable(context)){
                            if(check==1) {
                                getTeacherInfo();
                            }else  if(check==2) {
                                addLeave();
                            }
                        }else {
                            // While still offline, Try Again reopens this dialog with the same
                            // code and message instead of sending a request.
                            errDialogTryAgain(check,networkTxt);
                        }
                    }
                });

        builder.show();
    }


    private void setColor() {
    }

}
