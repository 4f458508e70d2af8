/*
 * Robolectric tests that sign in through SchoolRule, open screens from MainActivity's drawer, and
 * check what the profile, student list, class timetable and change-password screens show or do.
 * The helpers read a TextView's text, build a list row from its adapter, and fill and submit the
 * password fields. Checks on content from the server wait through SchoolRule.until, which idles
 * the main looper between polls and fails after 1000 tries.
 */
package com.dalderix.teacher;

import static com.dalderix.teacher.SchoolRule.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalderix.teacher.activity.ChangePasswordActivity;
import com.dalderix.teacher.activity.ClassTimetableActivity;
import com.dalderix.teacher.activity.LoginActivity;
import com.dalderix.teacher.activity.MainActivity;
import com.dalderix.teacher.activity.MyProfileActivity;
import com.dalderix.teacher.activity.StudentListActivity;
import com.dalderix.teacher.sharedPrefrence.AppPrefrece;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * A new rule per test starts a server from the data file, so a password changed in one test is
     * gone in the next.
     */
    @Rule
    public SchoolRule school = new SchoolRule();

    /**
     * The id must name a TextView inside view; an unknown id ends in a NullPointerException.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int i) {
        // With no recycled view, the adapter builds row i afresh from its data; i must be below
        // getCount().
        return list.getAdapter().getView(i, null, list);
    }

    private static void submit(Activity screen, String old, String pass, String confirm) {
        ((TextView) screen.findViewById(R.id.edt_old_pass)).setText(old);
        ((TextView) screen.findViewById(R.id.edt_new_pass)).setText(pass);
        ((TextView) screen.findViewById(R.id.edt_cnfrm_pass)).setText(confirm);
        screen.findViewById(R.id.txt_submit).performClick();
    }

    @Test
    public void profileShowsStoredTeacher() throws Exception {
        // No until() comes before the checks, so the fields must already be filled once setup()
        // returns.
        View profile = open(signIn(CLASS_TEACHER), R.string.profile_title).findViewById(android.R.id.content);
        assertEquals("Anita Sharma", text(profile, R.id.txt_name));
        assertEquals("Email: " + CLASS_TEACHER, text(profile, R.id.txt_email));
        assertEquals("Phone: 9800000001", text(profile, R.id.txt_phone));
        assertEquals("Classes: 5 - A, 5 - B", text(profile, R.id.txt_class));
        assertEquals("Subjects: Mathematics, English", text(profile, R.id.txt_subject));
    }

    @Test
    public void studentListShowsClassStudents() throws Exception {
        StudentListActivity students = open(signIn(CLASS_TEACHER), R.string.student_list);
        ListView list = students.findViewById(R.id.lstview);
        // Exactly six: signIn only waited for more than one student, and an extra or missing row
        // makes this wait time out.
        until(() -> list.getCount() == 6);
        assertEquals("Arjun Rao", text(row(list, 0), R.id.txt_name));
    }

    /** Opens the class timetable from the drawer, picks Monday, and waits for the given rows. */
    private static void monday(MainActivity main, String expected) throws Exception {
        ClassTimetableActivity timetable = open(main, R.string.classSchedule);
        ListView list = timetable.findViewById(R.id.lstview);
        until(() -> list.getCount() > 0);
        ((Spinner) timetable.findViewById(R.id.spinner_day)).setSelection(0);
        // The text is rebuilt on each poll, since choosing Monday can change the list after the
        // first load. Each row gives from-to, subject, teacher and a newline, as in "09:00-09:45
        // Mathematics - 5 - A Anita Sharma\n", so order and row count must match exactly.
        until(() -> {
            StringBuilder rows = new StringBuilder();
            for (int i = 0; i < list.getCount(); i++) {
                View row = row(list, i);
                rows.append(text(row, R.id.txt_time_from)).append('-').append(text(row, R.id.txt_time_to)).append(' ')
                        .append(text(row, R.id.txt_subject)).append(' ').append(text(row, R.id.txt_teacher)).append('\n');
            }
            return rows.toString().equals(expected);
        });
    }

    @Test
    public void mondayShowsLecturesInOrder() throws Exception {
        MainActivity main = signIn(CLASS_TEACHER);
        monday(main, "09:00-09:45 Mathematics - 5 - A Anita Sharma\n10:00-10:45 Science - 5 - A Ravi Patel\n");
        // A teacher with no class sees the lectures that he gives, each with its class.
        new AppPrefrece(main).remove();
        // Only the 10:00 lecture is expected, so the class teacher's 09:00 Mathematics row must
        // not appear.
        monday(signIn(OTHER_TEACHER), "10:00-10:45 Science - 5 - A Ravi Patel\n");
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        ChangePasswordActivity change = open(signIn(CLASS_TEACHER), R.string.chng_pass);
        submit(change, PASSWORD, "New@1234", "New@1234");
        until(() -> dialogMessage().equals("Password changed"));
        // button1 is the positive button; clickDialog idles the looper, so work the tap posts has
        // run before isFinishing is checked.
        clickDialog(android.R.id.button1);
        assertTrue(change.isFinishing());
        new AppPrefrece(change).remove();
        LoginActivity login = login(CLASS_TEACHER, "New@1234");
        until(login::isFinishing);
        // LoginActivity starting MainActivity, the signal signIn also waits for, shows the new
        // password was accepted.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void badPasswordsAreRefusedBeforeSending() throws Exception {
        ChangePasswordActivity change = open(signIn(CLASS_TEACHER), R.string.chng_pass);
        // The columns are old, new, confirm and expected message. Each case breaks one rule: an
        // empty old password, a 4-character new one, a new one differing from "New@1234" only in
        // its lowercase first letter, and a mismatched confirmation.
        String[][] cases = {{"", "New@1234", "New@1234", change.getString(R.string.entr_old_pass)},
                {PASSWORD, "Ne@1", "Ne@1", change.getString(R.string.enter_pass_length)},
                {PASSWORD, "new@1234", "new@1234", change.getString(R.string.enter_valid_pass)},
                {PASSWORD, "New@1234", "New@1235", change.getString(R.string.entr_pass_miss_match)}};
        for (String[] c : cases) {
            submit(change, c[0], c[1], c[2]);
            // The latest dialog is the error, not the progress dialog that sending shows.
            assertEquals(c[1], c[3], dialogMessage());
        }
    }
}
