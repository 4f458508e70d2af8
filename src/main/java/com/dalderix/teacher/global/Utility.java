/*
 * Static helpers with no shared state, used by the screens for dialogs, navigation, device and
 * package facts, date formats and image loader options. gotoBack and the retry button of
 * errDialogTryAgain cast the given Context to Activity, so those calls need an Activity context.
 * addedAndBack ties several helpers together: its APIResponse dismisses the progress dialog that
 * the caller got from showProgressDialog, shows the server's message, and calls gotoBack. Each
 * date helper builds a fresh SimpleDateFormat with Locale.US, so digits stay ASCII whatever the
 * device locale is.
 */
package com.dalderix.teacher.global;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.dalderix.teacher.R;
import com.dalderix.teacher.api.APIResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Helpers every screen shares: dialogs, navigation, device facts, dates and image options.
 */
public class Utility {

    /**
     * Crash reporting is a service that cannot be had here; this stand-in reports nothing.
     */
    public static void crashLytics(Context context) {
    }

    public static void setStatusColor(Activity activity) {
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.theme));
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, so the null check
        // must come before isConnected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void errDialog(String message, Context context) {
        // A null listener on the positive button means OK just dismisses the dialog.
        new AlertDialog.Builder(context).setTitle(R.string.alert).setMessage(message)
                .setPositiveButton(R.string.ok, null).show();
    }

    /**
     * Try again restarts the screen, which loads its data again.
     */
    public static void errDialogTryAgain(String message, final Context context) {
        // Not cancelable, so back or an outside tap cannot close it; the user must pick OK
        // (dismiss only) or try again.
        new AlertDialog.Builder(context).setTitle(R.string.alert).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.try_again, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ((Activity) context).recreate();
                    }
                }).show();
    }

    /**
     * The reply to an add: the server's message shows, and once the server has stored it the screen
     * goes back.
     */
    public static APIResponse addedAndBack(final Context context, final ProgressDialog pd) {
        return new APIResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                dismissProgressDialog(pd);
                Toast.makeText(context, response.optString("message"), Toast.LENGTH_SHORT).show();
                // optString returns "" for a missing key, so equalsIgnoreCase cannot throw; the
                // message is toasted whatever the type is, but the screen closes only on a match.
                if (response.optString("type").equalsIgnoreCase("sucess")) {
                    gotoBack(context);
                }
            }

            @Override
            public void onFailure(String message) {
                // The progress dialog is dismissed first so that the error dialog is not left
                // behind a spinner that blocks input.
                dismissProgressDialog(pd);
                errDialog(context.getString(R.string.try_again_server), context);
            }
        };
    }

    public static ProgressDialog showProgressDialog(Context context) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage(context.getString(R.string.please_wait));
        // Not cancelable, so the caller must dismiss it on every reply path, or it stays up.
        pd.setCancelable(false);
        pd.show();
        return pd;
    }

    public static void dismissProgressDialog(ProgressDialog pd) {
        // With the null and isShowing checks, a second call, or a call with null, does nothing.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    public static void gotoNext(Context context, Class<?> screen) {
        context.startActivity(new Intent(context, screen));
    }

    /**
     * A non-Activity context throws ClassCastException here.
     */
    public static void gotoBack(Context context) {
        ((Activity) context).finish();
    }

    public static DisplayImageOptions getImageOptions() {
        return imageOptions(R.drawable.ic_image);
    }

    public static DisplayImageOptions getProfileImageOptions() {
        return imageOptions(R.drawable.ic_profile);
    }

    private static DisplayImageOptions imageOptions(int placeholder) {
        // One placeholder serves loading, empty URI and failure; images are cached in memory and
        // on disk, so a repeat load of the same URI can skip the network.
        return new DisplayImageOptions.Builder().showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder).cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceName() {
        // Manufacturer and model are joined by one space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getVersionCode(Context context) {
        return packageInfo(context).versionCode;
    }

    /**
     * The versionName with its dots removed, so "2.1.0" is 210: the scheme checkAppUpdate uses for
     * the server's version.
     */
    public static int getVersionNameInteger(Context context) {
        // A versionName with any non-digit other than dots makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(packageInfo(context).versionName.replace(".", ""));
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Only the app's own package is looked up, so the checked exception is rethrown
            // unchecked rather than handled.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the app's page in the store.
     */
    public static void rateApp(Context context) {
        // The market: scheme needs a store app to handle it; without one startActivity throws
        // ActivityNotFoundException.
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
    }

    /**
     * Today as the server wants it, yyyy-MM-dd.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * Today as the screens show it, dd-MM-yyyy.
     */
    public static String getCurrentDisplayDate() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
    }

    /**
     * A year-month-day date (months and days with or without a leading zero) as shown, dd-MM-yyyy.
     */
    public static String setDateMainFormate(String date) {
        return reformat(date, "dd-MM-yyyy");
    }

    /**
     * A year-month-day date picked in a calendar dialog as the server wants it, yyyy-MM-dd.
     */
    public static String setDateFromCalDialog(String date) {
        return reformat(date, "yyyy-MM-dd");
    }

    private static String reformat(String date, String pattern) {
        try {
            // The yyyy-M-d pattern accepts both "2024-1-5" and "2024-01-05"; either becomes
            // "05-01-2024" for display or "2024-01-05" for the server, and unparseable text comes
            // back unchanged.
            return new SimpleDateFormat(pattern, Locale.US).format(new SimpleDateFormat("yyyy-M-d", Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Gives a list inside a scroll view the height of all its rows, so it shows them all.
     */
    public static void setCommonListViewHeightBasedOnChildren(ListView listView) {
        // The adapter must already be set, or getCount throws a NullPointerException.
        ListAdapter adapter = listView.getAdapter();
        // AT_MOST lets rows wrap text to the list's width, and UNSPECIFIED height lets each row
        // report its full height.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row each time, so measuring
            // does not disturb rows on screen.
            View row = adapter.getView(i, null, listView);
            row.measure(width, View.MeasureSpec.UNSPECIFIED);
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Three rows of 100px with a 2px divider give 300 + 2 × 2 = 304; an empty adapter gives 0,
        // since max(0, -1) is 0.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
