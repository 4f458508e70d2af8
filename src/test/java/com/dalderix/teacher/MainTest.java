/*
 * Robolectric tests for the main screen: what it loads after sign-in, where each drawer row leads
 * for each kind of teacher, the update prompt, logout and its failure, and back with the drawer
 * open. Each test starts from signIn with the rule's server, and several wait on the server's
 * device list to know start-up calls have finished.
 */
package com.dalderix.teacher;

import static com.dalderix.teacher.SchoolRule.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

import com.dalderix.teacher.activity.*;
import com.dalderix.teacher.global.GlobalAppConfiguration;
import com.dalderix.teacher.model.MenuData;
import com.dalderix.teacher.sharedPrefrence.AppPrefrece;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Rule
    public SchoolRule school = new SchoolRule();

    @Test
    public void mainScreenLoadsTeacherData() throws Exception {
        MainActivity main = signIn(CLASS_TEACHER);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("HomeFragment"));
        // The class teacher's drawer has fifteen rows.
        assertEquals(15, ((ListView) main.findViewById(R.id.lstview)).getCount());
        // Six students plus the placeholder row at index 0.
        assertEquals(7, GlobalAppConfiguration.studentArrayList.size());
        // The subject list holds one entry per subject in the profile, plus the placeholder.
        assertEquals(GlobalAppConfiguration.subjectArrayList.size() - 1, new AppPrefrece(main).getProfile().getJSONArray("subject").length());
        // Two classes plus the placeholder.
        assertEquals(3, GlobalAppConfiguration.classArrayList.size());
        // Start-up registers this device with the server exactly once.
        until(() -> school.server.data.getJSONArray("devices").length() == 1);
        final String photo = new AppPrefrece(main).getProfile().getString("photo");
        // The image loader's memory cache keys begin with the image URI, followed by "_" and the
        // size, so a prefix match shows the profile photo was loaded.
        until(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(photo)));
        until(() -> ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith("drawable://" + R.drawable.nav_logo + "_")));
    }

    @Test
    public void drawerRowsOpenTheirScreens() throws Exception {
        Class<?>[] screens = {MyProfileActivity.class, StudentListActivity.class, ChooseDateActivity.class,
                AttendenceHistoryActivity.class, AddLeaveActivity.class, LeaveListActivity.class, AddHomeworkActivity.class,
                HomeworkSelectionActivity.class, AddRemarkActivity.class, TeacherRemarkActivity.class, AddNotesActivity.class,
                NoteListActivity.class, ClassTimetableActivity.class, ChangePasswordActivity.class};
        MainActivity main = signIn(CLASS_TEACHER);
        ListView menu = main.findViewById(R.id.lstview);
        for (int i = 0; i < screens.length; i++) {
            // Drawer row i must start screens[i].
            menu.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void otherTeacherSeesRowZeroThenEntriesFromFive() throws Exception {
        MainActivity main = signIn(OTHER_TEACHER);
        ListView menu = main.findViewById(R.id.lstview);
        // Fifteen rows less the four that the class teacher alone gets (student list, take
        // attendance, attendance history, add leave) leaves eleven.
        assertEquals(11, menu.getCount());
        assertEquals(main.getString(R.string.profile_title), ((MenuData) menu.getAdapter().getItem(0)).getTitle());
        // Row 1 here is the class teacher's row 5, the leave history.
        menu.performItemClick(null, 1, 1);
        assertEquals(LeaveListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updatePromptOnlyForNewerVersion() throws Exception {
        MainActivity main = signIn(CLASS_TEACHER);
        until(() -> school.server.data.getJSONArray("devices").length() == 1);
        // The pause and idle let any update check reply arrive; with equal versions no prompt may
        // show.
        Thread.sleep(300);
        idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // "1.1" becomes 11 by the dot-stripping rule; the test expects this to be newer than the
        // installed app, so onResume's check must prompt.
        school.server.data.getJSONObject("app").put("teacher_android", "1.1");
        main.onResume();
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(school.server.data.getJSONObject("app").getString("message"), dialogMessage());
        // The positive button opens the app's page through the market: URI.
        clickDialog(android.R.id.button1);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals("market://details?id=com.dalderix.teacher", store.getDataString());
    }

    @Test
    public void logoutDeletesDeviceAndClearsTeacher() throws Exception {
        MainActivity main = signIn(CLASS_TEACHER);
        until(() -> school.server.data.getJSONArray("devices").length() == 1);
        // Logout asks for confirmation first.
        click(main, R.string.logout);
        assertEquals(main.getString(R.string.logout_permission), dialogMessage());
        clickDialog(android.R.id.button1);
        until(main::isFinishing);
        // Confirming deletes this device on the server, clears the stored teacher and returns to
        // login.
        assertEquals(0, school.server.data.getJSONArray("devices").length());
        assertEquals("", new AppPrefrece(main).getUserId());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedLogoutKeepsTeacherAndOffersRetry() throws Exception {
        final MainActivity main = signIn(CLASS_TEACHER);
        // With the server down the device delete fails, so the teacher must stay signed in and a
        // retry must be offered.
        school.server.stop();
        click(main, R.string.logout);
        clickDialog(android.R.id.button1);
        until(() -> dialogMessage().equals(main.getString(R.string.try_again_server)));
        // button2 is the negative button, labelled try again.
        assertEquals(main.getString(R.string.try_again), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.button2)).getText());
        assertEquals("1", new AppPrefrece(main).getUserId());
    }

    @Test
    public void backWithDrawerOpenOnlyClosesIt() throws Exception {
        MainActivity main = signIn(CLASS_TEACHER);
        DrawerLayout drawer = main.findViewById(R.id.drawer_lauout_list);
        // Opened without animation, so the drawer is open at once.
        drawer.openDrawer(Gravity.LEFT, false);
        main.onBackPressed();
        // Closing animates, so the looper is run ahead and computeScroll settles the drag before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertFalse(main.isFinishing());
        // With the drawer closed, back now finishes the screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
