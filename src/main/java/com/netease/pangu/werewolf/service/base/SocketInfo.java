/*
 * Reaches the TCP socket behind an OkHttp WebSocket through reflection, for use in log text.
 * getSocket takes the first declared field of type StreamAllocation on the WebSocket's concrete
 * class and asks its connection for the socket. The two formatting helpers accept a null socket
 * and fall back to "0" and "N/A", so callers can pass getSocket's result straight through.
 */
package com.netease.pangu.werewolf.service.base;

import java.lang.reflect.Field;
import java.net.Socket;

import okhttp3.internal.connection.StreamAllocation;
import okhttp3.ws.WebSocket;

class SocketInfo {
    static Socket getSocket(WebSocket webSocket) {
        Socket socket = null;
        if (null != webSocket) {
            StreamAllocation streamAllocation = findStreamAllocation(webSocket);
            if (null != streamAllocation) {
                socket = socketOf(streamAllocation);
            }
        }
        return socket;
    }

    static String formatLocalPort(Socket socket) {
        return String.valueOf(null != socket ? socket.getLocalPort() : 0);
    }

    static String describeSocket(Socket socket) {
        return (null != socket) ? (socket.getLocalAddress() + ":" + socket.getLocalPort() + "->" + socket.getInetAddress() + ":" + socket.getPort()) : "N/A";
    }

    private static StreamAllocation findStreamAllocation(WebSocket webSocket) {
        StreamAllocation result = null;
        try {
            Field[] webSocketFields = webSocket.getClass().getDeclaredFields();
            for (Field field : webSocketFields) {
                // Only fields declared on the concrete class are scanned, not those of its
                // superclasses, and the first match wins.
                if (field.getType().equals(StreamAllocation.class)) {
                    field.setAccessible(true);
                    result = (StreamAllocation) field.get(webSocket);
                    break;
                }
            }
        } catch (Throwable e) {
            result = null;
        }
        return result;
    }

    private static Socket socketOf(StreamAllocation streamAllocation) {
        return streamAllocation.connection().socket();
    }

}
