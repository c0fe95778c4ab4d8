/*
 * Drives the TCKTest constructor with command-line arguments and checks the results. System.out
 * and System.err are both captured into one buffer, and tests check either that printed text or
 * messages arriving at a connection on a free loopback port. setUp picks the port, the receive
 * helper binds a receiver before TCKTest sends, and tearDown restores the streams and closes the
 * receiver. Argument errors are expected to escape as exceptions, while errors after parsing are
 * expected to be printed.
 */
package com.sun.wma;

import com.sun.tck.wma.BinaryMessage;
import com.sun.tck.wma.Message;
import com.sun.tck.wma.MessageConnection;
import com.sun.tck.wma.MessageConnector;
import com.sun.tck.wma.MessagePart;
import com.sun.tck.wma.MultipartMessage;
import com.sun.tck.wma.TextMessage;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.DatagramSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Runs TCKTest as its main does, one test a job, over this machine's loopback.
 */
public class TCKTestTest {
    /**
     * A receive with nothing arriving blocks forever, so the timeout bounds each test.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(10);

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream savedOut;
    private PrintStream savedErr;
    private String port;
    private MessageConnection receiver;

    @Before
    public void setUp() throws Exception {
        savedOut = System.out;
        savedErr = System.err;
        System.setOut(new PrintStream(out, true));
        // Errors go to the same buffer, so assertions can find the printed "ERROR:" lines.
        System.setErr(System.out);
        // The socket is closed right away, which frees the port for the connections under test.
        try (DatagramSocket free = new DatagramSocket()) {
            port = String.valueOf(free.getLocalPort());
        }
    }

    @After
    public void tearDown() throws Exception {
        System.setOut(savedOut);
        System.setErr(savedErr);
        // The receiver is null in tests that never call receive. Closing it frees the port.
        if (receiver != null) receiver.close();
    }

    private String run(String... args) {
        new TCKTest(args);
        // The buffer builds up across runs within one test, so callers reset it when they need
        // only the latest output.
        return out.toString();
    }

    /** Runs TCKTest with args against a receiving connection on protocol://:port, and answers what arrived. */
    private Message receive(String protocol, String... args) throws Exception {
        // An empty host binds the port before TCKTest sends, so the datagram waits in the socket's
        // queue.
        receiver = new MessageConnector().open(protocol + "://:" + port);
        new TCKTest(args);
        return receiver.receive();
    }

    @Test
    public void helpWithoutArgumentsOrWithHelp() {
        assertTrue(run().contains("TCKTest supports the following commands"));
        out.reset();
        assertTrue(run("-help", "-bogus").contains("TCKTest supports the following commands"));
    }

    @Test
    public void argumentErrorsEscapeTheConstructor() {
        // Bad arguments are expected to throw rather than print help.
        assertThrows(IllegalArgumentException.class, () -> new TCKTest(new String[] {"-bogus"}));
        assertThrows(IllegalArgumentException.class, () -> new TCKTest(new String[] {"-text", "-send"}));
        assertThrows(NumberFormatException.class, () -> new TCKTest(new String[] {"-copies", "x"}));
    }

    @Test
    public void sendsTextOverSmsWithCopies() throws Exception {
        // Expects the copies to be joined: "ab" three times gives "ababab".
        TextMessage msg = (TextMessage)receive("sms", "-send", "sms://127.0.0.1:" + port, "-message", "ab", "-text", "-copies", "3");
        assertEquals("ababab", msg.getPayloadText());
    }

    @Test
    public void sendsBinaryOverCbsByDefault() throws Exception {
        // With no type flag, the message is expected to be sent as binary.
        BinaryMessage msg = (BinaryMessage)receive("cbs", "-send", "cbs://127.0.0.1:" + port, "-message", "Hello");
        assertArrayEquals("Hello".getBytes(), msg.getPayloadData());
    }

    @Test
    public void sendsMultipartOverMms() throws Exception {
        // The trailing '/' checks that it is dropped when the port is parsed.
        MultipartMessage msg = (MultipartMessage)receive("mms", "-send", "mms://127.0.0.1:" + port + "/", "-multipart", "-message", "Hello");
        MessagePart[] parts = msg.getMessageParts();
        assertEquals(1, parts.length);
        assertArrayEquals("Hello".getBytes(), parts[0].getContent());
        assertEquals("multipart", parts[0].getMIMEType());
        assertEquals("Content-ID:" + port, parts[0].getContentID());
    }

    @Test
    public void receivesOneMessageVerbosely() throws Exception {
        // A daemon thread keeps a receiver that never returns from holding the JVM open.
        Thread receiving = new Thread(() -> new TCKTest(new String[] {"-receive", "sms://:" + port, "-verbose"}));
        receiving.setDaemon(true);
        receiving.start();
        receiving.join(200);
        // Still being alive after 200 ms shows that the receiver is blocked waiting.
        assertTrue(receiving.isAlive());
        // Datagrams sent before the receiver binds its port are lost, so send until it returns.
        while (receiving.isAlive()) {
            new TCKTest(new String[] {"-send", "sms://127.0.0.1:" + port, "-message", "Hello"});
            receiving.join(100);
        }
        assertTrue(out.toString().contains("Waiting for a message...\nMessage received."));
    }

    @Test
    public void errorsAfterParsingArePrinted() throws Exception {
        String mms = "mms://127.0.0.1:" + port;
        assertTrue(run("-send", mms, "-text").contains("ERROR: Message type, text, not supported."));
        assertTrue(run("-send", "sms://127.0.0.1:" + port, "-multipart").contains("ERROR: Invalid MMS connection URL"));
        // The failed run closes the connection that bound the port.
        assertTrue(run("-send", "sms://:" + port, "-multipart").contains("ERROR: Invalid MMS connection URL"));
        // This open binds the port, which succeeds only if the failed run released it.
        new MessageConnector().open("sms://:" + port).close();
        assertTrue(run("-send", "http://127.0.0.1:" + port, "-text").contains("ERROR: Unsupported URL: http://"));
        // 6001 copies of ten characters make 60010 bytes, which is over the 60000 cap.
        assertTrue(run("-send", mms, "-multipart", "-message", "0123456789", "-copies", "6001")
            .contains("ERROR: Message parts exceed the maximum"));
    }
}
