/*
 * Main screen shown after sign-in. It fills the shared navigation menu list, shows the home
 * fragment in the content frame, and starts a chain of server calls: teacher details fill the
 * global subject and class lists, and each teacher reply then requests the student list. Device
 * details are sent once in onCreate, and an update check runs on every resume. The progress dialog
 * is held in one shared field across these calls, and errDialogTryAgain reruns either the teacher
 * chain or the logout call. A static reference to the last created instance lets callbacks and
 * other screens reach it.
 */
package com.dalderix.teacher.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalderix.teacher.R;
import com.dalderix.teacher.adaptor.MenuAdapter;
import com.dalderix.teacher.api.APIResponse;
import com.dalderix.teacher.api.APIResponseArray;
import com.dalderix.teacher.api.APIServer;
import com.dalderix.teacher.fragment.HomeFragment;
import com.dalderix.teacher.global.GlobalAppConfiguration;
import com.dalderix.teacher.global.Utility;
import com.dalderix.teacher.model.ClassStudentCommonList;
import com.dalderix.teacher.model.MenuData;
import com.dalderix.teacher.sharedPrefrence.AppPrefrece;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    Context context;
    /**
     * Assigned in initialize on every onCreate, so it holds the most recently created instance;
     * getInstance returns null until then.
     */
    public static MainActivity mainActivity;
    AppPrefrece appPrefrece;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    FrameLayout fl_main;
    // Menu
    MenuAdapter adapter;
    CircleImageView cimgv_user;
    ListView lstview;
    NavigationView nvViewList;
    ImageView imgv_nav_logo;
    APIServer apiServer;
    /**
     * One dialog field shared by getTeacherInfo, getStudentList and callDeleteMobileDevice; a new
     * show overwrites it, so a dismiss closes only the dialog most recently stored here.
     */
    ProgressDialog pd;

    /**
     * Tag of the fragment last placed by setFragmentMainTab; it starts empty, so the first call
     * with any non-empty tag always replaces.
     */
    String frg = "";

    public static MainActivity getInstance() {
        return mainActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        // Order matters: initialize fills the menu list before setData builds the adapter, setView
        // looks up the views before setData and setLitionar use them, and the network calls start
        // only after all of these.
        initialize();
        setView();
        setData(savedInstanceState);
        setLitionar();
        setColor();
        getData();
        getDeviceInfo();
    }

    /**
     * Shows a network error dialog and makes no request when offline; getAllApiData repeats the
     * same check before calling getTeacherInfo.
     */
    public void getData() {
        if (Utility.isNetworkAvailable(context)) {
            getAllApiData();
        } else {
            Utility.errDialogTryAgain(context.getResources().getString(R.string.network),context);
        }
    }

    private void initialize() {
        context = this;
        // Every later getInstance call, including the logout success callback, relies on this
        // assignment.
        mainActivity = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(MainActivity.this);
        apiServer = new APIServer(context);
        appPrefrece = new AppPrefrece(context);

        // The list is global and outlives the activity, so clearing it first keeps a recreated
        // activity from adding each entry twice.
        GlobalAppConfiguration.menuDataList.clear();


        // Entries are added in a fixed order: profile, student list, add attendance, attendance
        // history, add leave, leave history, then homework, remarks, notes, timetable, password
        // and logout. The click handler's position offset depends on this order.
        GlobalAppConfiguration.menuDataList.add(new MenuData("" + context.getResources().getString(R.string.profile_title),
                R.drawable.user, context.getResources().getColor(R.color.theme)));


        GlobalAppConfiguration.menuDataList.add(new MenuData(context.getResources().getString(R.string.student_list),
                R.drawable.file, context.getResources().getColor(R.color.notice)));



        GlobalAppConfiguration.menuDataList.add(new MenuData(context.getResources().getString(R.string.add_attendance),
                R.drawable.briefcase, context.getResources().getColor(R.color.color_attendance)));

        GlobalAppConfiguration.menuDataList.add(new MenuData(context.getResources().getString(R.string.AttendenceHistory),
                R.drawable.attendance_history, context.getResources().getColor(R.color.color_attendance)));


        GlobalAppConfiguration.menuDataList.add(new MenuData(context.getResources().getString(R.string.add_leave),
                R.drawable.add_leave, context.getResources().getColor(R.color.transportation)));

        GlobalAppConfiguration.menuDataList.add(new MenuData(context.getResources().getString(R.string.leave_history),
                R.drawable.leave_history, context.getResources().getColor(R.color.transportation)));


        GlobalAppConfiguration.menuDataList.add(new MenuData(context.getResources().getString(R.string.add_homework),
                R.drawable.edit, context.getResources().getColor(R.color.homework)));

        GlobalAppConfiguration.menuDataList.add(new MenuData(context.getResources().getString(R.string.homework_list),
                R.drawable.homework_history, context.getResources().getColor(R.color.homework)));


        GlobalAppConfiguration.menuDataList.add(new MenuData(context.getResources().getString(R.string.add_remarks),
                R.drawable.bookmark, context.getResources().getColor(R.color.Remarks)));

        GlobalAppConfiguration.menuDataList.add(new MenuData(context.getResources().getString(R.string.remarks_list),
                R.drawable.remark_list, context.getResources().getColor(R.color.Gallery)));


        GlobalAppConfiguration.menuDataList.add(new MenuData(context.getResources().getString(R.string.add_notes),
                R.drawable.add_notes, context.getResources().getColor(R.color.notice)));

        GlobalAppConfiguration.menuDataList.add(new MenuData(context.getResources().getString(R.string.notes_list),
                R.drawable.note_list, context.getResources().getColor(R.color.notice)));


        GlobalAppConfiguration.menuDataList.add(new MenuData(context.getResources().getString(R.string.classSchedule),
                R.drawable.timetable, context.getResources().getColor(R.color.transportation)));


        GlobalAppConfiguration.menuDataList.add(new MenuData(context.getResources().getString(R.string.chng_pass),
                R.drawable.key_fill, context.getResources().getColor(R.color.red_back)));

        GlobalAppConfiguration.menuDataList.add(new MenuData(context.getResources().getString(R.string.logout),
                R.drawable.logout, context.getResources().getColor(R.color.Logout)));


    }

    private void setView() {
        imgv_nav_logo = findViewById(R.id.imgv_nav_logo);
        fl_main = findViewById(R.id.fl_main);
        nvViewList = findViewById(R.id.nvViewList);
        lstview = findViewById(R.id.lstview);
        drawerLayout = findViewById(R.id.drawer_lauout_list);
        navigationView = findViewById(R.id.nvViewList);
        cimgv_user = findViewById(R.id.cimgv_user);
    }


    /**
     * The savedInstanceState argument is passed through, but setFragmentMainTab decides on the frg
     * tag alone, so HomeFragment is placed on every onCreate.
     */
    private void setData(Bundle savedInstanceState) {
        setFragmentMainTab(new HomeFragment(), "HomeFragment", savedInstanceState);
        frg = "HomeFragment";
        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.nav_logo, imgv_nav_logo, Utility.getImageOptions());
        adapter = new MenuAdapter(context);
        lstview.setAdapter(adapter);
        try {
            // The photo URL comes from the profile JSON saved by an earlier getTeacherInfo. If
            // that JSON has no "photo" key, getString throws JSONException, which is caught here
            // and leaves the image view as it is.
            ImageLoader.getInstance().displayImage(appPrefrece.getProfile().getString("photo"), cimgv_user, Utility.getProfileImageOptions());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only resets the flag on return to this screen; nothing else here reads it.
        if (AddAttendenceActivity.is_done) {
            AddAttendenceActivity.is_done = false;
        }
        // Runs on every resume, including the first one right after onCreate, so the update dialog
        // can appear again each time the screen returns.
        checkAppUpdate();
    }

    @Override
    public void onBackPressed() {
        setBackPressed();
    }

    private void setLitionar() {
        lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // For class teachers the clicked row maps straight to the menu entry. Otherwise
                // row 0 maps to entry 0 and any other row maps to entry pos + 4. For example, row
                // 1 reads entry 5, leave history, and row 2 reads entry 6, add homework.
                String title = "";
                if (appPrefrece.getIsClassTeacher()) {
                    title = GlobalAppConfiguration.menuDataList.get(pos).getTitle();
                } else {
                    if (pos == 0) {
                        title = GlobalAppConfiguration.menuDataList.get(pos).getTitle();
                    } else {
                        title = GlobalAppConfiguration.menuDataList.get(pos + 4).getTitle();
                    }
                }
                // The target is chosen by comparing the title with resource strings, not by index,
                // so reordering menu entries changes only the position mapping above, not which
                // screen each title opens.
                if (title.equals(context.getResources().getString(R.string.profile_title))) {
                    Utility.gotoNext(context, MyProfileActivity.class);
                } else if (title.equals(context.getResources().getString(R.string.student_list))) {
                    Utility.gotoNext(context, StudentListActivity.class);
                } else if (title.equals(context.getResources().getString(R.string.add_attendance))) {
                    Utility.gotoNext(context, ChooseDateActivity.class);
                } else if (title.equals(context.getResources().getString(R.string.AttendenceHistory))) {
                    Utility.gotoNext(context, AttendenceHistoryActivity.class);
                } else if (title.equals(context.getResources().getString(R.string.add_leave))) {
                    Utility.gotoNext(context, AddLeaveActivity.class);
                } else if (title.equals(context.getResources().getString(R.string.leave_history))) {
                    Utility.gotoNext(context, LeaveListActivity.class);
                } else if (title.equals(context.getResources().getString(R.string.add_homework))) {
                    Utility.gotoNext(context, AddHomeworkActivity.class);
                } else if (title.equals(context.getResources().getString(R.string.homework_list))) {
                    Utility.gotoNext(context, HomeworkSelectionActivity.class);
                } else if (title.equals(context.getResources().getString(R.string.add_remarks))) {
                    Utility.gotoNext(context, AddRemarkActivity.class);
                } else if (title.equals(context.getResources().getString(R.string.remarks_list))) {
                    Utility.gotoNext(context, TeacherRemarkActivity.class);
                } else if (title.equals(context.getResources().getString(R.string.add_notes))) {
                    Utility.gotoNext(context, AddNotesActivity.class);
                } else if (title.equals(context.getResources().getString(R.string.notes_list))) {
                    Utility.gotoNext(context, NoteListActivity.class);
                } else if (title.equals(context.getResources().getString(R.string.chng_pass))) {
                    Utility.gotoNext(context, ChangePasswordActivity.class);
                } else if (title.equals(context.getResources().getString(R.string.logout))) {
                    setLogut();
                } else if (title.equals(context.getResources().getString(R.string.classSchedule))) {
                    Utility.gotoNext(context, ClassTimetableActivity.class);
                }
                // Runs after every branch, including logout, where the drawer closes while the
                // confirm dialog stays open.
                drawerLayout.closeDrawer(Gravity.LEFT);

            }
        });
    }

    public void setLogut() {
        // Asks for confirmation first; only "yes" goes on to unregister the device, and "no" just
        // closes the dialog.
        AlertDialog.Builder alert = new AlertDialog.Builder(
                context);
        alert.setTitle(context.getResources()
                .getString(R.string.alert));
        alert.setMessage(context.getResources().getString(R.string.logout_permission));
        alert.setPositiveButton(context.getResources().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        if (Utility.isNetworkAvailable(context)) {
                            callDeleteMobileDevice();
                        } else {
                            // Check value 1 makes the dialog's "try again" rerun
                            // callDeleteMobileDevice, and true selects the network message.
                            errDialogTryAgain(1, true);
                        }
                    }
                });
        alert.setNegativeButton(context.getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alert.show();
    }

    private void callDeleteMobileDevice() {
        // Stored in the shared field so both callbacks below can close it.
        pd = Utility.showProgressDialog(context);
        apiServer.deleteMobileDevice(new APIResponse() {
            @Override
            public void onSuccess(JSONObject object) {
                // Saved preferences are cleared only after the server confirms the device
                // deletion. On failure the user stays signed in and is offered a retry.
                appPrefrece.remove();
                Utility.gotoNext(context, LoginActivity.class);
                // Finished through the static instance rather than this, so the instance last
                // stored in mainActivity is the one closed.
                MainActivity.getInstance().finish();
                Utility.dismissProgressDialog(pd);
            }

            @Override
            public void onFailure(String message) {
                Utility.dismissProgressDialog(pd);
                // False selects the server-error message; check 1 keeps "try again" pointed at the
                // logout call.
                errDialogTryAgain(1, false);
            }
        }, Utility.getDeviceId(context));
    }

    /**
     * Toggles the drawer: it closes when the navigation view is open and opens otherwise, always
     * on the left edge.
     */
    public void setDrawer() {
        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    public void setFragment(Fragment fragment, String tag) {
        // Each call pushes a back-stack entry under the tag, but setBackPressed never pops that
        // stack.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_main, fragment, tag).addToBackStack(tag).commit();
    }

    public void setFragmentMainTab(Fragment fragment, String tag, Bundle savedInstanceState) {
        // Skips the transaction when the tag matches frg. For example, a second call with
        // "HomeFragment" does nothing, while a call with another tag replaces the frame and
        // records that tag.
        if (!tag.equals(frg)) {
            frg = tag;
            // commitAllowingStateLoss lets the replace go through even after the state has been
            // saved, at the cost of that transaction possibly being lost on restore.
            getSupportFragmentManager().beginTransaction().replace(fl_main.getId(), fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * With the drawer open, back only closes it; otherwise the activity finishes.
     */
    public void setBackPressed() {
        // onBackPressed routes here, so back never pops fragments from the back stack; with the
        // drawer closed it ends the activity.
        if (drawerLayout.isDrawerOpen(navigationView)) {
            setDrawer();
        } else {
            finish();
        }
    }

    private void getAllApiData() {
        if (Utility.isNetworkAvailable(context)) {
            getTeacherInfo();
        } else {
            errDialogTryAgain(0, true);
        }
    }

    /**
     * Shows the progress dialog and leaves it open. It is closed by getStudentList's callbacks, by
     * an empty reply, by the failure callback, or if starting the student request throws.
     */
    private void getTeacherInfo() {
        pd = Utility.showProgressDialog(context);
        apiServer.getTeacherDetail(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray array) {
                // The reply is handled element by element. Each element overwrites the saved
                // profile and rebuilds all three global lists, so with several elements the last
                // one decides their contents.
                for (int k = 0; k < array.length(); k++) {
                    try {
                        JSONObject obj = array.getJSONObject(k);
                        appPrefrece.setProfile(obj);
                        // Each list is reset to one placeholder entry with id "0" before the
                        // server entries are appended, so index 0 is always the "select" prompt.
                        GlobalAppConfiguration.subjectArrayList.clear();
                        GlobalAppConfiguration.subjectArrayList.add(new ClassStudentCommonList("0", context.getResources().getString(R.string.select_subject) + " ", ""));
                        GlobalAppConfiguration.classArrayList.clear();
                        GlobalAppConfiguration.classArrayList.add(new ClassStudentCommonList("0", context.getResources().getString(R.string.select_class) + " ", ""));
                        GlobalAppConfiguration.studentArrayList.clear();
                        GlobalAppConfiguration.studentArrayList.add(new ClassStudentCommonList("0", context.getResources().getString(R.string.select_student) + " ", ""));
                        // A missing "subject" array throws here, into the outer catch. The class
                        // list is then left with only its placeholder, though the profile is
                        // already saved.
                        JSONArray subjectArray = obj.getJSONArray("subject");
                        for (int i = 0; i < subjectArray.length(); i++) {
                            JSONObject jObj = subjectArray.getJSONObject(i);
                            GlobalAppConfiguration.subjectArrayList.add(new ClassStudentCommonList("" + jObj.getString("id"), jObj.getString("subject") + "", "" + jObj.getString("subject")));
                        }
                        // The class list has its own try, so a bad class entry keeps the subjects
                        // already added and drops only the class entries after it.
                        try {
                            JSONArray classArray = obj.getJSONArray("class");
                            for (int i = 0; i < classArray.length(); i++) {
                                JSONObject jObj = classArray.getJSONObject(i);
                                GlobalAppConfiguration.classArrayList.add(new ClassStudentCommonList("" + jObj.getString("id"), "" + jObj.getString("class"), "" + jObj.getString("class")));
                            }
                        } catch (Exception ex) {
                            // a missing or malformed class list is ignored
                        }
                    } catch (Exception ex) {
                        // a malformed profile or subject list is ignored
                    }
                    // Sits outside the parsing try, so the student list is requested once per
                    // element even when that element failed to parse.
                    try {
                        getStudentList();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utility.dismissProgressDialog(pd);
                    }

                }
                // With no elements no student request starts, so nothing else would close the
                // dialog; it is closed here instead.
                if (array.length() == 0) {
                    Utility.dismissProgressDialog(pd);
                }
            }

            @Override
            public void onFailureArray(String message) {
                Utility.dismissProgressDialog(pd);
                // A failed teacher request still loads students.
                getStudentList();
            }
        }, appPrefrece.getUserId());
    }


    /**
     * Uses the same user id as the teacher request. Success rebuilds the global student list and
     * closes the shared progress dialog.
     */
    private void getStudentList() {
        try {
            apiServer.getStudentList(new APIResponseArray() {
                @Override
                public void onSuccessArray(JSONArray array) {
                    try {
                        GlobalAppConfiguration.studentArrayList.clear();
                        // Placeholder id "0" at index 0, same as in getTeacherInfo, so the student
                        // list shows the prompt even when the reply is empty.
                        GlobalAppConfiguration.studentArrayList.add(new ClassStudentCommonList("0", context.getResources().getString(R.string.select_student) + " ", ""));
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jObj = array.getJSONObject(i);
                            // The first field holds roll_number and the third holds studentId.
                            // Each reply replaces the list after the placeholder.
                            GlobalAppConfiguration.studentArrayList.add(new ClassStudentCommonList("" + jObj.getString("roll_number"), jObj.getString("name") + " " + jObj.getString("surname"), "" + jObj.getString("studentId")));
                        }
                        // Reached only when every student object parsed. A JSONException partway
                        // leaves the students added so far and also closes the dialog.
                        Utility.dismissProgressDialog(pd);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utility.dismissProgressDialog(pd);
                    }
                }

                @Override
                public void onFailureArray(String message) {
                    Utility.dismissProgressDialog(pd);
                    // Check 0 makes "try again" rerun getTeacherInfo, which repeats the whole
                    // chain, student request included.
                    errDialogTryAgain(0, false);
                }
            }, appPrefrece.getUserId());
        } catch (Exception ex) {
            Utility.dismissProgressDialog(pd);
        }


    }

    private void setColor() {

    }

    /**
     * Sends the user id, version code, device name, OS version and device id, each turned into a
     * string by concatenating it with an empty string. Both callbacks are empty, so the result
     * never reaches the user.
     */
    private void getDeviceInfo() {
        try {
            apiServer.addDeviceInfo(new APIResponse() {
                @Override
                public void onSuccess(JSONObject object) {
                }

                @Override
                public void onFailure(String message) {
                }
            }, ""
                    + appPrefrece.getUserId(), ""
                    + Utility.getVersionCode(context), "" + Utility.getDeviceName(), ""
                    + Utility.getOsVersion(), "" + Utility.getDeviceId(context));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void checkAppUpdate() {
        try {
            apiServer.checkAppUpdate(new APIResponse() {
                @Override
                public void onSuccess(JSONObject object) {
                    try {
                        int currentVersionCode = Utility.getVersionNameInteger(context);
                        // Dots are stripped before parsing. For example "2.1.0" becomes 210 and is
                        // compared with the local value from getVersionNameInteger. A value that
                        // is not numeric after stripping throws, which the catch below absorbs,
                        // and then no dialog is shown.
                        int newVersionCode = Integer.parseInt(object.getString(
                                "teacher_android").replace(".", ""));
                        // Equal or lower server values show nothing; only a strictly higher number
                        // raises the dialog.
                        if (currentVersionCode < newVersionCode) {
                            AlertDialog.Builder alert = new AlertDialog.Builder(
                                    context);
                            alert.setTitle(context.getResources()
                                    .getString(R.string.alert));
                            // Not cancelable, so the user must press OK, which calls
                            // Utility.rateApp before the dialog closes.
                            alert.setCancelable(false);
                            alert.setMessage(object.getString("message"));
                            alert.setPositiveButton(context.getResources()
                                            .getString(R.string.ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int id) {
                                            Utility.rateApp(context);
                                            dialog.cancel();
                                        }
                                    });
                            alert.show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String message) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * check selects what "try again" repeats: 0 reruns getTeacherInfo, and any other value reruns
     * callDeleteMobileDevice.
     */
    public void errDialogTryAgain(final int check, final boolean isNet) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(context.getResources().getString(R.string.alert));
        // isNet chooses only the message: true shows the network text, false the server retry
        // text.
        if (isNet) {
            alert.setMessage(context.getResources().getString(R.string.network));
        } else {
            alert.setMessage(context.getResources().getString(R.string.try_again_server));
        }
        alert.setCancelable(false);
        // OK only closes the dialog; nothing is retried and no progress dialog is reopened.
        alert.setPositiveButton(context.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alert.setNegativeButton(context.getResources().getString(R.string.try_again),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Connectivity is checked again at the moment of retry, so a retry while
                        // offline leads to the branch that reopens this dialog.
                        if (Utility.isNetworkAvailable(context)) {
                            if (check == 0) {
                                getTeacherInfo();
                            } else {
                                callDeleteMobileDevice();
                            }
                        } else {
                            // While still offline, the same dialog is shown again with the
                            // original check and isNet, so a server-error message stays a
                            // server-error message.
                            errDialogTryAgain(check, isNet);
                        }
                    }
                });
        alert.show();
    }
}
