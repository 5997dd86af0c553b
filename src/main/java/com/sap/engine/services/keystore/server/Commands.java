package com.sap.engine.services.keystore.server;

import com.sap.engine.interfaces.shell.Command;
import com.sap.engine.services.keystore.server.command.Backdown;
import com.sap.engine.services.keystore.server.command.Backup;
import com.sap.engine.services.keystore.server.command.CreationDate;
import com.sap.engine.services.keystore.server.command.Delete;
import com.sap.engine.services.keystore.server.command.DeleteView;
import com.sap.engine.services.keystore.server.command.Exists;
import com.sap.engine.services.keystore.server.command.IsKey;
import com.sap.engine.services.keystore.server.command.Load;
import com.sap.engine.services.keystore.server.command.Store;
import com.sap.engine.services.keystore.server.command.Write;

/**
 * The shell commands of the keystore service.
 */
public final class Commands {

    private Commands() {
    }

    public static Command[] createCommandsArray() {
        return new Command[]{new Exists(), new IsKey(), new CreationDate(), new Delete(), new DeleteView(),
            new Load(), new Store(), new Write(), new Backup(), new Backdown()};
    }
}
