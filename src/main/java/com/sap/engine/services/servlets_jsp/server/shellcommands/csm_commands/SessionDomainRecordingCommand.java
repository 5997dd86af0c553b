package com.sap.engine.services.servlets_jsp.server.shellcommands.csm_commands;

import com.sap.engine.interfaces.shell.BaseCommand;
import com.sap.engine.interfaces.shell.Environment;
import com.sap.engine.session.Session;
import com.sap.engine.session.SessionContext;
import com.sap.engine.session.SessionContextFactory;
import com.sap.engine.session.SessionDomain;
import com.sap.engine.session.runtime.RuntimeSessionModel;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class SessionDomainRecordingCommand extends BaseCommand{

  private long recordStartTime;
  /**
   * Filled by the timer task and read and cleared by STOP; being a set, each domain is listed once
   * however often it is seen.
   */
  private HashSet<String> storedDomains = new HashSet<String>();
  private HashSet<String> storedDomainsWarning = new HashSet<String>();

  private final String STOP = "STOP";
  private final String START = "START";

  private Timer timer;

  private TimerTask timerTask;

  private File outputFile;

  public void exec(Environment environment, InputStream inputStream, OutputStream outputStream, String[] params) {
    PrintWriter pw = new PrintWriter(outputStream, true);
    if (params.length < 1 || params.length > 2 || (params.length == 1 && !params[0].equalsIgnoreCase(STOP)) || (params.length == 2 && !params[1].equalsIgnoreCase(START))) {
      pw.println("Wrong arguments !");
      pw.println("-------------------------------------------------------------------");
      pw.println(getHelpMessage());
      return;
    }

    try {
      if (params[0].equalsIgnoreCase(STOP)) {
        // A non-null task is the only marker that a recording is running.
        if (timerTask != null) {
          timerTask.cancel();
          timer.cancel();
          timerTask = null;
          timer = null;

          // The timer is already cancelled here, so an empty run ends without writing any file.
          if (storedDomains.isEmpty()) {
            pw.println("No sessions detected.");
            return;
          }

          pw.println("Recording stopped, output file is: " + outputFile.getAbsolutePath());
          pw.println("Recorded applications : ");
          RandomAccessFile raf = null;

          try {
            // RandomAccessFile does not truncate an existing file, so deleting first keeps old,
            // longer content from surviving past the new data.
            outputFile.delete();
            raf = new RandomAccessFile(outputFile, "rw");
            StringBuilder sb = new StringBuilder();
            for (String storedDomain : storedDomains) {
              // writeBytes keeps only the low byte of each char, and each name ends with CRLF.
              raf.writeBytes(storedDomain + NL);
              pw.println(storedDomain);
              // Builds the composite line, e.g. "ctx$a;ctx$b;" with a trailing semicolon.
              sb.append(storedDomain).append(";");
            }

            if (!storedDomainsWarning.isEmpty()) {
              pw.println("WARNING : Persistance problems detected");
              pw.println("Problem domains(possible not serializable sessions): ");
              for (String warningDomain : storedDomainsWarning) {
                pw.println(warningDomain);
              }
            }

            raf.writeBytes("Composite property :" + NL);
            pw.println("Composite property :");
            raf.writeBytes(sb.toString() + NL);
            pw.println(sb.toString());
            // Reached only when every write succeeded, so a failed write leaves the names for
            // another STOP attempt.
            storedDomains.clear();
          } catch (Exception e) {
            pw.println("Problem with creating output: " + e.getMessage());
          } finally {
            if (raf != null) {
              try {
                raf.close();
              } catch (IOException e) {
                pw.println("Problem closing stream " + e.getMessage());
              }
            }
          }
        } else {
          pw.println("You have to start recording first !");
        }
        return;
      }

      // A second START while recording does not restart the timer or change the file.
      if (timerTask != null) {
        pw.println("Recording allready started !");
        pw.println("  output file: " + outputFile.getAbsolutePath());
        return;
      }


      try {
        outputFile = getFile(params[0]);
        if (!outputFile.createNewFile()) {
          pw.println(outputFile.getAbsolutePath() + " allready exists !");
          pw.println("Recording is started, the file will be overwriten when recording is stopped.");
        } else {
          pw.println("Recording started, output file will be: " + outputFile.getAbsolutePath());
          outputFile.delete();
        }
      } catch (Exception ex) {
        pw.println("Can't create the specified file : " + params[0]);
        pw.println("Reason : " + ex.getMessage());
        pw.println("-------------------------------------------------------------------");
        pw.println(getHelpMessage());
        return;
      }

      // Only sessions whose last access is strictly later than this moment are recorded.
      recordStartTime = System.currentTimeMillis();
      // A daemon timer does not keep the JVM running.
      timer = new Timer("Session domain recording", true);
      timerTask = new RecordCheckTask();

      // First scan after one second, then one every second until STOP.
      timer.schedule(timerTask, 1000, 1000);

      storedDomains.clear();
      storedDomainsWarning.clear();
      // Clearing the shared failure list makes warnings reflect only failures seen during this
      // recording.
      RuntimeSessionModel.failedPersistance.clear();
    } catch (Exception e) {
      pw.println(e.getMessage());
      pw.println("-------------------------------------------------------------------");
      pw.println(getHelpMessage());
    }


  }

  public String getName() {
    return "RECORD";
  }

  public String getGroup() {
    return "SESSION";
  }

  public String[] getSupportedShellProviderNames() {
    return new String[] { "InQMyShell" };
  }

  private class RecordCheckTask extends TimerTask {

    public void run() {
      Iterator contexts = SessionContextFactory.getInstance().contexts();
      while (contexts.hasNext()) {
        SessionContext context = (SessionContext) contexts.next();
        Iterator domains = context.rootDomains();
        while (domains.hasNext()) {
          SessionDomain domain = (SessionDomain) domains.next();
          Iterator sessions = domain.sessions();
          while (sessions.hasNext()) {
            Session session = (Session) sessions.next();
            if (session.getLastAccessedTime() > recordStartTime) {
              String domainString = context.getName() + "$" + session.domain().getName();
              storedDomains.add(domainString);
              // The failure list is checked by plain domain name, without the context prefix used
              // in domainString.
              if (RuntimeSessionModel.failedPersistance.contains(session.domain().getName())) {
                storedDomainsWarning.add(domainString);
              }
            }
          }
        }
      }
    }
  }

  /**
   * CRLF line ending, used for the output file lines.
   */
  private final String NL = "\r\n";

  /**
   * Shown after argument or file errors as well as on request.
   */
  public String getHelpMessage() {
    return "This command is used for recording all applications,\r\n" +
      "participating in a specific scenario.\r\n" +
      "USAGE : RECORD <filename> START - starts the recording\r\n" +
      "         filename - a file where the info will be storred. The file must be located under system installation directory.\r\n" +
      "        RECORD STOP - stops a started recording and saves the file";
  }
}
