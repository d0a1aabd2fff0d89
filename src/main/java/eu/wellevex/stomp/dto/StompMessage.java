/*
 * Models a STOMP frame and converts it in both directions. toBytes and compile write the command,
 * the escaped headers, an added content-length, and the body ended by NUL. from parses bytes or
 * text back into a frame. Text payloads are stored as UTF-8 bytes, so both kinds of body share one
 * field. CONNECT and CONNECTED frames skip escaping in both directions.
 */
package eu.wellevex.stomp.dto;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One STOMP 1.2 frame: a command, headers and a text or binary body.
 */
public class StompMessage {

    /**
     * Frames with these commands keep their header text raw when written and when parsed.
     */
    private static final String CONNECT = "CONNECT";
    private static final String CONNECTED = "CONNECTED";

    private final String mStompCommand;
    private final List<StompHeader> mStompHeaders;
    private final byte[] mBody;

    public StompMessage(String stompCommand, List<StompHeader> stompHeaders, String payload) {
        // A null payload means no body, so no content-length is added.
        this(stompCommand, stompHeaders, payload == null ? null : payload.getBytes(StandardCharsets.UTF_8));
    }

    public StompMessage(String stompCommand, List<StompHeader> stompHeaders, byte[] body) {
        mStompCommand = stompCommand;
        mStompHeaders = stompHeaders;
        mBody = body;
    }

    public String getStompCommand() {
        return mStompCommand;
    }

    public List<StompHeader> getStompHeaders() {
        return mStompHeaders;
    }

    public byte[] getBody() {
        return mBody;
    }

    /** The body as UTF-8 text. */
    public String getPayload() {
        return mBody == null ? null : new String(mBody, StandardCharsets.UTF_8);
    }

    /** The value of the first header with this key (the first of repeated headers wins), or null. */
    public String findHeader(String key) {
        for (StompHeader header : mStompHeaders) {
            if (header.getKey().equals(key)) return header.getValue();
        }
        return null;
    }

    /** The frame as text, for a WebSocket text message. */
    public String compile() {
        // Any byte sequence that is not valid UTF-8 becomes a replacement character when decoded,
        // so binary bodies go through toBytes.
        return new String(toBytes(), StandardCharsets.UTF_8);
    }

    /** The frame as bytes. A body gets content-length, so binary bodies may hold NUL. */
    public byte[] toBytes() {
        // CONNECT and CONNECTED headers are not escaped (STOMP 1.2).
        boolean escape = !CONNECT.equals(mStompCommand) && !CONNECTED.equals(mStompCommand);
        StringBuilder head = new StringBuilder(mStompCommand).append('\n');
        for (StompHeader header : mStompHeaders) {
            head.append(escape ? escape(header.getKey()) : header.getKey()).append(':')
                    .append(escape ? escape(header.getValue()) : header.getValue()).append('\n');
        }
        // A content-length the caller set is kept; otherwise the body length in bytes is added.
        // Example: the body héllo is 6 bytes in UTF-8, so the header is content-length:6.
        if (mBody != null && findHeader(StompHeader.CONTENT_LENGTH) == null) {
            head.append(StompHeader.CONTENT_LENGTH).append(':').append(mBody.length).append('\n');
        }
        // The blank line ends the header block.
        head.append('\n');
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(head.toString().getBytes(StandardCharsets.UTF_8));
        if (mBody != null) out.writeBytes(mBody);
        // Every frame ends with NUL, even one with no body.
        out.write(0);
        return out.toByteArray();
    }

    public static StompMessage from(String frame) {
        return from(frame.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Parses one frame. Returns null for a heart-beat (end-of-lines only). The body runs for
     * content-length bytes, or else up to the NUL.
     */
    public static StompMessage from(byte[] frame) {
        int pos = 0;
        while (pos < frame.length && (frame[pos] == '\n' || frame[pos] == '\r')) pos++;
        // A frame made only of line breaks is a heart-beat and is returned as null.
        if (pos == frame.length) return null;
        String command = null;
        List<StompHeader> headers = new ArrayList<>();
        while (true) {
            int eol = indexOf(frame, (byte) '\n', pos);
            // A frame must contain the blank line after its headers, or parsing fails.
            if (eol < 0) throw new IllegalArgumentException("Unterminated STOMP frame");
            // Drops a CR before the LF, so CRLF line ends parse the same as LF.
            int end = eol > pos && frame[eol - 1] == '\r' ? eol - 1 : eol;
            String line = new String(frame, pos, end - pos, StandardCharsets.UTF_8);
            pos = eol + 1;
            if (command == null) {
                command = line;
            } else if (line.isEmpty()) {
                break;
            } else {
                int colon = line.indexOf(':');
                // Only the first colon splits the line, so later colons stay in the value. A line
                // with no colon becomes a key with an empty value.
                String key = colon < 0 ? line : line.substring(0, colon);
                String value = colon < 0 ? "" : line.substring(colon + 1);
                // Raw for the same commands as toBytes.
                boolean raw = CONNECT.equals(command) || CONNECTED.equals(command);
                headers.add(new StompHeader(raw ? key : unescape(key), raw ? value : unescape(value)));
            }
        }
        StompMessage head = new StompMessage(command, headers, (byte[]) null);
        String length = head.findHeader(StompHeader.CONTENT_LENGTH);
        // Example: content-length:5 with the headers ending at byte 40 gives a body of bytes 40 to
        // 44. Without the header, the body stops at the first NUL.
        int bodyEnd = length != null ? pos + Integer.parseInt(length.trim()) : indexOf(frame, (byte) 0, pos);
        // A missing NUL, or a length past the end of the frame, takes the rest of the frame.
        if (bodyEnd < 0 || bodyEnd > frame.length) bodyEnd = frame.length;
        // The body is never null here; a frame with nothing between its headers and the NUL gets
        // an empty array.
        return new StompMessage(command, headers, Arrays.copyOfRange(frame, pos, bodyEnd));
    }

    private static int indexOf(byte[] bytes, byte b, int from) {
        for (int i = from; i < bytes.length; i++) {
            if (bytes[i] == b) return i;
        }
        return -1;
    }

    private static String escape(String s) {
        // The backslash is replaced first, so the backslashes added for CR, LF and colon are not
        // doubled again. Example: a:b becomes a\cb.
        return s.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace(":", "\\c");
    }

    private static String unescape(String s) {
        if (s.indexOf('\\') < 0) return s;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A backslash at the very end is kept. Any other escaped character stands for itself,
            // so a doubled backslash gives one.
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                out.append(n == 'r' ? '\r' : n == 'n' ? '\n' : n == 'c' ? ':' : n);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
