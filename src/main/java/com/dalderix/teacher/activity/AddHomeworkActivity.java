/*
 * Form for giving homework: the class and subject spinners are filled from the shared lists in
 * GlobalAppConfiguration, and submit reads the chosen positions and the two text fields.
 * checkValidation maps each position back to an ID, checks the input and the network, and only
 * then calls addHomework. The request goes to APIServer.addHomework, with the callback built by
 * Utility.addedAndBack around the progress dialog it has just shown.
 */
package com.dalderix.teacher.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalderix.teacher.R;
import com.dalderix.teacher.adaptor.SpinnerCustomAdapter;
import com.dalderix.teacher.api.APIServer;
import com.dalderix.teacher.global.GlobalAppConfiguration;
import com.dalderix.teacher.global.Utility;
import com.dalderix.teacher.sharedPrefrence.AppPrefrece;

/**
 * Gives homework: a class and a subject of the teacher's, a title and a description.
 */
public class AddHomeworkActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    ImageView imgv_back;
    Spinner spinner_class, spinner_subject;
    EditText edt_title, edt_desc;
    TextView txt_submit;
    /**
     * Written by checkValidation on each submit and read by addHomework, so a call to addHomework
     * must come after a successful checkValidation.
     */
    String classId = "", subjectId = "", title = "", description = "";
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ProgressDialog pd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_homework);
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
        spinner_class = findViewById(R.id.spinner_class);
        spinner_subject = findViewById(R.id.spinner_subject);
        edt_title = findViewById(R.id.edt_title);
        edt_desc = findViewById(R.id.edt_desc);
        txt_submit = findViewById(R.id.txt_submit);
    }

    private void setData() {
        // Each spinner is built over the shared list itself, so a spinner position is also an
        // index into that list, which checkValidation relies on.
        spinner_class.setAdapter(new SpinnerCustomAdapter(context, R.layout.spinner_dropdown_item,
                GlobalAppConfiguration.classArrayList, getResources()));
        spinner_subject.setAdapter(new SpinnerCustomAdapter(context, R.layout.spinner_dropdown_item,
                GlobalAppConfiguration.subjectArrayList, getResources()));
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        txt_submit.setOnClickListener(this);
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
        // The ID is looked up by the selected position in the same shared lists the adapters use;
        // an ID of "0" is treated below as no class or no subject chosen.
        classId = GlobalAppConfiguration.classArrayList.get(spinner_class.getSelectedItemPosition()).getId();
        subjectId = GlobalAppConfiguration.subjectArrayList.get(spinner_subject.getSelectedItemPosition()).getId();
        title = edt_title.getText().toString().trim();
        description = edt_desc.getText().toString().trim();
        // Only the first failing check is reported, in the order class, subject, title,
        // description; an empty error string means all checks passed.
        String error = "";
        if (classId.equals("0")) {
            error = context.getString(R.string.hw_err_class);
        } else if (subjectId.equals("0")) {
            error = context.getString(R.string.hw_err_subject);
        } else if (title.isEmpty()) {
            error = context.getString(R.string.err_title);
        } else if (description.isEmpty()) {
            error = context.getString(R.string.hw_err_description);
        }
        if (!error.isEmpty()) {
            Utility.errDialog(error, context);
        } else if (Utility.isNetworkAvailable(context)) {
            addHomework();
        } else {
            Utility.errDialog(context.getString(R.string.network), context);
        }
    }

    private void addHomework() {
        pd = Utility.showProgressDialog(context);
        // The teacher is identified by the user ID stored in preferences; the fields are sent
        // already trimmed by checkValidation.
        apiServer.addHomework(Utility.addedAndBack(context, pd), appPrefrece.getUserId(), classId, subjectId, title, description);
    }

    @Override
    public void onBackPressed() {
        Utility.gotoBack(context);
    }
}
