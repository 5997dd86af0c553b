/*
 * Imports a key or certificate from a file into a keystore view. exec checks the argument count
 * against the requested format, opens the file and then takes one of three paths. "-X509" parses
 * one certificate and stores it with setCertificateEntry. "-PKCS8" decodes a private key, reads
 * the listed certificate files as its chain and stores them with setKeyEntry. "-PKCS12" decodes
 * every entry with PKCS12Coder and writes each one through the static AbstractKeystoreManager,
 * which setKeystoreManager must supply before a PKCS12 load runs.
 */
package com.sap.engine.services.keystore.server.command;

import com.sap.engine.interfaces.shell.BaseCommand;
import com.sap.engine.interfaces.shell.Environment;
import com.sap.engine.services.keystore.impl.AbstractKeystoreManager;
import com.sap.engine.services.keystore.impl.coder.PKCS12Coder;
import com.sap.engine.services.keystore.interfaces.KeyStoreProvider;
import com.sap.engine.services.keystore.interfaces.KeyStoreSpiEntry;

import iaik.pkcs.pkcs8.PrivateKeyInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Iterator;
import java.util.Map;

public class Load extends BaseCommand {

  // parameters' indexes
  private final int VIEW_ALIAS_INDEX   = 0;
  private final int ENTRY_ALIAS_INDEX  = 1;
  private final int ENTRY_FORMAT_INDEX = 2;
  private final int FILENAME_INDEX     = 3;
  /**
   * PASSWORD_INDEX also marks the start of the optional certificate file arguments, at
   * PASSWORD_INDEX + 1.
   */
  private final int PASSWORD_INDEX     = 4;

  // entry file formats
  private final String ENTRY_TYPE_CERTIFICATE = "-X509";
  /**
   * Format flags are compared with equalsIgnoreCase, so "-pkcs8" is accepted too.
   */
  private final String ENTRY_TYPE_PKCS8       = "-PKCS8";
  private final String ENTRY_TYPE_PKCS12      = "-PKCS12";

  /**
   * Shared by all Load instances and used only on the PKCS12 path.
   */
  private static AbstractKeystoreManager localKeystoreManager;

