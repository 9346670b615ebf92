package com.netease.pangu.werewolf.service.event;

import java.util.LinkedList;
import java.util.List;

/**
 * Listeners run in the order they were added; a subclass decides whether delivery is immediate or
 * deferred.
 */
abstract public class EventDispatcher implements FilteredListener {
    private List<Listener> listeners = new LinkedList<>();
    private BoundedBuffer<Event2> queue = new BoundedBuffer<Event2>() {
        @Override
        protected void deliver(Event2 event) {
            notifyListeners(event);
        }
    };

    abstract protected boolean isImmediate();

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
