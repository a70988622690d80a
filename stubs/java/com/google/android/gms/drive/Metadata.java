/** Stand-in for Drive's file metadata: one query result. */
package com.google.android.gms.drive;

public class Metadata {

    private final DriveId driveId;

    Metadata(DriveId driveId) {
        this.driveId = driveId;
    }

    /** The id of the file. */
    public DriveId getDriveId() {
        return driveId;
    }
}