  public void exec(Environment env, InputStream is, OutputStream os, String[] params) {
    PrintStream errorStream = new PrintStream(env.getErrorStream());
    PrintWriter pw = new PrintWriter(os, true);

    if (params.length == 0) {
      pw.println(getHelpMessage());
      return;
    }

    if (params[0].equals("-?") || params[0].equalsIgnoreCase("-h") || params[0].equalsIgnoreCase("-help")) {
      pw.println(getHelpMessage());
      return;
    }

    // Four arguments (view, entry, format, file) are required before any is read, which keeps the
    // four array reads below in range.
    if (params.length <= FILENAME_INDEX) {
      pw.println("Invalid parameter count!");
      return;
    }

    String keystoreViewAlias  = params[VIEW_ALIAS_INDEX];
    String keystoreEntryAlias = params[ENTRY_ALIAS_INDEX];
    String entryFormat        = params[ENTRY_FORMAT_INDEX];
    String filename           = params[FILENAME_INDEX];

    // X509 needs exactly 4 arguments, PKCS8 at least 5 (a password plus any certificate files),
    // and PKCS12 exactly 5. An unrecognized format passes this check and is reported further down.
    if (   params.length != 4 && entryFormat.equalsIgnoreCase(ENTRY_TYPE_CERTIFICATE)
        || params.length <  5 && entryFormat.equalsIgnoreCase(ENTRY_TYPE_PKCS8)
        || params.length != 5 && entryFormat.equalsIgnoreCase(ENTRY_TYPE_PKCS12)) {

      pw.println("Invalid parameter count!");
      return;
    }

    char[] password = null;
    if (entryFormat.equalsIgnoreCase(ENTRY_TYPE_PKCS8) || entryFormat.equalsIgnoreCase(ENTRY_TYPE_PKCS12)) {
      password = params[PASSWORD_INDEX].toCharArray();
    }

    FileInputStream fis = null;
    PrivateKey pk = null;
    Certificate[] chain = null;
    try {
      File file = getFile(filename);

    	KeyStore keyStore           = KeyStoreProvider.getKeyStore(keystoreViewAlias);
      CertificateFactory factory  = CertificateFactory.getInstance("X.509");

      // The file is opened before the format is inspected, so even an unknown format needs a file
      // that can be opened. The finally block closes this stream.
      fis = new FileInputStream(file);

      if (entryFormat.equalsIgnoreCase(ENTRY_TYPE_CERTIFICATE)) {
        Certificate cert = factory.generateCertificate(fis);
    	  keyStore.setCertificateEntry(keystoreEntryAlias, cert);
      } else if (entryFormat.equalsIgnoreCase(ENTRY_TYPE_PKCS8)) {

        // The chain holds one slot per argument after the password. With 7 arguments it has 7 - 4
        // - 1 = 2 slots, filled from params[5] and params[6]. With exactly 5 arguments the chain
        // is empty.
        chain = new Certificate[params.length - PASSWORD_INDEX - 1];
        byte[] read = null;

        // The whole key file is read into one array sized by available() and passed to
        // PrivateKeyInfo to decode the private key.
        int length = fis.available();
        read = new byte[length];
        fis.read(read);

        pk = PrivateKeyInfo.getPrivateKey(read);

        for(int i = PASSWORD_INDEX + 1; i < params.length; i++){
          fis = new FileInputStream(getFile(params[i]));
          // Each certificate file is parsed as X.509 with the same factory, so the chain keeps the
          // order given on the command line.
          chain[i - PASSWORD_INDEX - 1] = factory.generateCertificate(fis);
        }
        keyStore.setKeyEntry(keystoreEntryAlias, pk, password, chain);
      } else if (entryFormat.equalsIgnoreCase(ENTRY_TYPE_PKCS12)) {
        
        Map<String, KeyStoreSpiEntry> entries = PKCS12Coder.loadEntries(fis, password);

        Iterator iterator = entries.keySet().iterator();
        String entryName;

        while (iterator.hasNext()) {
          entryName = (String) iterator.next();
          KeyStoreSpiEntry keystoreEntry = entries.get(entryName);

          // A single-entry file is stored under the entry alias itself. With several entries, for
          // example "user" and "ca" loaded as "web", the names become "web:user" and "web:ca".
          if (entries.size() == 1) {
            localKeystoreManager.writeEntry(keystoreViewAlias, keystoreEntryAlias, keystoreEntry);
            break;
          } else {
            localKeystoreManager.writeEntry(keystoreViewAlias, keystoreEntryAlias + ":" + entryName, keystoreEntry);
          }
        }

      } else {
        pw.println("Unrecognized file format!");
      }
    } catch (Exception kse) {
    	// Any parse, lookup or write failure prints its message to the error stream, then a
    	// separator line and the usage text to the output stream.
    	errorStream.println(kse.getMessage());
      pw.println("-------------------------------------------------------------------");
      pw.println(getHelpMessage());
    } finally {
      try {
        if(fis != null) {
          fis.close();
        }
      } catch (IOException ioe) {
        errorStream.println(ioe.getMessage());
      }
    }
  }

  public String getName() {
    return "LOAD";
  }

  public String getGroup() {
    return "keystore";
  }

  public String getHelpMessage() {
    return "Loads key or certificate with the given alias from a file to the specified keystore view. "
         + "The file must be located under system installation directory.\n"
         + "If the file format is PKCS12 and contains one entry, the <entryAlias> will be used as the entry name. "
         + "In case of more than one entry, the name of each entry will be composed as follows: '<entryAlias>:<entryNameInFile>'\n"
         + "Usage: " + getName() + " <viewAlias> <entryAlias> <entryFormat> <fileName> [password] [certificate]*\n"
         + "Parameters:\n"
         + "\t<viewAlias>       - The name of the view to load the entry to.\n"
         + "\t<entryAlias>      - The name of the entry to load.\n"
         + "\t<entryFormat>     - The format of the entry (" + ENTRY_TYPE_CERTIFICATE
                                      + ", " + ENTRY_TYPE_PKCS8 + ", " + ENTRY_TYPE_PKCS12 + ").\n"
         + "\t<fileName>        - The name of the file to load.\n"
         + "\t<password>        - If the entry is in PKCS8 or PKCS12 format, "
                                      + "a password is needed.\n"
         + "\t<certificate>     - If the entry is in PKCS8, a certificate or a "
                                      + "list of certificates is needed.\n"
         + "Example: load View ViewEntry -PKCS8 C:/usr/sap/<sid>/directory/example.p8 password "
                                  + "C:/usr/sap/<sid>/directory/example-cert1 C:/usr/sap/<sid>/directory/example-cert2\n";
  }

  public String[] getSupportedShellProviderNames() {
    String[] names = {"InQMyShell"};
    return names;
  }

  /**
   * Sets the manager shared by every Load instance. PKCS12 loads call its writeEntry with the view
   * alias, the entry name and the decoded entry.
   */
  public static void setKeystoreManager(AbstractKeystoreManager keystoreManager) {
    localKeystoreManager = keystoreManager;
  }
}
