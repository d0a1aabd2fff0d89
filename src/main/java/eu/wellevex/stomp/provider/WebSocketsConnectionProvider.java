/*
 * Opens a WebSocket with the java_websocket client and turns its callbacks into the message and
 * lifecycle streams of the abstract provider. createWebSocketConnection builds an anonymous client
 * subclass: the handshake callback records the server's response headers, onOpen attaches them to
 * an OPENED event, onMessage forwards text, onClose clears the connection flag and picks CLOSED or
 * CONNECTION_LOST by close code, and onError emits ERROR. For wss URIs a default TLS socket is set
 * before connecting. The raw send, disconnect and socket accessors all use the one client field,
 * so createWebSocketConnection must have run first.
 */
package eu.wellevex.stomp.provider;

import eu.wellevex.stomp.dto.WSLifecycleEvent;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Implementation of the {@link ConnectionProvider}.
 *
 */
public class WebSocketsConnectionProvider extends AbstractConnectionProvider {

    private static final String TAG = "WebSocketsConnectionProvider";
    /**
     * The normal-closure code of the WebSocket protocol; onClose reports it as CLOSED and
     * any other code as CONNECTION_LOST.
     */
    private static final int SERVER_CLOSE_CODE = CloseFrame.NORMAL;

    private final String mUri;
    /**
     * Sent with the opening handshake; never null after the constructor.
     */
    private final Map<String, String> mConnectHttpHeaders;
    private final boolean isAndroidAPI24OrHigher;

    /**
     * Null until createWebSocketConnection runs, and replaced on each later call to it.
     */
    private WebSocketClient mWebSocketClient;
    private TreeMap<String, String> mServerHandshakeHeaders;
    /**
     * True from connect() until onClose, so a second createWebSocketConnection on a live
     * connection throws.
     */
    private boolean haveConnection;

    public WebSocketsConnectionProvider(String uri,
                                        Map<String, String> connectHttpHeaders, boolean isAndroidAPI24OrHigher) {
        super();
        mUri = uri;
        // A null argument becomes an empty map, so the client constructor always gets a map.
        mConnectHttpHeaders = connectHttpHeaders == null ? new HashMap<>() : connectHttpHeaders;
        this.isAndroidAPI24OrHigher = isAndroidAPI24OrHigher;
    }

    @Override
    protected void createWebSocketConnection() {
        if (haveConnection) {
            throw new IllegalStateException("Already have connection to web socket");
        }
        // Draft_6455 is the RFC 6455 protocol; the final argument is the client's connect timeout.
        mWebSocketClient = new WebSocketClient(URI.create(mUri), new Draft_6455(), mConnectHttpHeaders, 0) {

            @Override
            protected void onSetSSLParameters(javax.net.ssl.SSLParameters sslParameters) {
                // Below API 24 SSLParameters can't take the endpoint identification algorithm.
                if (isAndroidAPI24OrHigher) super.onSetSSLParameters(sslParameters);
            }

            @Override
            public void onWebsocketHandshakeReceivedAsClient(WebSocket conn, ClientHandshake request, ServerHandshake response) throws InvalidDataException {
                // A fresh map per handshake, so headers from an earlier connection never reach a
                // later OPENED event; TreeMap keeps the keys sorted.
                mServerHandshakeHeaders = new TreeMap<>();

                Iterator<String> keysIt = response.iterateHttpFields();
                String key;
                while (keysIt.hasNext()) {
                    key = keysIt.next();
                    mServerHandshakeHeaders.put(key, response.getFieldValue(key));
                }
            }

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                WSLifecycleEvent openEvent = new WSLifecycleEvent(
                        WSLifecycleEvent.Type.OPENED
                );

                // The client calls the handshake callback before onOpen, so the header map is
                // filled by this point.
                openEvent.setHandshakeResponseHeaders(mServerHandshakeHeaders);
                emitLifecycleEvent(openEvent);
            }

            @Override
            public void onMessage(String message) {
                emitMessage(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                // Clearing the flag lets createWebSocketConnection be called again after any
                // close.
                haveConnection = false;

                // Example: code 1000 (normal closure) emits CLOSED, while 1006 (abnormal closure)
                // or any other code emits CONNECTION_LOST.
                if (code == SERVER_CLOSE_CODE) {
                    emitLifecycleEvent(new WSLifecycleEvent(
                            WSLifecycleEvent.Type.CLOSED
                    ));
                } else {
                    emitLifecycleEvent(new WSLifecycleEvent(
                                    WSLifecycleEvent.Type.CONNECTION_LOST)
                    );
                }
            }

            @Override
            public void onError(Exception ex) {
                // The flag is not changed here; onClose handles that when the connection ends.
                emitLifecycleEvent(new WSLifecycleEvent(WSLifecycleEvent.Type.ERROR, ex));
            }
        };

        // The prefix check is case-sensitive, so only a lower-case wss scheme gets the TLS socket.
        if (mUri.startsWith("wss")) { // use a TLS socket for secure connections
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // Null key managers, trust managers and random source select the platform
                // defaults.
                sslContext.init(null, null, null);
                SSLSocketFactory factory = sslContext.getSocketFactory();
                // The socket is unconnected; the client connects it itself in connect().
                mWebSocketClient.setSocket(factory.createSocket());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // connect() starts the client's own thread and returns at once, so the flag is set before
        // the handshake finishes and OPENED arrives later through onOpen.
        mWebSocketClient.connect();
        haveConnection = true;
    }

    @Override
    public void rawDisconnect() {
        // Starts a normal close; the resulting onClose emits the lifecycle event.
        mWebSocketClient.close();
    }

    @Override
    protected void rawSend(String stompMessage) {
        mWebSocketClient.send(stompMessage);
    }

    @Override
    protected void rawSend(byte[] value) {
        mWebSocketClient.send(value);
    }

    @Override
    protected Object getSocket() {
        return mWebSocketClient;
    }

    @Override
    public void addChannelListener(Object listener) {
        // The listener is kept in the inherited list and is not handed to the client here.
        channelListeners.add(listener);
    }
}
