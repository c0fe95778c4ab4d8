package com.sun.wma;

import com.sun.tck.wma.BinaryMessage;
import com.sun.tck.wma.Message;
import com.sun.tck.wma.MessageConnection;
import com.sun.tck.wma.MessageConnector;
import com.sun.tck.wma.MessagePart;
import com.sun.tck.wma.MultipartMessage;
import com.sun.tck.wma.SizeExceededException;
import com.sun.tck.wma.TextMessage;
import com.sun.tck.wma.mms.MMSAddress;
import com.sun.tck.wma.mms.MultipartObject;

import java.io.IOException;

/**
 * This class is a test harness for the Wireless Messaging API. It can
 * handle text, binary, and multipart messages.
 *
 * <p><strong>Note:</strong> Using the following command-line arguments,
 * the type of message and its contents can be controlled. TCKTest supports
 * the following command-line arguments:
 *
 * <pre>
 *   -help       Print the command use summary. The default behavior
 *               of TCKTest with no arguments is to perform this function.
 *
 *   -send       target for sending messages (e.g., mms://203.
 *               0.113.10:4000/).
 *
 *   -receive    target for receiving buffered messages (e.g.,
 *               sms://:4321).
 *
 *   -message    Message string to send (e.g., Hello world).
 *
 *   -text       Send as a text message.
 *
 *   -binary     Send as a binary message.
 *
 *   -multipart  Send as a multipart message.
 * </pre>
 */
public class TCKTest {
    private boolean sending = false;
    private String address = "";
    private String message = "";
    private String msgType = "binary";
    private int msgCopies = 1;
    private boolean verbose = false;

    public TCKTest(String[] args) throws IllegalArgumentException {
        // Arguments are parsed before anything else. Their IllegalArgumentException is not caught
        // here, so main prints it and exits with -1. On help no connection is opened.
        if (parseArgs(args)) {
            printHelp();
            return;
        }

        if (verbose) {
            System.out.println("Command-Line arguments:");
            for (int i=0, k=args.length; i<k; i++) {
                System.out.print(" " + args[i]);
            }
            System.out.println();
        }

        // The payload is the message repeated msgCopies times, e.g. "ab" with -copies 3 gives
        // "ababab". Zero or a negative count gives an empty payload.
        StringBuffer tmp = new StringBuffer();
        for (int i=0; i<msgCopies; i++) {
            tmp.append(message);
        }
        message = tmp.toString();

        MessageConnection conn = null;
        try {
            conn = new MessageConnector().open(address);
            Message msg = null;

            // parseArgs only ever sets msgType to text, binary or multipart, so exactly one branch
            // assigns msg.
            if (sending) {
                if (msgType.equals("text")) {
                    msg = createTextMessage(conn, msgType, message);
                }
                else if (msgType.equals("binary")) {
                    msg = createBinaryMessage(conn, msgType, message);
                }
                else if (msgType.equals("multipart")) {
                    msg = createMultipartMessage(conn, msgType, address, message);
                }

                msg.setAddress(address);
                if (verbose) {
                    System.out.println("    Sending to: " + address);
                    System.out.println("  Message type: " + msgType);
                    System.out.println("Message length: " + message.length() + " characters.");
                }
                conn.send(msg);
                if (verbose) System.out.println("Message sent.");
            }
            else
            {
                if (verbose) System.out.println("Waiting for a message...");
                conn.receive();
                if (verbose) System.out.println("Message received.");
            }
            conn.close();
        }
        catch (IOException ioe) {
            // Failures after parsing are printed, not rethrown, so main does not exit with -1 for
            // them.
            ioe.printStackTrace();
            System.out.println("ERROR: " + ioe.getMessage());
        }
        catch (Exception e) {
            e.printStackTrace();
            System.out.println("ERROR: " + e.getMessage());
        }
        finally {
            // Closes the connection on the error paths too; their error is already printed.
            try {
                if (conn != null) conn.close();
            }
            catch (IOException ioe) {
            }
        }
    }

