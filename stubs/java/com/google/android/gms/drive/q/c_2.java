/** Stand-in for Drive's query: filters that must all match. */
package com.google.android.gms.drive.q;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class c_2 {

    private final List<Filter> filters;

    c_2(List<Filter> filters) {
        this.filters = filters;
    }

    /** Whether the stored metadata matches every filter; used by the client. */
    public boolean matches(Properties metadata) {
        for (Filter filter : filters) {
            if (!filter.matches(metadata)) {
                return false;
            }
        }
        return true;
    }

    /** Builder of a query. */
    public static class a_2 {

        private final List<Filter> filters = new ArrayList<>();

        /** Adds a filter. */
        public a_2 a(Filter filter) {
            filters.add(filter);
            return this;
        }

        /** Builds the query. */
        public c_2 a() {
            return new c_2(new ArrayList<>(filters));
        }
    }
}
