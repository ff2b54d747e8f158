/*
 * Checks that a unique job is dropped while another job with its tag is pending and accepted again
 * once that job has run, and that the device id lookup queues a tagged job. A task waiting on a
 * latch holds later work back; it waits at most five seconds, so a failing test cannot hang.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import config.DataCenter;

import executor.Job;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import model.InstanceMeta;
import model.SdkInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {

    @Test
    public void uniqueJobIsDroppedWhileItsTagIsPending() throws Exception {
        TaskRunner runner = new TaskRunner();
        CountDownLatch gate = new CountDownLatch(1);
        Thread[] ranOn = new Thread[1];
        int[] runs = {0};
        runner.execute(() -> { try { gate.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { } });
        // The first T is accepted and queued behind the blocker; the second is refused, so runs
        // ends at 1, not 2.
        assertTrue(runner.execute(new Job("T", true, () -> { ranOn[0] = Thread.currentThread(); runs[0]++; })));
        assertFalse(runner.execute(new Job("T", true, () -> runs[0]++)));
        gate.countDown();
        // Awaiting an empty task waits for the earlier ones, as the test relies on submission
        // order.
        runner.submit(() -> { }).get();
        assertEquals(1, runs[0]);
        assertNotSame(Thread.currentThread(), ranOn[0]);
        // With T no longer pending, a new T is accepted and runs goes to 2.
        assertTrue(runner.execute(new Job("T", true, () -> runs[0]++)));
        runner.submit(() -> { }).get();
        assertEquals(2, runs[0]);
    }

    @Test
    public void deviceIdJobIsQueuedAndRuns() throws Exception {
        SdkInstance sdk = new SdkInstance(new InstanceMeta("app", DataCenter.DATA_CENTER_1));
        CountDownLatch gate = new CountDownLatch(1);
        sdk.getTaskHandler().execute(() -> { try { gate.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { } });
        new DeviceIdHandler(RuntimeEnvironment.getApplication(), sdk).getDeviceId();
        // The tag is in pendingTags while the job waits and is gone once it has run.
        assertTrue(sdk.getTaskHandler().pendingTags.contains("TAG_GET_DEVICE_ID"));
        gate.countDown();
        sdk.getTaskHandler().submit(() -> { }).get();
        assertTrue(sdk.getTaskHandler().pendingTags.isEmpty());
    }
}
