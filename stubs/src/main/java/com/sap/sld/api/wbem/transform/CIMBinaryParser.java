// Stand-in for the SLD WBEM API (com.sap.sld.api.wbem.transform): reads what CIMBinaryWriter writes.
package com.sap.sld.api.wbem.transform;

import com.sap.sld.api.wbem.exception.CIMException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class CIMBinaryParser {
    private boolean useCompression;

    public void setUseCompression(boolean useCompression) {
        this.useCompression = useCompression;
    }

    public Object parse(byte[] data) throws CIMException {
        try (InputStream in = useCompression ? new GZIPInputStream(new ByteArrayInputStream(data)) : new ByteArrayInputStream(data)) {
            return new CIMXmlParser().parse(in);
        } catch (IOException e) {
            throw new CIMException(CIMException.CIM_ERR_FAILED, "Cannot read the model data: " + e.getMessage(), e);
        }
    }
}
