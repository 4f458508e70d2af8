/*
 * Lists the leaves of the class stored in preferences and shows one leave's details in the same
 * ListView. Which adapter is attached tells the mode: the leave rows (LeaveAdapter over the raw
 * JSON objects) or the detail rows (LeaveDetailAdapter over label and value pairs). A tap in list
 * mode builds the detail rows and swaps adapters, and back in detail mode swaps back instead of
 * leaving the screen.
 */
package com.dalderix.teacher.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalderix.teacher.R;
import com.dalderix.teacher.adaptor.LeaveAdapter;
import com.dalderix.teacher.adaptor.LeaveDetailAdapter;
import com.dalderix.teacher.api.APIResponseArray;
import com.dalderix.teacher.api.APIServer;
import com.dalderix.teacher.global.Utility;
import com.dalderix.teacher.model.ClassStudentCommonList;
import com.dalderix.teacher.sharedPrefrence.AppPrefrece;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The leaves of the teacher's class; tapping one shows its details in the same list.
 */
public class LeaveListActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    ImageView imgv_back;
    ListView lstview;
    TextView txt_nodata;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ProgressDialog pd;
    /**
     * Keeps each leave as its raw JSON object, so showDetail can read the fields only when a row
     * is tapped.
     */
    ArrayList<JSONObject> arrayList = new ArrayList<>();
    /**
     * Each detail row has an empty ID, the label text in the name field and the value in the other
     * field, as built by addDetail.
     */
    ArrayList<ClassStudentCommonList> detailList = new ArrayList<>();
    LeaveAdapter adapter;
    LeaveDetailAdapter detailAdapter;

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
        adapter = new LeaveAdapter(context, arrayList);
        detailAdapter = new LeaveDetailAdapter(context, detailList);
        lstview.setAdapter(adapter);
        if (Utility.isNetworkAvailable(context)) {
            getLeaveList();
        } else {
            Utility.errDialogTryAgain(context.getString(R.string.network), context);
        }
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                if (lstview.getAdapter() == adapter) {
                    // Taps in detail mode are ignored, since pos would then index detailList
                    // rather than arrayList.
                    showDetail(arrayList.get(pos));
                }
            }
        });
    }

    private void showDetail(JSONObject leave) {
        // Cleared so that only the tapped leave's rows are shown.
        detailList.clear();
        // If a key is missing, getString throws, the rows added before it stay, and the detail
        // view is still shown with just those rows.
        try {
            addDetail(R.string.leave_student, leave.getString("name") + " " + leave.getString("surname"));
            addDetail(R.string.leave_class, leave.getString("standard") + " - " + leave.getString("division"));
            // Both dates are shown in the display format made by Utility.setDateMainFormate, the
            // same one ChooseDateActivity shows.
            addDetail(R.string.from_date, Utility.setDateMainFormate(leave.getString("leaveStartDate")));
            addDetail(R.string.to_date, Utility.setDateMainFormate(leave.getString("leaveEndDate")));
            addDetail(R.string.reason, leave.getString("reason"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        lstview.setAdapter(detailAdapter);
    }

    /**
     * title is a string resource ID, resolved here to the label text for the row.
     */
    private void addDetail(int title, String value) {
        detailList.add(new ClassStudentCommonList("", context.getString(title), value));
    }

    private void getLeaveList() {
        pd = Utility.showProgressDialog(context);
        apiServer.getLeaveList(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray array) {
                Utility.dismissProgressDialog(pd);
                try {
                    for (int i = 0; i < array.length(); i++) {
                        arrayList.add(array.getJSONObject(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                // The no-data text is set only after the leave load; the detail view does not
                // change it.
                txt_nodata.setVisibility(arrayList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailureArray(String message) {
                Utility.dismissProgressDialog(pd);
                Utility.errDialogTryAgain(context.getString(R.string.try_again_server), context);
            }
        }, appPrefrece.getClassId());
    }

    @Override
    public void onClick(View view) {
        if (view == imgv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // In detail mode back reattaches the leave list, so it takes a second back to leave the
        // screen.
        if (lstview.getAdapter() == detailAdapter) {
            lstview.setAdapter(adapter);
        } else {
            Utility.gotoBack(context);
        }
    }
}
