package com.sap.engine.services.servlets_jsp.server;

import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.ApplicationServiceFrame;
import com.sap.engine.interfaces.shell.Command;
import com.sap.engine.interfaces.shell.ShellInterface;
import com.sap.engine.services.servlets_jsp.server.shellcommands.csm_commands.SessionDomainRecordingCommand;

/**
 * The web container service ("servlet_jsp"), as far as its shell commands go: hands the client session
 * management commands (RECORD) to the shell.
 */
public class ServletsAndJspServerFrame implements ApplicationServiceFrame {

  private ShellInterface shell;
  private int commandsId;

  public void start(ApplicationServiceContext serviceContext) {
    shell = (ShellInterface) serviceContext.getContainerContext().getObjectRegistry().getProvidedInterface("shell");
    commandsId = shell.registerCommands(new Command[]{new SessionDomainRecordingCommand()});
  }

  public void stop() {
    shell.unregisterCommands(commandsId);
  }
}
