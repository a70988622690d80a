/** Stand-in for Drive's file handle: a stored file by id inside its folder. */
package com.google.android.gms.drive;

import java.io.File;

public class DriveFile {

    /** Mode for opening a file to read its contents. */
    public static final int MODE_READ_ONLY = 268435456;

    final File dir;
    final String id;

    DriveFile(File dir, String id) {
        this.dir = dir;
        this.id = id;
    }

    /** The file holding the content. */
    File contentFile() {
        return new File(dir, id);
    }

    /** The file holding the title and MIME type. */
    File metadataFile() {
        return new File(dir, id + DriveResourceClient.METADATA_SUFFIX);
    }
}
