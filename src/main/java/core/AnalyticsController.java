/*
 * Coordinates one instance's event tracking and server sync. syncData wraps sendBatches in a
 * unique SYNC_DATA job and hands it to the instance's task handler, either now or after a delay
 * timed on a shared scheduler; sendBatches first has the inbox controller fold pending events into
 * a batch, then posts the stored batches in id order.
 */
package core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import device.HelperProvider;

import executor.Job;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import logger.Logger;

import model.SdkInstance;

import org.json.JSONObject;

import remote.RemoteRepository;

/**
 * Tracking and sync for one instance.
 */
public final class AnalyticsController {
    /**
     * Static, so all controllers share one timer thread; it only waits out delays, and the job
     * itself runs on the instance's task handler.
     */
    public static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public final SdkInstance sdkInstance;
    public final EventHandler eventHandler;
    public final TokenHandler tokenHandler;

    public AnalyticsController(SdkInstance sdkInstance) {
        this.sdkInstance = sdkInstance;
        eventHandler = new EventHandler(sdkInstance);
        tokenHandler = new TokenHandler(sdkInstance);
    }

    public final EventHandler getEventHandler() {
        return eventHandler;
    }

    public final TokenHandler getTokenHandler() {
        return tokenHandler;
    }

    public static void syncData$default(AnalyticsController controller, Context context, long delaySeconds, int mask, Object marker) {
        // Bit 2 of the mask marks the delay as omitted: mask 2 with delaySeconds 30 syncs at once,
        // while mask 0 waits 30 seconds.
        controller.syncData(context, (mask & 2) != 0 ? 0L : delaySeconds);
    }

    /** Queues the sync on the task handler after the delay. */
    public final void syncData(Context context, long delaySeconds) {
        Job job = new Job("SYNC_DATA", true, () -> sendBatches(context));
        if (delaySeconds <= 0L) {
            sdkInstance.getTaskHandler().execute(job);
        } else {
            scheduler.schedule(() -> sdkInstance.getTaskHandler().execute(job), delaySeconds, TimeUnit.SECONDS);
        }
    }

    /** Flushes the pending events into a batch, then sends every batch; a failed one is kept. */
    public final void sendBatches(Context context) {
        // Flushing first means events tracked before this call go out in this sync rather than the
        // next.
        ComponentCache.instance.getInboxController(context, sdkInstance).flushBatch();
        RemoteRepository remoteRepository = ComponentCache.instance.getUserController(context, sdkInstance).remoteRepository;
        SQLiteDatabase db = HelperProvider.instance.getHelper(context, sdkInstance).getWritableDatabase();
        try (Cursor cursor = db.query("BATCHES", new String[] {"_id", "batch"}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                if (remoteRepository.sendBatch(new JSONObject(cursor.getString(1)))) {
                    // A batch row is deleted only after the server accepts it; a false result
                    // leaves it for a later sync.
                    db.delete("BATCHES", "_id = ?", new String[] {cursor.getString(0)});
                }
            }
        } catch (Exception e) {
            // An exception, such as a batch that fails to parse, ends the loop, so that batch and
            // every later one stay stored.
            Logger.log$default(sdkInstance.logger, 1, e, null, () -> "Core_AnalyticsController sendBatches() : ", 4, null);
        }
    }
}
