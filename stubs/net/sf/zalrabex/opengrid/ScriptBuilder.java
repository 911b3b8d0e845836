// Stand-in for the cluster extension's job script builder.
package net.sf.zalrabex.opengrid;

public class ScriptBuilder {
  private final StringBuilder script = new StringBuilder();

  public void cmd(String cmd) {
    if (cmd != null) {
      script.append(cmd).append('\n');
    }
  }

  public void newLine() { script.append('\n'); }
  public void export(String name, String value) { cmd("export " + name + "=\"" + value + "\""); }

  @Override
  public String toString() { return script.toString(); }
}
