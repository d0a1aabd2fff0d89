/*
 * Runs a STOMP 1.2 session over a ConnectionProvider. Socket lifecycle events drive onSocketEvent,
 * which sends CONNECT when the socket opens. Incoming text frames pass through onFrame, either to
 * onConnected or to the emitter of the matching Topic. A BehaviorSubject holding CLOSED, WAITING
 * or READY gates sends through whenReady. The topics map, the flags and the scheduled futures are
 * shared state guarded by the client's monitor. One daemon timer thread runs the outgoing
 * heart-beat, the incoming heart-beat check and the reconnect ticks, and lifecycle events and
 * topic completions are emitted outside the lock once the state change is done.
 */
package eu.wellevex.stomp;

import eu.wellevex.stomp.dto.StompHeader;
import eu.wellevex.stomp.dto.StompLifecycleEvent;
import eu.wellevex.stomp.dto.StompMessage;
import eu.wellevex.stomp.dto.WSLifecycleEvent;
import eu.wellevex.stomp.provider.ConnectionProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * STOMP 1.2 over a ConnectionProvider. connect() opens a socket, sends CONNECT once it is open and
 * is connected on CONNECTED, when the topics asked for so far are subscribed.
 */
public class StompClient {

    private static final String CONNECT = "CONNECT";
    private static final String CONNECTED = "CONNECTED";
    private static final String MESSAGE = "MESSAGE";
    private static final String ERROR = "ERROR";

    /** Connection states: sends wait while WAITING (connecting or reconnecting). */
    private static final int CLOSED = 0, WAITING = 1, READY = 2;

