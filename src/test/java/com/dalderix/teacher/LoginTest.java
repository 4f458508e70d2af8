/*
 * Robolectric tests for sign-in. A good email and password store the teacher and open the main
 * screen. An empty password fails before any request, and a wrong one fails with the server's
 * message. A stored user id skips the form entirely.
 */
package com.dalderix.teacher;

import static com.dalderix.teacher.SchoolRule.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.dalderix.teacher.activity.LoginActivity;
import com.dalderix.teacher.activity.MainActivity;
import com.dalderix.teacher.sharedPrefrence.AppPrefrece;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public SchoolRule school = new SchoolRule();

    @Test
    public void goodPairStoresTeacherAndOpensMain() throws Exception {
        final LoginActivity login = login(CLASS_TEACHER, PASSWORD);
        until(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        AppPrefrece prefs = new AppPrefrece(login);
        assertEquals("1", prefs.getUserId());
        assertEquals("1", prefs.getClassId());
        assertTrue(prefs.getIsClassTeacher());
        // The stored profile is the server's record for this teacher, so its email matches the one
        // typed.
        assertEquals(CLASS_TEACHER, prefs.getProfile().getString("email"));
    }

    @Test
    public void emptyFieldOrWrongPasswordShowsError() throws Exception {
        LoginActivity login = login(CLASS_TEACHER, "");
        // The empty-field error is checked without waiting, so validation happens before any
        // request.
        assertEquals(login.getString(R.string.err_password), dialogMessage());
        login = login(CLASS_TEACHER, "wrong");
        until(() -> dialogMessage().equals("Invalid email or password"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void storedTeacherGoesStraightToMain() {
        new AppPrefrece(RuntimeEnvironment.getApplication()).setUserId("1");
        // setup runs create, start and resume; a stored user id alone is enough to send the
        // teacher straight on to the main screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
