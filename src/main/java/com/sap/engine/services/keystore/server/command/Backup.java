/*
 * Shell command BACKUP in the keystore group that writes a newly created KeyStore of type Backup
 * to one named file. It resolves the argument through the inherited getFile and opens it for
 * writing. It then initializes the keystore and stores it to that stream with an empty password.
 * Help flags, argument count and error output work as in RESTORE.
 */
package com.sap.engine.services.keystore.server.command;

import com.sap.engine.interfaces.shell.BaseCommand;
import com.sap.engine.interfaces.shell.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.security.KeyStore;

public class Backup extends BaseCommand {
  
  public void exec(Environment env, InputStream is, OutputStream os, String[] params) {
    PrintStream errorStream = new PrintStream(env.getErrorStream());
    PrintWriter pw = new PrintWriter(os, true);

    if (params.length > 0 && (params[0].equals("-?") || params[0].equalsIgnoreCase("-h") || params[0].equalsIgnoreCase("-help"))) {
      pw.println(getHelpMessage());
    } else if(params.length != 1) {
      pw.println(getHelpMessage());
    } else {  
      FileOutputStream fos = null;
      try {
      	File file = getFile(params[0]);
      	// FileOutputStream creates the file, or truncates an existing one, as soon as it is
      	// constructed, so the old contents are gone before any keystore work begins.
      	fos = new FileOutputStream(file);
      } catch (Exception fnfe) {
      	errorStream.println(fnfe.getMessage());
        pw.println("-------------------------------------------------------------------");
        pw.println(getHelpMessage());
        return;
      }

      try {     
      	KeyStore keyStore = KeyStore.getInstance("Backup");
      	// The KeyStore API rejects store until load has been called, and a null stream asks the
      	// provider for a new empty keystore.
      	keyStore.load(null, null);
      	keyStore.store(fos, new char[]{});
      } catch (Exception kse) {
      	errorStream.println(kse.getMessage());
        pw.println("-------------------------------------------------------------------");
        pw.println(getHelpMessage());
      } finally {
        // The close runs after a store exception as well, and fos cannot be null here because the
        // open failure path has already returned.
        try {
          fos.close();
        } catch (Exception ce) {
          errorStream.println(ce.getMessage());
        }
      }              
    }
  }

  public String getName() {
    return "BACKUP";
  }

  public String getGroup() {
    return "keystore";
  }

  public String getHelpMessage() {
    return "Creates and stores a back-up file for the keystore. "
         + "The file must be located under system installation directory.\n"
         + "Usage: " + getName() + " <fileName>\n"
         + "Parameters:\n"
         + "       <fileName> - The full path and name to the backup file to upload.";
  }

  public String[] getSupportedShellProviderNames() {
	String[] names = {"InQMyShell"};
	return names;
  }
}
