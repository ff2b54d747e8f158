/*
 * Keeps one instance's key-values in the preferences file named "sdk_" plus its instance id, and
 * writes data points and attributes through the notification helper's database. clearData wipes
 * the preferences and three of the tables in one call.
 */
package local;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import helper.NotificationHelper;

import model.AttributeRecord;
import model.SdkInstance;

/**
 * The instance's stored state: key-values in its SharedPreferences, rows in its database.
 */
public final class LocalRepository {
    public final Context context;
    public final NotificationHelper helper;
    public final SdkInstance sdkInstance;
    public final SharedPreferences preferences;

    public LocalRepository(Context context, NotificationHelper helper, SdkInstance sdkInstance) {
        this.context = context;
        this.helper = helper;
        this.sdkInstance = sdkInstance;
        // CampaignRepository opens this same file, so clearData also drops its
        // inapp_last_sync_time.
        preferences = context.getSharedPreferences("sdk_" + sdkInstance.getInstanceMeta().getInstanceId(), Context.MODE_PRIVATE);
    }

    public final String getString(String key) {
        // Null when the key was never stored.
        return preferences.getString(key, null);
    }

    public final void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public final void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public final long insert(String table, ContentValues values) {
        // Gives the new row id, or -1 when SQLite rejects the row.
        return helper.getWritableDatabase().insert(table, null, values);
    }

    public final void addDataPoint(String details) {
        ContentValues values = new ContentValues();
        values.put("details", details);
        insert("DATAPOINTS", values);
    }

    public final void storeAttribute(String name, String value) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("value", value);
        // A row that conflicts on a unique constraint of ATTRIBUTES is replaced rather than
        // rejected.
        helper.getWritableDatabase().insertWithOnConflict("ATTRIBUTES", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public final AttributeRecord getAttribute(String name) {
        try (Cursor cursor = helper.getReadableDatabase().query("ATTRIBUTES", new String[] {"value"}, "name = ?",
                new String[] {name}, null, null, null)) {
            // Only the first matching row is read; null when no attribute has the name.
            return cursor.moveToFirst() ? new AttributeRecord(name, cursor.getString(0)) : null;
        }
    }

    /** Clears the preferences and the tracked data: events, batches and attributes. */
    public final void clearData() {
        // commit writes synchronously, so the preferences are empty on disk before the tables are
        // cleared.
        preferences.edit().clear().commit();
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("DATAPOINTS", null, null);
        db.delete("BATCHES", null, null);
        db.delete("ATTRIBUTES", null, null);
    }
}
