/*
 * Turns an inbox entity into the INBOX column values that InboxRepository reads back, with the
 * click flag stored as 1 or 0.
 */
package local;

import android.content.ContentValues;
import android.content.Context;

import entity.InboxEntity;

import model.SdkInstance;

public final class ContentValuesMapper {
    public final Context context;
    public final SdkInstance sdkInstance;

    public ContentValuesMapper(Context context, SdkInstance sdkInstance) {
        this.context = context;
        this.sdkInstance = sdkInstance;
    }

    /**
     * No _id is put, so the database supplies the row id on insert; expiry lands in msg_ttl, which
     * getMessages compares with the current time.
     */
    public final ContentValues toContentValues(InboxEntity entity) {
        ContentValues values = new ContentValues();
        values.put("campaign_id", entity.getCampaignId());
        values.put("msg", entity.getPayload());
        values.put("msg_clicked", entity.isClicked() ? 1 : 0);
        values.put("msg_tag", entity.getTag());
        values.put("msg_ttl", entity.getExpiry());
        values.put("gtime", entity.getReceivedTime());
        return values;
    }
}
