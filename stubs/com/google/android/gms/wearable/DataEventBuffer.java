// Stand-in for Google Play services' DataEventBuffer. See the README's "Stand-ins".
package com.google.android.gms.wearable;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DataEventBuffer implements Iterable<DataEvent> {
    private final List<DataEvent> events;

    DataEventBuffer(List<DataEvent> events) {
        this.events = events;
    }

    public int getCount() {
        return events.size();
    }

    public DataEvent get(int index) {
        return events.get(index);
    }

    @Override
    public Iterator<DataEvent> iterator() {
        return Collections.unmodifiableList(events).iterator();
    }

    /**
     * Does nothing here, while Play services frees the buffer's events on release.
     */
    public void release() {
    }

    public void close() {
    }
}
