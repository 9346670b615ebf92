/*
 * Drops stale events by remembering, for each pair of event type and publisher, the latest publish
 * time already passed on. A single process-wide instance holds that map, so each result depends on
 * all earlier calls. Every incoming event gets an EventKey and is compared with the stored time.
 * The event is kept, and the stored time updated, only when it is as new as or newer than that
 * time.
 */
package com.netease.pangu.ww.e.b.event;

import com.netease.nimlib.sdk.event.model.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventFilter {
    private Map<EventKey, Long> lastPublishTimes = new HashMap<>();

    private EventFilter() {

    }

    /**
     * Map key that pairs an event type with a publisher account. equals treats two null publishers
     * as equal, and hashCode stays consistent with that by using the type alone when the publisher
     * is null.
     */
    private static class EventKey {
        private int    type;
        private String publisher = "";

        public EventKey(int type, String publisher) {
            this.type = type;
            this.publisher = publisher;
        }

        @Override
        public int hashCode() {
            if (publisher == null) {
                return type;
            } else {
                return type + 32 * publisher.hashCode();
            }
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof EventKey)) {
                return false;
            } else {
                EventKey other = (EventKey) obj;
                if (type != other.type) {
                    return false;
                } else if (publisher == null) {
                    return other.publisher == null;
                } else {
                    return publisher.equals(other.publisher);
                }
            }
        }
    }

    public static EventFilter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public List<Event> filterDuplicates(List<Event> events) {
        // Null or empty input yields null, not an empty list.
        if (events == null || events.isEmpty()) {
            return null;
        }
        List<Event> ret = new ArrayList<>();
        for (Event event : events) {
            EventKey eventKey = new EventKey(event.getEventType(), event.getPublisherAccount());
            long eventPublishTime = event.getPublishTime();
            // Equal timestamps pass, so a repeat with the same time is kept. An older event is
            // dropped: for example, time 100 arriving after 200 has been seen is discarded, and
            // the map keeps 200.
            if (!lastPublishTimes.containsKey(eventKey) || eventPublishTime >= lastPublishTimes.get(eventKey)) {
                lastPublishTimes.put(eventKey, eventPublishTime);
                ret.add(event);
            }
        }
        return ret;
    }

    private static class SingletonHolder {
        private static EventFilter INSTANCE = new EventFilter();
    }
}
