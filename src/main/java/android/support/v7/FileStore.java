/*
 * Gives files under one root folder, which is created with its parents on construction; the
 * two-argument getFile also creates the sub-folder before returning the file.
 */
package android.support.v7;

import java.io.File;

/**
 * Folder the crash-reporting helpers keep their files in. Files of one user go in a sub-folder
 * named after that user.
 */
public class FileStore {
    private final File root;

    public FileStore(File root) {
        this.root = root;
        root.mkdirs();
    }

    public File getFile(String name) {
        return new File(root, name);
    }

    public File getFile(String folder, String name) {
        File dir = new File(root, folder);
        dir.mkdirs();
        return new File(dir, name);
    }
}
