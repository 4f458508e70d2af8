/*
 * Lets the signed-in user change their password. The submit button validates the three fields in
 * order and sends the request only when they pass and a network is available. The request carries
 * the email from the stored profile plus the old, new and confirm values. A success response
 * clears the fields and shows a dialog whose OK leaves the screen; any other response is shown as
 * a toast. Network and server failures open a retry dialog that sends the request again.
 */
package com.dalderix.teacher.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalderix.teacher.R;
import com.dalderix.teacher.api.APIResponse;
import com.dalderix.teacher.api.APIServer;
import com.dalderix.teacher.global.Utility;
import com.dalderix.teacher.sharedPrefrence.AppPrefrece;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgv_back;
    Context context;
    TextView txt_submit;
    EditText edt_old_pass, edt_new_pass, edt_cnfrm_pass;
    AppPrefrece appPrefrece;
    APIServer apiServer;
    ProgressDialog pd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        // setView must run before setLitionar because the listeners attach to the views it looks
        // up; setData and setColor do nothing.
        initialize();
        setView();
        setData();
        setLitionar();
        setColor();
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
        txt_submit = findViewById(R.id.txt_submit);
        edt_old_pass = findViewById(R.id.edt_old_pass);
        edt_new_pass = findViewById(R.id.edt_new_pass);
        edt_cnfrm_pass = findViewById(R.id.edt_cnfrm_pass);
    }

    private void setData() {

    }

    private void setColor() {
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
        txt_submit.setOnClickListener(this);
    }

    private void changePassword() {
        // The progress dialog is shown before the try so every path below, success, failure or
        // exception, can dismiss it.
        pd = Utility.showProgressDialog(context);
        try {
            apiServer.changePassword(new APIResponse() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    try {
                        // The type is compared without regard to case against the literal here;
                        // anything else is treated as a refusal and its message is toasted.
                        if (jsonObject.getString("type").equalsIgnoreCase("sucess")) {
                            // The fields are emptied before the confirmation dialog appears, so
                            // nothing typed is left on screen behind it.
                            edt_cnfrm_pass.setText("");
                            edt_old_pass.setText("");
                            edt_new_pass.setText("");
                            successAndBAck(jsonObject.getString("message"));
                        } else {
                            Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                        Utility.dismissProgressDialog(pd);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Utility.dismissProgressDialog(pd);
                        // A parse error's text is shown to the user as it is.
                        Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(String message) {
                    Utility.dismissProgressDialog(pd);
                    errDialogTryAgain(1, false);
                }
            }, appPrefrece.getProfile().getString("email"), edt_old_pass.getText().toString().trim(), edt_new_pass.getText().toString().trim(), edt_cnfrm_pass.getText().toString().trim());

        } catch (JSONException e) {
            e.printStackTrace();
            Utility.dismissProgressDialog(pd);
        }
    }

    private void successAndBAck(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // The dialog cannot be cancelled by tapping outside; OK is the only way out and it leaves
        // the screen.
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                onBackPressed();
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        if (v == imgv_back) {
            onBackPressed();
        } else if (v == txt_submit) {
            validaction();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then Utility.gotoBack.
        super.onBackPressed();
        Utility.gotoBack(context);
    }

    /**
     * The checks stop at the first rule that fails, so message holds at most one line. For
     * example, a new password "abc" yields only the length message, and the confirmation is not
     * checked.
     */
    private void validaction() {
        String oldPass = edt_old_pass.getText().toString().trim();
        String newPass = edt_new_pass.getText().toString().trim();
        String confirmPass = edt_cnfrm_pass.getText().toString().trim();
        String message = "";

        if (oldPass.isEmpty()) {
            message = message + "\n" + context.getString(R.string.entr_old_pass);
        } else if (newPass.isEmpty()) {
            message = message + "\n" + context.getString(R.string.entr_new_pass);
        } else if (newPass.length() < 6) {
            message = message + "\n" + context.getString(R.string.enter_pass_length);
        } else if (!isValidPaasword(newPass)) {
            message = message + "\n" + context.getString(R.string.enter_valid_pass);
        } else if (confirmPass.isEmpty()) {
            message = message + "\n" + context.getString(R.string.entr_cnfrm_pass);
        } else if (!newPass.equals(confirmPass)) {
            message = message + "\n" + context.getString(R.string.entr_pass_miss_match);
        }

        if (message.equals("")) {
            if (Utility.isNetworkAvailable(context)) {
                changePassword();
            } else {
                errDialogTryAgain(1, true);
            }
        } else {
            // substring(1) drops the newline that was added in front of the single message.
            Utility.errDialog(message.substring(1), context);
        }
    }

    public boolean isValidPaasword(String pass) {
        // A match needs a digit, an uppercase letter, one of @#$%^&+=!, no whitespace and at least
        // 4 characters; the 6-character minimum is checked earlier. "Abcde1@" matches, "abcde1@"
        // fails for lacking an uppercase letter.
        final String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[A-Z])(?=.*[@#$%^&+=!])(?=\\S+$).{4,}$";
        Pattern pattern = Pattern.compile(PASSWORD_PATTERN);
        Matcher matcher = pattern.matcher(pass);

        return matcher.matches();
    }

    public void errDialogTryAgain(final int check, final boolean isNet) {
        // This uses the support-library AlertDialog, while successAndBAck uses
        // android.app.AlertDialog.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.alert));
        if (isNet) {
            builder.setMessage(context.getResources().getString(R.string.network));
        } else {
            builder.setMessage(context.getResources().getString(R.string.try_again_server));
        }
        builder.setCancelable(false);
        builder.setPositiveButton(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setNegativeButton(context.getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // Retry calls changePassword directly without repeating validation; without a
                // network the same dialog opens again.
                if (Utility.isNetworkAvailable(context)) {
                    changePassword();
                } else {
                    errDialogTryAgain(check, isNet);
                }
            }
        });
        builder.show();
    }

}
