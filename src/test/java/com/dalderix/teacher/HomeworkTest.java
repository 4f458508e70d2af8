/*
 * Robolectric tests for adding homework and reading it back. fill chooses class row 1 and the
 * given subject row, types a title and description, and submits. One test follows the saved
 * homework into the subject list and its detail list. The other submits with no subject chosen.
 */
package com.dalderix.teacher;

import static com.dalderix.teacher.SchoolRule.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalderix.teacher.activity.AddHomeworkActivity;
import com.dalderix.teacher.activity.HomeworkSelectionActivity;
import com.dalderix.teacher.activity.MainActivity;
import com.dalderix.teacher.adaptor.HomeworkListAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeworkTest {
    @Rule
    public SchoolRule school = new SchoolRule();

    private AddHomeworkActivity fill(MainActivity main, int subject) throws Exception {
        // Index 0 of each spinner is the placeholder row, so passing 0 as subject means no subject
        // is chosen.
        AddHomeworkActivity add = open(main, R.string.add_homework);
        ((Spinner) add.findViewById(R.id.spinner_class)).setSelection(1);
        ((Spinner) add.findViewById(R.id.spinner_subject)).setSelection(subject);
        ((TextView) add.findViewById(R.id.edt_title)).setText("Fractions");
        ((TextView) add.findViewById(R.id.edt_desc)).setText("Page 12");
        add.findViewById(R.id.txt_submit).performClick();
        return add;
    }

    @Test
    public void addedHomeworkShowsUnderItsSubjectMarkedToday() throws Exception {
        MainActivity main = signIn(CLASS_TEACHER);
        AddHomeworkActivity add = fill(main, 1);
        until(add::isFinishing);

        HomeworkSelectionActivity list = open(main, R.string.homework_list);
        ListView rows = list.findViewById(R.id.lstview);
        until(() -> rows.getCount() == 1);
        View subject = rows.getAdapter().getView(0, null, rows);
        assertEquals("Mathematics", ((TextView) subject.findViewById(R.id.txt_sub_name)).getText().toString());
        // The today marker shows because the homework was added today.
        assertEquals(View.VISIBLE, subject.findViewById(R.id.txt_is_active).getVisibility());
        // The click swaps the same ListView's adapter to the homework list instead of opening a
        // new screen.
        rows.performItemClick(null, 0, 0);
        until(() -> rows.getAdapter() instanceof HomeworkListAdapter);
        assertEquals("Fractions", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.txt_title)).getText().toString());
        // Back first swaps the subject adapter back in rather than finishing the screen.
        list.onBackPressed();
        assertFalse(rows.getAdapter() instanceof HomeworkListAdapter);
    }

    @Test
    public void noSubjectShowsError() throws Exception {
        AddHomeworkActivity add = fill(signIn(CLASS_TEACHER), 0);
        // Checked without waiting, so the error must show at once, before any request.
        assertEquals(add.getString(R.string.hw_err_subject), dialogMessage());
        assertFalse(add.isFinishing());
    }
}
