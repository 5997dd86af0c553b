package com.garravan.integration.directory.impl;

import com.garravan.integration.common.entity.ConnectionProperties;
import com.garravan.integration.directory.IntegrationFlowClient;
import com.garravan.integration.directory.dto.IntegrationFlow;

import java.io.IOException;
import java.io.StringReader;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Integration flows of a PI/PO system, listed and read over the Integration Directory's HMI interface
 */
public class IntegrationFlowClientImpl implements IntegrationFlowClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(IntegrationFlowClientImpl.class);
    private static final String HMI_PATH = "/dir/hmi_iflow_xml/int";

    private final HmiRequestExecutor hmiRequestExecutor;

    public IntegrationFlowClientImpl(HmiRequestExecutor hmiRequestExecutor) {
        this.hmiRequestExecutor = hmiRequestExecutor;
    }

    /**
     * @return the names of the integration flows (the interface answers one name a line)
     */
    @Override
    public List<String> query(ConnectionProperties properties) throws IOException {
        LOGGER.debug("#query(ConnectionProperties properties): {}", properties);
        List<String> flowNames = new ArrayList<>();
        for (String line : hmiRequestExecutor.execute(properties, new HttpGet(properties.getURL() + HMI_PATH)).split("\\R")) {
            if (StringUtils.isNotBlank(line)) {
                flowNames.add(line.trim());
            }
        }
        return flowNames;
    }

    @Override
    public List<IntegrationFlow> read(ConnectionProperties properties, List<String> flowNames) throws IOException {
        LOGGER.debug("#read(ConnectionProperties properties, List<String> flowNames): {}, {}", properties, flowNames);
        List<IntegrationFlow> flows = new ArrayList<>();
        try {
            Unmarshaller unmarshaller = JAXBContext.newInstance(IntegrationFlow.class).createUnmarshaller();
            for (String flowName : flowNames) {
                HttpGet request = new HttpGet(new URIBuilder(properties.getURL() + HMI_PATH).addParameter("name", flowName).build());
                String flowXml = hmiRequestExecutor.execute(properties, request);
                flows.add((IntegrationFlow) unmarshaller.unmarshal(new StringReader(flowXml)));
            }
        } catch (JAXBException | URISyntaxException ex) {
            throw new IOException("Can't read integration flows " + flowNames, ex);
        }
        return flows;
    }
}
