/*
 * Runs the STOMP client against VideoIdServer over WSS on localhost. Each test starts the server
 * with a JSON list of events to play and builds a client with 2000 ms heart-beats both ways plus
 * reconnect settings. Lifecycle events are recorded in a list. Assertions poll the server's log,
 * so they check what crossed the wire: CONNECT headers, subscriptions, replies, binary frames,
 * server close and reconnect.
 */
package eu.wellevex.stomp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import eu.wellevex.stomp.dto.StompHeader;
import eu.wellevex.stomp.dto.StompLifecycleEvent;
import eu.wellevex.stomp.dto.StompMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import server.VideoIdServer;

/** The STOMP client against the server stand-in, over WSS on localhost. */
public class StompClientTest {

    private static final String CONTROL = "/user/videoid.control";
    private static final List<StompHeader> HEADERS = Arrays.asList(
            new StompHeader("authorization", "token-1"), new StompHeader("videoType", "VideoID"));

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Lifecycle events may arrive on other threads while the test thread reads the list.
     */
    private final List<StompLifecycleEvent> events = new CopyOnWriteArrayList<>();
    private StompClient client;

    private void connect(String events) throws Exception {
        String url = VideoIdServer.start("{\"events\": [" + events + "]}", folder.getRoot());
        // The https URL from the server becomes wss with the videoid_stream path appended. The
        // heart-beat values appear as 2000,2000 in the logged CONNECT frame.
        client = Stomp.over(Stomp.ConnectionProvider.JWS, url.replace("https", "wss") + "videoid_stream", null, true)
                .withServerHeartbeat(2000).withClientHeartbeat(2000).withReconnect(2000, 12000);
        // Subscribing before connect ensures the first OPENED event is recorded.
        client.lifecycle().subscribe(this.events::add);
    }

    @After
    public void tearDown() throws Exception {
        if (client != null) client.disconnect();
        VideoIdServer.stop();
    }

    @Test
    public void connectsSubscribesReceivesAndSends() throws Exception {
        connect("{\"name\": \"Server.Terms\", \"data\": {\"attempt\": 2}}");
        TestObserver<StompMessage> topic = client.topic(CONTROL).test();
        client.connect(HEADERS);

        topic.awaitCount(1);
        // The payload doubles as the failure message, so a failure shows what arrived instead.
        assertTrue(topic.values().get(0).getPayload(), topic.values().get(0).getPayload().contains("\"name\":\"Server.Terms\""));
        assertTrue(client.isConnected());
        assertEquals(StompLifecycleEvent.OPENED, events.get(0));
        awaitLog("CONNECT accept-version=1.2 heart-beat=2000,2000 authorization=token-1 videoType=VideoID");
        // The first subscription gets id sub-0.
        awaitLog("SUBSCRIBE id=sub-0 destination=" + CONTROL);

        // blockingAwait waits up to 5 seconds, and the server logs the reply by its id and success
        // fields.
        client.send("/videoid.control", "{\"id\": 1, \"time\": 5, \"success\": true, \"data\": {}}")
                .blockingAwait(5, TimeUnit.SECONDS);
        awaitLog("REPLY id=1 success=true");

        // The body contains zero bytes, which in STOMP would end a frame without a content-length.
        // The server log and the saved frame-7.jpg show that all 5 bytes arrived.
        byte[] jpeg = {1, 0, 2, 0, 3};
        client.sendBinary(new StompMessage("SEND", Arrays.asList(new StompHeader("destination", "/media.frame"),
                new StompHeader("index", "7")), jpeg)).blockingAwait(5, TimeUnit.SECONDS);
        awaitLog("FRAME index=7 size=5");
        assertArrayEquals(jpeg, Files.readAllBytes(new File(folder.getRoot(), "frame-7.jpg").toPath()));
    }

    @Test
    public void serverCloseIsServerDisconnect() throws Exception {
        // A server-initiated close must give SERVER_DISCONNECT and complete the topic stream,
        // never CONNECTION_LOST.
        connect("{\"close\": true}");
        TestObserver<StompMessage> topic = client.topic(CONTROL).test();
        client.connect(HEADERS);

        awaitEvent(StompLifecycleEvent.SERVER_DISCONNECT);
        topic.awaitTerminalEvent(5, TimeUnit.SECONDS);
        topic.assertComplete();
        assertFalse(client.isConnected());
        assertFalse(events.contains(StompLifecycleEvent.CONNECTION_LOST));
    }

    @Test
    public void droppedConnectionIsLostThenReestablished() throws Exception {
        // The server drops the link, and on the next connection it sends a Roi.Clear event.
        connect("{\"drop\": true}, {\"name\": \"Roi.Clear\"}");
        List<TestObserver<StompMessage>> topics = new CopyOnWriteArrayList<>();
        // As the session does: on a loss, subscribe again and reconnect with "reconnecting".
        client.lifecycle().subscribe(event -> {
            if (event == StompLifecycleEvent.CONNECTION_LOST) {
                // A new topic observer is created for the new connection. The first one must
                // complete without error instead of receiving further events.
                topics.add(client.topic(CONTROL).test());
                List<StompHeader> headers = new ArrayList<>(HEADERS);
                headers.add(new StompHeader("reconnecting", "true"));
                client.connect(headers);
            }
        });
        topics.add(client.topic(CONTROL).test());
        client.connect(HEADERS);

        awaitEvent(StompLifecycleEvent.CONNECTION_REESTABLISHED);
        // The reconnect's CONNECT carries reconnecting=true right after the original headers.
        awaitLog("videoType=VideoID reconnecting=true");
        topics.get(0).assertComplete().assertNoErrors();
        topics.get(1).awaitCount(1);
        assertTrue(topics.get(1).values().get(0).getPayload().contains("Roi.Clear"));
        // The exact sequence shows that a drop reopens the socket before REESTABLISHED, with no
        // SERVER_DISCONNECT in between.
        assertEquals(Arrays.asList(StompLifecycleEvent.OPENED, StompLifecycleEvent.CONNECTION_LOST,
                StompLifecycleEvent.OPENED, StompLifecycleEvent.CONNECTION_REESTABLISHED), events);
        assertTrue(client.isConnected());
    }

    private void awaitEvent(StompLifecycleEvent event) throws InterruptedException {
        // Polls every 100 ms, about 10 seconds at most.
        for (int i = 0; i < 100 && !events.contains(event); i++) Thread.sleep(100);
        assertTrue(event + " not in " + events, events.contains(event));
    }

    /**
     * Each round scans the whole server log, so a matching line logged at any time passes. After
     * 100 rounds the test fails and shows the log.
     */
    private void awaitLog(String part) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (String line : VideoIdServer.log()) {
                if (line.contains(part)) return;
            }
            Thread.sleep(100);
        }
        fail(part + " not in " + VideoIdServer.log());
    }
}
