/*
 * Carries each message as one UDP datagram encoded with DataOutputStream: the address, a kind tag,
 * then the payload. The constructor either binds the URL's port or takes a free one, depending on
 * whether the host is empty. newMessage chooses the message class from the protocol and the type.
 * send encodes a message and sends it to the host and port in the message's own address, and
 * receive blocks for one datagram and decodes the fields in the same order. Byte arrays travel
 * with a length prefix and strings that may be null travel with a flag, so send and receive must
 * keep their field order in step.
 */
package com.sun.tck.wma;

import com.sun.tck.wma.mms.MultipartObject;
import com.sun.tck.wma.sms.BinaryObject;
import com.sun.tck.wma.sms.TextObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * A connection for sms, cbs and mms URLs of the form protocol://host:port, where the port of
 * an mms URL is its appId. Each message travels as one UDP datagram. A URL with an empty host
 * receives on its port; any other sends from a free local port.
 */
class DatagramMessageConnection implements MessageConnection {
    private final String url;
    private final DatagramSocket socket;

    DatagramMessageConnection(String url) throws IOException {
        this.url = url;
        String[] target = split(url);
        socket = target[0].length() == 0 ? new DatagramSocket(Integer.parseInt(target[1])) : new DatagramSocket();
    }

    public Message newMessage(String type) {
        // An mms connection makes only multipart messages, so "text" there answers null. sms and
        // cbs connections make text or binary messages, and null for any other type.
        if (url.startsWith("mms:")) {
            return type.equals("multipart") ? new MultipartObject(url) : null;
        }
        if (type.equals("text")) {
            return new TextObject(url);
        }
        return type.equals("binary") ? new BinaryObject(url) : null;
    }

    public void send(Message msg) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The address is written first, so the receiver learns where the message was sent.
        out.writeUTF(msg.getAddress());
        // Text is checked first, then binary, and any other message is cast to MultipartMessage.
        if (msg instanceof TextMessage) {
            out.writeUTF("text");
            out.writeUTF(((TextMessage)msg).getPayloadText());
        }
        else if (msg instanceof BinaryMessage) {
            out.writeUTF("binary");
            writeBytes(out, ((BinaryMessage)msg).getPayloadData());
        }
        else {
            MessagePart[] parts = ((MultipartMessage)msg).getMessageParts();
            out.writeUTF("multipart");
            // The part count lets receive know how many parts follow.
            out.writeInt(parts.length);
            for (MessagePart part : parts) {
                writeBytes(out, part.getContent());
                // These four strings must stay in the order that receive reads them.
                writeString(out, part.getMIMEType());
                writeString(out, part.getContentID());
                writeString(out, part.getContentLocation());
                writeString(out, part.getEncoding());
            }
        }
        byte[] data = bytes.toByteArray();
        // The destination comes from the message's address, not from this connection's URL.
        String[] target = split(msg.getAddress());
        socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(target[0]), Integer.parseInt(target[1])));
    }

    public Message receive() throws IOException {
        // 65535 bytes is the largest UDP datagram, so any datagram fits in this buffer.
        DatagramPacket packet = new DatagramPacket(new byte[65535], 65535);
        socket.receive(packet);
        // Only the bytes actually received are read, not the rest of the buffer.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet.getData(), 0, packet.getLength()));
        String address = in.readUTF();
        String kind = in.readUTF();
        // The tags match those written by send, and any tag other than "text" or "binary" is
        // decoded as multipart.
        if (kind.equals("text")) {
            TextObject msg = new TextObject(address);
            msg.setPayloadText(in.readUTF());
            return msg;
        }
        if (kind.equals("binary")) {
            BinaryObject msg = new BinaryObject(address);
            msg.setPayloadData(readBytes(in));
            return msg;
        }
        MultipartObject msg = new MultipartObject(address);
        // The count written by send drives the loop, so a count of zero or less yields no parts.
        for (int i = in.readInt(); i > 0; i--) {
            byte[] content = readBytes(in);
            // Java evaluates arguments from left to right, so the four readString calls take the
            // MIME type, content ID, location and encoding in the order send wrote them.
            // addMessagePart can throw SizeExceededException here.
            msg.addMessagePart(new MessagePart(content, 0, content.length, readString(in), readString(in),
                readString(in), readString(in)));
        }
        return msg;
    }

    public void close() throws IOException {
        socket.close();
    }

    /** Answers the host and the port of protocol://host:port, with an optional trailing '/'. */
    private static String[] split(String url) {
        String rest = url.substring(url.indexOf("://") + 3);
        if (rest.endsWith("/")) {
            rest = rest.substring(0, rest.length() - 1);
        }
        // The last colon separates the port. If there is no colon, the index is -1 and substring
        // throws.
        int colon = rest.lastIndexOf(':');
        return new String[] {rest.substring(0, colon), rest.substring(colon + 1)};
    }

    private static void writeBytes(DataOutputStream out, byte[] data) throws IOException {
        // The length prefix lets readBytes allocate exactly the right array.
        out.writeInt(data.length);
        out.write(data);
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        byte[] data = new byte[in.readInt()];
        // readFully throws EOFException if the datagram ends before all the bytes arrive.
        in.readFully(data);
        return data;
    }

    // Null strings, such as a part's missing location, travel as a false flag.
    private static void writeString(DataOutputStream out, String s) throws IOException {
        out.writeBoolean(s != null);
        if (s != null) {
            out.writeUTF(s);
        }
    }

    private static String readString(DataInputStream in) throws IOException {
        // Mirrors writeString: a false flag gives back null.
        return in.readBoolean() ? in.readUTF() : null;
    }
}
