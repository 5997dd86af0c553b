// Stand-in for the PI object type ids of the ESR and Integration Directory (SAP XI business object model);
// the ids are those the simple query names the types with.
package com.sap.aii.ib.bom.gen;

import java.io.Serializable;

public final class XiTypeId implements Serializable {

    public static final XiTypeId PARTY = new XiTypeId("Party");
    public static final XiTypeId SERVICE = new XiTypeId("Service");
    public static final XiTypeId BUSINESS_SYSTEM_EXT_TYPE = new XiTypeId("Service");
    public static final XiTypeId CHANNEL = new XiTypeId("Channel");
    public static final XiTypeId ALL_IN_ONE = new XiTypeId("AllInOne");
    public static final XiTypeId ROUTING_RELATION = new XiTypeId("RoutingRelation");
    public static final XiTypeId MAPPING_RELATION = new XiTypeId("MappingRelation");
    public static final XiTypeId INBOUND_BINDING = new XiTypeId("InboundBinding");
    public static final XiTypeId OUTBOUND_BINDING = new XiTypeId("OutboundBinding");
    public static final XiTypeId DIRECTORY_VIEW = new XiTypeId("DirectoryView");
    public static final XiTypeId IFLOW = new XiTypeId("IFLOW");
    public static final XiTypeId FOLDER = new XiTypeId("FOLDER");
    public static final XiTypeId CONTEXT_OBJECT = new XiTypeId("ifmcontobj");
    public static final XiTypeId DATA_TYPE = new XiTypeId("ifmtypedef");
    public static final XiTypeId DT_ENHANCEMENT = new XiTypeId("ifmtypeenh");
    public static final XiTypeId EXTERNAL_DEFINITION = new XiTypeId("ifmextdef");
    public static final XiTypeId EXTERNAL_MESSAGE = new XiTypeId("ifmextmes");
    public static final XiTypeId FUNCTION_LIBRARY = new XiTypeId("FUNC_LIB");
    public static final XiTypeId CLASSIC_FUNCTION = new XiTypeId("rfc");
    public static final XiTypeId CLASSIC_IDOC = new XiTypeId("idoc");
    public static final XiTypeId TRANSFORMATION_JAR = new XiTypeId("TRAFO_JAR");
    public static final XiTypeId MAPPING_TEMPLATE = new XiTypeId("MAP_TEMPLATE");
    public static final XiTypeId XI_TRANSFORMATION = new XiTypeId("XI_TRAFO");
    public static final XiTypeId OPERATION = new XiTypeId("ifmoper");
    public static final XiTypeId ARCHIVE_PROGRAM = new XiTypeId("MAP_ARCHIVE_PRG");
    public static final XiTypeId MAPPING = new XiTypeId("MAPPING");
    public static final XiTypeId CLASSIC_FUNCTION_MSG = new XiTypeId("rfcmsg");
    public static final XiTypeId SERVICE_INTERFACE = new XiTypeId("ifmmessif");
    public static final XiTypeId MESSAGE_TYPE = new XiTypeId("ifmmessage");

    private final String id;

    private XiTypeId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof XiTypeId && id.equals(((XiTypeId) other).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return id;
    }
}
