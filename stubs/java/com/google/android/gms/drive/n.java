/** Stand-in for Drive's metadata change set: title and MIME type of a new file. */
package com.google.android.gms.drive;

public class n {

    final String title;
    final String mimeType;

    n(String title, String mimeType) {
        this.title = title;
        this.mimeType = mimeType;
    }

    /** Builder of a change set. */
    public static class a_2 {

        private String title;
        private String mimeType;

        /** Sets the title. */
        public a_2 b(String title) {
            this.title = title;
            return this;
        }

        /** Sets the MIME type. */
        public a_2 a(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        /** Builds the change set. */
        public n a() {
            return new n(title, mimeType);
        }
    }
}
