/*
 * Uses one named file from a FileStore as an on/off marker and looks the file up again on each
 * call. create returns false both when the file already exists and when an IOException occurs; the
 * exception is logged.
 */
package android.support.v7;

import java.io.File;
import java.io.IOException;

class MarkerFile {

  private final String name;
  private final FileStore fileStore;

  public MarkerFile(String name, FileStore fileStore) {
    this.name = name;
    this.fileStore = fileStore;
  }

  private File getFile() {
    return fileStore.getFile(name);
  }

  public boolean create() {
    boolean created = false;
    try {
      created = getFile().createNewFile();
    } catch (IOException e) {
      Logger.getInstance().error("Error creating marker: " + name, e);
    }
    return created;
  }

  public boolean exists() {
    return getFile().exists();
  }

  public boolean delete() {
    return getFile().delete();
  }

}
