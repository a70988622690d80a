/** Stand-in for Drive's file contents: a buffer to write new content, or the content read from a file. */
package com.google.android.gms.drive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {

    final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private final InputStream input;

    DriveContents(byte[] content) {
        input = new ByteArrayInputStream(content);
    }

    /** Stream to write new content into. */
    public OutputStream getOutputStream() {
        return buffer;
    }

    /** Stream reading the opened file's content. */
    public InputStream getInputStream() {
        return input;
    }
}
