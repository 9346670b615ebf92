/*
 * Runs a one-client WebSocket endpoint on the loopback interface for tests. The constructor binds
 * a free port and starts a daemon thread that accepts a single connection, answers the upgrade
 * handshake, then reads frames and queues each text payload for take(). Tests point the client at
 * url(), push text frames with send() once hasClient() is true, and end the connection with
 * dropClient() or close(). The fields out and client are volatile because the serve thread sets
 * them while test threads read them.
 */
package com.netease.pangu.werewolf.service.base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A WebSocket server for one client on localhost (RFC 6455 handshake, unfragmented text frames):
 * tests read what the client sent and write what the server says.
 */
final class TinyWsServer implements AutoCloseable {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final ServerSocket server;
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private volatile Socket client;
    private volatile OutputStream out;

    TinyWsServer() throws IOException {
        // Port 0 lets the system pick a free port, and url() reads the chosen port back. A backlog
        // of 1 matches the single accept.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve();
            }
        }, "tiny-ws");
        // As a daemon, the thread does not keep the test JVM alive when no client ever connects.
        thread.setDaemon(true);
        thread.start();
    }

    String url() {
        return "ws://127.0.0.1:" + server.getLocalPort() + "/ws";
    }

    private void serve() {
        try {
            Socket socket = server.accept();
            InputStream in = socket.getInputStream();
            String key = null;
            StringBuilder line = new StringBuilder();
            int c;
            String header;
            while (true) {
                line.setLength(0);
                // Reads one header line byte by byte and drops CR, so both CRLF and a bare LF end
                // a line. The outer loop stops at a blank line or at end of stream.
                while ((c = in.read()) != -1 && c != '\n') {
                    if (c != '\r') {
                        line.append((char) c);
                    }
                }
                header = line.toString();
                if (c == -1 || header.isEmpty()) {
                    break;
                }
                // Header names are matched without regard to case, and the value after the first
                // colon is trimmed.
                if (header.toLowerCase().startsWith("sec-websocket-key:")) {
                    key = header.substring(header.indexOf(':') + 1).trim();
                }
            }
            // The accept value is the Base64 of the SHA-1 of the client's key joined with the
            // fixed GUID that the RFC 6455 handshake defines. The client checks it before it
            // treats the upgrade as accepted.
            String accept = java.util.Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(UTF8)));
            OutputStream o = socket.getOutputStream();
            o.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(UTF8));
            o.flush();
            // out is set before client, so once hasClient() sees a client, send() finds the stream
            // ready.
            out = o;
            client = socket;
            while (true) {
                int b0 = in.read();
                if (b0 == -1) {
                    break;
                }
                int b1 = in.read();
                // The low seven bits hold the length. A value of 126 means a 16-bit big-endian
                // length follows, and 127 means a 64-bit one. For a 300-byte payload, b1 carries
                // 126 and the next two bytes 0x01 0x2C give (1 << 8) | 44 = 300.
                long len = b1 & 0x7f;
                if (len == 126) {
                    len = (in.read() << 8) | in.read();
                } else if (len == 127) {
                    len = 0;
                    for (int i = 0; i < 8; i++) {
                        len = (len << 8) | in.read();
                    }
                }
                byte[] mask = new byte[4];
                // The top bit of b1 says the frame is masked. Without it the mask stays as
                // allocated, and the XOR loop leaves data as it is.
                if ((b1 & 0x80) != 0) {
                    readFully(in, mask);
                }
                byte[] data = new byte[(int) len];
                readFully(in, data);
                for (int i = 0; i < data.length; i++) {
                    data[i] ^= mask[i % 4];
                }
                // Only text frames (opcode 1) are queued, and a close frame (opcode 8) ends the
                // loop. Any other opcode is read and dropped.
                int opcode = b0 & 0x0f;
                if (opcode == 1) {
                    received.add(new String(data, UTF8));
                } else if (opcode == 8) {
                    break;
                }
            }
        } catch (Exception e) {
            // the test closed the server
        }
    }

    /**
     * Loops because one read may return fewer bytes than asked for. An end of stream before the
     * buffer is full throws, and the serve loop takes that as the end of the connection.
     */
    private static void readFully(InputStream in, byte[] buffer) throws IOException {
        int off = 0;
        while (off < buffer.length) {
            int n = in.read(buffer, off, buffer.length - off);
            if (n < 0) {
                throw new IOException("eof");
            }
            off += n;
        }
    }

    /**
     * The next text the client sent, waiting up to 5 s.
     */
    String take() throws InterruptedException {
        // A timeout makes poll return null, which becomes an assertion failure, so the test fails
        // instead of hanging.
        String message = received.poll(5, TimeUnit.SECONDS);
        if (message == null) {
            throw new AssertionError("client sent nothing");
        }
        return message;
    }

    /**
     * Synchronized so that two callers cannot interleave the bytes of their frames. Call it only
     * after hasClient() is true, since out is null until the handshake is done.
     */
    synchronized void send(String text) throws IOException {
        byte[] data = text.getBytes(UTF8);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        // 0x81 is FIN plus the text opcode. Server frames go unmasked, so the length byte has no
        // mask bit.
        frame.write(0x81);
        if (data.length < 126) {
            frame.write(data.length);
        } else {
            // Payloads of 126 bytes or more get the 126 marker and a 16-bit big-endian length, so
            // 200 bytes give 126, 0x00, 0xC8.
            frame.write(126);
            frame.write(data.length >> 8);
            frame.write(data.length & 0xff);
        }
        frame.write(data);
        out.write(frame.toByteArray());
        out.flush();
    }

    boolean hasClient() {
        return client != null;
    }

    /**
     * Drops the connection without a close frame.
     */
    void dropClient() throws IOException {
        // Closing the socket makes the serve thread's next read fail or end, so it leaves its loop
        // with no close frame sent. This needs a connected client.
        client.close();
    }

    @Override
    public void close() throws IOException {
        // Closing the server socket also makes an accept that is still waiting throw, which ends
        // the serve thread.
        server.close();
        if (client != null) {
            client.close();
        }
    }
}
