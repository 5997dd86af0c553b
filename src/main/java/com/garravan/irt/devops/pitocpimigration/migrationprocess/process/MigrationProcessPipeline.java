/*
 * Defines the Camel routes that run each migration process asynchronously. Check and migration
 * requests arrive on SEDA queues and call named Spring beans step by step. Check routes end at the
 * finish route. Migration routes end by handing a synchronization request to the core
 * synchronization filtering route. A separate post-processing queue receives
 * synchronization-finished events, runs the post-processing beans and then reaches the finish
 * route. Every route except the failure route wraps its steps in doTry. On any exception it
 * records its route id in the failedRoute header and calls the synchronous failure route, which
 * builds an error message and finalizes the process.
 */
package com.garravan.irt.devops.pitocpimigration.migrationprocess.process;

import com.garravan.irt.common.jobs.Constants;

import org.apache.camel.LoggingLevel;
import org.apache.camel.builder.RouteBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class MigrationProcessPipeline extends RouteBuilder {

    private static final Logger log = LoggerFactory.getLogger(MigrationProcessPipeline.class);

    /**
     * With purgeWhenStopping, messages still waiting in a SEDA queue are discarded when its
     * consumer stops.
     */
    public static final String MIGRATION_CHECK_ROUTE = "seda:migrationCheck?purgeWhenStopping=true";
    public static final String MIGRATION_ROUTE = "seda:migrateFromPiToCpi?purgeWhenStopping=true";

    public static final String OPERATION_MAPPING_MIGRATION_CHECK_ROUTE = "seda:operationMappingMigrationCheck?purgeWhenStopping=true";
    public static final String OPERATION_MAPPING_MIGRATION_ROUTE = "seda:migrateOperationMappingFromPiToCpi?purgeWhenStopping=true";

    /**
     * A direct endpoint runs in the caller's thread on the same exchange, so the failure route
     * sees the failedRoute header and the caught exception.
     */
    public static final String FINISH_MIGRATION_WITH_FAILURE_ROUTE = "direct:finishMigrationProcessAfterFailure";
    public static final String FINISH_MIGRATION_ROUTE = "seda:finishMigrationProcess?purgeWhenStopping=true";

    @Override
    public void configure() throws Exception {

        // The check goes straight to the finish route after preparing data; no synchronization is
        // involved.
        from(MIGRATION_CHECK_ROUTE)
            .routeId("migrationCheckRoute")
            .doTry()
            .bean("migrationService", "checkAndPrepareDataForMigration")
            .to(FINISH_MIGRATION_ROUTE)
            .endDoTry()
            .doCatch(Exception.class)
            .setHeader("failedRoute", simple("${routeId}"))
            .to(FINISH_MIGRATION_WITH_FAILURE_ROUTE)
            .end();

        from(MIGRATION_ROUTE)
            .routeId("migrateFromPiToCpiRoute")
            .doTry()
            .bean("migrationService", "buildIFlows")
            .split(body())
                .bean("migrationService", "uploadIFlow")
                .choice()
                .when(simple("${header.deployIFlow} == true"))
                    .bean("migrationService", "deployIFlow")
                .endChoice()
                .end()
            .end()
            .bean("migrationService", "uploadPartnerDirectoryObjects")
            .bean("migrationSettingsService", "saveMigrationSettings")
            .bean("migrationPostProcessingService", "preparePostSynchronizationRequestForMigrationProcessContext")
            .setHeader("agentId", simple("${body.agentId}"))
            .setHeader("synchronizationRequest", body())
            .to(Constants.CoreRoutes.CTT_SYNCHRONIZATION_FILTERING_ROUTE.sourceChannel)
            .endDoTry()
            .doCatch(Exception.class)
            .setHeader("failedRoute", simple("${routeId}"))
            .to(FINISH_MIGRATION_WITH_FAILURE_ROUTE)
            .end();

        from(OPERATION_MAPPING_MIGRATION_CHECK_ROUTE)
            .routeId("operationMappingMigrationCheckRoute")
            .doTry()
            .bean("operationMappingMigrationService", "checkAndPrepareDataForMigration")
            .to(FINISH_MIGRATION_ROUTE)
            .endDoTry()
            .doCatch(Exception.class)
            .setHeader("failedRoute", simple("${routeId}"))
            .to(FINISH_MIGRATION_WITH_FAILURE_ROUTE)
            .end();

        from(OPERATION_MAPPING_MIGRATION_ROUTE)
            .routeId("migrateOperationMappingFromPiToCpiRoute")
            .doTry()
            .bean("operationMappingMigrationService", "buildIFlow")
            .bean("operationMappingMigrationService", "uploadIFlow")
            .bean("migrationPostProcessingService", "preparePostSynchronizationRequestForOperationMappingMigrationProcessContext")
            .setHeader("agentId", simple("${body.agentId}"))
            .setHeader("synchronizationRequest", body())
            .to(Constants.CoreRoutes.CTT_SYNCHRONIZATION_FILTERING_ROUTE.sourceChannel)
            .endDoTry()
            .doCatch(Exception.class)
            .setHeader("failedRoute", simple("${routeId}"))
            .to(FINISH_MIGRATION_WITH_FAILURE_ROUTE)
            .end();

        from("seda:migrationPostProcessing?purgeWhenStopping=true")
            .routeId("migrationPostProcessingRoute")
            .setHeader("organizationId", simple("${body.synchronizationResult.organizationId}"))
            .setHeader("synchronizationFinishedEvent", body())
            .doTry()
            .bean("migrationPostProcessingService", "fetchMigrationPostProcessingDataFromSynchronizationEvent")
            .setHeader("processId", simple("${body.processId}"))
            .bean("trackedObjectsSynchronizationService", "checkIfSynchronizationIsNotFailed")
            .bean("migrationPostProcessingService", "postProcessIFlowIntegrationObjectAfterMigration")
            .bean("migrationPostProcessingService", "postProcessSharedResources")
            .to(FINISH_MIGRATION_ROUTE)
            .endDoTry()
            .doCatch(Exception.class)
            .setHeader("failedRoute", simple("${routeId}"))
            .to(FINISH_MIGRATION_WITH_FAILURE_ROUTE)
            .end();

        // If the finalizer itself throws here, the failure route calls it again with an error
        // message for this route.
        from(FINISH_MIGRATION_ROUTE)
            .routeId("finishMigrationProcessRoute")
            .doTry()
            .bean("migrationProcessFinalizer", "finishMigrationProcessIfRegistered")
            .log(LoggingLevel.INFO, log, "${body.processTitle} is finished")
            .endDoTry()
            .doCatch(Exception.class)
            .setHeader("failedRoute", simple("${routeId}"))
            .to(FINISH_MIGRATION_WITH_FAILURE_ROUTE)
            .end();

        from(FINISH_MIGRATION_WITH_FAILURE_ROUTE)
            .routeId("finishMigrationProcessAfterFailureRoute")
            .setHeader("errorMessage", simple("Unexpected error occurred in ${header.failedRoute}. Cause: ${exception.message}. Stacktrace:\n ${exception.stacktrace}"))
            .log(LoggingLevel.ERROR, log, "${header.errorMessage}")
            .bean("migrationProcessFinalizer", "finishMigrationProcessIfRegistered");
    }

}
