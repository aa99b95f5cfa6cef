/*
 * Holds a current event record, a snapshot of it taken when it was set, and a list of events added
 * since. Setting a new current record resets both the snapshot and the list. Clone copies each
 * record, so the copy can change without touching this tracker.
 */
package com.google.android.gms.internal.measurement;

import com.alberio.muf.plugin.ModuleAnnotation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@ModuleAnnotation("31eaecff3b205e6d435e65838385528d766a81a8")
public final class EventTracker {
    private EventRecord current;
    private EventRecord previous;
    private final List<EventRecord> events;

    public EventTracker() {
        this.current = new EventRecord("", 0L, null);
        this.previous = new EventRecord("", 0L, null);
        this.events = new ArrayList<>();
    }

    public EventTracker(EventRecord eventRecord) {
        this.current = eventRecord;
        // previous starts as a copy, so later changes to the current record leave it as it was.
        this.previous = eventRecord.copy();
        this.events = new ArrayList<>();
    }

    public final EventRecord getCurrent() {
        return this.current;
    }

    public final void setCurrent(EventRecord eventRecord) {
        this.current = eventRecord;
        this.previous = eventRecord.copy();
        this.events.clear();
    }

    public final void addEvent(String str, long j, Map<String, Object> map) {
        this.events.add(new EventRecord(str, j, map));
    }

    public final EventRecord getPrevious() {
        return this.previous;
    }

    public final void setPrevious(EventRecord eventRecord) {
        this.previous = eventRecord;
    }

    /**
     * Returns the live list, so changes made by the caller change this tracker.
     */
    public final List<EventRecord> getEvents() {
        return this.events;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // The clone's previous is rebuilt from a copy of current, not copied from this tracker's
        // previous.
        EventTracker eventTracker = new EventTracker(this.current.copy());
        for (EventRecord record : this.events) {
            eventTracker.events.add(record.copy());
        }
        return eventTracker;
    }
}
