package com.sap.security.core.server.destinations.io;

import com.sap.security.core.server.destinations.api.DestinationException;
import com.sap.security.core.server.destinations.service.DestinationServiceImplMessage;
import com.sap.sld.api.wbem.client.WBEMClient;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

/**
 * Makes {@link CIMXMLWBEMClient}s over the destination service's CIM model (the first document of the model
 * archive on the class path).
 */
public class WbemClientFactoryCIMXMLWBEMClient implements WbemClientFactory {

    static final String MODEL = "com/sap/security/core/server/destinations/io/dest_submodel_1_5_30_prelim.zip";

    public WBEMClient createClient() throws DestinationException {
        InputStream archive = WbemClientFactoryCIMXMLWBEMClient.class.getClassLoader().getResourceAsStream(MODEL);
        try (ZipInputStream zip = new ZipInputStream(archive)) {
            zip.getNextEntry();
            return new CIMXMLWBEMClient(zip);
        } catch (IOException | CIMException e) {
            throw new DestinationException(DestinationServiceImplMessage.ID0711_CIM_CLIENT_ERROR.create(e.getMessage()), e);
        }
    }
}
