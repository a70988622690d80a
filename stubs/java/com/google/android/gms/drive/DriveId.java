/** Stand-in for Drive's resource id: leads to the file handle. */
package com.google.android.gms.drive;

public class DriveId {

    private final DriveFile file;

    DriveId(DriveFile file) {
        this.file = file;
    }

    /** The file this id names. */
    public DriveFile asDriveFile() {
        return file;
    }
}
