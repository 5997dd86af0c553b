/*
 * Resolves a path for shell commands only if it lies inside the installation directory, taken as
 * four levels above "user.dir"; UNC and SMB paths and anything outside it raise
 * IllegalArgumentException.
 */
package com.sap.engine.interfaces.shell;

import com.sap.engine.system.SystemEnvironment;

import java.io.File;
import java.io.IOException;

public abstract class BaseCommand implements Command {

    public File getFile(String sPath) throws IOException{
        if (sPath.startsWith("\\\\") || sPath.startsWith("smb://")) {
            throw new IllegalArgumentException("Access to files outside of Java instance installation directory is prohibited!");
        }
        String systemInstallDir = SystemEnvironment.getProperty("user.dir");
        if (systemInstallDir == null) throw new IOException("Unable to determine installation directory! Java system property \"user.dir\" is not set!");
        File f = new File(systemInstallDir);
        // The installation directory is taken as four levels above "user.dir"
        for (int i = 0; i < 4; i++) {
            f = f.getAbsoluteFile().getParentFile();
            if (f == null) throw new IOException("Unable to determine installation directory: \"user.dir\" has fewer than four parent directories!");
        }
        
        systemInstallDir = f.getCanonicalPath();
        f = new File(sPath);
        // The canonical form resolves "..", so a path like "x/../../etc" cannot slip past the
        // prefix check.
        String path = f.getCanonicalPath();
        // The trailing separator stops a sibling such as /opt/app2 from matching /opt/app; the
        // directory itself passes via the equals test.
        String installPrefix = systemInstallDir.endsWith(File.separator) ? systemInstallDir : systemInstallDir + File.separator;
        if (!path.equals(systemInstallDir) && !path.startsWith(installPrefix)) {
            throw new IllegalArgumentException("Access to files outside of Java instance installation directory is prohibited!");
        }
        // The File is returned as built from sPath, not in its canonical form.
        return f;
    }
}
