/*
 * Robolectric test of UrlActionsExecutor. It observes what execute sends by reading log lines
 * tagged "A4S" that start with "updateDeviceInfo ". Inputs that are null, empty, not JSON, or not
 * a JSON object must send nothing. The JSON objects found among mixed actions must be merged into
 * one bundle whose values are strings.
 */
package com.ad4screen.sdk.service.modules.actions;

import static org.junit.Assert.assertEquals;

import com.ad4screen.sdk.A4S;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UrlActionsExecutorTest {

    private static List<String> sent() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("A4S")) {
            if (item.msg.startsWith("updateDeviceInfo ")) {
                // 17 is the length of "updateDeviceInfo ", so only the key=value part is kept.
                sent.add(item.msg.substring(17));
            }
        }
        return sent;
    }

    @Test
    public void executeSendsJsonActionsAsOneDeviceInfoBundle() {
        // dispatch is overridden with an empty body, so whatever it would do with the actions does
        // not run during the test.
        UrlActionsExecutor executor = new UrlActionsExecutor(A4S.get(RuntimeEnvironment.getApplication())) {
            @Override
            public void dispatch(List<String> actions) {
            }
        };
        executor.execute(null);
        executor.execute(Collections.<String>emptyList());
        executor.execute(Arrays.asList("not json", null, "[1]", "{}"));
        // "{}" parses as an object but adds no keys, so it sends nothing either.
        assertEquals(Collections.emptyList(), sent());

        List<String> actions = Arrays.asList("{\"plan\":\"gold\",\"age\":42}", "oops", null, "{\"plan\":\"silver\",\"vip\":true}");
        executor.execute(actions);
        // "plan" appears twice and only silver, from the later object, remains. The expected order
        // (age, plan, vip) is not the order the keys appear in the input.
        assertEquals(Arrays.asList("age=42", "plan=silver", "vip=true"), sent());
        assertEquals("42", executor.toBundle(actions).getString("age"));
        assertEquals("true", executor.toBundle(actions).getString("vip"));
    }
}
