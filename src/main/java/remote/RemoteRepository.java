/*
 * Wraps the API client's report and campaign calls, turning every failure into a logged error and
 * a false or null result.
 */
package remote;

import logger.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RemoteRepository {
    public final ApiClient apiClient;

    public RemoteRepository(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /** True when the server took the batch. */
    public final boolean sendBatch(JSONObject batch) {
        try {
            // The answer text is ignored; only a thrown error counts as failure.
            apiClient.execute("POST", "/report/" + apiClient.sdkInstance.getInstanceMeta().getAppId(), batch);
            return true;
        } catch (Exception e) {
            // Mask 4 keeps the given level 1, written as an error, and keeps the exception, whose
            // stack trace follows the message.
            Logger.log$default(apiClient.sdkInstance.logger, 1, e, null, () -> "Core_RemoteRepository sendBatch() : ", 4, null);
            return false;
        }
    }

    /** The in-app campaigns the server holds for this app, or null when the fetch failed. */
    public final JSONArray fetchCampaigns() {
        try {
            // A body without a campaigns array throws JSONException and so also gives null.
            return new JSONObject(apiClient.execute("GET", "/campaigns/" + apiClient.sdkInstance.getInstanceMeta().getAppId(), null))
                    .getJSONArray("campaigns");
        } catch (Exception e) {
            Logger.log$default(apiClient.sdkInstance.logger, 1, e, null, () -> "Core_RemoteRepository fetchCampaigns() : ", 4, null);
            return null;
        }
    }
}
