/** Stand-in for Drive's metadata buffer: the results of a query. */
package com.google.android.gms.drive;

import java.util.List;

public class MetadataBuffer {

    private final List<Metadata> items;

    MetadataBuffer(List<Metadata> items) {
        this.items = items;
    }

    /** Number of results. */
    public int getCount() {
        return items.size();
    }

    /** Result at the given position. */
    public Metadata get(int index) {
        return items.get(index);
    }

    /** Releases the results; the buffer is empty afterwards. */
    public void release() {
        items.clear();
    }
}
