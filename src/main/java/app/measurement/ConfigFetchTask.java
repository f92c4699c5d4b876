package app.measurement;

import java.net.URL;
import java.util.Map;

/** The config fetch: an UploadRequestTask without a body (GET). */
public final class ConfigFetchTask extends UploadRequestTask {
    /**
     * Every argument, body included, goes unchanged to UploadRequestTask.
     */
    public ConfigFetchTask(EventHelper client, String appId, URL url, byte[] body, Map headers, ResponseCallback callback) {
        super(client, appId, url, body, headers, callback);
    }
}
