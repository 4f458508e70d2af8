/*
 * Loads the class's students from the server, shows them in a searchable list, and sends the
 * attendance for one date back to the server. Startup runs initialize, setView, setData (which
 * starts the student fetch) and setLitionar in that order; submit goes through checkValidation to
 * addAttendance. A success reply sets the static is_done flag and leaves the screen, and
 * ChooseDateActivity reads that flag in its onResume to close itself too.
 */
package com.dalderix.teacher.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalderix.teacher.R;
import com.dalderix.teacher.adaptor.AttendenceAdapter;
import com.dalderix.teacher.api.APIResponse;
import com.dalderix.teacher.api.APIResponseArray;
import com.dalderix.teacher.api.APIServer;
import com.dalderix.teacher.global.Utility;
import com.dalderix.teacher.model.AttendenceDailyData;
import com.dalderix.teacher.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes the class's attendance for the date in the DATE extra: every student starts present, a tap
 * marks one absent, and submit sends both lists.
 */
public class AddAttendenceActivity extends BaseActivity implements View.OnClickListener {
    public static final String DATE = "date";
    /**
     * Static so ChooseDateActivity, which stays open underneath, can see after this screen closes
     * that attendance was saved; it is set to true only in addAttendance on a success reply.
     */
    public static boolean is_done;

    Context context;
    ImageView imgv_back;
    EditText edt_search;
    ListView lstview;
    TextView txt_submit;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ProgressDialog pd;
    /**
     * Filled by getStudentList and read by addAttendance to build the ID lists; setData hands this
     * same list to the adapter, so the present flags that addAttendance reads live on these
     * entries.
     */
    ArrayList<AttendenceDailyData> arrayList = new ArrayList<>();
    AttendenceAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_attendence);
        initialize();
        // setView has to run before setData and setLitionar, because they use lstview, edt_search
        // and the buttons it looks up.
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
        edt_search = findViewById(R.id.edt_search);
        lstview = findViewById(R.id.lstview);
        txt_submit = findViewById(R.id.txt_submit);
    }

    private void setData() {
        adapter = new AttendenceAdapter(context, arrayList);
        lstview.setAdapter(adapter);
        if (Utility.isNetworkAvailable(context)) {
            getStudentList();
        } else {
            // Without a network the student fetch is never started and the list stays empty, so a
            // submit would send two empty ID lists.
            Utility.errDialogTryAgain(context.getString(R.string.network), context);
        }
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        txt_submit.setOnClickListener(this);
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke runs the adapter's Filter on the whole current text; what a row
                // is matched on is decided inside the adapter.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void getStudentList() {
        pd = Utility.showProgressDialog(context);
        apiServer.getStudentList(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray array) {
                Utility.dismissProgressDialog(pd);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject student = array.optJSONObject(i);
                    // Name and surname are joined with a space; optString gives "" for a missing
                    // key, so a missing surname leaves a trailing space in the shown name.
                    arrayList.add(new AttendenceDailyData(student.optString("studentId"), student.optString("roll_number"),
                            student.optString("name") + " " + student.optString("surname"), true));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailureArray(String message) {
                Utility.dismissProgressDialog(pd);
                Utility.errDialogTryAgain(context.getString(R.string.try_again_server), context);
            }
        }, appPrefrece.getUserId());
    }

    @Override
    public void onClick(View view) {
        if (view == imgv_back) {
            onBackPressed();
        } else if (view == txt_submit) {
            checkValidation();
        }
    }

    private void checkValidation() {
        if (Utility.isNetworkAvailable(context)) {
            addAttendance();
        } else {
            Utility.errDialog(context.getString(R.string.network), context);
        }
    }

    private void addAttendance() {
        // Each ID gets a leading comma, and replaceFirst in the call below strips only the first
        // one. With students 4 and 9 present and 7 absent, present becomes ",4,9" and absent ",7",
        // which are sent as "4,9" and "7"; if nobody is absent, absent stays "" and is sent empty.
        String absent = "", present = "";
        for (AttendenceDailyData student : arrayList) {
            if (student.isPresent()) {
                present += "," + student.getStudentId();
            } else {
                absent += "," + student.getStudentId();
            }
        }
        pd = Utility.showProgressDialog(context);
        // The arguments are the class ID from preferences, the DATE extra that ChooseDateActivity
        // passes, then the absent list and the present list, in that order.
        apiServer.addAttendance(new APIResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                Utility.dismissProgressDialog(pd);
                // Success is decided only by "type" matching the literal "sucess", ignoring case;
                // any other type shows the server's message and keeps the screen open for another
                // try.
                if (response.optString("type").equalsIgnoreCase("sucess")) {
                    // Set before gotoBack so the flag is already true when ChooseDateActivity
                    // resumes.
                    is_done = true;
                    Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
                    Utility.gotoBack(context);
                } else {
                    Utility.errDialog(response.optString("message"), context);
                }
            }

            @Override
            public void onFailure(String message) {
                Utility.dismissProgressDialog(pd);
                Utility.errDialog(context.getString(R.string.try_again_server), context);
            }
        }, appPrefrece.getClassId(), getIntent().getStringExtra(DATE), absent.replaceFirst(",", ""), present.replaceFirst(",", ""));
    }

    @Override
    public void onBackPressed() {
        Utility.gotoBack(context);
    }
}
