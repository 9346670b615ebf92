/*
 * Stand-in for the game's WebSocket server (the real one can't be had): the socket side of
 * StandInServer. A plain RFC 6455 server over a ServerSocket on 127.0.0.1: the HTTP upgrade with
 * Sec-WebSocket-Accept, masked client frames, text frames (fragments joined), ping answered by
 * pong, close answered by close. Each connection reads on its own thread and hands every text
 * message to the listener.
 */
package com.netease.pangu.werewolf.standin.server;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class WsServer {
    private static final String GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private static final int OP_CONT = 0x0, OP_TEXT = 0x1, OP_BINARY = 0x2, OP_CLOSE = 0x8, OP_PING = 0x9, OP_PONG = 0xA;
    private static final int MAX_MESSAGE = 4 * 1024 * 1024;

    interface Listener {
        void onOpen(Connection connection);

        void onText(Connection connection, String text);

        void onClose(Connection connection);
    }

    private final ServerSocket serverSocket;
    private final Listener listener;
    private volatile boolean running = true;
    private final java.util.Set<Connection> open = java.util.concurrent.ConcurrentHashMap.newKeySet();

    WsServer(int port, Listener listener) throws IOException {
        this.listener = listener;
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "standin-ws-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int getPort() {
        return serverSocket.getLocalPort();
    }

    void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Connection connection : open) {
            connection.close(1001, "server stopped");
        }
    }

    private void acceptLoop() {
        while (running) {
            final Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                return;
            }
            Thread reader = new Thread(() -> serve(socket), "standin-ws-conn");
            reader.setDaemon(true);
            reader.start();
        }
    }

    private void serve(Socket socket) {
        Connection connection = null;
        try {
            socket.setTcpNoDelay(true);
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            if (!handshake(in, out)) {
                socket.close();
                return;
            }
            connection = new Connection(socket, out);
            open.add(connection);
            listener.onOpen(connection);
            readFrames(connection, in);
        } catch (IOException ignored) {
            // the peer went away
        } finally {
            if (connection != null) {
                open.remove(connection);
                connection.closeSocket();
                listener.onClose(connection);
            } else {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Reads the upgrade request and answers 101, or 400 when it is no WebSocket upgrade. */
    private static boolean handshake(InputStream in, OutputStream out) throws IOException {
        String requestLine = readLine(in);
        if (requestLine == null) {
            return false;
        }
        Map<String, String> headers = new HashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        String key = headers.get("sec-websocket-key");
        String upgrade = headers.get("upgrade");
        if (!requestLine.startsWith("GET ") || key == null || upgrade == null || !"websocket".equalsIgnoreCase(upgrade)) {
            out.write(("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            return false;
        }
        String accept = accept(key);
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        return true;
    }

    static String accept(String key) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] digest = sha1.digest((key.trim() + GUID).getBytes(StandardCharsets.ISO_8859_1));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder builder = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                int length = builder.length();
                if (length > 0 && builder.charAt(length - 1) == '\r') {
                    builder.setLength(length - 1);
                }
                return builder.toString();
            }
            builder.append((char) c);
            if (builder.length() > 8192) {
                throw new IOException("header line too long");
            }
        }
        return builder.length() == 0 ? null : builder.toString();
    }

    private void readFrames(Connection connection, InputStream in) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        int messageOpcode = -1;
        while (true) {
            int b0 = readByte(in);
            int b1 = readByte(in);
            boolean fin = (b0 & 0x80) != 0;
            int opcode = b0 & 0x0F;
            boolean masked = (b1 & 0x80) != 0;
            long length = b1 & 0x7F;
            if (length == 126) {
                length = (readByte(in) << 8) | readByte(in);
            } else if (length == 127) {
                length = 0;
                for (int i = 0; i < 8; i++) {
                    length = (length << 8) | readByte(in);
                }
            }
            if (!masked) {
                // RFC 6455 5.1: a server closes on an unmasked client frame (1002 protocol error)
                connection.close(1002, "frames must be masked");
                return;
            }
            if (length > MAX_MESSAGE) {
                connection.close(1009, "too big");
                return;
            }
            byte[] mask = readFully(in, 4);
            byte[] payload = readFully(in, (int) length);
            for (int i = 0; i < payload.length; i++) {
                payload[i] ^= mask[i & 3];
            }
            switch (opcode) {
                case OP_PING:
                    connection.sendFrame(OP_PONG, payload);
                    break;
                case OP_PONG:
                    break;
                case OP_CLOSE:
                    connection.sendFrame(OP_CLOSE, payload.length >= 2 ? new byte[]{payload[0], payload[1]} : new byte[0]);
                    return;
                case OP_TEXT:
                case OP_BINARY:
                    message.reset();
                    messageOpcode = opcode;
                    message.write(payload);
                    break;
                case OP_CONT:
                    message.write(payload);
                    break;
                default:
                    connection.close(1002, "bad opcode");
                    return;
            }
            if (fin && (opcode == OP_TEXT || opcode == OP_BINARY || opcode == OP_CONT) && messageOpcode != -1) {
                if (messageOpcode == OP_TEXT) {
                    listener.onText(connection, new String(message.toByteArray(), StandardCharsets.UTF_8));
                }
                message.reset();
                messageOpcode = -1;
            }
        }
    }

    private static int readByte(InputStream in) throws IOException {
        int b = in.read();
        if (b == -1) {
            throw new EOFException();
        }
        return b;
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(bytes, read, length - read);
            if (n == -1) {
                throw new EOFException();
            }
            read += n;
        }
        return bytes;
    }

    /** One open socket; sends are serialised, unmasked as a server's frames are. */
    static final class Connection {
        private final Socket socket;
        private final OutputStream out;
        private volatile boolean closed;
        Object attachment;

        Connection(Socket socket, OutputStream out) {
            this.socket = socket;
            this.out = out;
        }

        boolean sendText(String text) {
            return sendFrame(OP_TEXT, text.getBytes(StandardCharsets.UTF_8));
        }

        synchronized boolean sendFrame(int opcode, byte[] payload) {
            if (closed) {
                return false;
            }
            try {
                int length = payload.length;
                out.write(0x80 | opcode);
                if (length < 126) {
                    out.write(length);
                } else if (length <= 0xFFFF) {
                    out.write(126);
                    out.write(length >>> 8);
                    out.write(length & 0xFF);
                } else {
                    out.write(127);
                    for (int shift = 56; shift >= 0; shift -= 8) {
                        out.write((int) (((long) length >>> shift) & 0xFF));
                    }
                }
                out.write(payload);
                out.flush();
                return true;
            } catch (SocketException e) {
                closeSocket();
                return false;
            } catch (IOException e) {
                closeSocket();
                return false;
            }
        }

        void close(int code, String reason) {
            byte[] text = reason.getBytes(StandardCharsets.UTF_8);
            byte[] payload = new byte[2 + text.length];
            payload[0] = (byte) (code >>> 8);
            payload[1] = (byte) code;
            System.arraycopy(text, 0, payload, 2, text.length);
            sendFrame(OP_CLOSE, payload);
            closeSocket();
        }

        void closeSocket() {
            closed = true;
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        boolean isClosed() {
            return closed;
        }
    }
}
