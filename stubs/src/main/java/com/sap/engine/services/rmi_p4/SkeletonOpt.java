// Stand-in for the SAP P4 (RMI) service: a generated skeleton, which reads an operation's arguments from the
// call, runs it on the implementation and writes the result.
package com.sap.engine.services.rmi_p4;

import java.rmi.Remote;
import java.rmi.server.Operation;

public interface SkeletonOpt {
    Operation[] getOperations();

    String[] getImplemntsObjects();

    void dispatch(Remote delegate, Dispatch call, int opnum) throws Exception;
}
