package com.sap.security.core.server.destinations.itsam;

import com.sap.security.core.server.util0.IDMessage;

/**
 * Messages of the conversions between the management (UI) form of destinations and their CIM data.
 */
public class UIMetaDataMessage extends IDMessage {

    private static final long serialVersionUID = 1L;

    public static final String RANGE = "ASJ.dest.if";

    public UIMetaDataMessage(final BaseMsg baseMsg, final Object[] params) {
        super(baseMsg, params, RANGE);
    }

    public static final Msg1 ID0450_CONVERSION_ERROR_MAPENTRY_TO_CIMDATA = new Msg1("0450",
            "The map entries could not be converted to CIM data: {0}", UIMetaDataMessage.class);

    public static final Msg2 ID0451_CIMDATA_ERROR_UNKNOWN_TYPE = new Msg2("0451",
            "The CIM class {0} of destination {1} is no dynamic destination type", UIMetaDataMessage.class);

    public static final Msg2 ID0452_NAMESPACE_LOOKUP_ERROR = new Msg2("0452",
            "Namespace {0} could not be looked up: {1}", UIMetaDataMessage.class);

    public static final Msg1 ID0453_CONVERSION_ERROR_CIMDATA_TO_MAPENTRY = new Msg1("0453",
            "The CIM data could not be converted to map entries: {0}", UIMetaDataMessage.class);

    public static final Msg2 ID0454_NAMESPACE_INITIALIZATION_ERROR = new Msg2("0454",
            "Namespace {0} could not be initialized with the destination model: {1}", UIMetaDataMessage.class);

    public static final Msg1 ID0455_NAMESPACE_DOES_NOT_EXIST = new Msg1("0455",
            "Namespace {0} does not exist", UIMetaDataMessage.class);
}
