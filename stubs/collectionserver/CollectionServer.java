// Stand-in for the measurement collection and config server (not available): an HTTP server on
// loopback. GET config/app/<gmp app id> answers the RemoteConfig of remote-config.txt beside this
// file, encoded with the app's message classes, with Last-Modified and ETag, and 304 when the
// request's If-None-Match or If-Modified-Since matches. Any POST is an upload: the gzip'd batch is
// decoded with the app's batch and bundle classes, kept for reading back, and one line per bundle
// is printed (app id, event names).
package collectionserver;

import app.measurement2.ValueFilter;
import app.measurement2.NumberFilter;
import app.measurement2.BatchMessage;
import app.measurement2.BundleMessage;
import app.measurement2.EventConfig;
import app.measurement2.EesProgram;
import app.measurement2.EventFilter;
import app.measurement2.EventMessage;
import app.measurement2.PropertyFilter;
import app.measurement2.ProtoBuilder;
import app.measurement2.StringFilter;
import app.measurement2.ValueType;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;
import proto.AudienceDefinition;
import proto.ConfigProperty;
import proto.RemoteConfig;

public final class CollectionServer implements HttpHandler {
    private static final List<String> STRING_MATCHES = Arrays.asList("regexp", "begins_with", "ends_with", "contains", "equals");
    private static final List<String> NUMBER_MATCHES = Arrays.asList("less_than", "greater_than", "equal");

    private final HttpServer server;
    private final List<BundleMessage> received = new ArrayList<>();
    private final List<String> configRequests = new ArrayList<>();
    private final List<Integer> uploadStatuses = new ArrayList<>();
    private String configText;
    private int nextConfigStatus;
    private int nextUploadStatus;

    private CollectionServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts serving on the loopback port (0: any free port). */
    public static CollectionServer start(int port) throws IOException {
        return new CollectionServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Serves the config these lines describe instead of remote-config.txt's (null: the file's). */
    public synchronized void serveConfig(String lines) {
        configText = lines;
    }

    /** The next config request is answered with this status and no body. */
    public synchronized void failNextConfig(int status) {
        nextConfigStatus = status;
    }

    /** The next upload is answered with this status, and its batch is not kept. */
    public synchronized void failNextUpload(int status) {
        nextUploadStatus = status;
    }

    /** The bundles received so far. */
    public synchronized List<BundleMessage> getReceived() {
        return new ArrayList<>(received);
    }

    /** The statuses the uploads so far were answered with. */
    public synchronized List<Integer> getUploadStatuses() {
        return new ArrayList<>(uploadStatuses);
    }

    /** The config requests so far: the status answered, then the path. */
    public synchronized List<String> getConfigRequests() {
        return new ArrayList<>(configRequests);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            boolean upload = "POST".equals(exchange.getRequestMethod());
            int status;
            synchronized (this) {
                status = upload ? nextUploadStatus : nextConfigStatus;
                nextUploadStatus = upload ? 0 : nextUploadStatus;
                nextConfigStatus = upload ? nextConfigStatus : 0;
            }
            if (upload) {
                upload(exchange, status);
            } else if (exchange.getRequestURI().getPath().startsWith("/config/app/")) {
                config(exchange, status);
            } else {
                answer(exchange, 404, null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer(exchange, 500, null);
        }
    }

    private void config(HttpExchange exchange, int status) throws IOException {
        if (status != 0) {
            synchronized (this) {
                configRequests.add(status + " " + exchange.getRequestURI().getPath());
            }
            answer(exchange, status, null);
            return;
        }
        URL file = CollectionServer.class.getResource("remote-config.txt");
        String text;
        synchronized (this) {
            text = configText;
        }
        InputStream in = text == null ? file.openStream() : new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
        byte[] body = readConfig(in).toByteArray();
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        String lastModified = format.format(new Date(file.openConnection().getLastModified() / 1000 * 1000));
        String eTag = "\"" + digest(body) + "\"";
        exchange.getResponseHeaders().set("Last-Modified", lastModified);
        exchange.getResponseHeaders().set("ETag", eTag);
        String ifNoneMatch = exchange.getRequestHeaders().getFirst("If-None-Match");
        String ifModifiedSince = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        boolean unchanged = ifNoneMatch != null ? ifNoneMatch.equals(eTag) : lastModified.equals(ifModifiedSince);
        synchronized (this) {
            configRequests.add((unchanged ? 304 : 200) + " " + exchange.getRequestURI().getPath());
        }
        answer(exchange, unchanged ? 304 : 200, unchanged ? null : body);
    }

    private void upload(HttpExchange exchange, int status) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        if (status != 0) {
            synchronized (this) {
                uploadStatuses.add(status);
            }
            answer(exchange, status, null);
            return;
        }
        if (body.length > 1 && body[0] == (byte) 0x1f && body[1] == (byte) 0x8b) {
            body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
        }
        ProtoBuilder builder = BatchMessage.newBuilder();
        builder.mergeFrom(body, body.length, null);
        for (BundleMessage bundle : ((BatchMessage) builder.build()).getBundles()) {
            List<String> names = new ArrayList<>();
            for (EventMessage event : bundle.getEventsList()) {
                names.add(event.getName());
            }
            synchronized (this) {
                received.add(bundle);
            }
            System.out.println("collection server: bundle app_id=" + bundle.getAppId() + " events=" + names
                    + " audiences=" + bundle.getAudienceMembershipsList().size());
        }
        synchronized (this) {
            uploadStatuses.add(204);
        }
        answer(exchange, 204, null);
    }

