// Stand-in for the SAP engine security library (com.sap.engine.lib.security.PasswordChangeCallback): asks for the
// new password of a user whose password must be changed.
package com.sap.engine.lib.security;

import javax.security.auth.callback.PasswordCallback;

public class PasswordChangeCallback extends PasswordCallback {
    private static final long serialVersionUID = 1L;

    public PasswordChangeCallback(String prompt, boolean echoOn) {
        super(prompt, echoOn);
    }
}
