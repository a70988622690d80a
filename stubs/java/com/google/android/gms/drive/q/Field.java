/** Stand-in for Drive's searchable metadata field: the key it is stored under. */
package com.google.android.gms.drive.q;

public class Field {

    final String key;

    Field(String key) {
        this.key = key;
    }
}
