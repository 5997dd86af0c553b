/*
 * Shell command that destroys a whole keystore view by name. Unlike the entry commands, it does
 * not use KeyStoreProvider. It looks up the object bound under the JNDI name
 * "interfaces/keystore_api", narrows it to KeystoreManager and calls destroyKeystoreView with the
 * single argument. Failure messages are printed to the command's output stream, not the error
 * stream.
 */
package com.sap.engine.services.keystore.server.command;

import com.sap.engine.interfaces.keystore.KeystoreManager;
import com.sap.engine.interfaces.shell.Command;
import com.sap.engine.interfaces.shell.Environment;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

public class DeleteView implements Command {
	/**
	 * Assigned by the lookup in exec and kept on the instance between calls.
	 */
	private KeystoreManager keystoreManager=null;
  public void exec(Environment env, InputStream is, OutputStream os, String[] params) {
    PrintStream errorStream = new PrintStream(env.getErrorStream());
    PrintWriter pw = new PrintWriter(os, true);

    if (params.length > 0 && (params[0].equals("-?") || params[0].equalsIgnoreCase("-h") || params[0].equalsIgnoreCase("-help"))) {
      pw.println(getHelpMessage());
    } else if(params.length != 1) {
      pw.println(getHelpMessage());
    } else {  
      try {
    	    InitialContext ctx = new InitialContext();
          
          try {
              Object obj = ctx.lookup("interfaces/keystore_api");
              // PortableRemoteObject.narrow lets the looked-up object be cast to KeystoreManager
              // even when JNDI returns a remote stub.
              keystoreManager = (KeystoreManager) PortableRemoteObject.narrow(
                obj, KeystoreManager.class);
          } catch (Exception e) {
              pw.println(e.getMessage());;
          }

    	  keystoreManager.destroyKeystoreView(params[0]);
    	  
      } catch (Exception kse) {
      		pw.println(kse.getMessage());
      }        
    }
  }

  public String getName() {
    return "DeleteView";
  }

  public String getGroup() {
    return "keystore";
  }

  public String getHelpMessage() {
    return "Removes the keystore view with the specified alias.\n"
         + "Usage : " + getName() + " <viewAlias>\n"
         + "Parameters:\n"
         + "       <viewAlias>  - The name of the view that has to be deleted.\n"
         + "       ";
         }

  public String[] getSupportedShellProviderNames() {
	String[] names = {"InQMyShell"};
	return names;
  }
  

}
