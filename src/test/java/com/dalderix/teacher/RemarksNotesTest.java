/*
 * Robolectric tests that add a remark and a note through their drawer screens and read each back
 * as the first row of the matching list screen. They also check that submitting without a student
 * or a class shows an error and stores nothing. firstRow waits for a one-row list and joins its
 * title, description and class texts with '|'.
 */
package com.dalderix.teacher;

import static com.dalderix.teacher.SchoolRule.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalderix.teacher.activity.MainActivity;
import com.dalderix.teacher.global.Utility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemarksNotesTest {
    @Rule
    public SchoolRule school = new SchoolRule();

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The texts (title, description, class) of the list's first row as shown. */
    private static String firstRow(Activity list) throws Exception {
        final ListView lv = list.findViewById(R.id.lstview);
        // Exactly one row, so anything else listed for this teacher makes the wait time out.
        until(() -> lv.getCount() == 1);
        android.view.View row = lv.getAdapter().getView(0, null, lv);
        return ((TextView) row.findViewById(R.id.txt_title)).getText() + "|"
                + ((TextView) row.findViewById(R.id.txt_desc)).getText() + "|"
                + ((TextView) row.findViewById(R.id.txt_class)).getText();
    }

    @Test
    public void remarkAddedThenListed() throws Exception {
        MainActivity main = signIn(CLASS_TEACHER);
        final Activity add = open(main, R.string.add_remarks);
        Spinner spinner = add.findViewById(R.id.spinner_student);
        spinner.setSelection(1);
        // Reads the label the adapter shows at position 1, so the expected name follows whatever
        // the spinner lists.
        String student = ((TextView) spinner.getAdapter().getView(1, null, spinner)).getText().toString();
        type(add, R.id.edt_remark, "Neat handwriting");
        add.findViewById(R.id.txt_submit).performClick();
        // The screen finishing is taken as the sign that the remark was accepted.
        until(add::isFinishing);
        assertEquals(student + "|Neat handwriting|" + Utility.getCurrentDisplayDate(),
                firstRow(open(main, R.string.remarks_list)));
    }

    @Test
    public void noteAddedForTwoClassesThenListed() throws Exception {
        MainActivity main = signIn(CLASS_TEACHER);
        final Activity add = open(main, R.string.add_notes);
        ListView classes = add.findViewById(R.id.lstview_class);
        classes.performItemClick(null, 0, 0);
        // Rows 0 and 1 are chosen, and they are expected back as "5 - A, 5 - B" in that order.
        classes.performItemClick(null, 1, 1);
        type(add, R.id.edt_title, "Trip");
        type(add, R.id.edt_description, "Bring lunch");
        add.findViewById(R.id.txt_submit).performClick();
        until(add::isFinishing);
        assertEquals("Trip|Bring lunch|5 - A, 5 - B", firstRow(open(main, R.string.notes_list)));
    }

    @Test
    public void missingStudentOrClassShowsErrorAndSendsNothing() throws Exception {
        MainActivity main = signIn(CLASS_TEACHER);
        Activity remark = open(main, R.string.add_remarks);
        type(remark, R.id.edt_remark, "Late");
        remark.findViewById(R.id.txt_submit).performClick();
        assertEquals(remark.getString(R.string.err_select_student), dialogMessage());
        Activity note = open(main, R.string.add_notes);
        ListView classes = note.findViewById(R.id.lstview_class);
        classes.performItemClick(null, 0, 0);
        // The second click on row 0 must undo the first, since err_select_class is expected next.
        classes.performItemClick(null, 0, 0);
        type(note, R.id.edt_title, "Trip");
        note.findViewById(R.id.txt_submit).performClick();
        assertEquals(note.getString(R.string.err_select_class), dialogMessage());
        // Sleeping, then idling, gives any request a submit might have started time to be answered
        // and handled before the checks.
        Thread.sleep(300);
        idle();
        assertFalse(remark.isFinishing() || note.isFinishing());
        // getJSONArray throws when the key is absent, so both arrays must exist in the server data
        // as well as be empty.
        assertEquals(0, school.server.data.getJSONArray("remarks").length());
        assertEquals(0, school.server.data.getJSONArray("notes").length());
    }
}
