/*
 * Holds every migration process context in an in-memory Caffeine cache keyed by request id, so
 * each route step can fetch the same mutable context by process id. The package-private register
 * methods write a start line into the context and store it. The two non-check kinds first scan the
 * cache and refuse to register if an unfinished process already covers one of the same IFlows.
 * Lookups throw ApplicationException for an unknown or evicted id, and they refresh the context's
 * elapsed time on every read.
 */
package com.garravan.irt.devops.pitocpimigration.migrationprocess.process;

import com.garravan.irt.common.exception.ApplicationException;
import com.garravan.irt.devops.pitocpimigration.dto.MigrationResult;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.MigrationRequest;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.domain.MigrationCheckProcessContext;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.domain.MigrationProcessAbstractContext;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.domain.MigrationProcessContext;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.domain.OperationMappingMigrationCheckProcessContext;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.domain.OperationMappingMigrationProcessContext;
import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.lang3.time.FastDateFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class MigrationProcessManager {

    private static final Logger log = LoggerFactory.getLogger(MigrationProcessManager.class);

    /**
     * The pattern gives day-month-year, 24-hour time and a numeric zone offset. FastDateFormat is
     * thread-safe, so one shared static instance serves all registrations.
     */
    private static final FastDateFormat DATE_FORMAT_FOR_TRACES = FastDateFormat.getInstance("dd-MM-yyyy HH:mm:ss Z");

    private final Cache<String, MigrationProcessAbstractContext> migrationProcessAbstractContextCache;

    /**
     * Entries expire 12 hours after their last write. This class writes a context only when
     * registering it, so the clock starts at registration even though later steps keep mutating
     * it.
     */
    public MigrationProcessManager() {
        this.migrationProcessAbstractContextCache = Caffeine.newBuilder()
            .expireAfterWrite(12, TimeUnit.HOURS)
            .build();
    }

    /**
     * Lets a caller supply its own cache, for instance one with a different expiry policy.
     */
    public MigrationProcessManager(final Cache<String, MigrationProcessAbstractContext> migrationProcessAbstractContextCache) {
        this.migrationProcessAbstractContextCache = migrationProcessAbstractContextCache;
    }

    /**
     * All register methods lock on this manager, so a uniqueness scan and the put that follows
     * cannot interleave with another registration. Lookups take no lock.
     */
    synchronized void registerMigrationCheckProcessContext(MigrationCheckProcessContext context) {
        registerMigrationProcessAbstractContext(context);
    }

    synchronized void registerMigrationProcessContext(MigrationProcessContext context) {
        MigrationRequest migrationRequest = context.getMigrationRequest();
        // Only IFlows not marked as excluded take part in the uniqueness check.
        List<String> iflowTechnicalNames = migrationRequest.getIflowDataList().stream()
            .filter(iFlowData -> !iFlowData.getIflowMigrationData().isExcluded())
            .map(iFlowData -> iFlowData.getIflowMigrationData().getIflowTechnicalName())
            .collect(Collectors.toList());
        // The agent id is compared only against operation-mapping processes; conflicts with
        // regular migrations are matched by IFlow name alone.
        requireThatMigrationProcessAbstractContextIsUnique(iflowTechnicalNames, migrationRequest.getCpiAgentId());
        registerMigrationProcessAbstractContext(context);
    }

    synchronized void registerOperationMappingMigrationCheckProcessContext(OperationMappingMigrationCheckProcessContext context) {
        registerMigrationProcessAbstractContext(context);
    }

    synchronized void registerOperationMappingMigrationProcessContext(OperationMappingMigrationProcessContext context) {
        // An operation-mapping migration covers a single IFlow, identified by the tracked object's
        // name on the target agent.
        requireThatMigrationProcessAbstractContextIsUnique(
            Collections.singletonList(context.getIflowTrackedObject().getName()),
            context.getTargetAgent().getId()
        );
        registerMigrationProcessAbstractContext(context);
    }

    /**
     * The cast throws ClassCastException if the id belongs to a context of another kind.
     */
    public MigrationProcessContext getMigrationProcessContext(String processId) {
        return (MigrationProcessContext) getMigrationProcessAbstractContext(processId);
    }

    public OperationMappingMigrationProcessContext getOperationMappingMigrationProcessContext(String processId) {
        return (OperationMappingMigrationProcessContext) getMigrationProcessAbstractContext(processId);
    }

    public MigrationProcessAbstractContext getMigrationProcessAbstractContext(String processId) {
        MigrationProcessAbstractContext migrationProcessContext = migrationProcessAbstractContextCache.getIfPresent(processId);
        if (migrationProcessContext == null) {
            throw new ApplicationException(String.format("MigrationProcessAbstractContext with processId %s is null", processId));
        }
        // Elapsed time is recomputed on each lookup as now minus start; a process started 90
        // seconds ago reads 90000 ms.
        migrationProcessContext.setTimePassed(new Date().getTime() - migrationProcessContext.getStartTime().getTime());
        return migrationProcessContext;
    }

    private void registerMigrationProcessAbstractContext(MigrationProcessAbstractContext context) {
        context.logProgress(String.format("Started process at %s by %s (%s)",
            DATE_FORMAT_FOR_TRACES.format(new Date()),
            context.getProcessRequest().getCurrentUserName(),
            context.getProcessRequest().getCurrentUserTechnicalId()
        ));
        // A second put with the same request id replaces the earlier context without any error.
        migrationProcessAbstractContextCache.put(context.getRequestId(), context);
    }

    /**
     * Scans every cached context and ignores check contexts. An unfinished regular migration
     * blocks the request if any of its IFlow results has a requested name, whatever its agent. An
     * unfinished operation-mapping process blocks only when its target agent and IFlow name both
     * match. For example, with the names [A, B] and agent X, an open operation mapping for A on
     * agent Y does not block, but one on X does.
     */
    private void requireThatMigrationProcessAbstractContextIsUnique(List<String> iflowTechnicalNames, String cpiAgentId) {
        for (MigrationProcessAbstractContext migrationProcessAbstractContext : migrationProcessAbstractContextCache.asMap().values()) {
            if (migrationProcessAbstractContext instanceof MigrationProcessContext) {
                MigrationProcessContext migrationProcessContext = (MigrationProcessContext) migrationProcessAbstractContext;
                if (migrationProcessContext.isFinished()) {
                    continue;
                }
                // The existing process is matched through its IFlow results, not through its
                // original request.
                for (MigrationResult.IFlowMigrationResult iflowMigrationResult : migrationProcessContext.getIflowMigrationResults()) {
                    if (iflowTechnicalNames.contains(iflowMigrationResult.getIflowMigrationData().getIflowTechnicalName())) {
                        throw new ApplicationException(
                            String.format(
                                "Can't register a new migration process because IFlow %s already has active process",
                                iflowMigrationResult.getIflowMigrationData().getIflowTechnicalName()
                            )
                        );
                    }
                }
            } else if (migrationProcessAbstractContext instanceof OperationMappingMigrationProcessContext) {
                OperationMappingMigrationProcessContext operationMappingMigrationProcessContext = (OperationMappingMigrationProcessContext) migrationProcessAbstractContext;
                if (!operationMappingMigrationProcessContext.isFinished() &&
                    cpiAgentId.equals(operationMappingMigrationProcessContext.getTargetAgent().getId()) &&
                    iflowTechnicalNames.contains(operationMappingMigrationProcessContext.getIflowTrackedObject().getName())) {
                    throw new ApplicationException(
                        String.format(
                            "Can't register a new operation mapping migration process because IFlow %s already has active process",
                            operationMappingMigrationProcessContext.getIflowTrackedObject().getName()
                        )
                    );
                }
            }
        }
    }

}
