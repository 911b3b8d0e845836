/*
 * Helpers for building cluster job scripts. They check values before those values go into a
 * script, turn submit option text into job settings, and append umask and chgrp commands to a
 * ScriptBuilder; upload finds a script resource on the classpath.
 */
package net.sf.zalrabex.reggie.grid;

import java.net.URL;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.sf.zalrabex.core.DbControl;
import net.sf.zalrabex.core.ItemNotFoundException;
import net.sf.zalrabex.opengrid.ScriptBuilder;
import net.sf.zalrabex.opengrid.config.ClusterType;
import net.sf.zalrabex.opengrid.config.JobConfig;
import net.sf.zalrabex.reggie.dao.Dna;

public class ScriptUtil {

  /**
   * Allows only word characters, dot, plus, colon, slash, equals, at, comma and hyphen, and also
   * matches the empty string; a space or ";" fails, so "S1;rm.m" is rejected.
   */
  private static final Pattern VALID_PARAMETER = Pattern.compile("[\\w.+:/=@,-]*");

  public static String multilineIndent(String value) {
    // Trims every line and joins the lines with "\n", which also drops a trailing newline: "a\n
    // b\n" gives "a\nb". Null passes through.
    return value == null ? null : value.lines().map(String::trim).collect(Collectors.joining("\n"));
  }

  public static String checkValidScriptParameter(String value) {
    // Null is allowed and returned unchanged.
    if (value != null && !VALID_PARAMETER.matcher(value).matches()) {
      throw new IllegalArgumentException("Invalid script parameter: " + value);
    }
    return value;
  }

  public static String checkValidPath(String path, boolean absolute, boolean noParentFolder) {
    checkValidScriptParameter(path);
    // Since && binds tighter than ||, either rule alone rejects the path; any "..", as in "a..b",
    // is rejected, not just a parent folder. A null path passes the first check but throws
    // NullPointerException here whenever either flag is true.
    if (absolute && !path.startsWith("/") || noParentFolder && path.contains("..")) {
      throw new IllegalArgumentException("Invalid path: " + path);
    }
    return path;
  }

  public static void addSubmitOptions(JobConfig jobConfig, String options, ClusterType type) {
    if (options == null) {
      return;
    }
    // Example: "--mem=4G --exclusive" sets option "mem" to "4G" and option "exclusive" to null;
    // only one leading "--" is removed from each option.
    for (String option : options.trim().split("\\s+")) {
      String[] nameValue = option.replaceFirst("^--", "").split("=", 2);
      jobConfig.setSbatchOption(nameValue[0], nameValue.length > 1 ? nameValue[1] : null);
    }
    // Runs once, after every option has been set.
    jobConfig.convertOptionsTo(type);
  }

  public static void setUmaskForItem(DbControl dc, Dna dna, String externalGroup, ScriptBuilder script) {
    // The dc and dna arguments are not used. External items get 0007, which keeps group write and
    // blocks others; all other items get 0022, which removes group and other write.
    script.cmd(externalGroup != null ? "umask 0007" : "umask 0022");
  }

  public static void addChgrp(String group, String folder, String name, String subPath, ScriptBuilder script) {
    // Only group and folder are used; the folder is double-quoted so a ${...} reference still
    // expands in the shell, as in chgrp -R extgrp "${IdatFolder}".
    script.cmd("chgrp -R " + group + " \"" + folder + "\"");
  }

  public static URL upload(String name) {
    // Class.getResource resolves a name without a leading "/" relative to this class's package; a
    // missing resource throws ItemNotFoundException.
    URL url = ScriptUtil.class.getResource(name);
    if (url == null) {
      throw new ItemNotFoundException("Script: " + name);
    }
    return url;
  }
}
