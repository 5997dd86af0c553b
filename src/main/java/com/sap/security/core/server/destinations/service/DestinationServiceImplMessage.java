package com.sap.security.core.server.destinations.service;

import com.sap.security.core.server.destinations.api.DestinationMessage;
import com.sap.security.core.server.util0.IDMessage;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

/**
 * Messages of the destination service's implementation.
 */
public class DestinationServiceImplMessage extends IDMessage {

    private static final long serialVersionUID = 1L;

    public static final String RANGE = "ASJ.dest.if";

    public DestinationServiceImplMessage(final BaseMsg baseMsg, final Object[] params) {
        super(baseMsg, params, RANGE);
    }

    public static final Msg2 ID0705_ERROR_READING_CONFIGURATION = new Msg2("0705",
            "Error reading configuration entry {0} of the destination service: {1}", DestinationServiceImplMessage.class);

    public static final Msg1 ID0711_CIM_CLIENT_ERROR = new Msg1("0711",
            "Error in the CIM client of the destination service: {0}", DestinationServiceImplMessage.class);

    public static final Msg1 ID0735_ERROR_READING_KEYSTORE_VIEWS = new Msg1("0735",
            "Error reading the keystore views: {0}", DestinationServiceImplMessage.class);

    public static void ID0735_ERROR_READING_KEYSTORE_VIEWS_log(IDMessage msg, Location location, String method, Exception e) {
        DestinationMessage.logAndTrace(msg, location, method, e, Category.getCategory(Category.SYS_SECURITY, "destinations"),
                Severity.WARNING, "log+trace");
    }
}
