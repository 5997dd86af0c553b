package com.garravan.irt.devops.transport.creationprocess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garravan.irt.IrtTestContext;
import com.garravan.irt.devops.transport.creationprocess.api.dto.CreateTransportRequest;
import com.garravan.irt.devops.transport.creationprocess.dto.CreateTransportResult;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The progress of a transport creation as its requester polls it (JSON of the application's object mapper).
 */
@IrtTestContext
class CreateTransportResultTest {

    @Autowired
    private ObjectMapper objectMapper;

    @Test
    void theProgressOfATransportCreationIsReportedStageByStage() throws Exception {
        CreateTransportRequest request = new CreateTransportRequest();
        request.setLandscapeId("landscape");
        request.setTrackedObjectIds(List.of("iflow"));
        CreateTransportResult result = new CreateTransportResult("request-1", "organization");
        result.setInitialRequest(request);
        result.setMode(CreateTransportResult.Mode.NEW_TRANSPORT);
        result.setStage(CreateTransportResult.Stage.PREPARE_DATA_FOR_CREATION);
        result.logProgress("Preparing 1 object");
        result.setStage(CreateTransportResult.Stage.CREATION_IN_PROGRESS);

        JsonNode running = objectMapper.readTree(objectMapper.writeValueAsString(result));
        assertEquals("CREATION_IN_PROGRESS", running.get("stage").asText());
        assertEquals(false, running.get("finished").asBoolean());

        result.setCreatedTransportId("transport-1");
        result.setStage(CreateTransportResult.Stage.CREATED_SUCCESSFULLY);
        result.logProgress("Transport created");
        result.finish(null);

        JsonNode done = objectMapper.readTree(objectMapper.writeValueAsString(result));
        assertEquals("request-1", done.get("requestId").asText());
        assertEquals("CREATED_SUCCESSFULLY", done.get("stage").asText());
        assertEquals("transport-1", done.get("createdTransportId").asText());
        assertEquals("landscape", done.get("initialRequest").get("landscapeId").asText());
        assertEquals(List.of("Preparing 1 object", "Transport created"), objectMapper.convertValue(done.get("progressLog"), List.class));
        assertTrue(done.get("finished").asBoolean() && done.get("errorMessage").isNull());
    }
}
