/** Stand-in for Drive's searchable fields. */
package com.google.android.gms.drive.q;

public class d_2 {

    /** The title field. */
    public static final Field a = new Field("title");

    private d_2() {
    }
}
