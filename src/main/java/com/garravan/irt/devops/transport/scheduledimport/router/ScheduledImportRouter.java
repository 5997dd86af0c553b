package com.garravan.irt.devops.transport.scheduledimport.router;

import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.devops.transport.scheduledimport.constants.ScheduledImportConstants;
import com.hazelcast.core.HazelcastInstance;

import lombok.AllArgsConstructor;

import org.apache.camel.Exchange;
import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.processor.idempotent.hazelcast.HazelcastIdempotentRepository;
import org.springframework.stereotype.Component;

@AllArgsConstructor
@Component
public class ScheduledImportRouter extends RouteBuilder {

    private final HazelcastInstance hazelcastInstance;

    @Override
    public void configure() throws Exception {
        // idempotentRepository saves already processed landscapes. So if the same landscape (that contains transports submitted for scheduled
        // import) is processed again idempotentRepository will not allow it to be processed again
        HazelcastIdempotentRepository repository = new HazelcastIdempotentRepository(
                hazelcastInstance,
                "scheduledImportIdempotentRepository"
        );
        // Any Throwable, from any organization or landscape, is caught and logged at ERROR level
        // with its stack trace. It is not rethrown, so the route always completes normally.
        from(ScheduledImportConstants.CoreRoutes.SCHEDULED_IMPORT_ROUTE.sourceChannel)
                .routeId(ScheduledImportConstants.CoreRoutes.SCHEDULED_IMPORT_ROUTE.routeId)
                .startupOrder(ScheduledImportConstants.CoreRoutes.SCHEDULED_IMPORT_ROUTE.order)

                .log(LoggingLevel.DEBUG, log, "Start processing scheduled imports")

                .doTry()
                .bean("organizationDao", "getActiveOrganizationIds")

                .setHeader("batchMode", constant(false))

                // split results of .bean("organizationDao", "getActiveOrganizationIds") (list of organizations) and process them one by one
                .split(body())

                .setHeader("organizationId", body())

                // retrieving list of landscapes that contain at least one transport that is eligible for scheduled import
                .bean("scheduledImportService", "retrieveLandscapesRelatedToScheduledImportPerOrg")

                // split results of .bean("scheduledImportService", "retrieveLandscapesRelatedToScheduledImportPerOrg") (list of landscapes)
                // and process them one by one
                .split(body())

                .process(this::setLandscapeSchedulingKeyHeader)

                // marks landscapes that had been already processed with "landscapeSchedulingKey" to not process them again if .idempotentConsumer
                // executor is repeated
                .idempotentConsumer(header("landscapeSchedulingKey"), repository)

                .log(LoggingLevel.DEBUG, log, "Processing landscape with key: ${header.landscapeSchedulingKey}")

                .bean("scheduledImportService", "executeImportsInLandscape")

                .end()

                .end()

                .end()
                .endDoTry()
                .doCatch(Throwable.class)
                .setHeader("errorMessage", simple("Error processing scheduled imports. Cause: ${exception.message}. Stacktrace:\n ${exception.stacktrace}"))
                .log(LoggingLevel.ERROR, log, "${header.errorMessage}")
                .endDoTry();
    }

    /**
     * Example: id "L1" with an execution time of 1700000000000 ms gives "L1-1700000000000".
     * Rescheduling a landscape to a new time gives a new key, so it is imported again. A repeat
     * run for the same time is filtered out by the Hazelcast repository, which all members sharing
     * the instance see. A null execution time throws NullPointerException.
     */
    private void setLandscapeSchedulingKeyHeader(Exchange exchange) {
        Landscape body = exchange.getIn().getBody(Landscape.class);
        long unixTime = body.getScheduledTransportsExecutionTime().getTime();
        String landscapeSchedulingKey = body.getId() + "-" + unixTime;
        exchange.getIn().setHeader("landscapeSchedulingKey", landscapeSchedulingKey);
    }
}
