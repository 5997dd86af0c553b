// Stand-in for the SAP deploy service: an operation succeeded with warnings; carries the warnings and the
// operation's result.
package com.sap.engine.services.deploy.container;

import com.sap.localization.LocalizableTextFormatter;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class WarningException extends RemoteException {
    private String[] result;
    private final Vector<String> warnings = new Vector<>();

    public WarningException() {
    }

    public WarningException(String message) {
        super(message);
    }

    public WarningException(String message, Throwable cause) {
        super(message, cause);
    }

    public WarningException(LocalizableTextFormatter message) {
        super(message.format(Locale.ENGLISH));
    }

    public WarningException(LocalizableTextFormatter message, Throwable cause) {
        super(message.format(Locale.ENGLISH), cause);
    }

    public String[] getResult() {
        return result;
    }

    public void setResult(String[] result) {
        this.result = result;
    }

    public void addWarning(String warning) {
        warnings.add(warning);
    }

    public void setWarnings(List<String> warnings) {
        this.warnings.clear();
        this.warnings.addAll(warnings);
    }

    /** The warnings; the message if none were added. */
    public String[] getWarnings() {
        return warnings.isEmpty() && getMessage() != null ? new String[]{getMessage()} : warnings.toArray(new String[0]);
    }
}
