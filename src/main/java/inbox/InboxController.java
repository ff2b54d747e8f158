/*
 * Runs inside one transaction on the instance's database: reads every DATAPOINTS row in id order
 * into a JSON array, writes that array to BATCHES with the payload meta from UserController, and
 * deletes the rows it read.
 */
package inbox;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import core.ComponentCache;

import device.HelperProvider;

import logger.Logger;

import model.SdkInstance;

import org.json.JSONArray;
import org.json.JSONObject;

import repository.UserController;

/**
 * Turns the instance's pending events into a batch for the next sync.
 */
public final class InboxController {
    public final Context context;
    public final SdkInstance sdkInstance;

    public InboxController(Context context, SdkInstance sdkInstance) {
        this.context = context;
        this.sdkInstance = sdkInstance;
    }

    /** Moves every pending event into one batch with the payload meta; with none pending, no batch. */
    public final void flushBatch() {
        SQLiteDatabase db = HelperProvider.instance.getHelper(context, sdkInstance).getWritableDatabase();
        UserController userController = ComponentCache.instance.getUserController(context, sdkInstance);
        db.beginTransaction();
        try (Cursor cursor = db.query("DATAPOINTS", new String[] {"_id", "details"}, null, null, null, null, "_id")) {
            JSONArray data = new JSONArray();
            String lastId = null;
            while (cursor.moveToNext()) {
                data.put(new JSONObject(cursor.getString(1)));
                lastId = cursor.getString(0);
            }
            // No rows: the early return ends the transaction through finally without marking it
            // successful, so nothing is written.
            if (lastId == null) {
                return;
            }
            ContentValues values = new ContentValues();
            values.put("batch", new JSONObject()
                    .put("data", data)
                    .put("meta", userController.getPayloadJson(userController.getDeviceState(), userController.getSessionDetails(), sdkInstance))
                    .toString());
            db.insert("BATCHES", null, values);
            // Deleting up to lastId, not every row, matches what was read: rows 3, 4 and 7 give
            // lastId "7" and delete ids up to 7.
            db.delete("DATAPOINTS", "_id <= ?", new String[] {lastId});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.log$default(sdkInstance.logger, 1, e, null, () -> "Core_InboxController flushBatch() : ", 4, null);
        } finally {
            db.endTransaction();
        }
    }
}
