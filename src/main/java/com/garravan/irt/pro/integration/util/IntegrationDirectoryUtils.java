package com.garravan.irt.pro.integration.util;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.dto.IntegratedConfiguration;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.irt.common.model.Agent;
import com.garravan.irt.util.ConnectionPropertiesUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

public final class IntegrationDirectoryUtils {

    private static final JAXBContext INTEGRATED_CONFIGURATION_CONTEXT = createContext(IntegratedConfiguration.class);
    private static final JAXBContext INTEGRATED_CONFIGURATION_750_CONTEXT = createContext(IntegratedConfiguration750.class);

    private IntegrationDirectoryUtils() {
    }

    /**
     * @see ConnectionPropertiesUtils#extractConnectionPropertiesFromAgent(Agent)
     */
    public static ConnectionProperties extractConnectionPropertiesFromAgent(Agent agent) {
        return ConnectionPropertiesUtils.extractConnectionPropertiesFromAgent(agent);
    }

    /**
     * @param payload the Directory XML of an integrated configuration: root element IntegratedConfiguration750 for the
     *                7.50 form, any other for the older one
     */
    public static CommonIntegratedConfiguration deserializeIntegratedConfiguration(byte[] payload) throws IOException {
        try {
            XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
            xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            XMLStreamReader reader = xmlInputFactory.createXMLStreamReader(new ByteArrayInputStream(payload));
            reader.nextTag();
            if ("IntegratedConfiguration750".equals(reader.getLocalName())) {
                return new CommonIntegratedConfiguration(null,
                    INTEGRATED_CONFIGURATION_750_CONTEXT.createUnmarshaller().unmarshal(reader, IntegratedConfiguration750.class).getValue());
            }
            return new CommonIntegratedConfiguration(
                INTEGRATED_CONFIGURATION_CONTEXT.createUnmarshaller().unmarshal(reader, IntegratedConfiguration.class).getValue(), null);
        } catch (JAXBException | XMLStreamException ex) {
            throw new IOException("Can't read the integrated configuration", ex);
        }
    }

    private static JAXBContext createContext(Class<?> type) {
        try {
            return JAXBContext.newInstance(type);
        } catch (JAXBException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
