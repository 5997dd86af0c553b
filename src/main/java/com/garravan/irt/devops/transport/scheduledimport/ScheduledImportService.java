/*
 * Lets users switch scheduled import on or off for transports and, when called from a Camel route,
 * starts imports for scheduled transports. Enabling fetches only in-progress transports, fills
 * each one's landscape data, validates it, and marks the eligible ones as scheduled by the calling
 * user. It returns the technical ids that succeeded plus error messages for the rest. Disabling
 * clears the scheduling fields on every matching transport. On the execution side,
 * retrieveLandscapesRelatedToScheduledImportPerOrg yields landscapes for an organization, and
 * executeImportsInLandscape revalidates each scheduled in-progress transport of one landscape and
 * sends an import request for it.
 */
package com.garravan.irt.devops.transport.scheduledimport;

import com.garravan.irt.common.dto.criteria.TransportSearchCriteria;
import com.garravan.irt.common.model.AbstractEntity;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.enumeration.TransportStatus;
import com.garravan.irt.common.model.transport.Transport;
import com.garravan.irt.dao.daowrapper.LandscapeDao;
import com.garravan.irt.dao.daowrapper.TransportDao;
import com.garravan.irt.devops.transport.TransportModelInitializationService;
import com.garravan.irt.devops.transport.scheduledimport.constants.ScheduledImportConstants;
import com.garravan.irt.devops.transport.scheduledimport.domain.ScheduledImportValidator;
import com.garravan.irt.devops.transport.scheduledimport.domain.TransportValidationResultForScheduledImport;
import com.garravan.irt.devops.transport.scheduledimport.dto.NotEligibleTransportForScheduledImport;
import com.garravan.irt.devops.transport.scheduledimport.dto.ScheduledImportEnableResponse;
import com.garravan.irt.devops.transport.scheduledimport.exception.ScheduledImportException;
import com.garravan.irt.devops.transport.transportprocess.api.StartTransportProcessApi;
import com.garravan.irt.devops.transport.transportprocess.api.dto.ImportRequest;
import com.garravan.irt.devops.transport.transportprocess.api.dto.StartSingleTransportProcessResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.camel.Body;
import org.apache.camel.Header;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class ScheduledImportService {

    private static final Logger log = LoggerFactory.getLogger(ScheduledImportService.class);

    /**
     * Number of hours subtracted from the current time to form the earlier end of the landscape
     * lookup window; defaults to 1 when the property is absent.
     */
    @Value("${irt.devops.scheduled-transports-execution-time-max-delay:1}")
    private int scheduledTransportsExecutionTimeMaxDelay;

    private final TransportDao transportDao;
    private final TransportModelInitializationService transportModelInitializationService;
    private final LandscapeDao landscapeDao;
    private final StartTransportProcessApi startTransportProcessApi;

    /**
     * Throws before any transport is changed when no in-progress transport matches the ids.
     * Otherwise each fetched transport is either scheduled or reported, and a mix of both is a
     * normal result rather than an error.
     */
    @Transactional
    public ScheduledImportEnableResponse enableScheduledImportForTransports(
            List<String> transportIds,
            String userTechnicalId,
            String organizationId,
            boolean batchMode
    ) throws ScheduledImportException {
        log.debug("#enableScheduledImportForTransports: transportIds={}, userTechnicalId={}, organizationId={}",
                transportIds, userTechnicalId, organizationId);

        // Only IN_PROGRESS transports of the organization with the given ids are fetched, so ids
        // of transports in other statuses drop out here and appear in neither list of the
        // response.
        List<Transport> transports = transportDao.searchByCriteria(createInProgressTransportSearchCriteria(transportIds, organizationId), batchMode);

        // An empty result triggers a second lookup without the status filter, so the error names
        // the transports that exist but were excluded by status.
        if (transports.isEmpty()) {
            String errorMessage = prepareErrorMessageForNotEligibleTransports(transportIds, organizationId, batchMode);
            log.error(errorMessage);
            throw new ScheduledImportException(errorMessage);
        }

        log.debug("fetched {} transports", transports.size());

        List<Transport> eligibleTransportsForScheduledImport = new ArrayList<>();
        List<TransportValidationResultForScheduledImport> failedValidationResultsForScheduledImport = new ArrayList<>();

        // Filling comes first for each transport, so the eligibility check in the same step sees
        // the transport after its landscape data has been filled; the landscape passed is the
        // transport's own.
        transports.forEach(transport -> {
            transportModelInitializationService.detectAndFillLandscapeItemToImportToAndPossibilityToImportAndToRollback(
                    transport.getLandscape(),
                    transport,
                    false
            );
            // Puts the transport into exactly one of the two lists and updates it only when it is
            // eligible.
            enableScheduledImportIfTransportIsEligible(transport, eligibleTransportsForScheduledImport, failedValidationResultsForScheduledImport, userTechnicalId);
        });

        log.debug("eligibleTransportsForScheduledImport={}, failedValidationResultsForScheduledImport={}",
                eligibleTransportsForScheduledImport, failedValidationResultsForScheduledImport);
        // All fetched transports are passed so that failed results, which carry only a transport
        // id, can be mapped back to technical ids.
        return createScheduledImportEnableResponse(eligibleTransportsForScheduledImport, failedValidationResultsForScheduledImport, transports);
    }

    /**
     * Unlike enabling, no status filter is set on the search, and each matching transport is saved
     * by its own update call. Throws when the search returns nothing.
     */
    @Transactional
    public void disableScheduledImportForTransports(
            List<String> transportIds,
            String userTechnicalId,
            String organizationId,
            boolean batchMode
    ) throws ScheduledImportException {
        log.debug("#disableScheduledImportForTransports: transportIds={}, userTechnicalId={}, organizationId={}",
                transportIds, userTechnicalId, organizationId);

        List<Transport> transports = transportDao.searchByCriteria(createTransportSearchCriteria(transportIds, organizationId), batchMode);

        if (transports.isEmpty()) {
            log.error(ScheduledImportConstants.COULD_NOT_RETRIEVE_TRANSPORTS_MSG);
            throw new ScheduledImportException(ScheduledImportConstants.COULD_NOT_RETRIEVE_TRANSPORTS_MSG);
        }

        transports.forEach(transport -> {
            resetScheduledImportInTransport(transport);
            transportDao.update(transport, batchMode);
        });
    }

    /**
     * Called with the landscape as the message body and with organization and batch mode taken
     * from headers. Loads the landscape's IN_PROGRESS transports, skips those not flagged as
     * scheduled, fills each one with this landscape, then tries the import. An exception from one
     * transport is logged and swallowed, so the loop goes on with the next transport.
     */
    public void executeImportsInLandscape(
            @Body Landscape landscape,
            @Header("organizationId") String organizationId,
            @Header("batchMode") boolean batchMode
    ) {
        log.debug("start #executeImportsInLandscape: landscape={}", landscape);
        TransportSearchCriteria transportSearchCriteria = new TransportSearchCriteria(organizationId);
        transportSearchCriteria.setLandscapeId(landscape.getId());
        transportSearchCriteria.setTransportStatuses(new HashSet<>(Collections.singletonList(TransportStatus.IN_PROGRESS)));

        List<Transport> transports = transportDao.searchByCriteria(transportSearchCriteria, batchMode);

        transports.forEach(transport -> {
            if (!transport.isScheduled()) {
                log.debug("transport {} is not scheduled", transport.getTechnicalTransportId());
                return;
            }

            transportModelInitializationService.detectAndFillLandscapeItemToImportToAndPossibilityToImportAndToRollback(
                    landscape,
                    transport,
                    false
            );

            try {
                executeValidatedImport(transport, organizationId, batchMode);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        });
    }

    /**
     * Builds a window that ends now and starts scheduledTransportsExecutionTimeMaxDelay hours
     * earlier; at 10:00 with the default of 1, the two dates are 10:00 and 09:00. It then asks the
     * DAO for the organization's landscapes in that range.
     */
    public List<Landscape> retrieveLandscapesRelatedToScheduledImportPerOrg(
            @Body String organizationId,
            @Header("batchMode") boolean batchMode
    ) {
        Date currentDate = new Date();
        Date shiftedCurrentDate = DateUtils.addHours(currentDate, -scheduledTransportsExecutionTimeMaxDelay);
        return landscapeDao.getLandscapesForScheduledImportInRange(currentDate, shiftedCurrentDate, organizationId, batchMode);
    }

    /**
     * Eligibility is checked again at execution time; an ineligible transport is logged with its
     * validation messages and no import request is sent. The user recorded in scheduledBy fills
     * both user positions of the request.
     */
    private void executeValidatedImport(Transport transport, String organizationId, boolean batchMode) {
        log.debug("#executeValidatedImport: proceed to import transport {}", transport.getTechnicalTransportId());
        TransportValidationResultForScheduledImport transportValidationResultForScheduledImport = ScheduledImportValidator.isEligibleForScheduledImport(transport);
        if (!transportValidationResultForScheduledImport.isEligible()) {
            log.error("transport {} is not eligible for import. Errors {}",
                    transport.getTechnicalTransportId(), transportValidationResultForScheduledImport.getValidationErrorMessages());
            return;
        }

        StartSingleTransportProcessResult startImportResult = startTransportProcessApi.importTransport(
                ImportRequest.create(
                        transport.getId(),
                        false,
                        transport.getScheduledBy(),
                        transport.getScheduledBy(),
                        organizationId,
                        batchMode
                )
        );
        log.debug("import request was sent for transport={} with registeredTransportProcessId={}",
                transport.getTechnicalTransportId(), startImportResult.getRegisteredTransportProcessId());
    }

    /**
     * Clears the flag, time and user together so they stay consistent; the caller persists the
     * change.
     */
    private void resetScheduledImportInTransport(Transport transport) {
        transport.setScheduled(false);
        transport.setScheduledAt(null);
        transport.setScheduledBy(null);
    }

    /**
     * Only eligible transports are modified and saved. A failed result is kept whole so that its
     * transport id and messages can go into the response.
     */
    private void enableScheduledImportIfTransportIsEligible(
            Transport transport,
            List<Transport> eligibleTransportsForScheduledImport,
            List<TransportValidationResultForScheduledImport> failedValidationResultsForScheduledImport,
            String userTechnicalId
    ) {
        TransportValidationResultForScheduledImport transportValidationResultForScheduledImport = ScheduledImportValidator.isEligibleForScheduledImport(transport);
        if (transportValidationResultForScheduledImport.isEligible()) {
            updateTransportForScheduling(transport, userTechnicalId);
            eligibleTransportsForScheduledImport.add(transport);
        } else {
            failedValidationResultsForScheduledImport.add(transportValidationResultForScheduledImport);
        }
    }

    /**
     * Stamps the current time and the requesting user, then saves the transport right away.
     */
    private void updateTransportForScheduling(Transport transport, String userTechnicalId) {
        transport.setScheduledAt(new Date());
        transport.setScheduled(true);
        transport.setScheduledBy(userTechnicalId);
        transportDao.update(transport);
        log.debug("Transport {} is updated to support scheduled import", transport.getTechnicalTransportId());
    }

    /**
     * Collectors.toMap throws IllegalStateException if two fetched transports share an id. Each
     * failed result becomes its transport's technical id plus its messages, while eligible
     * transports contribute only their technical ids, in fetch order.
     */
    private ScheduledImportEnableResponse createScheduledImportEnableResponse(
            List<Transport> eligibleTransportsForScheduledImport,
            List<TransportValidationResultForScheduledImport> failedTransportValidationResultForScheduledImport,
            List<Transport> allTransports
    ) {
        ScheduledImportEnableResponse scheduledImportEnableResponse = new ScheduledImportEnableResponse();

        Map<String, Transport> idToTransport = allTransports.stream()
                .collect(Collectors.toMap(AbstractEntity::getId, Function.identity()));

        List<NotEligibleTransportForScheduledImport> notEligibleTransportsForScheduledImport = failedTransportValidationResultForScheduledImport.stream()
                .map(failedEligibilityScheduledImportValidationResult -> {
                    NotEligibleTransportForScheduledImport notEligibleTransportForScheduledImport = new NotEligibleTransportForScheduledImport();
                    Transport transport = idToTransport.get(failedEligibilityScheduledImportValidationResult.getTransportId());
                    notEligibleTransportForScheduledImport.setTechnicalTransportId(transport.getTechnicalTransportId());
                    notEligibleTransportForScheduledImport.setErrorMessages(failedEligibilityScheduledImportValidationResult.getValidationErrorMessages());
                    return notEligibleTransportForScheduledImport;
                })
                .collect(Collectors.toList());
        List<String> successfulTransportTechnicalIds = eligibleTransportsForScheduledImport.stream()
                .map(Transport::getTechnicalTransportId)
                .collect(Collectors.toList());

        scheduledImportEnableResponse.setNotEligibleTransportsForScheduledImport(notEligibleTransportsForScheduledImport);
        scheduledImportEnableResponse.setSuccessfulTransportTechnicalIds(successfulTransportTechnicalIds);

        log.debug("Finished #createScheduledImportEnableResponse: scheduledImportEnableResponse ={} ", scheduledImportEnableResponse);

        return scheduledImportEnableResponse;
    }

    /**
     * Restricts the search to the given ids within the organization and to the IN_PROGRESS status
     * only.
     */
    private TransportSearchCriteria createInProgressTransportSearchCriteria(
            List<String> transportIds,
            String organizationId
    ) {
        TransportSearchCriteria transportSearchCriteria = new TransportSearchCriteria(organizationId);
        transportSearchCriteria.setTransportIds(transportIds);
        Set<TransportStatus> transportStatus = new HashSet<>();
        transportStatus.add(TransportStatus.IN_PROGRESS);
        transportSearchCriteria.setTransportStatuses(transportStatus);
        return transportSearchCriteria;
    }

    /**
     * Same id and organization filter as above but with no status set; used when disabling and
     * when building the error message.
     */
    private TransportSearchCriteria createTransportSearchCriteria(
            List<String> transportIds,
            String organizationId
    ) {
        TransportSearchCriteria transportSearchCriteria = new TransportSearchCriteria(organizationId);
        transportSearchCriteria.setTransportIds(transportIds);
        return transportSearchCriteria;
    }

    /**
     * Runs only when the in-progress search found nothing. If transports T1 and T2 are found, the
     * message ends with "T1, T2"; if none are found, the list part is empty.
     */
    private String prepareErrorMessageForNotEligibleTransports(
            List<String> transportIds,
            String organizationId,
            boolean batchMode
    ) {
        List<Transport> transports = transportDao.searchByCriteria(createTransportSearchCriteria(transportIds, organizationId), batchMode);
        String unsupportedTransports = transports.stream()
                .map(Transport::getTechnicalTransportId)
                .collect(Collectors.joining(", "));
        return String.format("Scheduled import is not supported for the following selected transports: %s", unsupportedTransports);
    }

    /**
     * Constructor injection of the four collaborators; the delay property is injected into its
     * field separately.
     */
    public ScheduledImportService(
            final TransportDao transportDao,
            final TransportModelInitializationService transportModelInitializationService,
            final LandscapeDao landscapeDao,
            final StartTransportProcessApi startTransportProcessApi
    ) {
        this.transportDao = transportDao;
        this.transportModelInitializationService = transportModelInitializationService;
        this.landscapeDao = landscapeDao;
        this.startTransportProcessApi = startTransportProcessApi;
    }
}
