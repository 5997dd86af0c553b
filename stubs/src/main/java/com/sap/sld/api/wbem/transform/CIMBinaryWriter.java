// Stand-in for the SLD WBEM API (com.sap.sld.api.wbem.transform): the compact form of a CIM model, here the
// gzip-compressed CIM-XML.
package com.sap.sld.api.wbem.transform;

import com.sap.sld.api.wbem.cim.CIMDeclaration;
import com.sap.sld.api.wbem.exception.CIMException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public class CIMBinaryWriter {

    public byte[] toCompressed(CIMDeclaration declaration) throws CIMException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(bytes)) {
            out.write(new CIMXmlWriter(false).toString(declaration).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new CIMException(CIMException.CIM_ERR_FAILED, e.getMessage(), e);
        }
        return bytes.toByteArray();
    }
}
