package com.garravan.irt.common.model.partnerdirectory;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.common.model.partnerdirectory.utils.PartnerDirectoryParameterNameManagerUtils;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;

/**
 * Partner Directory parameters: a tracked parameter is named "pid|id"; keys and batch requests arrive as JSON.
 */
class PartnerDirectoryParametersTest {

    private final ObjectMapper objectMapper = Jackson2ObjectMapperBuilder.json().build();

    private static TrackedObject parameterNamed(String name) {
        TrackedObject trackedObject = new TrackedObject();
        trackedObject.setName(name);
        return trackedObject;
    }

    @Test
    void aParameterNameJoinsAndSplitsPidAndId() {
        String name = PartnerDirectoryParameterNameManagerUtils.createTrackedObjectNameFromPdIdentifiers("SAP_Orders", "interfaceDetermination");
        assertEquals("SAP_Orders|interfaceDetermination", name);
        assertEquals("SAP_Orders", PartnerDirectoryParameterNameManagerUtils.retrievePidFromName(name));
        assertEquals("interfaceDetermination", PartnerDirectoryParameterNameManagerUtils.retrieveParamIdFromName(name));

        TrackedObject parameter = parameterNamed(name);
        assertEquals("SAP_Orders", PartnerDirectoryParameterNameManagerUtils.retrievePidFromTrackedObject(parameter));
        assertEquals("interfaceDetermination", PartnerDirectoryParameterNameManagerUtils.retrieveParamIdFromTrackedObject(parameter));

        for (String malformed : new String[]{"SAP_Orders", "a|b|c", ""}) {
            assertNull(PartnerDirectoryParameterNameManagerUtils.extractPidAndId(parameterNamed(malformed)), malformed);
            assertNull(PartnerDirectoryParameterNameManagerUtils.retrievePidFromTrackedObject(parameterNamed(malformed)), malformed);
        }
    }

    @Test
    void keysAndBatchRequestsAreReadFromJson() throws Exception {
        List<PartnerDirectoryParameterKey> keys = objectMapper.readValue(
            "[{\"pid\":\"SAP_Orders\",\"id\":\"interfaceDetermination\",\"type\":\"BINARY_PARAMETER\"},"
                + "{\"pid\":\"SAP_Orders\",\"id\":\"endpoint\",\"type\":\"STRING_PARAMETER\"}]",
            new TypeReference<List<PartnerDirectoryParameterKey>>() { }
        );
        assertEquals(TrackedObjectType.BINARY_PARAMETER, keys.get(0).getType());
        assertTrue(TrackedObjectType.isPartnerDirectoryParameter(keys.get(1).getType()));
        assertEquals("SAP_Orders|endpoint",
            PartnerDirectoryParameterNameManagerUtils.createTrackedObjectNameFromPdIdentifiers(keys.get(1).getPid(), keys.get(1).getId()));

        PartnerDirectoryParameterBatchRequest batch = objectMapper.readValue(
            "{\"pid\":\"SAP_Orders\",\"copyFromSource\":true,\"partnerDirectoryParameterRequests\":["
                + "{\"partnerDirectoryParameterMetadata\":{\"pid\":\"SAP_Orders\",\"id\":\"xslt\",\"contentType\":\"xsl\",\"type\":\"BINARY_PARAMETER\"},"
                + "\"valueBytes\":\"PHhzbC8+\"},"
                + "{\"value\":\"https://example.org/orders\"}]}",
            PartnerDirectoryParameterBatchRequest.class
        );
        assertTrue(batch.isCopyFromSource());
        PartnerDirectoryParameterRequest binary = batch.getPartnerDirectoryParameterRequests().get(0);
        assertEquals("xsl", binary.getPartnerDirectoryParameterMetadata().getContentType());
        assertArrayEquals("<xsl/>".getBytes(), binary.getValueBytes());

        PartnerDirectoryParameterRequest withoutMetadata = batch.getPartnerDirectoryParameterRequests().get(1);
        assertNull(withoutMetadata.getPartnerDirectoryParameterMetadata().getPid());
        assertNotSame(withoutMetadata.getPartnerDirectoryParameterMetadata(), withoutMetadata.getPartnerDirectoryParameterMetadata());
    }
}
