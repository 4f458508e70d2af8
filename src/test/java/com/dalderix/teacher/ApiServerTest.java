package com.dalderix.teacher;

import static com.dalderix.teacher.SchoolRule.until;
import static org.junit.Assert.assertNotNull;

import com.dalderix.teacher.api.APIResponseArray;
import com.dalderix.teacher.api.APIServer;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiServerTest {
    @Rule
    public SchoolRule school = new SchoolRule();

    @Test
    public void serverDownGivesFailure() throws Exception {
        school.server.stop();
        final String[] failure = new String[1];
        new APIServer(RuntimeEnvironment.getApplication()).getTeacherDetail(new APIResponseArray() {
            @Override
            public void onSuccessArray(JSONArray array) {
            }

            @Override
            public void onFailureArray(String message) {
                failure[0] = message;
            }
        }, "1");
        until(() -> failure[0] != null);
        assertNotNull(failure[0]);
    }
}
