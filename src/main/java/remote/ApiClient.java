/*
 * Sends JSON requests with HttpURLConnection and returns the answer text; RemoteRepository builds
 * its report and campaign calls on execute. Each call opens and closes its own connection.
 */
package remote;

import core.CoreUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import model.SdkInstance;

import org.json.JSONObject;

/**
 * JSON over HTTP to the instance's data center, or to the base that the setting sdk.base.url (a
 * system property) names.
 */
public final class ApiClient {
    public final SdkInstance sdkInstance;
    public final Map<String, Object> deviceInfo;

    public ApiClient(SdkInstance sdkInstance, Map<String, Object> deviceInfo) {
        this.sdkInstance = sdkInstance;
        this.deviceInfo = deviceInfo;
    }

    /**
     * The system property replaces the whole base, scheme included; without it, https is prefixed
     * to the data center host.
     */
    public final String getBaseUrl() {
        return System.getProperty("sdk.base.url",
                "https://" + CoreUtils.getDataCenterUrl(sdkInstance.getInstanceMeta().getDataCenter(), false));
    }

    /** Sends the body, if any, and gives back the answer; a non-2xx answer throws. */
    public final String execute(String method, String path, JSONObject body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(getBaseUrl() + path).openConnection();
        try {
            connection.setRequestMethod(method);
            // Connecting and reading each give up after ten seconds with a timeout exception.
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);
            connection.setRequestProperty("Content-Type", "application/json");
            // Without a body nothing is written, and getResponseCode sends the request.
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream output = connection.getOutputStream()) {
                    output.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Any code outside 200 to 299 throws; for example, a 404 on GET /campaigns/app gives
            // "GET /campaigns/app answered 404".
            if (code < 200 || code > 299) {
                throw new IOException(method + " " + path + " answered " + code);
            }
            try (InputStream input = connection.getInputStream()) {
                return new String(input.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on every path, thrown errors included, after the answer has been read into a
            // string.
            connection.disconnect();
        }
    }
}
