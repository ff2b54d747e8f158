/*
 * Checks two CoreUtils helpers: app ids get a _DEBUG suffix for debug builds, blank ids throw
 * IllegalStateException, and each data center maps to its own host.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import config.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreUtilsTest {

    @Test
    public void buildAppIdMarksDebugBuildsAndRefusesBlank() {
        assertEquals("abc", CoreUtils.buildAppId("abc", false));
        assertEquals("abc_DEBUG", CoreUtils.buildAppId("abc", true));
        try {
            // A string of only spaces counts as blank.
            CoreUtils.buildAppId("  ", false);
            throw new AssertionError("blank accepted");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void dataCenterUrlIsTheHostOfThatDataCenter() {
        // DATA_CENTER_2 is expected as sdk-02., with a leading zero, and DATA_CENTER_100 as
        // sdk-100.
        assertTrue(CoreUtils.getDataCenterUrl(DataCenter.DATA_CENTER_2, false).startsWith("sdk-02."));
        assertTrue(CoreUtils.getDataCenterUrl(DataCenter.DATA_CENTER_100, false).startsWith("sdk-100."));
        assertNotEquals(CoreUtils.getDataCenterUrl(DataCenter.DATA_CENTER_1, false), CoreUtils.getDataCenterUrl(DataCenter.DATA_CENTER_6, false));
    }
}
