// Stand-in for the host's file set of an item.
package net.sf.zalrabex.core;

import java.util.ArrayList;
import java.util.List;

public class FileSet {
  private final List<FileSetMember> members = new ArrayList<>();

  public boolean hasMember(DataFileType type) {
    return members.stream().anyMatch(m -> m.type == type);
  }

  public FileSetMember addMember(File file, DataFileType type) {
    FileSetMember member = new FileSetMember(type);
    members.add(member);
    return member;
  }
}
