/*
 * Shared base for the JMS connector shell commands that holds the manager they deploy through and
 * puts them in one group for one shell provider.
 */
package com.sap.engine.services.jmsconnector.command;

import com.sap.engine.interfaces.shell.BaseCommand;
import com.sap.engine.services.jmsconnector.deploy.JmsManager;

public abstract class JmsCommand extends BaseCommand {
  protected JmsManager jmsManager;

  public JmsCommand() {
  }

  public JmsCommand(JmsManager jmsManager) {
    this.jmsManager = jmsManager;
  }

  public String getGroup() {
    return "jmsconnector";
  }

  public String[] getSupportedShellProviderNames() {
    return new String[] {"InQMyShell"};
  }
}
