/*
 * Performs one HTTP exchange on the network thread and reports its outcome to the worker. The
 * connection is set up with fixed timeouts, no caching and no redirect following. The optional
 * body is then gzipped and streamed with a fixed length. Status, headers and body are read and the
 * connection is disconnected in finally. A CallbackDispatcher carrying all of these is posted to
 * the worker even after a failure.
 */
package app.measurement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One request of the measurement service, run on the network thread: a GET (no body) or a POST of
 * the gzip'd body. The status, error, response body and headers go to the callback on the worker.
 */
public class UploadRequestTask implements Runnable {
    public final EventHelper client;
    public final String appId;
    public final URL url;
    public final byte[] body;
    public final Map headers;
    public final ResponseCallback callback;

    public UploadRequestTask(EventHelper client, String appId, URL url, byte[] body, Map headers, ResponseCallback callback) {
        this.client = client;
        this.appId = appId;
        this.url = url;
        this.body = body;
        this.headers = headers;
        this.callback = callback;
    }

    @Override
    public void run() {
        client.core.getTaskExecutor().assertNetworkThread();
        HttpURLConnection connection = null;
        // These are the values reported when an IOException stops the exchange early: status 0, a
        // null body and null headers, with the exception passed along.
        int status = 0;
        IOException error = null;
        byte[] response = null;
        Map responseHeaders = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setDefaultUseCaches(false);
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(61000);
            // Redirects are not followed, so a 3xx status and its headers reach the callback as
            // they are.
            connection.setInstanceFollowRedirects(false);
            connection.setDoInput(true);
            if (headers != null) {
                // Header keys and values must be Strings; the casts below assume it.
                for (Object entry : headers.entrySet()) {
                    Map.Entry header = (Map.Entry) entry;
                    connection.addRequestProperty((String) header.getKey(), (String) header.getValue());
                }
            }
            if (body != null) {
                ProtoTextFormatter codec = client.service.bundleCodec;
                AnalyticsEventHandler.checkComponent(codec);
                byte[] gzipped = codec.gzip(body);
                client.core.getLogger().verboseLogger.logWithExtras(body.length, gzipped.length, "Uploading data. size, gzipped size");
                connection.setDoOutput(true);
                connection.addRequestProperty("Content-Encoding", "gzip");
                // Fixed-length mode sends the gzipped size as Content-Length and streams the body
                // without buffering it again.
                connection.setFixedLengthStreamingMode(gzipped.length);
                connection.connect();
                OutputStream out = connection.getOutputStream();
                out.write(gzipped);
                out.close();
            }
            // Without a body there is no explicit connect(); getResponseCode() opens the
            // connection itself.
            status = connection.getResponseCode();
            responseHeaders = headerFields(connection.getHeaderFields());
            response = readBody(connection, status);
        } catch (IOException e) {
            error = e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        client.core.getTaskExecutor().postToWorker(new CallbackDispatcher(appId, callback, status, error, response, responseHeaders));
    }

    /** Header names compare without case, as HTTP names do. */
    private static Map headerFields(Map<String, List<String>> fields) {
        TreeMap<String, List<String>> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (Map.Entry<String, List<String>> field : fields.entrySet()) {
            // HttpURLConnection lists the status line under a null key, which a TreeMap with this
            // comparator cannot hold, so that entry is skipped.
            if (field.getKey() != null) {
                map.put(field.getKey(), field.getValue());
            }
        }
        return map;
    }

    private static byte[] readBody(HttpURLConnection connection, int status) throws IOException {
        // Error statuses (400 and up) carry their body on the error stream, which may be null; in
        // that case the body is null.
        InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // read() returns -1 at end of stream and, with a 1024-byte buffer, never returns 0, so
            // the loop ends only at the end of the stream.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
