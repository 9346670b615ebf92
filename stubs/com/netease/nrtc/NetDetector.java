// Stand-in for the NetEase NRTC SDK's network detector (com.netease.nrtc.NetDetector); the vendor
// library (native) cannot be had. Only the members the in-tree IRtcEngine calls. Probes addresses
// with TCP connects (a port given) or ICMP/echo reachability (no port), timing each probe, and
// reports one result per address to the handler on a worker thread.
package com.netease.nrtc;

import android.content.Context;
import android.os.SystemClock;

import com.netease.nrtc.engine.rawapi.IRtcNetDetectHandler;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class NetDetector {
    private static final int TIMEOUT_MS = 3000;
    private static final int DEFAULT_PING_COUNT = 3;
    private static final NetDetector INSTANCE = new NetDetector();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Future<?>> running = new ConcurrentHashMap<>();
    private Context context;
    private String tag;
    private String appKey;

    private NetDetector() {
    }

    public static NetDetector getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, String tag, String appKey) {
        this.context = context.getApplicationContext();
        this.tag = tag;
        this.appKey = appKey;
    }

    /**
     * One address; TCP probes need "host:port", otherwise a reachability probe is used.
     */
    public String startDetect(String address, boolean isTcp, IRtcNetDetectHandler handler) {
        List<String> targets = new ArrayList<>();
        targets.add(address);
        return start(targets, DEFAULT_PING_COUNT, isTcp, handler);
    }

    public void startDetect(Set<String> hosts, Set<String> ips, Set<Integer> ports, int pingCount, IRtcNetDetectHandler handler) {
        List<String> targets = new ArrayList<>();
        List<String> addresses = new ArrayList<>();
        if (hosts != null) {
            addresses.addAll(hosts);
        }
        if (ips != null) {
            addresses.addAll(ips);
        }
        for (String a : addresses) {
            if (ports == null || ports.isEmpty()) {
                targets.add(a);
            } else {
                for (Integer p : ports) {
                    targets.add(a + ":" + p);
                }
            }
        }
        start(targets, pingCount, true, handler);
    }

    public void startDetect(Set<String> hosts, int pingCount, int port, IRtcNetDetectHandler handler) {
        List<String> targets = new ArrayList<>();
        if (hosts != null) {
            for (String h : hosts) {
                targets.add(h + ":" + port);
            }
        }
        start(targets, pingCount, true, handler);
    }

    public void stopDetect(String sessionId) {
        Future<?> f = sessionId == null ? null : running.remove(sessionId);
        if (f != null) {
            f.cancel(true);
        }
    }

    private String start(final List<String> targets, final int pingCount, final boolean tcp, final IRtcNetDetectHandler handler) {
        final String id = UUID.randomUUID().toString();
        running.put(id, executor.submit(new Runnable() {
            @Override
            public void run() {
                for (String target : targets) {
                    if (Thread.currentThread().isInterrupted()) {
                        break;
                    }
                    probe(id, target, Math.max(1, pingCount), tcp, handler);
                }
                running.remove(id);
            }
        }));
        return id;
    }

    private void probe(String id, String target, int count, boolean tcp, IRtcNetDetectHandler handler) {
        String host = target;
        int port = -1;
        int colon = target.lastIndexOf(':');
        if (colon > 0 && target.indexOf(':') == colon) {
            try {
                port = Integer.parseInt(target.substring(colon + 1));
                host = target.substring(0, colon);
            } catch (NumberFormatException ignored) {
            }
        }
        int answered = 0;
        long totalRtt = 0;
        for (int i = 0; i < count && !Thread.currentThread().isInterrupted(); i++) {
            long start = SystemClock.elapsedRealtime();
            boolean ok;
            try {
                if (tcp && port > 0) {
                    Socket s = new Socket();
                    try {
                        s.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
                        ok = true;
                    } finally {
                        s.close();
                    }
                } else {
                    ok = InetAddress.getByName(host).isReachable(TIMEOUT_MS);
                }
            } catch (IOException e) {
                ok = false;
            }
            if (ok) {
                answered++;
                totalRtt += SystemClock.elapsedRealtime() - start;
            }
        }
        if (handler != null) {
            handler.onDetectResult(id, answered > 0 ? 0 : -1, target,
                    answered > 0 ? (int) (totalRtt / answered) : -1, (count - answered) * 100 / count);
        }
    }
}
