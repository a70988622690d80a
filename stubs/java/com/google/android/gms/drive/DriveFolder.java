/** Stand-in for Drive's folder handle: a local folder. */
package com.google.android.gms.drive;

import java.io.File;

public class DriveFolder {

    final File dir;

    DriveFolder(File dir) {
        this.dir = dir;
    }
}
