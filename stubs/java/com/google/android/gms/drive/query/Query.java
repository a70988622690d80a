/** Stand-in for Drive's query: filters that must all match. */
package com.google.android.gms.drive.query;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Query {

    private final List<Filter> filters;

    Query(List<Filter> filters) {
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
    public static class Builder {

        private final List<Filter> filters = new ArrayList<>();

        /** Adds a filter. */
        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        /** Builds the query. */
        public Query build() {
            return new Query(new ArrayList<>(filters));
        }
    }
}
