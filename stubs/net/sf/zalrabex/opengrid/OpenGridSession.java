// Stand-in for the cluster extension's session: reads ended jobs' files from a folder.
package net.sf.zalrabex.opengrid;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

public class OpenGridSession {
  private final java.io.File folder;

  public OpenGridSession(java.io.File folder) { this.folder = folder; }

  public String getJobFileAsString(String jobName, String fileName, String charset) {
    try {
      return Files.readString(folder.toPath().resolve(jobName).resolve(fileName), Charset.forName(charset));
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }
}
