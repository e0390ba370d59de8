/*
 * Runs Test.getTime under Robolectric and checks two things: the latest toast matches the
 * date-time pattern below, and the first entry logged under the tag HHH carries that same text.
 */
package com.frank.keepAlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TestTest {
    /**
     * Written out in full because Test in this package names the class under test.
     */
    @org.junit.Test
    public void getTimeLogsAndToastsTheCurrentTime() {
        new Test().getTime(RuntimeEnvironment.getApplication());
        String time = ShadowToast.getTextOfLatestToast();
        assertTrue(time, time.matches("\\d{4}年\\d{2}月\\d{2}日 \\d{2}:\\d{2}:\\d{2}"));
        assertEquals(time, ShadowLog.getLogsForTag("HHH").get(0).msg);
    }
}
