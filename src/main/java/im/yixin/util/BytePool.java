package im.yixin.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A small pool of byte buffers for stream copies. obtain gives a buffer at least the asked size;
 * recycle hands it back for reuse.
 */
public final class BytePool {
    private static final int MAX_POOLED = 8;
    private static final List<byte[]> pool = new ArrayList<byte[]>();

    private BytePool() {
    }

    public static byte[] obtain(int size) {
        synchronized (pool) {
            for (int i = 0; i < pool.size(); i++) {
                byte[] b = pool.get(i);
                if (b.length >= size) {
                    pool.remove(i);
                    return b;
                }
            }
        }
        return new byte[size];
    }

    public static void recycle(byte[] buffer) {
        if (buffer == null) {
            return;
        }
        synchronized (pool) {
            if (pool.size() < MAX_POOLED && !containsSame(buffer)) {
                pool.add(buffer);
            }
        }
    }

    private static boolean containsSame(byte[] buffer) {
        for (byte[] b : pool) {
            if (b == buffer) {
                return true;
            }
        }
        return false;
    }
}
