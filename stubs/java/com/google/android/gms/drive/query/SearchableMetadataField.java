/** Stand-in for Drive's searchable metadata field: the key it is stored under. */
package com.google.android.gms.drive.query;

public class SearchableMetadataField {

    final String key;

    SearchableMetadataField(String key) {
        this.key = key;
    }
}
