/*
 * Shell command that deploys each descriptor path given as an argument through the JMS manager,
 * one file at a time, printing a result per file. A path that getFile rejects aborts the whole
 * command with the help text, while a failed or warned deployment is only reported and the next
 * path is still tried.
 */
package com.sap.engine.services.jmsconnector.command;

import com.sap.engine.interfaces.shell.Environment;
import com.sap.engine.lib.io.SerializableFile;
import com.sap.engine.services.deploy.container.WarningException;
import com.sap.engine.services.jmsconnector.deploy.JmsManager;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public class DeployJmsResource extends JmsCommand {

  public DeployJmsResource(JmsManager manager) {
    super(manager);
  }

  public String getName() {
    return "deploy_jms_resource";
  }

  public void exec(Environment env, InputStream is, OutputStream os, String[] params) {
    PrintStream out = new PrintStream(os);
    // With no arguments, or a help flag first, usage is printed and nothing is deployed; a help
    // flag after the first argument is treated as a path.
    if (params.length == 0 || params[0].equals("-h") || params[0].equals("-?") || params[0].equals("-help")) {
      out.println(this.getHelpMessage());
      return;
    }

    out.println();
    for (int i = 0; i < params.length; i++) {
      File file = null;
      try {
        file = getFile(params[i]);
      } catch (Exception e) {
        out.println(e.getMessage());
        out.println("-------------------------------------------------------------------");
        out.println(getHelpMessage());
        return;
      }

      try {
        // A null or non-regular file lands in the generic catch below, so it is reported as a
        // failed deploy and the loop moves on.
        if (file == null) {
          throw new IllegalArgumentException("File name is not specified");
        } else if (!file.isFile()) {
          throw new IllegalArgumentException("File name is not specified");
        }

        jmsManager.deployJmsResource(new SerializableFile(file));
        out.println(params[i] + " loaded.");
      } catch (WarningException we) {
        out.println("Warning: " + we);
        out.println("Message: " + we.getMessage());
        out.println(params[i] + " loaded.");
      } catch (Exception e) {
        out.println("Can not deploy  " + params[i]);
        out.println(e);
        e.printStackTrace(out);
      }
    }

    out.println("Command exits.");
  }

  public String getHelpMessage() {
    return "\nDeploys a JMS ConnectionFactory or JMS Destination defined in the specified descriptor XML file.\n\n" +
        "Usage: DEPLOY_JMS_RESOURCE <xmlFiles>\n\n" +
        "Parameters:\n\n" +
        "     <xmlFiles>     - the paths to the XML files that describes the resource to be deployed. The files must " +
        "be located under system installation directory.";
  }
}
