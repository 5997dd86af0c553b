/*
 * Marks a registered migration process as finished and records how it ended. The Camel finish
 * routes pass in the process id, an optional error message and any exception caught on the
 * exchange. The finalizer fetches the shared mutable context from MigrationProcessManager, which
 * throws ApplicationException for an unknown id. It stamps the end time and duration, then either
 * stores the error or logs completion. When an exception is present, it attaches a summary of it,
 * with extra data for entity-lock and license exceptions, and returns the context as the new
 * message body.
 */
package com.garravan.irt.devops.pitocpimigration.migrationprocess.process;

import com.garravan.integration.cpi.entity.lock.exception.CpiEntityIsLockedException;
import com.garravan.irt.common.dto.criteria.TrackedObjectSearchCriteria;
import com.garravan.irt.common.exception.ObjectLicenseException;
import com.garravan.irt.common.model.TrackedObject;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.domain.MigrationProcessAbstractContext;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import lombok.RequiredArgsConstructor;
import org.apache.camel.ExchangeException;
import org.apache.camel.Header;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class MigrationProcessFinalizer {

    private static final Logger log = LoggerFactory.getLogger(MigrationProcessFinalizer.class);

    private final MigrationProcessManager migrationProcessManager;
    private final TrackedObjectDao trackedObjectDao;

    /**
     * Camel fills the arguments from the processId and errorMessage headers and from the exception
     * held by the exchange, and any of them may be null.
     */
    public MigrationProcessAbstractContext finishMigrationProcessIfRegistered(
        @Header("processId") String requestId,
        @Header("errorMessage") String errorMessage,
        @ExchangeException Exception exception
    ) {
        log.debug("#finishMigrationProcessIfRegistered, processId = {}, errorMessage = {}", requestId, errorMessage);
        MigrationProcessAbstractContext migrationProcessAbstractContext = migrationProcessManager.getMigrationProcessAbstractContext(requestId);
        migrationProcessAbstractContext.setFinished(true);
        migrationProcessAbstractContext.setEndTime(new Date());
        // Duration is in milliseconds; for example, a start at 10:00:00.000 and an end at
        // 10:00:02.500 give 2500.
        migrationProcessAbstractContext.setDuration(migrationProcessAbstractContext.getEndTime().getTime() - migrationProcessAbstractContext.getStartTime().getTime());
        StringBuilder totalErrorMessageBuilder = new StringBuilder();
        // The possibly null error message goes to the context before the isFailed check below, so
        // that check runs after the stage is set.
        migrationProcessAbstractContext.setStageByErrorMessage(errorMessage);
        if (migrationProcessAbstractContext.isFailed()) {
            // The stored error text is the message followed by a single newline.
            totalErrorMessageBuilder.append(errorMessage).append("\n");
            migrationProcessAbstractContext.setErrorMessage(totalErrorMessageBuilder.toString());
        } else {
            migrationProcessAbstractContext.logProgress(migrationProcessAbstractContext.getProcessTitle() + " completed");
        }

        if (exception != null) {
            MigrationProcessAbstractContext.ExceptionData exceptionData = new MigrationProcessAbstractContext.ExceptionData();
            exceptionData.setExceptionMessage(exception.getMessage());
            exceptionData.setErrorType(exception.getClass().getSimpleName());

            // For a lock, it searches the context's organization for the locked artifact's
            // external id, limited to last, non-deleted versions. It attaches the first match, and
            // leaves the field unset if there is none.
            if (exception instanceof CpiEntityIsLockedException) {
                CpiEntityIsLockedException lockedException = (CpiEntityIsLockedException) exception;
                TrackedObjectSearchCriteria trackedObjectSearchCriteria = new TrackedObjectSearchCriteria(migrationProcessAbstractContext.getOrganizationId());
                trackedObjectSearchCriteria.setExternalIds(Collections.singletonList(lockedException.getArtifactExternalId()));
                trackedObjectSearchCriteria.setIsLastObjects(true);
                trackedObjectSearchCriteria.setIsDeleted(false);
                List<TrackedObject> trackedObjects = trackedObjectDao.searchByCriteria(trackedObjectSearchCriteria, false);
                if (!trackedObjects.isEmpty()) {
                    exceptionData.setIflowTrackedObject(trackedObjects.get(0));
                }
            } else if (exception instanceof ObjectLicenseException) {
                ObjectLicenseException licenseException = (ObjectLicenseException) exception;
                exceptionData.setMissingObjectLicenseData(licenseException.getMissingObjectLicenseData());
            }
            // Exception data is replaced only when an exception is present; otherwise whatever the
            // context already holds stays.
            migrationProcessAbstractContext.setExceptionData(exceptionData);
        }

        return migrationProcessAbstractContext;
    }

}
