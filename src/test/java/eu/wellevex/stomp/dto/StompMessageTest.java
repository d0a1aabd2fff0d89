package eu.wellevex.stomp.dto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/** STOMP 1.2 frame rules: header escaping, heart-beats, line ends and body bounds. */
public class StompMessageTest {

    @Test
    public void headersAreEscapedExceptInConnectFrames() {
        StompMessage send = new StompMessage("SEND",
                Collections.singletonList(new StompHeader("note", "a:b\nc\\d")), "{}");
        assertEquals("SEND\nnote:a\\cb\\nc\\\\d\ncontent-length:2\n\n{}\u0000", send.compile());
        assertEquals("a:b\nc\\d", StompMessage.from(send.compile()).findHeader("note"));

        StompMessage connect = new StompMessage("CONNECT",
                Collections.singletonList(new StompHeader("authorization", "a:b")), (byte[]) null);
        assertEquals("CONNECT\nauthorization:a:b\n\n\u0000", connect.compile());
        assertEquals("a\\cb", StompMessage.from("CONNECTED\nserver:a\\cb\n\n\u0000").findHeader("server"));
    }

    @Test
    public void heartBeatsCrLfAndRepeatedHeaders() {
        assertNull(StompMessage.from("\n"));
        assertNull(StompMessage.from("\r\n\r\n"));
        StompMessage message = StompMessage.from("\nMESSAGE\r\nsubscription:sub-0\r\nsubscription:sub-1\r\n\r\nhi\u0000");
        assertEquals("MESSAGE", message.getStompCommand());
        assertEquals("sub-0", message.findHeader(StompHeader.SUBSCRIPTION));
        assertEquals("hi", message.getPayload());
    }

    @Test
    public void bodyRunsForContentLengthOrToTheNul() {
        byte[] body = {1, 0, 2};
        StompMessage binary = new StompMessage("SEND",
                Arrays.asList(new StompHeader(StompHeader.DESTINATION, "/media.frame")), body);
        assertArrayEquals(body, StompMessage.from(binary.toBytes()).getBody());
        assertEquals("ab", StompMessage.from("MESSAGE\n\nab\u0000\n").getPayload());
        assertEquals("ab", StompMessage.from("MESSAGE\n\nab".getBytes(StandardCharsets.UTF_8)).getPayload());
        assertThrows(IllegalArgumentException.class, () -> StompMessage.from("MESSAGE\nid:1"));
    }
}
