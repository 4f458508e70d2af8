/*
 * Form for sending a note to one or more classes, picked by tapping rows of a multi-select list.
 * The list holds copies of the shared class entries, and tapping a row flips that copy's select
 * flag and redraws the list. On submit, checkValidation joins the ticked IDs with commas and
 * checks that at least one class and a title are given before addNotes posts them with the
 * teacher's user ID. The description is not checked and may be sent empty.
 */
package com.dalderix.teacher.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalderix.teacher.R;
import com.dalderix.teacher.adaptor.CustomSelectionAdapter;
import com.dalderix.teacher.api.APIServer;
import com.dalderix.teacher.global.GlobalAppConfiguration;
import com.dalderix.teacher.global.Utility;
import com.dalderix.teacher.model.ClassStudentCommonList;
import com.dalderix.teacher.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

/**
 * Writes a note, with a title and description, to one or more of the teacher's classes.
 */
public class AddNotesActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    ImageView imgv_back;
    ListView lstview_class;
    EditText edt_title, edt_description;
    TextView txt_submit;
    String class_ids = "", title = "", description = "";
    /**
     * Holds the tick state for this screen only; its entries are the copies made in setData,
     * listed in the same order as the list view rows.
     */
    ArrayList<ClassStudentCommonList> classList = new ArrayList<>();
    CustomSelectionAdapter adapter;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ProgressDialog pd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_notes);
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
        lstview_class = findViewById(R.id.lstview_class);
        edt_title = findViewById(R.id.edt_title);
        edt_description = findViewById(R.id.edt_description);
        txt_submit = findViewById(R.id.txt_submit);
    }

    private void setData() {
        // Copies, skipping the placeholder row, so ticks here leave the shared list alone.
        for (int i = 1; i < GlobalAppConfiguration.classArrayList.size(); i++) {
            ClassStudentCommonList cls = GlobalAppConfiguration.classArrayList.get(i);
            classList.add(new ClassStudentCommonList(cls.getId(), cls.getName(), cls.getOther()));
        }
        adapter = new CustomSelectionAdapter(context, classList);
        lstview_class.setAdapter(adapter);
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        txt_submit.setOnClickListener(this);
        lstview_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A tap flips the flag, so tapping a ticked class unticks it; notifyDataSetChanged
                // makes the adapter redraw the ticks.
                classList.get(i).setSelect(!classList.get(i).isSelect());
                adapter.notifyDataSetChanged();
            }
        });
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
        // Rebuilt from scratch on each submit, so a second tap of submit does not append the same
        // IDs again.
        class_ids = "";
        for (ClassStudentCommonList cls : classList) {
            if (cls.isSelect()) {
                // Each ticked ID gets a leading comma: with classes 3 and 5 ticked the string is
                // ",3,5", which addNotes sends as "3,5"; an empty string means nothing is ticked.
                class_ids = class_ids + "," + cls.getId();
            }
        }
        title = edt_title.getText().toString().trim();
        description = edt_description.getText().toString().trim();
        String error = "";
        // Only the class choice and the title are checked; the description is not required.
        if (class_ids.isEmpty()) {
            error = context.getString(R.string.err_select_class);
        } else if (title.isEmpty()) {
            error = context.getString(R.string.err_title);
        }
        if (!error.isEmpty()) {
            Utility.errDialog(error, context);
        } else if (Utility.isNetworkAvailable(context)) {
            addNotes();
        } else {
            Utility.errDialog(context.getString(R.string.network), context);
        }
    }

    private void addNotes() {
        pd = Utility.showProgressDialog(context);
        // substring(1) drops the leading comma; class_ids is not empty here because
        // checkValidation calls this only after its empty check has passed.
        apiServer.addNotes(Utility.addedAndBack(context, pd), appPrefrece.getUserId(), class_ids.substring(1), title, description);
    }

    @Override
    public void onBackPressed() {
        Utility.gotoBack(context);
    }
}
