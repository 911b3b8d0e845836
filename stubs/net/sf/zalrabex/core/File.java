// Stand-in for the host's File item.
package net.sf.zalrabex.core;

import java.io.IOException;
import java.net.URL;

public class File extends BasicItem {
  private Directory directory;
  private FileServer fileServer;
  private String url;

  public static File getFile(DbControl dc, Directory dir, String name, boolean create) {
    for (File f : dc.getItems(File.class)) {
      if (f.directory.path.equals(dir.path) && f.getName().equals(name)) {
        return f;
      }
    }
    if (!create) {
      return null;
    }
    File f = new File();
    f.directory = dir;
    f.setName(name);
    return f;
  }

  public void setFileServer(FileServer fileServer) { this.fileServer = fileServer; }
  public String getUrl() { return url; }

  public void setUrl(String url, boolean checkExists) {
    if (checkExists) {
      try {
        new URL(url).openStream().close();
      } catch (IOException ex) {
        throw new RuntimeException(ex);
      }
    }
    this.url = url;
  }
}
