/** Stand-in for Drive's query filter: a field equal to a value. */
package com.google.android.gms.drive.q;

import java.util.Properties;

public class Filter {

    private final Field field;
    private final String value;

    Filter(Field field, String value) {
        this.field = field;
        this.value = value;
    }

    /** Whether the stored metadata holds the value for the field. */
    boolean matches(Properties metadata) {
        return value.equals(metadata.getProperty(field.key));
    }
}
