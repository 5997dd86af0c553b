package com.sap.engine.interfaces.shell;

/**
 * The interface "shell": services hand their commands to the shell and take them back when they stop.
 */
public interface ShellInterface {

    /** @return the id under which the commands were registered */
    int registerCommands(Command[] commands);

    void unregisterCommands(int id);
}
