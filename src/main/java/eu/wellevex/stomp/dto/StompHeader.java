/*
 * Holds one header's key and value. The constants are the header names the client sends and looks
 * up. toString joins key and value with a colon and does not escape them.
 */
package eu.wellevex.stomp.dto;

/**
 * One STOMP header. Values are escaped when a frame is compiled, not here.
 */
public class StompHeader {

    public static final String VERSION = "accept-version";
    public static final String HEART_BEAT = "heart-beat";
    public static final String DESTINATION = "destination";
    public static final String CONTENT_LENGTH = "content-length";
    public static final String ID = "id";
    public static final String ACK = "ack";
    public static final String SUBSCRIPTION = "subscription";

    private final String mKey;
    private final String mValue;

    public StompHeader(String key, String value) {
        mKey = key;
        mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return mKey + ':' + mValue;
    }
}
