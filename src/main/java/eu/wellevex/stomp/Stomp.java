/*
 * Wraps a WebSocketsConnectionProvider for the given URI, handshake headers and API-level flag in
 * a new StompClient. Each call builds a separate client with its own socket provider.
 */
package eu.wellevex.stomp;

import eu.wellevex.stomp.provider.WebSocketsConnectionProvider;

import java.util.Map;

/**
 * Builds STOMP clients.
 */
public class Stomp {

    public enum ConnectionProvider {
        /** Java-WebSocket. */
        JWS
    }

    /**
     * @param connectHttpHeaders HTTP headers of the WebSocket handshake (may be null)
     */
    public static StompClient over(ConnectionProvider connectionProvider, String uri,
                                   Map<String, String> connectHttpHeaders, boolean isAndroidAPI24OrHigher) {
        return new StompClient(new WebSocketsConnectionProvider(uri, connectHttpHeaders, isAndroidAPI24OrHigher));
    }
}
