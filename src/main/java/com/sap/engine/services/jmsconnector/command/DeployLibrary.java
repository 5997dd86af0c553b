/*
 * Shell command that registers a named JMS library from one or more archive files. The first
 * argument is the library name, and every later argument is resolved to a file before a single
 * call to the JMS manager, so any path that cannot be resolved aborts the command before anything
 * is deployed.
 */
package com.sap.engine.services.jmsconnector.command;

import com.sap.engine.interfaces.shell.Environment;
import com.sap.engine.lib.io.SerializableFile;
import com.sap.engine.services.jmsconnector.deploy.JmsManager;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public class DeployLibrary extends JmsCommand {

  public DeployLibrary(JmsManager manager) {
    super(manager);
  }

  public String getName() {
    return "deploy_jms_library";
  }

  public void exec(Environment env, InputStream is, OutputStream os, String[] params) {
    PrintStream out = new PrintStream(os);
    // A name and at least one archive are required, so fewer than two arguments prints usage.
    if (params.length < 2 || params[0].equals("-h") || params[0].equals("-?") || params[0].equals("-help")) {
      out.println(this.getHelpMessage());
      return;
    }

    // Argument i goes to slot i-1, so {lib, a.jar, b.jar} yields a two-element array.
    SerializableFile[] files = new SerializableFile[params.length - 1];

    for (int i = 1; i < params.length; i++) {
      try {
        File file = getFile(params[i]);
        files[i - 1] = new SerializableFile(file);
      } catch (Exception e) {
        out.println(e.getMessage());
        out.println("-------------------------------------------------------------------");
        out.println(getHelpMessage());
        return;
      }
    }

    try {
      jmsManager.deployJmsLibrary(params[0], files);
      out.println("JMS library " + params[0] + " deployed successfully.");
    } catch (Exception e) {
      out.println(e);
      e.printStackTrace(out);
    }
  }

  public String getHelpMessage() {
    return "\nRegisters a JMS library on the server.\n\n" +
        "Usage: DEPLOY_JMS_LIBRARY <libraryName> <jarFiles>\n\n" +
        "Parameters:\n\n" +
        "     <libraryName>  - an arbitrary name for the JMS library\n" +
        "     <jarFiles>     - archive file(s) that contains the classes of the JMS library. The file(s) must be " +
        "located under system installation directory.";
  }
}