    private final ConnectionProvider connectionProvider;
    /**
     * Serialized because events come from the socket thread, the timer thread and caller threads,
     * and subscribers must receive them one at a time.
     */
    private final Subject<StompLifecycleEvent> lifecycleStream = PublishSubject.<StompLifecycleEvent>create().toSerialized();
    /**
     * Starts CLOSED. whenReady watches it and isConnected reads its current value, so every state
     * change must go through onNext.
     */
    private final BehaviorSubject<Integer> state = BehaviorSubject.createDefault(CLOSED);
    /**
     * Keyed by destination, so there is one SUBSCRIBE per destination. It is cleared whenever the
     * connection ends, so topic() must be called again to resubscribe.
     */
    private final Map<String, Topic> topics = new HashMap<>();
    /** Heart-beats and reconnect pacing; its thread ends when no task is left. */
    private final ScheduledThreadPoolExecutor timer = new ScheduledThreadPoolExecutor(1, runnable -> {
        // A daemon thread, so a pending heart-beat or reconnect task does not keep the JVM alive.
        Thread thread = new Thread(runnable, "stomp-timer");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Both heart-beat values are in ms. The default 0 turns off that direction and puts 0 in the
     * CONNECT heart-beat header.
     */
    private int serverHeartbeat;
    private int clientHeartbeat;
    /**
     * 0 turns reconnection off, so a drop goes straight to CLOSED.
     */
    private int reconnectInterval;
    /**
     * 0 or less means the client retries without end.
     */
    private int reconnectTimeout;
    /**
     * Only grows, so ids sub-0, sub-1 and so on are not reused by this client, even after the map
     * is cleared.
     */
    private int subscriptionCount;
    /**
     * Kept after connect so that reconnectTick can connect again with the same headers.
     */
    private List<StompHeader> connectHeaders = Collections.emptyList();
    /** A socket is being opened and CONNECTED has not come yet. */
    private boolean connecting;
    /** An outage is under way: the connection dropped and has not been re-established. */
    private boolean lost;
    /** The client closed the socket itself, so its close is not reported. */
    private boolean ignoreSocket;
    /**
     * Moment the outage began; reconnectTick compares the elapsed ms with reconnectTimeout.
     */
    private long lostAt;
    /**
     * Volatile because onFrame writes it on the socket thread while the heartbeatIn task reads it
     * on the timer thread.
     */
    private volatile long lastReceived;
    /**
     * This attempt's subscription to the provider's messages; disposing it ends that stream.
     */
    private Disposable messages;
    /**
     * Null until first scheduled; cancel() accepts null.
     */
    private ScheduledFuture<?> heartbeatOut;
    private ScheduledFuture<?> heartbeatIn;
    private ScheduledFuture<?> reconnectTask;

    public StompClient(ConnectionProvider connectionProvider) {
        this.connectionProvider = connectionProvider;
        // Cancelled tasks leave the queue at once, so when nothing is scheduled the core thread
        // times out after 10 s and the thread ends.
        timer.setRemoveOnCancelPolicy(true);
        timer.setKeepAliveTime(10, TimeUnit.SECONDS);
        timer.allowCoreThreadTimeOut(true);
        // Subscribed for the client's whole life, so socket events from every attempt arrive here,
        // including those of sockets the client closed itself.
        connectionProvider.lifecycle().subscribe(this::onSocketEvent);
    }

    /** The interval in ms at which the server is asked to send heart-beats. */
    public StompClient withServerHeartbeat(int ms) {
        // Read when CONNECT is built and when CONNECTED is handled, so a change applies from the
        // next connection on.
        serverHeartbeat = ms;
        return this;
    }

    /** The interval in ms at which this client offers to send heart-beats. */
    public StompClient withClientHeartbeat(int ms) {
        clientHeartbeat = ms;
        return this;
    }

    /**
     * After a loss, RECONNECTION_ATTEMPT comes every intervalMs while no attempt is under way (the
     * client then connects with its last headers unless a listener already did); after timeoutMs
     * it gives up with CLIENT_DISCONNECT.
     */
    public StompClient withReconnect(int intervalMs, int timeoutMs) {
        // Read on each drop; an interval of 0 disables reconnection.
        reconnectInterval = intervalMs;
        reconnectTimeout = timeoutMs;
        return this;
    }

    /** Ignored while connected or connecting. */
    public void connect(List<StompHeader> headers) {
        synchronized (this) {
            // During an outage, connecting is false between attempts and the state is WAITING
            // rather than READY, so this call starts a new attempt.
            if (connecting || isConnected()) return;
            connecting = true;
            // Clears the flag left by disconnect() or a give-up, so the new socket's events are
            // handled again.
            ignoreSocket = false;
            connectHeaders = headers;
            // WAITING makes whenReady hold sends until CONNECTED arrives or a failure settles the
            // state.
            state.onNext(WAITING);
            // Subscribing opens a new socket. An error on the stream is handled as a non-normal
            // close, which means a loss.
            messages = connectionProvider.messages().subscribe(this::onFrame, error -> onSocketClosed(false));
        }
    }

    public Observable<StompLifecycleEvent> lifecycle() {
        return lifecycleStream;
    }

    public boolean isConnected() {
        return state.getValue() == READY;
    }

    public void addChannelListener(Object listener) {
        connectionProvider.addChannelListener(listener);
    }

    /**
     * The MESSAGE frames of one destination. A destination has one live stream: a later call for
     * it completes the earlier stream. Streams complete (never fail) when the connection ends, and
     * are subscribed again by the next call.
     */
    public Observable<StompMessage> topic(String destination) {
        // Nothing runs until subscription. Each subscriber runs this body and takes the
        // destination over from any earlier subscriber.
        return Observable.create(emitter -> {
            // Serialized because onFrame calls onNext on the socket thread while onComplete can
            // come from another thread.
            ObservableEmitter<StompMessage> serialized = emitter.serialize();
            ObservableEmitter<StompMessage> previous;
            synchronized (this) {
                Topic topic = topics.get(destination);
                if (topic == null) {
                    // Example: the first three destinations get ids sub-0, sub-1 and sub-2.
                    // MESSAGE frames are routed by matching their subscription header against this
                    // id.
                    topic = new Topic("sub-" + subscriptionCount++, destination);
                    topics.put(destination, topic);
                    // While not connected, onConnected sends SUBSCRIBE for every topic in the map
                    // once CONNECTED arrives.
                    if (isConnected()) sendSubscribe(topic);
                }
                previous = topic.emitter;
                topic.emitter = serialized;
                Topic subscribed = topic;
                // Captures this topic and emitter so that cancelling a replaced stream leaves its
                // successor subscribed (see unsubscribe's identity check).
                emitter.setCancellable(() -> unsubscribe(subscribed, serialized));
            }
            // Completed outside the lock, so the old subscriber's callbacks never run while the
            // monitor is held.
            if (previous != null) previous.onComplete();
        });
    }

    /** Completes once the frame is handed to the socket; waits while (re)connecting. */
    public Completable send(String destination, String data) {
        // The destination header is escaped when the frame is compiled, and the body gets a
        // content-length.
        StompMessage message = new StompMessage("SEND",
                Collections.singletonList(new StompHeader(StompHeader.DESTINATION, destination)), data);
        // whenReady runs first. A send made while WAITING is held until READY, and it fails with
        // IllegalStateException if the state becomes CLOSED.
        return whenReady().andThen(connectionProvider.send(message.compile()));
    }

    /** Sends the frame (its command, headers, content-length and body) as a binary message. */
    public Completable sendBinary(StompMessage message) {
        // Gated the same way as send, but the bytes go through the provider's binary send.
        return whenReady().andThen(connectionProvider.send(message.toBytes()));
    }

    /** Takes effect at once and reports no lifecycle event. */
    public void disconnect() {
        List<Topic> ended;
        synchronized (this) {
            // Set first, so that onSocketClosed ignores the close this causes and an OPENED from a
            // pending attempt just closes its socket.
            ignoreSocket = true;
            connecting = false;
            lost = false;
            cancel(reconnectTask);
            stopHeartbeats();
            // DISCONNECT is only sent while READY; before CONNECTED there is no session to end.
            if (isConnected()) fireAndForget(new StompMessage("DISCONNECT", Collections.emptyList(), (byte[]) null));
            closeSocket();
            if (messages != null) messages.dispose();
            ended = clearTopics();
            state.onNext(CLOSED);
        }
        // Streams complete outside the lock, after the state is already CLOSED.
        complete(ended);
    }

    private Completable whenReady() {
        // Waits for the first state that is not WAITING. Because BehaviorSubject replays its
        // current value, READY or CLOSED answers at once. Example: called during an outage, it
        // completes on the next READY or fails once a give-up sets CLOSED.
        return state.filter(value -> value != WAITING).firstOrError().flatMapCompletable(value -> value == READY
                ? Completable.complete() : Completable.error(new IllegalStateException("Not connected")));
    }

    private void onSocketEvent(WSLifecycleEvent event) {
        switch (event.getType()) {
            case OPENED:
                // A socket that opens after disconnect() or a give-up is closed again without
                // sending CONNECT.
                if (ignoreSocket) {
                    closeSocket();
                    return;
                }
                // Counts the open as traffic, so the incoming heart-beat check measures from now.
                lastReceived = System.currentTimeMillis();
                List<StompHeader> headers = new ArrayList<>();
                headers.add(new StompHeader(StompHeader.VERSION, "1.2"));
                // Example: clientHeartbeat 10000 and serverHeartbeat 5000 give
                // heart-beat:10000,5000. That means the client can beat every 10 s and wants
                // server beats every 5 s.
                headers.add(new StompHeader(StompHeader.HEART_BEAT, clientHeartbeat + "," + serverHeartbeat));
                // The caller's headers come after these two; findHeader on the receiving side
                // would see the client's own values first.
                headers.addAll(connectHeaders);
                fireAndForget(new StompMessage(CONNECT, headers, (byte[]) null));
                break;
            case CLOSED:
            case CONNECTION_LOST:
                // CLOSED is a code-1000 close and counts as a normal server close; CONNECTION_LOST
                // can start reconnection.
                onSocketClosed(event.getType() == WSLifecycleEvent.Type.CLOSED);
                break;
            default:
                // ERROR: the socket always closes after it.
        }
    }

    private void onFrame(String text) {
        // Every frame, including a heart-beat, refreshes the time the heartbeatIn check reads.
        lastReceived = System.currentTimeMillis();
        StompMessage message = StompMessage.from(text);
        if (message == null) return; // heart-beat
        switch (message.getStompCommand()) {
            case CONNECTED:
                onConnected(message);
                break;
            case MESSAGE:
                ObservableEmitter<StompMessage> emitter = null;
                synchronized (this) {
                    // The emitter is looked up under the lock by subscription id but is called
                    // after the lock is released.
                    for (Topic topic : topics.values()) {
                        if (topic.id.equals(message.findHeader(StompHeader.SUBSCRIPTION))) emitter = topic.emitter;
                    }
                }
                if (emitter != null) emitter.onNext(message);
                break;
            case ERROR:
                // An ERROR frame is only logged; it changes no state here.
                System.err.println("STOMP ERROR " + message.findHeader("message") + ": " + message.getPayload());
                break;
            default:
        }
    }

    private void onConnected(StompMessage connected) {
        boolean reestablished;
        synchronized (this) {
            // Drops a CONNECTED that arrives when no attempt is running, for example after
            // disconnect() or a give-up.
            if (!connecting) return;
            connecting = false;
            String value = connected.findHeader(StompHeader.HEART_BEAT);
            // A missing header is read as 0,0, so neither direction beats.
            String[] beats = (value == null ? "0,0" : value).split(",");
            // The server's first value is how often it can send, and the second is how often it
            // wants beats from the client.
            int serverSends = Integer.parseInt(beats[0].trim());
            int serverWants = Integer.parseInt(beats[1].trim());
            if (clientHeartbeat > 0 && serverWants > 0) {
                // The slower of the two rates wins. Example: the client offers 10000 and the
                // server wants 4000, so a newline goes out every 10000 ms.
                int out = Math.max(clientHeartbeat, serverWants);
                heartbeatOut = timer.scheduleAtFixedRate(() ->
                        connectionProvider.send("\n").subscribe(() -> { }, error -> { }), out, out, TimeUnit.MILLISECONDS);
            }
            if (serverHeartbeat > 0 && serverSends > 0) {
                // Example: serverHeartbeat 5000 and a server rate of 8000 give a check every 8000
                // ms. Silence longer than 16000 ms counts as a lost connection.
                int in = Math.max(serverHeartbeat, serverSends);
                heartbeatIn = timer.scheduleAtFixedRate(() -> {
                    if (System.currentTimeMillis() - lastReceived > 2L * in) heartbeatLost();
                }, in, in, TimeUnit.MILLISECONDS);
            }
            // Subscribes every topic that was asked for while not connected, each under the id it
            // already has.
            for (Topic topic : topics.values()) sendSubscribe(topic);
            // lost shows whether this CONNECTED ends an outage, which adds
            // CONNECTION_REESTABLISHED after OPENED.
            reestablished = lost;
            lost = false;
            // Stops the reconnect ticks now that the connection is up.
            cancel(reconnectTask);
            state.onNext(READY);
        }
        lifecycleStream.onNext(StompLifecycleEvent.OPENED);
        if (reestablished) lifecycleStream.onNext(StompLifecycleEvent.CONNECTION_REESTABLISHED);
    }

    private void heartbeatLost() {
        // Ends the session as a loss first, which may start reconnection, and then closes the
        // socket that is still open.
        onSocketClosed(false);
        closeSocket();
    }

    /** A socket closed: the connection ends, the outage starts, or an attempt during one failed. */
    private void onSocketClosed(boolean normal) {
        StompLifecycleEvent event = null;
        List<Topic> ended;
        synchronized (this) {
            // Closes that the client caused itself are ignored.
            if (ignoreSocket) return;
            connecting = false;
            stopHeartbeats();
            // Ends this attempt's message subscription; the next connect() subscribes again and so
            // opens a new socket.
            if (messages != null) messages.dispose();
            ended = clearTopics();
            // During an outage, a failed attempt only cleans up: no event is sent and the
            // reconnect task keeps running.
            if (!lost) {
                if (normal) {
                    event = StompLifecycleEvent.SERVER_DISCONNECT;
                    state.onNext(CLOSED);
                } else {
                    event = StompLifecycleEvent.CONNECTION_LOST;
                    // Example: with withReconnect(3000, 30000), the first tick comes 3 s after the
                    // drop, and each later tick comes 3 s after the previous one ends.
                    if (reconnectInterval > 0) {
                        lost = true;
                        lostAt = System.currentTimeMillis();
                        // WAITING holds sends across the outage instead of failing them.
                        state.onNext(WAITING);
                        reconnectTask = timer.scheduleWithFixedDelay(this::reconnectTick,
                                reconnectInterval, reconnectInterval, TimeUnit.MILLISECONDS);
                    } else {
                        state.onNext(CLOSED);
                    }
                }
            }
        }
        complete(ended);
        if (event != null) lifecycleStream.onNext(event);
    }

    private void reconnectTick() {
        List<Topic> ended;
        synchronized (this) {
            // A tick that runs after a successful connect or a disconnect does nothing.
            if (!lost) return;
            if (reconnectTimeout <= 0 || System.currentTimeMillis() - lostAt < reconnectTimeout) {
                // Skips the tick while an attempt is still running, so attempts never overlap.
                if (connecting) return;
                ended = null;
            } else {
                // Give up, closing an attempt still under way.
                lost = false;
                // True only when an attempt is open, so the close of that attempt goes unreported.
                ignoreSocket = connecting;
                if (connecting) closeSocket();
                if (messages != null) messages.dispose();
                connecting = false;
                cancel(reconnectTask);
                ended = clearTopics();
                state.onNext(CLOSED);
            }
        }
        if (ended != null) {
            complete(ended);
            lifecycleStream.onNext(StompLifecycleEvent.CLIENT_DISCONNECT);
        } else {
            lifecycleStream.onNext(StompLifecycleEvent.RECONNECTION_ATTEMPT);
            // Called outside the lock because connect() takes the monitor itself. If a
            // RECONNECTION_ATTEMPT listener already called connect, this call is ignored.
            connect(connectHeaders);
        }
    }

    private synchronized void unsubscribe(Topic topic, ObservableEmitter<StompMessage> emitter) {
        // Only the current emitter of the current topic can remove it. A stream replaced by a
        // later topic() call, or ended when the map was cleared, sends nothing.
        if (topics.get(topic.destination) != topic || topic.emitter != emitter) return;
        topics.remove(topic.destination);
        // While not connected the server holds no subscription, so only the map entry is removed.
        if (isConnected()) {
            fireAndForget(new StompMessage("UNSUBSCRIBE",
                    Collections.singletonList(new StompHeader(StompHeader.ID, topic.id)), (byte[]) null));
        }
    }

    private void sendSubscribe(Topic topic) {
        fireAndForget(new StompMessage("SUBSCRIBE", Arrays.asList(
                new StompHeader(StompHeader.ID, topic.id),
                new StompHeader(StompHeader.DESTINATION, topic.destination),
                new StompHeader(StompHeader.ACK, "auto")), (byte[]) null));
    }

    private void fireAndForget(StompMessage frame) {
        connectionProvider.send(frame.compile()).subscribe(() -> { }, error -> { });
    }

    private void closeSocket() {
        connectionProvider.disconnect().subscribe(() -> { }, error -> { });
    }

    private List<Topic> clearTopics() {
        // Copies before clearing, so the emitters can be completed later outside the lock.
        List<Topic> ended = new ArrayList<>(topics.values());
        topics.clear();
        return ended;
    }

    private static void complete(List<Topic> ended) {
        for (Topic topic : ended) {
            if (topic.emitter != null) topic.emitter.onComplete();
        }
    }

    private void stopHeartbeats() {
        cancel(heartbeatOut);
        cancel(heartbeatIn);
    }

    private static void cancel(ScheduledFuture<?> future) {
        // false lets a tick or heart-beat that is already running finish instead of being
        // interrupted.
        if (future != null) future.cancel(false);
    }

    private static final class Topic {
        final String id;
        final String destination;
        /**
         * Volatile because it is replaced under the lock but read by complete() outside it.
         */
        volatile ObservableEmitter<StompMessage> emitter;

        Topic(String id, String destination) {
            this.id = id;
            this.destination = destination;
        }
    }
}
