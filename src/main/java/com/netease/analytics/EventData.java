/*
 * Holds the fields of one tracked event. DataTracker.sendEvent builds it and posts it as a Message
 * object to the background handler, which reads it back through the getters.
 */
package com.netease.analytics;

import java.util.Map;

/**
 * An struct that represents the data of an event.
 */
public class EventData {
    private String group;
    private String eventId;
    private int index;
    private double valueA;
    private double valueB;
    /**
     * Filled from sendEvent's groupName argument.
     */
    private String label;
    /**
     * Filled from sendEvent's label argument.
     */
    private String extra;
    private Map<String, String> properties;
    private boolean immediate;

    public EventData(String group, String eventId, int index, double valueA, double valueB,
                     String label, String extra, Map<String, String> properties, boolean immediate) {
        this.group = group;
        this.eventId = eventId;
        this.index = index;
        this.valueA = valueA;
        this.valueB = valueB;
        this.label = label;
        this.extra = extra;
        // Stores the caller's map reference, so later changes to that map show up here.
        this.properties = properties;
        this.immediate = immediate;
    }

    public String getGroup() {
        return group;
    }

    public String getEventId() {
        return eventId;
    }

    public int getIndex() {
        return index;
    }

    public double getValueA() {
        return valueA;
    }

    public double getValueB() {
        return valueB;
    }

    public String getLabel() {
        return label;
    }

    public String getExtra() {
        return extra;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public boolean isImmediate() {
        return immediate;
    }
}
