/** Stand-in for Drive's metadata change set: title and MIME type of a new file. */
package com.google.android.gms.drive;

public class MetadataChangeSet {

    final String title;
    final String mimeType;

    MetadataChangeSet(String title, String mimeType) {
        this.title = title;
        this.mimeType = mimeType;
    }

    /** Builder of a change set. */
    public static class Builder {

        private String title;
        private String mimeType;

        /** Sets the title. */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** Sets the MIME type. */
        public Builder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        /** Builds the change set. */
        public MetadataChangeSet build() {
            return new MetadataChangeSet(title, mimeType);
        }
    }
}
