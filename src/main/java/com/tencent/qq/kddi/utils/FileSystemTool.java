/*
 * Keeps a registry of files handed out by integer id, so callers pass a number instead of a File.
 * open resolves the path, creates missing parent directories and records the file and its append
 * flag under the next id from a counter. The getters look the id up and build a fresh stream, or
 * read the size or path, on each call. close and delete drop both map entries. All map access
 * holds the class lock, so ids stay unique across threads, while streams are opened outside it.
 */
package com.tencent.qq.kddi.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

/**
 * Files opened by number: an open call gives an id (above 0, or -1 on failure) that the stream,
 * size, path, close and delete calls take.
 */
public class FileSystemTool {

    /**
     * Maps each id to its file; an id is live exactly while it has an entry here.
     */
    private static final HashMap<Integer, File> files = new HashMap<Integer, File>();
    /**
     * Holds the append flag for each id; entries are added and removed together with those in
     * files.
     */
    private static final HashMap<Integer, Boolean> appendModes = new HashMap<Integer, Boolean>();
    /**
     * Ids start at 1 and only grow, so a closed id is never handed out again within int range.
     */
    private static int nextId = 1;

    /**
     * With needPubDir, dirPath is taken under the external storage root; otherwise it is used as
     * given, relative to the process's working directory when not absolute.
     */
    private static File resolve(String dirPath, String fileName, boolean needPubDir) {
        File dir = needPubDir ? new File(Environment.getExternalStorageDirectory(), dirPath) : new File(dirPath);
        return new File(dir, fileName);
    }

    private static synchronized int open(String dirPath, String fileName, boolean append, boolean needPubDir) {
        File file = resolve(dirPath, fileName, needPubDir);
        File dir = file.getParentFile();
        // A directory that cannot be created fails the open with -1 before an id is used up; an
        // existing directory, or a path with no parent, passes. The file itself is not created
        // here; it appears when an output stream is first opened.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return -1;
        }
        // Post-increment: the first open returns 1 and leaves the counter at 2.
        int id = nextId++;
        files.put(id, file);
        appendModes.put(id, append);
        return id;
    }

    /** Opens dirPath/fileName (under the public storage root when needPubDir) to be rewritten. */
    public static int openFileConnection(String dirPath, String fileName, int mode, boolean needPubDir) {
        return open(dirPath, fileName, false, needPubDir);
    }

    /** Like openFileConnection, but output goes after what the file holds. */
    public static int openFileConnectionEx(String dirPath, String fileName, int mode, boolean needPubDir) {
        return open(dirPath, fileName, true, needPubDir);
    }

    private static synchronized File get(int id) {
        return files.get(id);
    }

    public static boolean isIDActive(int id) {
        return get(id) != null;
    }

    public static OutputStream getOutputStreamByID(int id) {
        File file = get(id);
        if (file == null) {
            return null;
        }
        // Read under the class lock because appendModes is shared; a missing entry (the id closed
        // between the two lookups) counts as overwrite. Each call opens a new stream that the
        // caller must close, and with append false every new stream truncates the file.
        Boolean append;
        synchronized (FileSystemTool.class) {
            append = appendModes.get(id);
        }
        try {
            // FileNotFoundException is an IOException, so a missing directory or an unwritable
            // path gives null.
            return new FileOutputStream(file, append != null && append.booleanValue());
        } catch (IOException e) {
            return null;
        }
    }

    public static InputStream getInputStreamByID(int id) {
        File file = get(id);
        if (file == null) {
            return null;
        }
        try {
            // A file that has never been written does not exist yet, so this gives null.
            return new FileInputStream(file);
        } catch (IOException e) {
            return null;
        }
    }

    /** -1 for an unknown id. */
    public static long getFileSizeByID(int id) {
        File file = get(id);
        // File.length returns 0 for a file that does not exist, so a registered but unwritten file
        // reports 0, not -1.
        return file == null ? -1L : file.length();
    }

    public static String getFilePathByID(int id) {
        File file = get(id);
        return file == null ? null : file.getAbsolutePath();
    }

    /** The id is no longer valid; the file stays. */
    public static synchronized void closeOpenedFileConnByID(int id) {
        files.remove(id);
        appendModes.remove(id);
    }

    /** Deletes the file and drops the id. */
    public static void deleteFileByID(int id) {
        // The file is looked up before the id is dropped so that its path is still known; a failed
        // delete is not reported.
        File file = get(id);
        closeOpenedFileConnByID(id);
        if (file != null) {
            file.delete();
        }
    }
}
