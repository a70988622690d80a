/** Stand-in for Drive's filter factory. */
package com.google.android.gms.drive.query;

public class Filters {

    private Filters() {
    }

    /** Filter matching files whose field equals the value. */
    public static Filter eq(SearchableMetadataField field, String value) {
        return new Filter(field, value);
    }
}
