/*
 * Robolectric tests for leave. One adds a leave for student row 1 and follows it into the history,
 * where a click opens its detail rows and back leaves in two steps. The other checks that a
 * missing student or a blank reason shows an error and that the server stores nothing.
 */
package com.dalderix.teacher;

import static com.dalderix.teacher.SchoolRule.*;
import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalderix.teacher.activity.AddLeaveActivity;
import com.dalderix.teacher.activity.LeaveListActivity;
import com.dalderix.teacher.activity.MainActivity;
import com.dalderix.teacher.adaptor.LeaveAdapter;
import com.dalderix.teacher.global.Utility;
import com.dalderix.teacher.model.ClassStudentCommonList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LeaveTest {
    @Rule
    public SchoolRule school = new SchoolRule();

    @Test
    public void addedLeaveShowsInHistoryWithDetails() throws Exception {
        MainActivity main = signIn(CLASS_TEACHER);
        AddLeaveActivity add = open(main, R.string.add_leave);
        ((Spinner) add.findViewById(R.id.spinner_student)).setSelection(1);
        // Spinner selection callbacks are posted, so idle lets the screen see the chosen student
        // before submit.
        idle();
        ((TextView) add.findViewById(R.id.edt_reason)).setText("Fever");
        add.findViewById(R.id.txt_submit).performClick();
        // Success shows a dialog rather than a toast, and its OK button closes the screen.
        until(() -> dialogMessage().equals("Leave added"));
        clickDialog(android.R.id.button1);
        assertTrue(add.isFinishing());

        LeaveListActivity list = open(main, R.string.leave_history);
        ListView rows = list.findViewById(R.id.lstview);
        until(() -> rows.getCount() == 1);
        String today = Utility.getCurrentDisplayDate();
        // A leave added without picking dates runs from today to today.
        assertEquals(today + " - " + today, ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.txt_date)).getText().toString());
        // The click swaps in a detail list of five rows: row 2 holds the date and row 4 the
        // reason.
        rows.performItemClick(null, 0, 0);
        assertEquals(5, rows.getCount());
        assertEquals(today, ((ClassStudentCommonList) rows.getAdapter().getItem(2)).getOther());
        assertEquals("Fever", ((ClassStudentCommonList) rows.getAdapter().getItem(4)).getOther());
        list.onBackPressed();
        assertTrue(rows.getAdapter() instanceof LeaveAdapter);
        // The first back returned to the leave list; this second one finishes the screen.
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void missingStudentOrReasonShowsErrorAndSendsNothing() throws Exception {
        MainActivity main = signIn(CLASS_TEACHER);
        AddLeaveActivity add = open(main, R.string.add_leave);
        ((TextView) add.findViewById(R.id.edt_reason)).setText("Fever");
        add.findViewById(R.id.txt_submit).performClick();
        assertEquals(add.getString(R.string.err_select_student), dialogMessage());
        ((Spinner) add.findViewById(R.id.spinner_student)).setSelection(1);
        idle();
        ((TextView) add.findViewById(R.id.edt_reason)).setText(" ");
        add.findViewById(R.id.txt_submit).performClick();
        assertEquals(add.getString(R.string.err_reason), dialogMessage());
        // The pause gives any stray request time to reach the server before asserting that none
        // was stored.
        Thread.sleep(300);
        assertEquals(0, school.server.data.getJSONArray("leaves").length());
    }
}
