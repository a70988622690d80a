/** Stand-in for Drive's folder handle: a local folder. */
package com.google.android.gms.drive;

import java.io.File;

public class f {

    final File dir;

    f(File dir) {
        this.dir = dir;
    }
}
