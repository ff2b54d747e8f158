/*
 * Creates the SDK's tables at schema version 1 in whichever database file it is given; every file
 * gets all six tables.
 */
package helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One SQLite database: an SDK instance's own, or the process-wide one that keeps push records.
 */
public final class NotificationHelper extends SQLiteOpenHelper {

    public NotificationHelper(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the file is first created, so a table added here does not reach
        // existing databases unless onUpgrade creates it.
        db.execSQL("CREATE TABLE INBOX (_id INTEGER PRIMARY KEY AUTOINCREMENT, campaign_id TEXT, msg TEXT, "
                + "msg_clicked INTEGER DEFAULT 0, msg_tag TEXT, msg_ttl INTEGER, gtime INTEGER)");
        db.execSQL("CREATE TABLE INAPP (campaign_id TEXT PRIMARY KEY, campaign TEXT, show_count INTEGER DEFAULT 0, "
                + "last_show_time INTEGER DEFAULT 0, is_clicked INTEGER DEFAULT 0)");
        // AUTOINCREMENT ids rise in insertion order, which flushBatch and sendBatches rely on when
        // reading by _id and deleting up to the last id read.
        db.execSQL("CREATE TABLE DATAPOINTS (_id INTEGER PRIMARY KEY AUTOINCREMENT, details TEXT)");
        db.execSQL("CREATE TABLE BATCHES (_id INTEGER PRIMARY KEY AUTOINCREMENT, batch TEXT)");
        db.execSQL("CREATE TABLE ATTRIBUTES (name TEXT PRIMARY KEY, value TEXT)");
        // The composite key allows one row per campaign per instance, the pair that CampaignDao's
        // upsert matches on.
        db.execSQL("CREATE TABLE PUSH (instance_id TEXT, campaign_id TEXT, payload TEXT, shown INTEGER DEFAULT 0, "
                + "latest_time INTEGER DEFAULT 0, PRIMARY KEY (instance_id, campaign_id))");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
