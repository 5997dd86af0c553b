/*
 * Checks whether a transport may be configured for scheduled import and returns a result that
 * holds the transport id, an eligibility flag and error messages. The landscape's platform rule
 * runs first, then three checks on the transport itself: it must be importable, it must not be
 * rollback-capable, and its items must all be not yet imported. The checks stop at the first
 * failure, so a result carries one message at most. Each failure goes through one shared helper
 * that appends the message, clears the flag and logs it at debug level.
 */
package com.garravan.irt.devops.transport.scheduledimport.domain;

import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.enumeration.TransportItemStatus;
import com.garravan.irt.common.model.transport.Transport;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Validates transport if it is eligible to be configured for scheduled import.
 *
 */
public class ScheduledImportValidator {

    private static final Logger log = LoggerFactory.getLogger(ScheduledImportValidator.class);

    /**
     * Validates whether the provided transport is eligible for configuration for scheduled imports.
     *
     * @return {@link TransportValidationResultForScheduledImport} containing check result and error messages (if transport is not eligible)
     */
    public static TransportValidationResultForScheduledImport isEligibleForScheduledImport(Transport transport) {
        // The transport must have a landscape, and that landscape must have a platform; otherwise
        // the platform switch below throws a NullPointerException.
        Landscape landscape = transport.getLandscape();

        TransportValidationResultForScheduledImport transportValidationResultForScheduledImport =
            new TransportValidationResultForScheduledImport(transport.getId());

        // The platform check has already added its own message, so returning here skips the
        // transport-level checks.
        if (!checkIfLandscapeRelatedToPlatformIsEligible(landscape, transport, transportValidationResultForScheduledImport)) {
            transportValidationResultForScheduledImport.setEligible(false);
            return transportValidationResultForScheduledImport;
        }

        if (!transport.isPossibleToImport()) {
            return addErrorMessageAndSetIneligible(transportValidationResultForScheduledImport, "Is not possible to import.");
        }
        if (transport.isPossibleToRollback()) {
            return addErrorMessageAndSetIneligible(transportValidationResultForScheduledImport, "Is possible to rollback.");
        }
        if (checkIfNotImportedYetTransportItemsExist(transport)) {
            return addErrorMessageAndSetIneligible(transportValidationResultForScheduledImport, "Contains items that are not in the status 'Not imported yet'.");
        }

        // The flag is set to true only after every check has passed.
        transportValidationResultForScheduledImport.setEligible(true);
        return transportValidationResultForScheduledImport;
    }

    /**
     * Appends the message, clears the eligibility flag and logs the message. It returns the same
     * result object so a caller can return it in one statement.
     */
    private static TransportValidationResultForScheduledImport addErrorMessageAndSetIneligible(
        TransportValidationResultForScheduledImport transportValidationResultForScheduledImport,
        String errorMessage
    ) {
        transportValidationResultForScheduledImport.getValidationErrorMessages().add(errorMessage);
        transportValidationResultForScheduledImport.setEligible(false);
        log.debug(errorMessage);
        return transportValidationResultForScheduledImport;
    }

    private static boolean checkIfLandscapeRelatedToPlatformIsEligible(
        Landscape landscape,
        Transport transport,
        TransportValidationResultForScheduledImport transportValidationResultForScheduledImport
    ) {
        // Switching on a null platform throws a NullPointerException. Platforms not named in a
        // case are always rejected.
        switch (landscape.getPlatform()) {
            case CPI:
            case API_MANAGEMENT: {
                // StringUtils.isBlank treats null, the empty string and whitespace-only text as
                // blank, so any of these fails the composite landscape requirement.
                if (StringUtils.isBlank(landscape.getCompositeLandscapeId())) {
                    addErrorMessageAndSetIneligible(transportValidationResultForScheduledImport, String.format(
                        "Transport '%s' on '%s' platform is not eligible for scheduled imports. " +
                            "Check if references a composite landscape.",
                        transport.getTechnicalTransportId(),
                        landscape.getPlatform()
                    ));
                    return false;
                }
                return true;
            }
            // A PRO landscape needs both flags set; the integrated transport management check runs
            // first, so a landscape failing both gets only that message.
            case PRO: {
                if (!landscape.isUseIntegratedTransportManagement()) {
                    addErrorMessageAndSetIneligible(transportValidationResultForScheduledImport, String.format(
                        "The landscape '%s' on '%s' platform does not use Integrated Transport Management.",
                        landscape.getName(),
                        landscape.getPlatform()
                    ));
                    return false;
                }
                if (!landscape.isBinary()) {
                    addErrorMessageAndSetIneligible(transportValidationResultForScheduledImport, String.format(
                        "The landscape '%s' on '%s' platform in not binary.",
                        landscape.getName(),
                        landscape.getPlatform()
                    ));
                    return false;
                }
                return true;
            }
            default: {
                addErrorMessageAndSetIneligible(transportValidationResultForScheduledImport, String.format(
                    "Transport in on platform '%s' that is not supported.",
                    landscape.getPlatform()
                ));
                return false;
            }
        }
    }

    /**
     * Returns true when any non-source item has a status other than NOT_IMPORTED_YET, which makes
     * the transport ineligible. For example, non-source statuses [NOT_IMPORTED_YET, another
     * status] give true. Source items are ignored, and an empty item list gives false. A null
     * status on a non-source item throws a NullPointerException.
     */
    private static boolean checkIfNotImportedYetTransportItemsExist(Transport transport) {
        return transport
            .getTransportItems()
            .stream()
            .filter(transportItem -> !transportItem.isSourceTransportItem())
            .anyMatch(transportItem -> !transportItem.getStatus().equals(TransportItemStatus.NOT_IMPORTED_YET));
    }
}
