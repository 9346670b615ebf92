/*
 * Buffers items until flush hands each to deliver in insertion order and removes it; a forced push
 * skips the buffer and delivers at once. An unforced push trims oldest items while size exceeds
 * capacity() before adding, so capacity() + 1 items can remain.
 */
package com.netease.pangu.werewolf.service.event;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

abstract public class BoundedBuffer<T> {
    private List<T> items = new LinkedList<>();

    final public void flush() {
        Iterator<T> it = items.iterator();
        while (it.hasNext()) {
            deliver(it.next());
            it.remove();
        }
    }

    final public void push(T msg, boolean force) {
        if (!force) {
            while (items.size() > capacity()) {
                items.remove(0);
            }

            items.add(msg);
        } else {
            deliver(msg);
        }
    }

    protected int capacity() {
        return Integer.MAX_VALUE;
    }

    public void clear() {
        items.clear();
    }

    abstract protected void deliver(T val);
}
