// Stand-in for the PI server's resource error (SAP XI utilities): a store or transport file that can't be read or written.
package com.sap.aii.utilxi.misc.api;

public class ResourceException extends Exception {

    public ResourceException(String message) {
        super(message);
    }
}
