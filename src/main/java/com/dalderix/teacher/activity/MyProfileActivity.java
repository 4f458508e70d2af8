/*
 * Everything shown comes from the profile JSON that LoginActivity stored, so no network call is
 * made. onCreate finds the views before setData fills them. The back arrow and the Back key both
 * leave through Utility.gotoBack.
 */
package com.dalderix.teacher.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalderix.teacher.R;
import com.dalderix.teacher.global.Utility;
import com.dalderix.teacher.sharedPrefrence.AppPrefrece;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The signed-in teacher's photo and details, as stored at sign-in.
 */
public class MyProfileActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    ImageView imgv_back;
    CircleImageView cimgv_user;
    TextView txt_name, txt_email, txt_phone, txt_class, txt_subject;
    AppPrefrece appPrefrece;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        initialize();
        setView();
        setData();
        setLitionar();
    }

    private void initialize() {
        context = this;
        Utility.crashLytics(context);
        Utility.setStatusColor(this);
        appPrefrece = new AppPrefrece(context);
    }

    private void setView() {
        imgv_back = findViewById(R.id.imgv_back);
        cimgv_user = findViewById(R.id.cimgv_user);
        txt_name = findViewById(R.id.txt_name);
        txt_email = findViewById(R.id.txt_email);
        txt_phone = findViewById(R.id.txt_phone);
        txt_class = findViewById(R.id.txt_class);
        txt_subject = findViewById(R.id.txt_subject);
    }

    private void setData() {
        JSONObject profile = appPrefrece.getProfile();
        // optString gives an empty string for a missing key, so absent fields show blank values
        // rather than throwing; a missing name and surname leave a single space.
        ImageLoader.getInstance().displayImage(profile.optString("photo"), cimgv_user, Utility.getProfileImageOptions());
        txt_name.setText(profile.optString("name") + " " + profile.optString("surname"));
        txt_email.setText(context.getString(R.string.profile_email, profile.optString("email")));
        txt_phone.setText(context.getString(R.string.profile_phone, profile.optString("phone")));
        txt_class.setText(context.getString(R.string.profile_classes, names(profile.optJSONArray("class"), "class")));
        txt_subject.setText(context.getString(R.string.profile_subjects, names(profile.optJSONArray("subject"), "subject")));
    }

    /**
     * Joins the given key of each array element. For example, [{"class":"5A"},{"class":"6B"}] with
     * key class gives "5A, 6B". A null array, which optJSONArray returns for a missing key, gives
     * an empty string, and each element present has to be an object.
     */
    private String names(JSONArray array, String key) {
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            names.add(array.optJSONObject(i).optString(key));
        }
        return TextUtils.join(", ", names);
    }

    private void setLitionar() {
        imgv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == imgv_back) {
            onBackPressed();
        }
    }

    /**
     * Overridden so the system Back key takes the same Utility.gotoBack route as the arrow instead
     * of the default finish.
     */
    @Override
    public void onBackPressed() {
        Utility.gotoBack(context);
    }
}
