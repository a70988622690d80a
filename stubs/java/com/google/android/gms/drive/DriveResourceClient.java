/** Stand-in for Drive's resource client: app-folder files kept in a local folder. */
package com.google.android.gms.drive;

import com.google.android.gms.drive.query.Query;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DriveResourceClient {

    /** Ends the name of the properties file beside each content file. */
    static final String METADATA_SUFFIX = ".properties";

    /** Runs all file work, one task at a time, off the main thread. */
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private final File appFolder;

    DriveResourceClient(File appFolder) {
        this.appFolder = appFolder;
    }

    /** The account's app folder, created if missing. */
    public Task<DriveFolder> getAppFolder() {
        return Tasks.call(EXECUTOR, () -> {
            if (!appFolder.isDirectory() && !appFolder.mkdirs()) {
                throw new IOException("Cannot create folder " + appFolder);
            }
            return new DriveFolder(appFolder);
        });
    }

    /** New, empty contents to write into. */
    public Task<DriveContents> createContents() {
        return Tasks.call(EXECUTOR, () -> new DriveContents(new byte[0]));
    }

    /** Creates a file in the folder with the change set's metadata and the written contents. */
    public Task<DriveFile> createFile(DriveFolder folder, MetadataChangeSet changeSet, DriveContents contents) {
        return Tasks.call(EXECUTOR, () -> {
            // The id is a random UUID made here and naming a local file, while Drive itself
            // assigns the ids of the files it stores.
            DriveFile file = new DriveFile(folder.dir, UUID.randomUUID().toString());
            writeBytes(file.contentFile(), contents.buffer.toByteArray());
            Properties metadata = new Properties();
            if (changeSet.title != null) {
                metadata.setProperty("title", changeSet.title);
            }
            if (changeSet.mimeType != null) {
                metadata.setProperty("mimeType", changeSet.mimeType);
            }
            try (Writer writer = new OutputStreamWriter(
                    new FileOutputStream(file.metadataFile()), StandardCharsets.UTF_8)) {
                metadata.store(writer, null);
            }
            return file;
        });
    }

    /** Lists the folder's files whose metadata matches the query. */
    public Task<MetadataBuffer> queryChildren(DriveFolder folder, Query query) {
        return Tasks.call(EXECUTOR, () -> {
            File[] children = folder.dir.listFiles();
            if (children == null) {
                throw new IOException("Cannot list folder " + folder.dir);
            }
            Arrays.sort(children);
            List<Metadata> results = new ArrayList<>();
            for (File child : children) {
                String name = child.getName();
                if (!name.endsWith(METADATA_SUFFIX)) {
                    continue;
                }
                Properties metadata = new Properties();
                try (Reader reader = new InputStreamReader(
                        new FileInputStream(child), StandardCharsets.UTF_8)) {
                    metadata.load(reader);
                }
                if (query.matches(metadata)) {
                    String id = name.substring(0, name.length() - METADATA_SUFFIX.length());
                    results.add(new Metadata(new DriveId(new DriveFile(folder.dir, id))));
                }
            }
            return new MetadataBuffer(results);
        });
    }

    /** Opens the file's contents for reading; the mode is not checked. */
    public Task<DriveContents> openFile(DriveFile file, int mode) {
        return Tasks.call(EXECUTOR, () -> new DriveContents(readBytes(file.contentFile())));
    }

    /** Discards the contents without saving them. */
    public Task<Void> discardContents(DriveContents contents) {
        return Tasks.call(EXECUTOR, () -> {
            contents.buffer.reset();
            return null;
        });
    }

    /** Deletes the file and its metadata. */
    public Task<Void> delete(DriveFile file) {
        return Tasks.call(EXECUTOR, () -> {
            if (!file.metadataFile().delete()) {
                throw new IOException("Cannot delete " + file.metadataFile());
            }
            if (!file.contentFile().delete()) {
                throw new IOException("Cannot delete " + file.contentFile());
            }
            return null;
        });
    }

    private static byte[] readBytes(File source) throws IOException {
        try (InputStream in = new FileInputStream(source)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int count;
            while ((count = in.read(chunk)) != -1) {
                out.write(chunk, 0, count);
            }
            return out.toByteArray();
        }
    }

    private static void writeBytes(File target, byte[] content) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            out.write(content);
        }
    }
}
