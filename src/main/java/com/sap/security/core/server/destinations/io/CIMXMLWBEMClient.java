package com.sap.security.core.server.destinations.io;

import com.sap.sld.api.wbem.cim.CIMDeclaration;
import com.sap.sld.api.wbem.cim.CIMNamespace;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;
import com.sap.sld.api.wbem.transform.CIMXmlParser;

import java.io.InputStream;
import java.util.List;

/**
 * A WBEM client over a CIM model of its own, read from a CIM-XML document into the destination namespace (which is
 * its target namespace), for tools that work on destination data without the server's object manager.
 */
public class CIMXMLWBEMClient extends WBEMClient {

    public CIMXMLWBEMClient(InputStream cimModel) throws CIMException {
        CIMNamespace namespace = new CIMNamespace(CIMStorageCIMOM.DESTINATIONNAMESPACENAME);
        createNamespace(namespace);
        setTargetNamespace(namespace);
        Object model = new CIMXmlParser().parse(cimModel);
        if (!(model instanceof CIMDeclaration)) {
            throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "The CIM-XML document holds no model declaration");
        }
        List<String> errors = load((CIMDeclaration) model);
        if (!errors.isEmpty()) {
            throw new CIMException(CIMException.CIM_ERR_FAILED, "The CIM model could not be loaded: " + errors);
        }
    }
}
