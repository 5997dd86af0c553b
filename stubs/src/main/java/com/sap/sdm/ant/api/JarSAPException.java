// Stand-in for SAP SDM's JarSAP: the archive cannot be written.
package com.sap.sdm.ant.api;

public class JarSAPException extends Exception {
    public JarSAPException(String message, Throwable cause) {
        super(message, cause);
    }
}
