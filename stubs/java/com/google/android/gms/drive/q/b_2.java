/** Stand-in for Drive's filter factory. */
package com.google.android.gms.drive.q;

public class b_2 {

    private b_2() {
    }

    /** Filter matching files whose field equals the value. */
    public static Filter a(Field field, String value) {
        return new Filter(field, value);
    }
}
