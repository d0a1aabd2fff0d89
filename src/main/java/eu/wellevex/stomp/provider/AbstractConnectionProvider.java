/*
 * Implements ConnectionProvider on top of abstract socket hooks that a subclass supplies: opening,
 * sending text or bytes, closing and reporting the socket. The subclass pushes incoming frames and
 * socket events through emitMessage and emitLifecycleEvent into serialized subjects that all
 * subscribers share. Sends and disconnects are lazy Completables, so the socket is only touched
 * when they are subscribed.
 */
package eu.wellevex.stomp.provider;

import eu.wellevex.stomp.dto.WSLifecycleEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The socket-independent part of a provider: the message and lifecycle streams, sends, and the
 * channel listeners.
 */
public abstract class AbstractConnectionProvider implements ConnectionProvider {

    private final Subject<WSLifecycleEvent> lifecycleStream = PublishSubject.<WSLifecycleEvent>create().toSerialized();
    private final Subject<String> messagesStream = PublishSubject.<String>create().toSerialized();

    /**
     * Objects notified (notifyAll) after each frame is handed to the socket. They outlive the
     * socket, so a reconnect keeps them.
     */
    protected final List<Object> channelListeners = new CopyOnWriteArrayList<>();

    /** Subscribing opens a new socket. */
    @Override
    public Observable<String> messages() {
        // Subscribing runs createWebSocketConnection first and only then subscribes to the
        // subject. The subject replays nothing, so each subscriber sees only frames emitted after
        // that point.
        return messagesStream.startWith(Completable.fromAction(this::createWebSocketConnection).<String>toObservable());
    }

    @Override
    public Completable send(String stompMessage) {
        return send(() -> rawSend(stompMessage));
    }

    @Override
    public Completable send(byte[] value) {
        return send(() -> rawSend(value));
    }

    private Completable send(Action rawSend) {
        return Completable.fromAction(() -> {
            // Fails the Completable instead of sending while the subclass reports no socket.
            if (getSocket() == null) throw new IllegalStateException("Not connected");
            rawSend.run();
            for (Object listener : channelListeners) {
                // Synchronizes on each listener because notifyAll needs that object's monitor.
                // Threads waiting on the object wake once the frame has been handed over.
                synchronized (listener) {
                    listener.notifyAll();
                }
            }
        });
    }

    @Override
    public Observable<WSLifecycleEvent> lifecycle() {
        return lifecycleStream;
    }

    @Override
    public Completable disconnect() {
        return Completable.fromAction(this::rawDisconnect);
    }

    protected void emitLifecycleEvent(WSLifecycleEvent lifecycleEvent) {
        lifecycleStream.onNext(lifecycleEvent);
    }

    protected void emitMessage(String stompMessage) {
        messagesStream.onNext(stompMessage);
    }

    protected abstract void createWebSocketConnection();

    protected abstract void rawDisconnect();

    protected abstract void rawSend(String stompMessage);

    protected abstract void rawSend(byte[] value);

    protected abstract Object getSocket();
}
