/*
 * Implements the keystore shell command WRITE, which writes the toString text of a key, a
 * certificate or every certificate of a chain, encoded as UTF-8, into a file. exec requires four
 * positional arguments (viewAlias, entryType, alias, fileName), opens the file with
 * RandomAccessFile and truncates it to the bytes just written. Exception messages go to the
 * environment's error stream, while help text goes to the command output.
 */
package com.sap.engine.services.keystore.server.command;

import com.sap.engine.interfaces.shell.BaseCommand;
import com.sap.engine.interfaces.shell.Environment;
import com.sap.engine.services.keystore.interfaces.KeyStoreProvider;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

/**
 * This command saves the text form of a key, certificate or certificate
 * chain entry to a file.
 */
public class Write extends BaseCommand {

  public void exec(Environment env, InputStream in, OutputStream out, String[] args) {
    PrintStream errorStream = new PrintStream(env.getErrorStream());
    PrintWriter pw = new PrintWriter(out, true);

    if (args.length > 0) {
      if (args[0].equals("-?") || args[0].equalsIgnoreCase("-h") || args[0].equalsIgnoreCase("-help")) {
        pw.println(getHelpMessage());
        return;
      }
    }

    // Exactly four arguments are required; entry types here are compared case-sensitively, unlike
    // STORE.
    if (args.length != 4) {
      pw.println(getHelpMessage());
      return;
    }

    try {

      KeyStore keystore = KeyStoreProvider.getKeyStore(args[0]);
      File file = getFile(args[3]);
      // Mode rw creates the file if needed and writes from its start; the setLength calls below
      // cut off any older, longer content left past the new text.
      RandomAccessFile raf = new RandomAccessFile(file, "rw");
      if (args[1].equals("-key")) {
        // The key is read with a null password.
        raf.write(keystore.getKey(args[2], null).toString().getBytes("UTF-8"));
        raf.setLength(raf.getFilePointer());
      } else if (args[1].equals("-certificate")) {
        raf.write(keystore.getCertificate(args[2]).toString().getBytes("UTF-8"));
        raf.setLength(raf.getFilePointer());
      } else if (args[1].equals("-chain")) {
        Certificate[] chain = keystore.getCertificateChain(args[2]);
        for (int i = 0; i < chain.length; i++) {
          // Each chain element is cast to X509Certificate and followed by CRLF, so the
          // certificates appear one after another in a single file.
          raf.write(((X509Certificate) chain[i]).toString().concat("\r\n").getBytes("UTF-8"));
        }
        raf.setLength(raf.getFilePointer());
      } else {
        // With an unrecognized entry type the file has still been opened, but nothing is written
        // and it is not truncated.
        pw.println(getHelpMessage());
      }
      raf.close();
    } catch (Exception e) {
      // The message goes to the error stream, while the separator and help go to the regular
      // output.
      errorStream.println(e.getMessage());
      pw.println("-------------------------------------------------------------------");
      pw.println(getHelpMessage());
    }
  }


  public String getName() {
    return "WRITE";
  }


  public String getGroup() {
    return "keystore";
  }


  public String getHelpMessage() {
    String help = "Stores a keystore entry with the specified alias from the keystore view to a specified file. The file must be located under system installation directory.\n" +
      "Usage: " + getName() + " <viewAlias> <entryType> <alias> <fileName>\n" +
      "Parameters:\n" +
      "       <viewAlias> - The name of the view to check.\n" +
      "       <entryType> - The type of the entry to store:\n" +
      "              -key         - Stores a key entry.\n" +
      "              -certificate - Stores a certificate entry.\n" +
      "              -chain       - Stores a certificate chain.\n" +
      "       <alias>     - The name to store the entry under.\n" +
      "       <fileName>  - The full path and name of the file to store the entry in.\n";
    return help;
  }


  public String[] getSupportedShellProviderNames() {
    String[] names = {"InQMyShell"};
    return names;
  }

}
