/** Stand-in for Drive's query filter: a field equal to a value. */
package com.google.android.gms.drive.query;

import java.util.Properties;

public class Filter {

    private final SearchableMetadataField field;
    private final String value;

    Filter(SearchableMetadataField field, String value) {
        this.field = field;
        this.value = value;
    }

    /** Whether the stored metadata holds the value for the field. */
    boolean matches(Properties metadata) {
        return value.equals(metadata.getProperty(field.key));
    }
}
