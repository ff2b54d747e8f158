/*
 * Expects a_2.a to run the given close action. A failure in that action is expected to be added as
 * suppressed to the given earlier failure, or rethrown when that failure is null.
 */
package p7;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceCloserTest {

    @Test
    public void closesAndKeepsTheCauseOfAFailedBlock() {
        boolean[] closed = {false};
        a_2.a(() -> closed[0] = true, null);
        assertTrue(closed[0]);

        IOException closeFailure = new IOException("close");
        RuntimeException cause = new RuntimeException("block");
        a_2.a(() -> { throw closeFailure; }, cause);
        assertArrayEquals(new Throwable[] {closeFailure}, cause.getSuppressed());

        // A null close action is expected to do nothing, which the later check for a single
        // suppressed entry confirms.
        a_2.a(null, cause);
        try {
            a_2.a(() -> { throw closeFailure; }, null);
            throw new AssertionError("close failure lost");
        } catch (Throwable thrown) {
            // The catch also takes the AssertionError above, and assertSame then fails on it.
            assertSame(closeFailure, thrown);
        }
        assertEquals(1, cause.getSuppressed().length);
    }
}