    /** Builds the RemoteConfig that the lines of the data file describe. */
    public static RemoteConfig readConfig(InputStream in) throws IOException {
        ProtoBuilder config = RemoteConfig.newBuilder();
        Map<Integer, ProtoBuilder> audiences = new LinkedHashMap<>();
        ProtoBuilder program = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                String[] w = line.trim().split("\\s+");
                if (w[0].isEmpty() || w[0].startsWith("#")) {
                    continue;
                }
                RemoteConfig message = (RemoteConfig) config.instance;
                if (w[0].equals("version")) {
                    RemoteConfig.setVersion(message, Long.parseLong(w[1]));
                } else if (w[0].equals("setting")) {
                    ProtoBuilder property = ConfigProperty.newBuilder();
                    ConfigProperty.setKey((ConfigProperty) property.instance, w[1]);
                    ConfigProperty.setValue((ConfigProperty) property.instance, w.length > 2 ? w[2] : "");
                    RemoteConfig.addProperty(message, (ConfigProperty) property.build());
                } else if (w[0].equals("blacklist") || w[0].equals("sample_rate")) {
                    ProtoBuilder event = EventConfig.getDefaultInstance().newBuilderForType();
                    EventConfig.setName((EventConfig) event.instance, w[1]);
                    if (w[0].equals("blacklist")) {
                        EventConfig.setBlacklisted((EventConfig) event.instance, true);
                    } else {
                        EventConfig.setSampleRate((EventConfig) event.instance, Integer.parseInt(w[2]));
                    }
                    RemoteConfig.addEventConfig(message, (EventConfig) event.build());
                } else if (w[0].equals("audience")) {
                    int id = Integer.parseInt(w[1]);
                    if (!audiences.containsKey(id)) {
                        ProtoBuilder audience = AudienceDefinition.newBuilder();
                        AudienceDefinition.setAudienceId((AudienceDefinition) audience.instance, id);
                        audiences.put(id, audience);
                    }
                    AudienceDefinition audience = (AudienceDefinition) audiences.get(id).instance;
                    int filterId = Integer.parseInt(w[3]);
                    if (w[2].equals("event")) {
                        ProtoBuilder filter = EventFilter.newBuilder();
                        EventFilter.setFilterId((EventFilter) filter.instance, filterId);
                        EventFilter.setEventName((EventFilter) filter.instance, w[4]);
                        AudienceDefinition.addEventFilter(audience, (EventFilter) filter.build());
                    } else {
                        ProtoBuilder filter = PropertyFilter.newBuilder();
                        PropertyFilter.setFilterId((PropertyFilter) filter.instance, filterId);
                        PropertyFilter.setPropertyName((PropertyFilter) filter.instance, w[4]);
                        PropertyFilter.setFilter((PropertyFilter) filter.instance, valueFilter(w[5], w[6]));
                        AudienceDefinition.addPropertyFilter(audience, (PropertyFilter) filter.build());
                    }
                } else if (w[0].equals("ees")) {
                    if (program == null) {
                        program = EesProgram.getDefaultInstance().newBuilderForType();
                    }
                    int[] at = {0};
                    String statement = line.trim().substring(3).trim();
                    EesProgram.addStatements((EesProgram) program.instance, statement(statement, at));
                } else {
                    throw new IOException("Unknown line in remote-config.txt: " + line);
                }
            }
        }
        for (ProtoBuilder audience : audiences.values()) {
            RemoteConfig.addAudience((RemoteConfig) config.instance, (AudienceDefinition) audience.build());
        }
        if (program != null) {
            RemoteConfig.addEesProgram((RemoteConfig) config.instance, (EesProgram) program.build());
        }
        return (RemoteConfig) config.build();
    }

    /**
     * One statement of an EES program line, read from text[at]: NAME(ARG, ...) applies a command
     * or function, "text" is a string, true/false a boolean, anything else a number.
     */
    private static ValueType statement(String text, int[] at) {
        ProtoBuilder value = ValueType.getDefaultInstance().newBuilderForType();
        ValueType message = (ValueType) value.instance;
        int start = at[0];
        if (text.charAt(start) == '"') {
            int end = text.indexOf('"', start + 1);
            ValueType.setKind(message, 2);
            ValueType.setStringValue(message, text.substring(start + 1, end));
            at[0] = end + 1;
        } else {
            int end = start;
            while (end < text.length() && "(),".indexOf(text.charAt(end)) < 0) {
                end++;
            }
            String word = text.substring(start, end).trim();
            at[0] = end;
            if (end < text.length() && text.charAt(end) == '(') {
                ValueType.setKind(message, 5);
                ValueType.setFunctionName(message, word);
                at[0]++;
                while (text.charAt(at[0]) != ')') {
                    skipSpaces(text, at);
                    ValueType.addValues(message, statement(text, at));
                    skipSpaces(text, at);
                    if (text.charAt(at[0]) == ',') {
                        at[0]++;
                    }
                }
                at[0]++;
            } else if (word.equals("true") || word.equals("false")) {
                ValueType.setKind(message, 4);
                ValueType.setBooleanValue(message, word.equals("true"));
            } else {
                ValueType.setKind(message, 3);
                ValueType.setNumberValue(message, Double.parseDouble(word));
            }
        }
        return (ValueType) value.build();
    }

    private static void skipSpaces(String text, int[] at) {
        while (at[0] < text.length() && text.charAt(at[0]) == ' ') {
            at[0]++;
        }
    }

    private static ValueFilter valueFilter(String match, String text) {
        ProtoBuilder filter = ValueFilter.defaultInstance().newBuilderForType();
        if (STRING_MATCHES.contains(match)) {
            ProtoBuilder strings = StringFilter.newBuilder();
            // Match types 2..6: regexp, begins with, ends with, contains, equals.
            StringFilter.setMatchType((StringFilter) strings.instance, STRING_MATCHES.indexOf(match) + 2);
            StringFilter.setExpression((StringFilter) strings.instance, text);
            ValueFilter.setStringFilter((ValueFilter) filter.instance, (StringFilter) strings.build());
        } else if (NUMBER_MATCHES.contains(match)) {
            ProtoBuilder numbers = NumberFilter.getDefaultInstance().newBuilderForType();
            // Comparison types 2..4: less than, greater than, equal.
            NumberFilter.setComparisonType((NumberFilter) numbers.instance, NUMBER_MATCHES.indexOf(match) + 2);
            NumberFilter.setComparisonValue((NumberFilter) numbers.instance, text);
            ValueFilter.setNumberFilter((ValueFilter) filter.instance, (NumberFilter) numbers.build());
        } else {
            throw new IllegalArgumentException("Unknown match: " + match);
        }
        return (ValueFilter) filter.build();
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String digest(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