    /**
     * Parse the command-line arguments and set corresponding
     * values.
     *
     * @param args An array of command-line arguments.
     * @return A boolean indicating whether or not to print
     *         the help operation. A value of true indicates
     *         that the help operation should be printed.
     * @exception IllegalArgumentException Thrown if a command-line
     *             argument is missing or is incomplete.
     */
    private boolean parseArgs(String[] args) {
        // -help is honoured only as the first argument; anywhere else it reaches the
        // unknown-command error.
        if (args.length == 0 || args[0].equalsIgnoreCase("-help")) {
            return true;
        }

        // Later options override earlier ones, so the last -send or -receive decides the
        // direction. With neither, the tool receives on an empty address.
        for (int i=0, k=args.length; i<k; i++) {
            String cmd = args[i];

            if (cmd.equalsIgnoreCase("-send")) {
                sending = true;
                // The pre-increment consumes the next argument as this option's value, so the loop
                // skips it.
                if (++i>=k) throw new IllegalArgumentException("Please specify an address.");
                address = args[i];
            }
            else if (cmd.equalsIgnoreCase("-receive")) {
                sending = false;
                if (++i>=k) throw new IllegalArgumentException("Please specify an address.");
                address = args[i];
            }
            else if (cmd.equalsIgnoreCase("-message")) {
                if (++i>=k) throw new IllegalArgumentException("Please specify a message.");
                message = args[i];
            }
            else if (cmd.equalsIgnoreCase("-copies")) {
                if (++i>=k) throw new IllegalArgumentException("Please specify the number of times the message will be copied into the sending buffer.");
                // A non-numeric count throws NumberFormatException, a subclass of
                // IllegalArgumentException, so it ends the run like the other argument errors.
                msgCopies = Integer.parseInt(args[i]);
            }
            else if (cmd.equalsIgnoreCase("-text")) {
                msgType = "text";
            }
            else if (cmd.equalsIgnoreCase("-binary")) {
                msgType = "binary";
            }
            else if (cmd.equalsIgnoreCase("-multipart")) {
                msgType = "multipart";
            }
            else if (cmd.equalsIgnoreCase("-verbose")) {
                verbose = true;
            }
            else {
                throw new IllegalArgumentException("Unknown command: " + cmd);
            }
        }

        return false;
    }

    private TextMessage createTextMessage(MessageConnection conn, String msgType, String message) throws IllegalArgumentException {
        TextMessage tm = (TextMessage)conn.newMessage(msgType);
        if (tm == null) throw new IllegalArgumentException("Message type, " + msgType + ", not supported.");

        tm.setPayloadText(message);
        return tm;
    }

    private BinaryMessage createBinaryMessage(MessageConnection conn, String msgType, String message) throws IllegalArgumentException {
        BinaryMessage bm = (BinaryMessage)conn.newMessage(msgType);
        if (bm == null) throw new IllegalArgumentException("Message type, " + msgType + ", not supported.");

        // getBytes() uses the platform default charset, so the byte count can differ from the
        // character count shown in verbose output.
        bm.setPayloadData(message.getBytes());
        return bm;
    }

    private MultipartMessage createMultipartMessage(MessageConnection conn, String msgType, String address, String message) throws IllegalArgumentException, SizeExceededException {
        MMSAddress connectorPieces = MMSAddress.getParsedMMSAddress(address);
        if (connectorPieces == null) throw new IllegalArgumentException("Invalid MMS connection URL");
        String contentID = connectorPieces.appId;

        // Only checks that the connection supports the type; the message itself is built below
        MultipartMessage mpm = (MultipartMessage)conn.newMessage(msgType);
        if (mpm == null) throw new IllegalArgumentException("Message type, " + msgType + ", not supported.");

        byte[] messageBytes = message.getBytes();

        // The part's content ID is the appId taken from the URL, e.g. appId "app" gives
        // "Content-ID:app".
        String realCID = "Content-ID:" + contentID;

        // The message is built from the full connection address, not the parsed one.
        mpm = new MultipartObject(address);
        // A single part carries the whole payload, from offset 0 to the end of the byte array.
        // This method is only reached with msgType "multipart", so that string becomes the part's
        // content type.
        mpm.addMessagePart(new MessagePart(messageBytes, 0, messageBytes.length, msgType, realCID, null, null));

        return mpm;
    }

    private void printHelp() {
        System.out.println("\n  TCKTest supports the following commands:\n\n" +
            "  -help       Print the command use summary.\n" +
            "  no args     Same has -help.\n\n" +
            "  -send       sms://<phonenumber:port//> target for sending messages.\n" +
            "  -receive    sms://:<port> target for receiving messages.\n" +
            "  -message    Message string to send.\n" +
            "  -copies     Specifies the number of copies of the message data.\n" +
            "  -text       Send as a text message.\n" +
            "  -binary     Send as a binary message.\n" +
            "  -multipart  Send as a multipart message.\n" +
            "  -verbose    Print messages as they are sent and received.\n\n" +
            " Note: The protocol for -send and -receive can also be \"cbs:\" or \"mms:\".\n");
    }

    public static void main(String[] args) {
        try {
            new TCKTest(args);
        } catch (Exception e) {
            // Only exceptions that escape the constructor get here; the process ends with status
            // -1.
            System.out.println(e.getMessage());
            System.exit(-1);
        }
    }
}
