package eu.wellevex.stomp.provider;

import eu.wellevex.stomp.dto.WSLifecycleEvent;

import io.reactivex.Completable;
import io.reactivex.Observable;

/**
 * Interface implemented by service capable of providing basic WebSocket Connection
 * with the server.
 *
 */
public interface ConnectionProvider {
    /**
     * Get the continuous stream of messages received from the server.
     * @return messages sent by the server
     */
    Observable<String> messages();

    /**
     * Method callable from the outside of the library to send messages to the server.
     * @param stompMessage stomp message
     * @return completable
     */
    Completable send(String stompMessage);

    /**
     * Method to perform binary send from the outside of the library such as file
     *
     * @param value byte array value
     * @return completable
     */
    Completable send(byte[] value);

    /**
     * Add channel listener that is provided by the ws library
     *
     * @param listener listener
     */
    void addChannelListener(Object listener);

    /**
     * Get stream with lifecycle events to act upon changes.
     * @return stream of lifecycle events
     */
    Observable<WSLifecycleEvent> lifecycle();

    /**
     * Performs disconnection with the server.
     * @return completable
     */
    Completable disconnect();
}
