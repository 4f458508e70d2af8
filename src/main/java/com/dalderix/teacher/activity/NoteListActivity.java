/*
 * setData binds the adapter to arrayList and then, with a network, shows the progress dialog and
 * calls getList. listResponse appends one row per array element through row and refreshes the
 * adapter. getList and row are the two hooks TeacherRemarkActivity overrides to fetch remarks
 * instead of notes and build rows from their keys; the dialog, list and callback stay shared.
 */
package com.dalderix.teacher.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalderix.teacher.R;
import com.dalderix.teacher.adaptor.HomeworkListAdapter;
import com.dalderix.teacher.api.APIResponseArray;
import com.dalderix.teacher.api.APIServer;
import com.dalderix.teacher.global.Utility;
import com.dalderix.teacher.model.Homework;
import com.dalderix.teacher.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notes this teacher wrote, from the server. TeacherRemarkActivity lists remarks the same way.
 */
public class NoteListActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    ImageView imgv_back;
    ListView lstview;
    TextView txt_nodata;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ProgressDialog pd;
    /**
     * The adapter holds this same list, so rows added here show after notifyDataSetChanged. Rows
     * are only ever appended.
     */
    ArrayList<Homework> arrayList = new ArrayList<>();
    HomeworkListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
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
        lstview = findViewById(R.id.lstview);
        txt_nodata = findViewById(R.id.txt_nodata);
    }

    private void setData() {
        adapter = new HomeworkListAdapter(context, arrayList);
        lstview.setAdapter(adapter);
        if (Utility.isNetworkAvailable(context)) {
            // Without a network no request is made and the dialog never opens, so listResponse's
            // dismiss only ever follows a show.
            pd = Utility.showProgressDialog(context);
            getList();
        } else {
            Utility.errDialogTryAgain(context.getString(R.string.network), context);
        }
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
    }

    void getList() {
        apiServer.getNoteList(listResponse, appPrefrece.getUserId());
    }

    /**
     * Package-private so a subclass can replace it. The first four Homework arguments are fixed,
     * and a missing title, description or class key throws.
     */
    Homework row(JSONObject note) throws JSONException {
        return new Homework("", "", "", false, note.getString("title"), note.getString("description"),
                note.getString("class"));
    }

    /**
     * Held as a field rather than built per call, so a subclass can pass the same instance from
     * its getList. It calls row virtually, so the subclass's row builds the items.
     */
    final APIResponseArray listResponse = new APIResponseArray() {
        @Override
        public void onSuccessArray(JSONArray array) {
            Utility.dismissProgressDialog(pd);
            try {
                for (int i = 0; i < array.length(); i++) {
                    arrayList.add(row(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
            txt_nodata.setVisibility(arrayList.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onFailureArray(String message) {
            Utility.dismissProgressDialog(pd);
            Utility.errDialogTryAgain(context.getString(R.string.try_again_server), context);
        }
    };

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
