/*
 * Implements the keystore shell command STORE, which reads one entry from a keystore view and
 * writes it to files in a chosen encoding. exec checks the positional arguments and fetches the
 * keystore by its view alias. It then branches on the entry type: a certificate goes to one file,
 * a key goes to one PKCS#8 or PKCS#12 file (PKCS#8 also writes one .cert file per chain
 * certificate), and a chain goes to one .cert file per certificate. Any exception prints its
 * message and the help text, and the main file stream is closed in a finally block.
 */
package com.sap.engine.services.keystore.server.command;

import com.sap.engine.interfaces.shell.BaseCommand;
import com.sap.engine.interfaces.shell.Environment;
import com.sap.engine.services.keystore.impl.KeyStoreEntry;
import com.sap.engine.services.keystore.impl.coder.Base64X509CertificateCoder;
import com.sap.engine.services.keystore.impl.coder.PKCS12Coder;
import com.sap.engine.services.keystore.impl.coder.PKCS8PrivateKeyCoder;
import com.sap.engine.services.keystore.impl.coder.X509CertificateCoder;
import com.sap.engine.services.keystore.interfaces.KeyStoreProvider;
import com.sap.engine.services.keystore.interfaces.KeyStoreSpiEntry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;

/**
 * This command stores a certificate, a key or a certificate chain
 * into the file specified by the user. It also supports writing
 * keys and certificates in the PKCS#8 mode and in PKCS#12 mode.
 */
public class Store extends BaseCommand {

  /**
   * Positions of the arguments in the order viewAlias, entryType, alias, fileName, format,
   * password; the password slot is used only for key entries.
   */
  private final int VIEW_ALIAS_INDEX = 0;
  private final int ENTRY_TYPE_INDEX = 1;
  private final int ENTRY_ALIAS_INDEX = 2;
  private final int FILE_NAME_INDEX = 3;
  private final int FILE_FORMAT_INDEX = 4;
  private final int PASSWORD_INDEX = 5;

  /**
   * Entry types and format options are matched ignoring case, so -KEY or -Base64 are accepted too.
   */
  private final String ENTRY_TYPE_CERTIFICATE = "-certificate";
  private final String ENTRY_TYPE_KEY = "-key";
  private final String ENTRY_TYPE_CHAIN = "-chain";

  private final String P8_KEY_FORMAT = "-p8";
  private final String P12_KEY_FORMAT = "-p12";

  private final String BASE64_ENCODING_OPTION = "-base64";
  private final String BINARY_ENCODING_OPTION = "-binary";

  /**
   * Extension given to each per-certificate file written for the -p8 key format and for chains.
   */
  private final String CERT_EXTENSION = ".cert";


