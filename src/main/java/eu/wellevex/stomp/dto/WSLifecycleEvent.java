/*
 * Carries one socket event type and, for failures, its exception. Providers emit these events.
 * StompClient turns OPENED, CLOSED and CONNECTION_LOST into STOMP state and does nothing on ERROR.
 */
package eu.wellevex.stomp.dto;

import java.util.TreeMap;

/**
 * Socket-level state. CLOSED is a close with code 1000, CONNECTION_LOST any other close.
 */
public class WSLifecycleEvent {

    public enum Type {
        OPENED, CLOSED, CONNECTION_LOST, ERROR
    }

    private final Type mType;
    private final Exception mException;
    /**
     * Starts empty; the setter replaces the map rather than copying it.
     */
    private TreeMap<String, String> handshakeResponseHeaders = new TreeMap<>();

    public WSLifecycleEvent(Type type) {
        this(type, null);
    }

    public WSLifecycleEvent(Type type, Exception exception) {
        mType = type;
        mException = exception;
    }

    public Type getType() {
        return mType;
    }

    public Exception getException() {
        return mException;
    }

    public void setHandshakeResponseHeaders(TreeMap<String, String> headers) {
        handshakeResponseHeaders = headers;
    }
}
