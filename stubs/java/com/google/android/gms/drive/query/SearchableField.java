/** Stand-in for Drive's searchable fields. */
package com.google.android.gms.drive.query;

public class SearchableField {

    /** The title field. */
    public static final SearchableMetadataField TITLE = new SearchableMetadataField("title");

    private SearchableField() {
    }
}
