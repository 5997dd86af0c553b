package com.sap.security.core.server.destinations.io;

import com.sap.security.core.server.destinations.api.DestinationMessage;
import com.sap.security.core.server.util0.IDMessage;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

/**
 * Messages of the CIM store of the destination service ({@link CIMStorageCIMOM}).
 */
public class CIMStorageCIMOMMessage extends IDMessage {

    private static final long serialVersionUID = 1L;

    public static final String RANGE = "ASJ.dest.if";

    public CIMStorageCIMOMMessage(final BaseMsg baseMsg, final Object[] params) {
        super(baseMsg, params, RANGE);
    }

    public static final Msg2 ID0151_DESTINATION_TYPE_REMOVE_ERROR = new Msg2("0151",
            "Destination type {0} could not be removed: {1}", CIMStorageCIMOMMessage.class);

    public static final Msg2 ID0152_UPDATE_DESTINATIONNAMESCACHE_GETLOCK_FAILED = new Msg2("0152",
            "Could not get the lock for reading the destinations of CIM class {0}: {1}", CIMStorageCIMOMMessage.class);

    public static final Msg1 ID0155_DESTINATION_TYPE_REMOVE_ERROR_INSTANCES_STILL_EXIST = new Msg1("0155",
            "Destination type {0} cannot be removed while destinations of this type exist", CIMStorageCIMOMMessage.class);

    public static final Msg2 ID0156_DESTINATION_TYPE_STORE_ERROR = new Msg2("0156",
            "Destination type {0} could not be stored: {1}", CIMStorageCIMOMMessage.class);

    public static final Msg2 ID0157_DESTINATION_STORE_ERROR_DESTINATION_DOES_EXIST = new Msg2("0157",
            "Destination {0} of CIM class {1} cannot be stored, because it exists already", CIMStorageCIMOMMessage.class);

    public static final Msg1 ID0158_NOTIFICATION_ERROR = new Msg1("0158",
            "The change could not be announced to the cluster: {0}", CIMStorageCIMOMMessage.class);

    public static final Msg1 ID0159_CIMOM_INITIALIZATION_ERROR = new Msg1("0159",
            "The CIM object manager of the destination service could not be initialized: {0}", CIMStorageCIMOMMessage.class);

    public static final Msg2 ID0160_UPDATE_DESTINATIONNAMESCACHE_RELEASELOCK_FAILED = new Msg2("0160",
            "Could not release the lock for reading the destinations of CIM class {0}: {1}", CIMStorageCIMOMMessage.class);

    public static final Msg1 ID0161_CIMOM_CIMMODELIMPORT_RELEASELOCK_FAILED = new Msg1("0161",
            "Could not release the lock of the CIM model: {0}", CIMStorageCIMOMMessage.class);

    public static final Msg3 ID0162_UPDATE_DESTINATIONCACHE_RELEASELOCK_FAILED = new Msg3("0162",
            "Could not release the lock for destination {0} of CIM class {1}: {2}", CIMStorageCIMOMMessage.class);

    public static final Msg1 ID0163_LOCKING_ERROR = new Msg1("0163",
            "Locking error in the destination service: {0}", CIMStorageCIMOMMessage.class);

    public static final Msg2 ID0164_DESTINATION_UPDATE_ERROR_DESTINATION_DOES_NOT_EXIST = new Msg2("0164",
            "Destination {0} of CIM class {1} cannot be updated, because it does not exist", CIMStorageCIMOMMessage.class);

    public static final Msg3 ID0166_ERROR_WHEN_LOOKING_UP_DESTINATION = new Msg3("0166",
            "Error when looking up destination {0} of CIM class {1}: {2}", CIMStorageCIMOMMessage.class);

    public static final Msg1 ID0167_CIMOM_CIMMODELIMPORT_ERROR = new Msg1("0167",
            "The CIM model of the destination service could not be imported: {0}", CIMStorageCIMOMMessage.class);

    public static final Msg0 ID0168_NOTIFICATION_ERROR_MAX_DYNAMIC_MODELVERSION_REACHED = new Msg0("0168",
            "The version of the dynamic destination model reached its maximum and starts again", CIMStorageCIMOMMessage.class);

    public static final Msg3 ID0169_UPDATE_DESTINATIONCACHE_GETLOCK_FAILED = new Msg3("0169",
            "Could not get the lock for destination {0} of CIM class {1}: {2}", CIMStorageCIMOMMessage.class);

    public static final Msg2 ID0170_DESTINATION_DOES_NOT_EXIST = new Msg2("0170",
            "Destination {0} of CIM class {1} does not exist", CIMStorageCIMOMMessage.class);

    public static final Msg1 ID0171_CIMOM_CIMMODELIMPORT_GETLOCK_FAILED = new Msg1("0171",
            "Could not get the lock of the CIM model: {0}", CIMStorageCIMOMMessage.class);

    public static void ID0152_UPDATE_DESTINATIONNAMESCACHE_GETLOCK_FAILED_log(IDMessage msg, Location location, String method, Exception e) {
        log(msg, location, method, e);
    }

    public static void ID0160_UPDATE_DESTINATIONNAMESCACHE_RELEASELOCK_FAILED_log(IDMessage msg, Location location, String method, Exception e) {
        log(msg, location, method, e);
    }

    public static void ID0161_CIMOM_CIMMODELIMPORT_RELEASELOCK_FAILED_log(IDMessage msg, Location location, String method, Exception e) {
        log(msg, location, method, e);
    }

    public static void ID0162_UPDATE_DESTINATIONCACHE_RELEASELOCK_FAILED_log(IDMessage msg, Location location, String method, Exception e) {
        log(msg, location, method, e);
    }

    public static void ID0169_UPDATE_DESTINATIONCACHE_GETLOCK_FAILED_log(IDMessage msg, Location location, String method, Exception e) {
        log(msg, location, method, e);
    }

    public static void ID0171_CIMOM_CIMMODELIMPORT_GETLOCK_FAILED_log(IDMessage msg, Location location, String method, Exception e) {
        log(msg, location, method, e);
    }

    /** Logs and traces as a warning in category destinations. */
    static void log(IDMessage msg, Location location, String method, Exception e) {
        DestinationMessage.logAndTrace(msg, location, method, e,
                Category.getCategory(Category.SYS_SECURITY, "destinations"), Severity.WARNING, "log+trace");
    }
}
