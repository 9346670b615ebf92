package com.netease.pangu.werewolf.service.event;

import java.util.LinkedList;
import java.util.List;

/**
 * Listeners run in the order they were added; a subclass decides whether delivery is immediate or
 * deferred (a plain instance delivers at once).
 */
public class EventDispatcher implements FilteredListener {
    private List<Listener> listeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private BoundedBuffer<Event2> queue = new BoundedBuffer<Event2>() {
        @Override
        protected void deliver(Event2 event) {
            notifyListeners(event);
        }
    };

    protected boolean isImmediate() {
        return true;
    }

    /**
     * Hands an event to the listeners, the same way as onEvent.
     */
    public final void post(Event2 event) {
        onEvent(event);
    }

    // Non-immediate events are queued only if some listener wants them, until flush().
    @Override
    final public void onEvent(Event2 event) {
        if (!isImmediate()) {
            if (matches(event)) {
                // An event no filtering listener accepts is dropped, but once queued it reaches
                // every listener on flush.
                queue.push(event, false);
            }
        } else {
            notifyListeners(event);
        }
    }

    @Override
    final public boolean matches(Event2 event) {
        for (Listener listener : listeners) {
            // Plain listeners never let a deferred event in; only FilteredListeners can.
            if (listener instanceof FilteredListener && ((FilteredListener) listener).matches(event)) {
                return true;
            }
        }
        return false;
    }

    private void notifyListeners(Event2 event) {
        for (Listener listener : listeners) {
            listener.onEvent(event);
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Queued events are dropped without being delivered.
     */
    public void clear() {
        queue.clear();
        listeners.clear();
    }

    final public void flush() {
        queue.flush();
    }
}
