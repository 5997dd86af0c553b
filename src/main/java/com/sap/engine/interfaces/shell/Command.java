package com.sap.engine.interfaces.shell;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A shell command offered by a service: run with the caller's streams and arguments.
 */
public interface Command {

    void exec(Environment environment, InputStream input, OutputStream output, String[] params);

    String getName();

    String getGroup();

    String getHelpMessage();

    /** The shell providers (such as "InQMyShell") the command is offered to. */
    String[] getSupportedShellProviderNames();
}
