package com.sap.engine.interfaces.shell;

import java.io.OutputStream;

/**
 * The shell session a command runs in.
 */
public interface Environment {

    OutputStream getErrorStream();
}
