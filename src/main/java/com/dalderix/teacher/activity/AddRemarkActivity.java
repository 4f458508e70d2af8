/*
 * Form for giving one student a remark: the student spinner is filled from
 * GlobalAppConfiguration.studentArrayList and the remark comes from a text field. Submit takes the
 * selected entry, checks that a student is chosen and the remark is not blank, checks the network,
 * and then posts the student ID and the remark with the teacher's user ID. Utility.addedAndBack
 * supplies the callback for that request.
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
import com.dalderix.teacher.model.ClassStudentCommonList;
import com.dalderix.teacher.sharedPrefrence.AppPrefrece;

/**
 * Gives one of the teacher's students a remark.
 */
public class AddRemarkActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    ImageView imgv_back;
    Spinner spinner_student;
    EditText edt_remark;
    TextView txt_submit;
    /**
     * Set by checkValidation on each submit and sent by addRemark.
     */
    String student_id = "", remark = "";
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ProgressDialog pd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_remark);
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
        spinner_student = findViewById(R.id.spinner_student);
        edt_remark = findViewById(R.id.edt_remark);
        txt_submit = findViewById(R.id.txt_submit);
    }

    private void setData() {
        spinner_student.setAdapter(new SpinnerCustomAdapter(context, R.layout.spinner_dropdown_item,
                GlobalAppConfiguration.studentArrayList, getResources()));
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
        // The selected entry itself is read here, not looked up by position, and the student's ID
        // is taken from getOther, not getId.
        ClassStudentCommonList student = (ClassStudentCommonList) spinner_student.getSelectedItem();
        student_id = student.getOther();
        remark = edt_remark.getText().toString().trim();
        String error = "";
        // An empty getOther value is treated as no student chosen, so an entry with no ID in that
        // field can never be submitted.
        if (student_id.isEmpty()) {
            error = context.getString(R.string.err_select_student);
        } else if (remark.isEmpty()) {
            error = context.getString(R.string.err_remark);
        }
        // Only the first failing check is shown; the network is tested only after both checks
        // pass.
        if (!error.isEmpty()) {
            Utility.errDialog(error, context);
        } else if (Utility.isNetworkAvailable(context)) {
            addRemark();
        } else {
            Utility.errDialog(context.getString(R.string.network), context);
        }
    }

    private void addRemark() {
        pd = Utility.showProgressDialog(context);
        // The progress dialog is passed into Utility.addedAndBack together with the context, so
        // the callback it returns has the dialog it needs to close.
        apiServer.addRemark(Utility.addedAndBack(context, pd), appPrefrece.getUserId(), student_id, remark);
    }

    @Override
    public void onBackPressed() {
        Utility.gotoBack(context);
    }
}
