package com.garravan.irt.devops.pitocpimigration.conversion.xslt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.TransformerFactoryImpl;

/**
 * Applies an XSLT (up to 3.0, by Saxon) to an XML document, with stylesheet parameters.
 */
public class XsltTransformer {

    public byte[] applyXsltToXml(byte[] xslt, byte[] xml, Map<String, Object> parameters) throws IOException, TransformerException {
        Transformer transformer = new TransformerFactoryImpl().newTransformer(new StreamSource(new ByteArrayInputStream(xslt)));
        parameters.forEach(transformer::setParameter);
        try (ByteArrayOutputStream result = new ByteArrayOutputStream()) {
            transformer.transform(new StreamSource(new ByteArrayInputStream(xml)), new StreamResult(result));
            return result.toByteArray();
        }
    }
}