  public void exec(Environment env, InputStream in, OutputStream out, String[] args) {

    PrintWriter pw = new PrintWriter(out, true);
    FileOutputStream fos = null;
    KeyStore keyStore = null;
    String keystoreViewAlias;
    String keystoreEntryAlias;
    String fileName;
    String fileFormat;
    String entryType;
    char[] password = null;

    // Fewer than two arguments cannot hold both a view alias and an entry type, so only the help
    // text is shown.
    if (args.length < 2) {
      pw.println(getHelpMessage());
      return;
    }

    if (args[0].equals("-?") || args[0].equalsIgnoreCase("-h") || args[0].equalsIgnoreCase("-help")) {
      pw.println(getHelpMessage());
      return;
    }

    // Certificate and chain entries need exactly five arguments and key entries exactly six; for
    // example v -key k out.key -p8 secret has six. Other entry-type strings are not counted here.
    if (args.length != 5 && (args[ENTRY_TYPE_INDEX].equalsIgnoreCase(ENTRY_TYPE_CERTIFICATE)
      || args[ENTRY_TYPE_INDEX].equalsIgnoreCase(ENTRY_TYPE_CHAIN))) {
      pw.println("Invalid parameter count!");
      return;
    }

    if (args.length != 6 && args[ENTRY_TYPE_INDEX].equalsIgnoreCase(ENTRY_TYPE_KEY)) {
      pw.println("Invalid parameter count!");
      return;
    }

    keystoreViewAlias = args[VIEW_ALIAS_INDEX];
    keystoreEntryAlias = args[ENTRY_ALIAS_INDEX];
    entryType = args[ENTRY_TYPE_INDEX];
    fileName = args[FILE_NAME_INDEX];
    fileFormat = args[FILE_FORMAT_INDEX];

    // With six arguments, the sixth is taken as the key password only for -p8 or -p12; otherwise
    // password stays null and is passed to getKey as null.
    if (args.length == 6) {
      if (fileFormat.equalsIgnoreCase(P12_KEY_FORMAT)
        || fileFormat.equalsIgnoreCase(P8_KEY_FORMAT)) {
        // the password is needed only when storing a private key to a file
        password = args[PASSWORD_INDEX].toCharArray();
      }
    }

    try {
      File file = getFile(fileName);
      // Both getFile and the keystore lookup run inside the try, so a failure in either ends in
      // the catch below.
      keyStore = KeyStoreProvider.getKeyStore(keystoreViewAlias);
      Certificate certificate;
      Certificate[] certificateChain;
      Key key;

      if (entryType.equalsIgnoreCase(ENTRY_TYPE_CERTIFICATE)) {
        certificate = keyStore.getCertificate(keystoreEntryAlias);

        KeyStoreEntry jkse = new KeyStoreEntry(certificate);
        // The output file is opened before the format is checked, so an unrecognized format still
        // leaves this file opened; it is closed in the outer finally.
        fos = new FileOutputStream(file);

        if (fileFormat.equalsIgnoreCase(BINARY_ENCODING_OPTION)) {
          X509CertificateCoder.saveEntry(jkse, fos);
        } else if (fileFormat.equalsIgnoreCase(BASE64_ENCODING_OPTION)) {
          Base64X509CertificateCoder.saveEntry(jkse, fos);
        } else {
          pw.println("Unrecognized file format!");
        }
      } else if (entryType.equalsIgnoreCase(ENTRY_TYPE_KEY)) {
        // The key is read with the command-line password and paired with its certificate chain, so
        // each coder receives the whole entry.
        key = keyStore.getKey(keystoreEntryAlias, password);
        certificateChain = keyStore.getCertificateChain(keystoreEntryAlias);
        KeyStoreSpiEntry jkse = new KeyStoreEntry(key, certificateChain);
        fos = new FileOutputStream(file);

        if (fileFormat.equalsIgnoreCase(P8_KEY_FORMAT)) {
          OutputStream[] certsOut = null;
          try {
            // One extra stream per chain certificate; the PKCS#8 coder receives the key stream and
            // these streams together.
            certsOut = new OutputStream[certificateChain.length];

            // each chain certificate goes to its own file named after the key file
            for (int i = 0; i < certificateChain.length; i++) {
              String newFileName = file.getAbsolutePath();
              // Naming takes the absolute path up to its last dot and appends a space, the index
              // and .cert; for example /inst/keys/my.key gives /inst/keys/my [0].cert and
              // /inst/keys/my [1].cert for a two-certificate chain.
              int lastBackSlashPos = newFileName.lastIndexOf(".");

              if (lastBackSlashPos != -1) {
                newFileName = newFileName.substring(0, lastBackSlashPos) + " [" + i + "]" + CERT_EXTENSION;
              } else {
                newFileName += " [" + i + "]" + CERT_EXTENSION;
              }
              certsOut[i] = new FileOutputStream(newFileName);
            }
            PKCS8PrivateKeyCoder.saveCompleteEntry(jkse, fos, certsOut);
          } catch (FileNotFoundException fnfe) {
            pw.println(fnfe.getMessage());
          } finally {
            for (int i = 0; i < certsOut.length; i++) {
              if (certsOut[i] != null) {
                certsOut[i].close();
              }
            }
          }
        } else if (fileFormat.equalsIgnoreCase(P12_KEY_FORMAT)) {
          // The single main file receives the whole entry, with the keystore alias and the
          // command-line password passed to the coder.
          PKCS12Coder.saveEntry(jkse, fos, keystoreEntryAlias, password);
        } else {
          pw.println("Unrecognized file format!");
        }
      } else if (entryType.equalsIgnoreCase(ENTRY_TYPE_CHAIN)) {
        FileOutputStream[] certificateFileStreams;
        certificateChain = keyStore.getCertificateChain(keystoreEntryAlias);

        // An empty chain writes no certificate files, though the main file was already resolved
        // above.
        if (certificateChain.length == 0) {
          pw.println("Chain not available.");
        } else {
          // Unlike the -p8 naming, no space precedes the index: /inst/out.cert yields
          // /inst/out[0].cert, /inst/out[1].cert and so on.
          String fileNameNoExtension = file.getAbsolutePath();
          int lastBackSlashPos = fileNameNoExtension.lastIndexOf(".");
          if (lastBackSlashPos != -1) {
            fileNameNoExtension = fileNameNoExtension.substring(0, lastBackSlashPos);
          }
          
          certificateFileStreams = new FileOutputStream[certificateChain.length];
          for (int i = 0; i < certificateChain.length; i++) {
            String newFileName = fileNameNoExtension + "[" + i + "]" + CERT_EXTENSION;
            // Each stream is opened before the format is checked, so an unknown format still opens
            // a file for every certificate and prints the message once per certificate.
            certificateFileStreams[i] = new FileOutputStream(newFileName);

            if (fileFormat.equalsIgnoreCase(BASE64_ENCODING_OPTION)) {
              Base64X509CertificateCoder.saveCertificate(certificateChain[i], certificateFileStreams[i]);
            } else if (fileFormat.equalsIgnoreCase(BINARY_ENCODING_OPTION)) {
              X509CertificateCoder.saveCertificate(certificateChain[i], certificateFileStreams[i]);
            } else {
              pw.println("Unrecognized file format!");
            }
          }

          // These per-certificate streams are closed here rather than in the finally block, which
          // closes only fos.
          for (int i = 0; i < certificateFileStreams.length; i++) {
            if (certificateFileStreams[i] != null) {
              certificateFileStreams[i].close();
            }
          }

        }
      } else {
        pw.println("Unrecognized entry type!");
      }
    } catch (Exception kse) {
      pw.println(kse.getMessage());
      pw.println("-------------------------------------------------------------------");
      pw.println(getHelpMessage());
    } finally {
      try {
        if (fos != null) {
          fos.close();
        }
      } catch (IOException ioe) {
        pw.println(ioe.getMessage());
      }
    }
  }


