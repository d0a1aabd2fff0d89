// Stand-in for the video-identification server: HTTPS REST and STOMP 1.2 over WSS on one localhost port, played from a session script.
package server;

/*
 * Session script (JSON):
 * {
 *   "i18n": {"notifications": {"Connection.Interrupted": "..."}, "errors": {"Connection.Lost": "..."}},
 *   "clientTerms": {"stream": {"protocol": "Adhoc"}, "control": {"connection": {}}},
 *   "events": [
 *     {"name": "Server.Terms", "data": {"attempt": 1}},
 *     {"name": "MediaSource.TurnOn", "wait": true, "data": {"sources": {"backCamera": {"minWidth": 640, "scanWidth": 1280}}}},
 *     {"name": "Stream.Start", "ack": true, "wait": true, "delay": 500, "data": {"params": {"interval": 1000}}},
 *     {"drop": true},
 *     {"name": "VideoID.Completed", "data": {"time": 1, "videoId": "v-1"}},
 *     {"close": true}
 *   ]
 * }
 * "i18n" answers GET {service}.sdki18n and "clientTerms" answers POST video.clientTerms, as written
 * (protocol "Adhoc" or "WebRTC"). Each entry of "events", in order: waits "delay" ms (default 0),
 * waits until the client has subscribed to /user/videoid.control, then sends the event there as a
 * MESSAGE, or closes the WebSocket with code 1000 ("close": true), or drops the connection without
 * a close ("drop": true; the client reconnects). The event sent is {"id","name","time","ack","data"}:
 * id defaults to a running number, time to now, ack to false; leave out data for none.
 * "wait": true holds the next entry until a control reply ({"id": <this id>, "success": ...}) comes.
 * Log: one line per thing the client sends (stdout and log()); JPEG frames are saved in the frame
 * folder as frame-<index>.jpg.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import eu.wellevex.stomp.dto.StompHeader;
import eu.wellevex.stomp.dto.StompMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.net.ServerSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.ByteString;

public final class VideoIdServer {

    private static final String CONTROL_TOPIC = "/user/videoid.control";
    private static final int HEARTBEAT_MS = 2000;
    private static final HeldCertificate CERTIFICATE = certificate();
    private static boolean trusted;
    private static VideoIdServer running;

    private final MockWebServer http = new MockWebServer();
    private final JsonObject script;
    private final File frames;
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();
    private final Set<Integer> answered = new HashSet<>();
    private final ScheduledExecutorService beats = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "server-heartbeat");
        thread.setDaemon(true);
        return thread;
    });
    private final Thread runner = new Thread(this::play, "server-script");
    /** The socket subscribed to the control topic, and its subscription id. */
    private WebSocket control;
    private String subscription;
    private int messageCount;

    private VideoIdServer(String scriptJson, File frames) {
        script = JsonParser.parseString(scriptJson).getAsJsonObject();
        this.frames = frames;
    }

    /** One certificate a JVM, however many class loaders (Robolectric's sandboxes) load this class. */
    private static HeldCertificate certificate() {
        String pem = System.getProperty("videoid.server.certificate");
        if (pem != null) return HeldCertificate.decode(pem);
        HeldCertificate held = new HeldCertificate.Builder().commonName("localhost").addSubjectAlternativeName("localhost").build();
        System.setProperty("videoid.server.certificate", held.certificatePem() + held.privateKeyPkcs8Pem());
        return held;
    }

    /**
     * Makes this JVM trust the server's certificate, for OkHttp and Java-WebSocket alike (also
     * under Conscrypt): a trust store of the JDK's CAs plus the certificate becomes the default.
     */
    public static synchronized void trust() throws IOException, GeneralSecurityException {
        if (trusted) return;
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        int count = 0;
        for (X509Certificate ca : ((X509TrustManager) factory.getTrustManagers()[0]).getAcceptedIssuers()) {
            store.setCertificateEntry("ca" + count++, ca);
        }
        store.setCertificateEntry("videoid-server", CERTIFICATE.certificate());
        File file = File.createTempFile("videoid-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        trusted = true;
    }

    /** Trusts the certificate, starts on a free port and returns the base URL https://localhost:<port>/. */
    public static String start(String scriptJson, File frameFolder) throws IOException, GeneralSecurityException {
        return start(scriptJson, frameFolder, 0);
    }

    public static synchronized String start(String scriptJson, File frameFolder, int port)
            throws IOException, GeneralSecurityException {
        stop();
        trust();
        if (frameFolder != null) frameFolder.mkdirs();
        VideoIdServer server = new VideoIdServer(scriptJson, frameFolder);
        server.http.setServerSocketFactory(server.new TrackingSockets());
        server.http.useHttps(new HandshakeCertificates.Builder().heldCertificate(CERTIFICATE).build().sslSocketFactory(), false);
        server.http.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return server.answer(request);
            }
        });
        server.http.start(InetAddress.getByName("localhost"), port);
        server.runner.start();
        running = server;
        return "https://localhost:" + server.http.getPort() + "/";
    }

    public static synchronized void stop() throws IOException {
        if (running == null) return;
        running.runner.interrupt();
        running.beats.shutdownNow();
        running.http.shutdown();
        running = null;
    }

    /** The lines logged so far by the running server. */
    public static synchronized List<String> log() {
        return running == null ? Collections.emptyList() : new ArrayList<>(running.log);
    }

    /** Runs the server alone: VideoIdServer <script.json> [frameFolder (frames)] [port (any)]. */
    public static void main(String[] args) throws Exception {
        String script = new String(Files.readAllBytes(Paths.get(args[0])), StandardCharsets.UTF_8);
        File folder = new File(args.length > 1 ? args[1] : "frames");
        String url = start(script, folder, args.length > 2 ? Integer.parseInt(args[2]) : 0);
        File pem = new File(folder, "server-cert.pem");
        Files.write(pem.toPath(), CERTIFICATE.certificatePem().getBytes(StandardCharsets.UTF_8));
        System.out.println("Serving " + url + " (certificate " + pem + ")");
        Thread.currentThread().join();
    }

    private void record(String line) {
        log.add(line);
        System.out.println("[server] " + line);
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getPath();
        String name = path.substring(1).replaceAll("\\?.*", "");
        if (name.equals("videoid_stream")) {
            String cookie = request.getHeader("Cookie");
            record("WEBSOCKET " + path + (cookie == null ? "" : " Cookie=" + cookie));
            return new MockResponse().withWebSocketUpgrade(new Session());
        }
        String body = request.getBody().readUtf8();
        record(request.getMethod() + " " + name + (body.isEmpty() ? "" : " " + body));
        if (name.endsWith(".sdki18n")) return json(script.has("i18n") ? script.get("i18n").toString() : "{}");
        if (name.equals("video.clientTerms")) {
            return json(script.has("clientTerms") ? script.get("clientTerms").toString()
                    : "{\"stream\":{\"protocol\":\"Adhoc\"},\"control\":{\"connection\":{}}}");
        }
        if (name.equals("videoid.feedback")) return json("{\"id\":\"feedback-" + log.size() + "\"}");
        if (name.endsWith(".failure")) return new MockResponse();
        return new MockResponse().setResponseCode(404);
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    /** Plays the script's events. */
    private void play() {
        int nextId = 1;
        try {
            for (JsonElement element : script.has("events") ? script.getAsJsonArray("events") : new JsonArray()) {
                JsonObject entry = element.getAsJsonObject();
                Thread.sleep(entry.has("delay") ? entry.get("delay").getAsLong() : 0);
                WebSocket socket;
                String subscriptionId;
                synchronized (this) {
                    while (control == null) wait();
                    socket = control;
                    subscriptionId = subscription;
                    if (entry.has("close") || entry.has("drop")) control = null;
                }
                if (entry.has("close")) {
                    record("-> CLOSE 1000");
                    socket.close(1000, "Session closed");
                    continue;
                }
                if (entry.has("drop")) {
                    record("-> DROP");
                    for (Socket raw : new ArrayList<>(sockets)) {
                        sockets.remove(raw);
                        try {
                            raw.close();
                        } catch (IOException ignored) {
                            // already closed
                        }
                    }
                    continue;
                }
                int id = entry.has("id") ? entry.get("id").getAsInt() : nextId;
                nextId = id + 1;
                JsonObject event = new JsonObject();
                event.addProperty("id", id);
                event.addProperty("name", entry.get("name").getAsString());
                event.addProperty("time", entry.has("time") ? entry.get("time").getAsLong() : System.currentTimeMillis());
                event.addProperty("ack", entry.has("ack") && entry.get("ack").getAsBoolean());
                if (entry.has("data")) event.add("data", entry.get("data"));
                record("-> " + event.get("name").getAsString() + " id=" + id);
                socket.send(new StompMessage("MESSAGE", Arrays.asList(
                        new StompHeader("subscription", subscriptionId),
                        new StompHeader("message-id", String.valueOf(++messageCount)),
                        new StompHeader("destination", CONTROL_TOPIC),
                        new StompHeader("content-type", "application/json")), event.toString()).compile());
                if (entry.has("wait") && entry.get("wait").getAsBoolean()) {
                    synchronized (this) {
                        while (!answered.contains(id)) wait();
                    }
                }
            }
        } catch (InterruptedException ignored) {
            // stopped
        }
    }

    /** The STOMP side of one WebSocket. */
    private final class Session extends WebSocketListener {
        private ScheduledFuture<?> heartbeat;

        @Override
        public void onMessage(WebSocket socket, String text) {
            frame(socket, StompMessage.from(text));
        }

        @Override
        public void onMessage(WebSocket socket, ByteString bytes) {
            frame(socket, StompMessage.from(bytes.toByteArray()));
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            record("CLOSE " + code + " " + reason);
            socket.close(code, null);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            end(socket);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            end(socket);
        }

        private void end(WebSocket socket) {
            if (heartbeat != null) heartbeat.cancel(false);
            synchronized (VideoIdServer.this) {
                if (control == socket) control = null;
            }
        }

        private void frame(WebSocket socket, StompMessage frame) {
            if (frame == null) return; // heart-beat
            String headers = frame.getStompHeaders().stream()
                    .map(header -> header.getKey() + "=" + header.getValue()).collect(Collectors.joining(" "));
            switch (frame.getStompCommand()) {
                case "CONNECT":
                case "STOMP":
                    record("CONNECT " + headers);
                    socket.send(new StompMessage("CONNECTED", Arrays.asList(new StompHeader("version", "1.2"),
                            new StompHeader("heart-beat", HEARTBEAT_MS + "," + HEARTBEAT_MS)), (byte[]) null).compile());
                    String beat = frame.findHeader("heart-beat");
                    int wanted = beat == null ? 0 : Integer.parseInt(beat.split(",")[1].trim());
                    if (wanted > 0) {
                        int every = Math.max(wanted, HEARTBEAT_MS);
                        heartbeat = beats.scheduleAtFixedRate(() -> socket.send("\n"), every, every, TimeUnit.MILLISECONDS);
                    }
                    break;
                case "SUBSCRIBE":
                    record("SUBSCRIBE " + headers);
                    if (CONTROL_TOPIC.equals(frame.findHeader("destination"))) {
                        synchronized (VideoIdServer.this) {
                            control = socket;
                            subscription = frame.findHeader("id");
                            VideoIdServer.this.notifyAll();
                        }
                    }
                    break;
                case "SEND":
                    sent(frame);
                    break;
                default:
                    record(frame.getStompCommand() + " " + headers);
            }
        }

        private void sent(StompMessage frame) {
            String destination = frame.findHeader("destination");
            String index = frame.findHeader("index");
            int size = frame.getBody().length;
            if ("/media.frame".equals(destination)) {
                File file = frames == null ? null : new File(frames, "frame-" + index + ".jpg");
                try {
                    if (file != null) Files.write(file.toPath(), frame.getBody());
                } catch (IOException e) {
                    file = null;
                }
                record("FRAME index=" + index + " size=" + size + " file=" + file);
            } else if ("/media.stream".equals(destination)) {
                record("STREAM index=" + index + " lastStream=" + frame.findHeader("lastStream") + " size=" + size);
            } else if ("/videoid.control".equals(destination)) {
                control(frame.getPayload());
            } else {
                record("SEND " + destination + " " + frame.getPayload());
            }
        }

        /** A control reply is matched to its event by id; client-started events carry a name. */
        private void control(String payload) {
            JsonObject json;
            try {
                json = JsonParser.parseString(payload).getAsJsonObject();
            } catch (RuntimeException e) {
                record("CONTROL " + payload);
                return;
            }
            if (json.has("success") && json.has("id")) {
                int id = json.get("id").getAsInt();
                record("REPLY id=" + id + " success=" + json.get("success") + " " + json);
                synchronized (VideoIdServer.this) {
                    answered.add(id);
                    VideoIdServer.this.notifyAll();
                }
            } else {
                record("EVENT " + (json.has("name") ? json.get("name").getAsString() : "?") + " " + json);
            }
        }
    }

    /** Keeps the accepted sockets, so that a drop can close them without a WebSocket close. */
    private final class TrackingSockets extends ServerSocketFactory {
        @Override
        public ServerSocket createServerSocket() throws IOException {
            return new ServerSocket() {
                @Override
                public Socket accept() throws IOException {
                    Socket socket = super.accept();
                    sockets.add(socket);
                    return socket;
                }
            };
        }

        @Override
        public ServerSocket createServerSocket(int port) {
            throw new UnsupportedOperationException();
        }

        @Override
        public ServerSocket createServerSocket(int port, int backlog) {
            throw new UnsupportedOperationException();
        }

        @Override
        public ServerSocket createServerSocket(int port, int backlog, InetAddress address) {
            throw new UnsupportedOperationException();
        }
    }
}
