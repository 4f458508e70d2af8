package com.dalderix.teacher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dalderix.teacher.activity.AddAttendenceActivity;
import com.dalderix.teacher.activity.LoginActivity;
import com.dalderix.teacher.activity.MainActivity;
import com.dalderix.teacher.global.GlobalAppConfiguration;
import com.dalderix.teacher.model.MenuData;

import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

/**
 * Runs each test against a fresh stand-in school server on the port that the server_url setting
 * names, and drives the app the way a teacher does: through LoginActivity and the drawer.
 */
public class SchoolRule extends ExternalResource {
    public static final String CLASS_TEACHER = "anita@school.test";
    public static final String OTHER_TEACHER = "ravi@school.test";
    public static final String PASSWORD = "Teach@123";

    public SchoolServer server;

    @Override
    protected void before() throws Exception {
        GlobalAppConfiguration.menuDataList.clear();
        GlobalAppConfiguration.subjectArrayList.clear();
        GlobalAppConfiguration.classArrayList.clear();
        GlobalAppConfiguration.studentArrayList.clear();
        AddAttendenceActivity.is_done = false;
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_url)).getPort();
        server = SchoolServer.start(port, "stubs/server/school-data.json");
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds, while the server's replies come in.
     */
    public static void until(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for the app", condition.call());
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types the pair into LoginActivity and taps login; returns the activity.
     */
    public static LoginActivity login(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edt_email)).setText(email);
        ((TextView) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.txt_login).performClick();
        return login;
    }

    /**
     * Logs in and starts the MainActivity that login opens, once its students have loaded.
     */
    public static MainActivity signIn(String email) throws Exception {
        final LoginActivity login = login(email, PASSWORD);
        until(() -> login.isFinishing());
        MainActivity main = start(login);
        until(() -> GlobalAppConfiguration.studentArrayList.size() > 1);
        return main;
    }

    /**
     * Starts the activity that the given one started last.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<T> screen = (Class<T>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /**
     * Taps the drawer row with the given title and starts the screen it opens.
     */
    public static <T extends Activity> T open(MainActivity main, int title) throws Exception {
        click(main, title);
        return start(main);
    }

    /**
     * Taps the drawer row with the given title.
     */
    public static void click(MainActivity main, int title) {
        ListView menu = main.findViewById(R.id.lstview);
        for (int i = 0; i < menu.getCount(); i++) {
            if (((MenuData) menu.getAdapter().getItem(i)).getTitle().equals(main.getString(title))) {
                menu.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no drawer row " + main.getString(title));
    }

    /**
     * The message of the dialog shown last.
     */
    public static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Taps a button (android.R.id.button1 positive, button2 negative) of the dialog shown last.
     */
    public static void clickDialog(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        idle();
    }
}