  /**
   * Command name, also used in the usage line of the help text.
   */
  public String getName() {
    return "STORE";
  }


  public String getGroup() {
    return "keystore";
  }


  public String getHelpMessage() {
    String help = "Stores key, certificate or chain with the specified alias from the specified keystore view in a file. The file must be located under system installation directory.\n" +
      "Usage: " + getName() + " <viewAlias> <entryType> <alias> <fileName> <format> [password]\n" +
      "Parameters:\n" +
      "\t<viewAlias> - The name of the view to check.\n" +
      "\t<entryType> - The type of the entry to store:\n" +
      "\t\t-key         - Stores a key entry.\n" +
      "\t\t-certificate - Stores a certificate entry.\n" +
      "\t\t-chain       - Stores a certificate chain.\n" +
      "\t<alias>     - The name of the entry to store.\n" +
      "\t<fileName>  - The full path and name of the file to store the entry in.\n" +
      "\t<format>\n" +
      "\tIf the entry type is certificate, the available formats are:\n" +
      "\t\t-binary\n" +
      "\t\t-base64\n" +
      "\tIf the entry type is key, the available formats are:\n" +
      "\t\t-p8\n" +
      "\t\t-p12\n" +
      "\tIf the entry type is chain, the available formats are:\n" +
      "\t\t-binary\n" +
      "\t\t-base64\n" +
      "\t<password> - A password is needed when the stored entry is a key.\n";
    return help;
  }


  /**
   * The single shell provider name this command reports support for.
   */
  public String[] getSupportedShellProviderNames() {
    String[] names = {"InQMyShell"};
    return names;
  }
}
