/*
 * Robolectric tests that take attendance through the choose-date and add-attendance screens
 * against the rule's server, then read it back. One test toggles two rows and checks the history
 * header counts and the absent names. The other test picks a date in the dialog and toggles a row
 * while the list is filtered, then inspects the record the server stored.
 */
package com.dalderix.teacher;

import static com.dalderix.teacher.SchoolRule.*;
import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalderix.teacher.activity.AddAttendenceActivity;
import com.dalderix.teacher.activity.AttendenceHistoryActivity;
import com.dalderix.teacher.activity.ChooseDateActivity;
import com.dalderix.teacher.activity.MainActivity;
import com.dalderix.teacher.global.Utility;
import com.dalderix.teacher.model.StudentListData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
    @Rule
    public SchoolRule school = new SchoolRule();

    /**
     * With the date left untouched, the next press takes attendance for today.
     */
    private AddAttendenceActivity takeAttendance(MainActivity main) throws Exception {
        ChooseDateActivity choose = open(main, R.string.add_attendance);
        choose.findViewById(R.id.txt_next).performClick();
        return start(choose);
    }

    /**
     * Reads a row's switch state; on is present.
     */
    private static boolean present(ListView list, int row) {
        return ((CompoundButton) list.getChildAt(row).findViewById(R.id.switch_ap)).isChecked();
    }

    @Test
    public void attendanceTakenTodayShowsInHistory() throws Exception {
        MainActivity main = signIn(CLASS_TEACHER);
        AttendenceHistoryActivity history = open(main, R.string.AttendenceHistory);
        TextView none = history.findViewById(R.id.txt_nostudent);
        // Before anything is saved, history shows the not-taken text.
        until(() -> none.getText().toString().equals("Attendance was not taken on this date"));

        AddAttendenceActivity add = takeAttendance(main);
        ListView list = add.findViewById(R.id.lstview);
        // getChildAt only reaches rows that have views, so the wait also needs at least five
        // inflated children, not just six items.
        until(() -> list.getCount() == 6 && list.getChildCount() > 4);
        // Row 0 is toggled through its switch and row 2 by a click on the row itself; both must
        // flip present, and row 1 must stay untouched.
        list.getChildAt(0).findViewById(R.id.switch_ap).performClick();
        list.getChildAt(2).performClick();
        until(() -> !present(list, 0) && present(list, 1) && !present(list, 2));
        add.findViewById(R.id.txt_submit).performClick();
        until(add::isFinishing);
        assertTrue(AddAttendenceActivity.is_done);

        history = open(main, R.string.AttendenceHistory);
        TextView header = history.findViewById(R.id.txt_student_list);
        until(() -> header.getText().length() > 0);
        // Six students with two absent gives four present; the header date uses the dd-MM-yyyy
        // display format.
        assertEquals("Absent Student List : " + Utility.getCurrentDisplayDate() + "\nTotal present students : 4\nTotal absent students : 2",
                header.getText().toString());
        ListView absent = history.findViewById(R.id.lst_student);
        assertEquals(2, absent.getAdapter().getCount());
        assertEquals("Arjun Rao", ((StudentListData) absent.getAdapter().getItem(0)).getName());
        assertEquals("Meera Iyer", ((StudentListData) absent.getAdapter().getItem(1)).getName());
    }

    @Test
    public void pickedDateAndToggleWhileFilteredAreSent() throws Exception {
        ChooseDateActivity choose = open(signIn(CLASS_TEACHER), R.string.add_attendance);
        TextView date = choose.findViewById(R.id.txt_date);
        date.performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2024, 0, 5);
        // button1 is the dialog's positive button.
        clickDialog(android.R.id.button1);
        assertEquals("05-01-2024", date.getText().toString());
        choose.findViewById(R.id.txt_next).performClick();
        AddAttendenceActivity add = start(choose);
        ListView list = add.findViewById(R.id.lstview);
        until(() -> list.getCount() == 6 && list.getChildCount() > 4);
        TextView search = add.findViewById(R.id.edt_search);
        search.setText("5");
        // The filter "5" leaves a single row.
        until(() -> list.getCount() == 1 && list.getChildCount() == 1);
        // Clicking filtered position 0 must toggle that student, so when the filter is cleared the
        // student shows as absent at full-list row 4.
        list.getChildAt(0).performClick();
        search.setText("");
        until(() -> list.getCount() == 6 && list.getChildCount() > 4 && !present(list, 4));
        add.findViewById(R.id.txt_submit).performClick();
        until(add::isFinishing);
        JSONObject saved = school.server.data.getJSONArray("attendance").getJSONObject(0);
        assertEquals("2024-01-05", saved.getString("date"));
        // Only student id "15" is absent and the other five are present, one plus five making the
        // six rows.
        assertEquals("[\"15\"]", saved.getJSONArray("absent").toString());
        assertEquals(5, saved.getJSONArray("present").length());
    }
}
