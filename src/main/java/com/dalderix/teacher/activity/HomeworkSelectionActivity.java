/*
 * Uses one ListView in two modes, chosen by which adapter is attached: subjects (HomeworkAdapter
 * over subjectList) or the homework of one subject (HomeworkListAdapter over homeworkList). The
 * subjects load once at startup; tapping a subject fetches its homework and swaps the list to the
 * homework adapter. Row taps only act in subject mode, and back in homework mode goes back to the
 * subjects instead of leaving the screen.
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
import com.dalderix.teacher.adaptor.HomeworkAdapter;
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
 * The subjects the teacher gave homework in; choosing one shows that homework in the same list.
 */
public class HomeworkSelectionActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    ImageView imgv_back;
    ListView lstview;
    TextView txt_nodata;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ProgressDialog pd;
    /**
     * Both lists use the Homework model: subject rows fill the ID, name, image and is_today and
     * leave the three text fields empty, while homework rows fill the image and the three text
     * fields and leave the ID and name empty.
     */
    ArrayList<Homework> subjectList = new ArrayList<>();
    ArrayList<Homework> homeworkList = new ArrayList<>();
    HomeworkAdapter adapter;
    HomeworkListAdapter listAdapter;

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
        adapter = new HomeworkAdapter(context, subjectList);
        // Built up front but only attached once a homework fetch succeeds, so homeworkList always
        // has one adapter that onBackPressed can compare against.
        listAdapter = new HomeworkListAdapter(context, homeworkList);
        lstview.setAdapter(adapter);
        if (Utility.isNetworkAvailable(context)) {
            getHomeworkSubjects();
        } else {
            Utility.errDialogTryAgain(context.getString(R.string.network), context);
        }
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Taps in homework mode are ignored, since pos would then index homeworkList
                // rather than subjectList.
                if (lstview.getAdapter() == adapter) {
                    getHomeworkList(subjectList.get(pos).getId());
                }
            }
        });
    }

    private void getHomeworkSubjects() {
        pd = Utility.showProgressDialog(context);
        apiServer.getHomeworkSubjects(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray array) {
                Utility.dismissProgressDialog(pd);
                try {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject subject = array.getJSONObject(i);
                        // If a subject lacks any of these keys, getString or getBoolean throws and
                        // only the subjects parsed before it are kept.
                        subjectList.add(new Homework(subject.getString("subject_id"), subject.getString("subject"),
                                subject.getString("image"), subject.getBoolean("is_today"), "", "", ""));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                // Only the subject load sets the no-data text; loading a subject's homework does
                // not change it.
                txt_nodata.setVisibility(subjectList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailureArray(String message) {
                Utility.dismissProgressDialog(pd);
                Utility.errDialogTryAgain(context.getString(R.string.try_again_server), context);
            }
        }, appPrefrece.getUserId());
    }

    private void getHomeworkList(String subjectId) {
        pd = Utility.showProgressDialog(context);
        apiServer.getHomeworkList(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray array) {
                Utility.dismissProgressDialog(pd);
                // Cleared because the same list is reused for each subject tapped, so rows from
                // the previous subject do not remain.
                homeworkList.clear();
                try {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject homework = array.getJSONObject(i);
                        homeworkList.add(new Homework("", "", homework.getString("image"), false,
                                homework.getString("title"), homework.getString("description"), homework.getString("class")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Attaching the homework adapter switches the screen into homework mode; if the
                // fetch fails the subject list stays attached.
                lstview.setAdapter(listAdapter);
            }

            @Override
            public void onFailureArray(String message) {
                Utility.dismissProgressDialog(pd);
                Utility.errDialogTryAgain(context.getString(R.string.try_again_server), context);
            }
        }, appPrefrece.getUserId(), subjectId);
    }

    @Override
    public void onClick(View view) {
        if (view == imgv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // In homework mode back reattaches the subject adapter, so it takes a second back to leave
        // the screen.
        if (lstview.getAdapter() == listAdapter) {
            lstview.setAdapter(adapter);
        } else {
            Utility.gotoBack(context);
        }
    }
}
