/*
 * Events StompClient emits on its lifecycle stream, always outside its lock.
 */
package eu.wellevex.stomp.dto;

/**
 * STOMP-level connection state, emitted by StompClient.lifecycle().
 */
public enum StompLifecycleEvent {
    /** CONNECTED received, after the first connect and after each reconnect. */
    OPENED,
    /** The client gave up reconnecting. */
    CLIENT_DISCONNECT,
    /** The server closed the socket with code 1000. */
    SERVER_DISCONNECT,
    /** The socket dropped or the server's heart-beats stopped; once per outage. */
    CONNECTION_LOST,
    /** Paced by withReconnect while the outage lasts. */
    RECONNECTION_ATTEMPT,
    /**
     * Emitted right after OPENED when that CONNECTED ends an outage.
     */
    CONNECTION_REESTABLISHED
}
