/*
 * On launch the stored user id decides the path: when one is present the activity hands straight
 * to MainActivity, otherwise it wires the login button. A tap runs checkValidation, which calls
 * login only with a non-empty email and password and an available network. login posts them
 * through APIServer. On a success reply it writes the teacher's id, class, class-teacher flag and
 * full profile to AppPrefrece, which MainActivity, MenuAdapter and the list screens read later.
 */
package com.dalderix.teacher.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalderix.teacher.R;
import com.dalderix.teacher.api.APIResponse;
import com.dalderix.teacher.api.APIServer;
import com.dalderix.teacher.global.Utility;
import com.dalderix.teacher.sharedPrefrence.AppPrefrece;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: the server checks the teacher's email and password, and the teacher is stored
 * before MainActivity opens. A teacher already stored goes straight on.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    EditText edt_email, edt_password;
    TextView txt_login;
    APIServer apiServer;
    AppPrefrece appPrefrece;
    ProgressDialog pd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initialize();
        // initialize must run first, since it creates appPrefrece. Returning here skips setView
        // and setLitionar, so on this path the form's view fields stay null and no listener is
        // set.
        if (!appPrefrece.getUserId().isEmpty()) {
            gotoMain();
            return;
        }
        setView();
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
        edt_email = findViewById(R.id.edt_email);
        edt_password = findViewById(R.id.edt_password);
        txt_login = findViewById(R.id.txt_login);
    }

    private void setLitionar() {
        txt_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == txt_login) {
            checkValidation();
        }
    }

    private void checkValidation() {
        // Both fields are trimmed, so an entry of only spaces counts as empty and gets its own
        // error dialog. Checks run email, then password, then network, and only the first failure
        // is shown.
        String email = edt_email.getText().toString().trim();
        String password = edt_password.getText().toString().trim();
        if (email.isEmpty()) {
            Utility.errDialog(context.getString(R.string.err_email), context);
        } else if (password.isEmpty()) {
            Utility.errDialog(context.getString(R.string.err_password), context);
        } else if (Utility.isNetworkAvailable(context)) {
            login(email, password);
        } else {
            Utility.errDialog(context.getString(R.string.network), context);
        }
    }

    private void login(String email, String password) {
        pd = Utility.showProgressDialog(context);
        // The progress dialog is dismissed in both callbacks. APIServer runs these on the main
        // thread, so dialogs can be touched here directly.
        apiServer.login(new APIResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                Utility.dismissProgressDialog(pd);
                try {
                    // APIServer also delivers JSON objects sent with error statuses to onSuccess,
                    // so the reply's type field, compared without case, decides the outcome. Any
                    // other type shows the server's own message. A missing key raises
                    // JSONException and shows the generic retry text.
                    if (response.getString("type").equalsIgnoreCase("sucess")) {
                        JSONObject teacher = response.getJSONObject("data");
                        appPrefrece.setUserId(teacher.getString("id"));
                        appPrefrece.setClassId(teacher.getString("class_id"));
                        appPrefrece.setIsClassTeacher(teacher.getBoolean("is_class_teacher"));
                        appPrefrece.setProfile(teacher);
                        gotoMain();
                    } else {
                        Utility.errDialog(response.getString("message"), context);
                    }
                } catch (JSONException e) {
                    Utility.errDialog(context.getString(R.string.try_again_server), context);
                }
            }

            @Override
            public void onFailure(String message) {
                Utility.dismissProgressDialog(pd);
                Utility.errDialog(context.getString(R.string.try_again_server), context);
            }
        }, email, password);
    }

    private void gotoMain() {
        Utility.gotoNext(context, MainActivity.class);
        // finish closes this activity, so Back from MainActivity does not return to the login
        // form.
        finish();
    }
}
