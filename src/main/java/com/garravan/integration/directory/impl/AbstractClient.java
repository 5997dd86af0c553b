/*
 * Turns the log message collection returned by directory service operations into readable lines
 * and, when any entry carries severity code "3", into a DirectoryOperationException. Subclasses
 * call checkErrorsIfNeed after a modifying request. It defers to checkErrors unless the
 * per-instance suppressErrorHandling flag is set, and checkErrors gathers the lines through
 * handleErrors before deciding whether to throw. handleErrors walks eleven categories of log
 * entries in a fixed order and formats each entry with its own identifier fields. The static
 * objectFactory and administrativeDataMapper are shared by all instances of every subclass.
 */
package com.garravan.integration.directory.impl;

import com.garravan.integration.directory.dto.LogMessage;
import com.garravan.integration.directory.dto.LogMessageChangeList;
import com.garravan.integration.directory.dto.LogMessageCollection;
import com.garravan.integration.directory.dto.LogMessageCommunicationChannel;
import com.garravan.integration.directory.dto.LogMessageCommunicationComponent;
import com.garravan.integration.directory.dto.LogMessageCommunicationParty;
import com.garravan.integration.directory.dto.LogMessageConfigurationScenario;
import com.garravan.integration.directory.dto.LogMessageMessageHeader;
import com.garravan.integration.directory.dto.ObjectAdministrativeData;
import com.garravan.integration.directory.dto.ObjectFactory;
import com.garravan.integration.directory.dto.RestrictedObjectAdministrativeData;
import com.garravan.integration.directory.exception.DirectoryOperationException;
import com.garravan.integration.directory.mapper.AdministrativeDataCommonToRestrictedMapper;
import com.garravan.integration.directory.mapper.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * Abstract directory web service client
 * </p>
 */
public abstract class AbstractClient {

    /**
     * XML object factory for service data objects
     */
    protected static final ObjectFactory objectFactory = new ObjectFactory();

    /**
     * Common object administration data mapper
     */
    protected static final ObjectMapper<ObjectAdministrativeData, RestrictedObjectAdministrativeData> administrativeDataMapper = new AdministrativeDataCommonToRestrictedMapper();

    /**
     * Whether service operations should suppress error handling and exception throwing (can bypass)
     */
    protected boolean suppressErrorHandling = false;

    /**
     * @return whether client operations will suppress error handling and exception throwing
     */
    public boolean isSuppressErrorHandling() {
        // Reads the flag only; its default of false means checkErrorsIfNeed does inspect
        // responses.
        return suppressErrorHandling;
    }

    /**
     * @param suppressErrorHandling - suppresses/unsuppresses error handling and exception throwing
     */
    public void setSuppressErrorHandling(boolean suppressErrorHandling) {
        // Affects only later checkErrorsIfNeed calls on this instance; checkErrors called directly
        // still throws regardless of the flag.
        this.suppressErrorHandling = suppressErrorHandling;
    }

    /**
     * @param logMessageCollection - error log
     * @param message              - operation failure message
     * @throws DirectoryOperationException if error handling is not suppressed and returned log contains errors
     */
    protected void checkErrorsIfNeed(LogMessageCollection logMessageCollection, String message) throws DirectoryOperationException {
        // With suppression on, the log collection is not examined at all, so a response carrying
        // severity "3" entries passes through silently and the caller must inspect it itself.
        if (!suppressErrorHandling) {
            // Delegates so the throwing logic lives in one place; the flag check is the only thing
            // added here.
            checkErrors(logMessageCollection, message);
        }
    }

    /**
     * Method checks whether log collection contains any errors and throw exception if exists
     *
     * @param logMessageCollection - error log collection
     * @param message              - exception message if exists
     * @throws DirectoryOperationException is thrown if log collection contains any errors
     */
    protected void checkErrors(LogMessageCollection logMessageCollection, String message) throws DirectoryOperationException {

        // A fresh list per call keeps lines from earlier checks out of this exception;
        // handleErrors fills it as a side effect.
        List<String> messageLog = new ArrayList<>();
        // Every entry is formatted into messageLog whatever its severity, but the returned flag is
        // true only if at least one severity code equals "3"; a null collection yields false with
        // an empty list.
        boolean errorsExist = handleErrors(messageLog, logMessageCollection);

        // A collection with no entries, or only entries with other severity codes, returns
        // normally here even though messageLog may be non-empty; those lines are then discarded.
        if (errorsExist) {
            // isNotBlank treats null, empty and whitespace-only text alike, so a message of "  "
            // falls back to the generic text.
            String errorMessage = StringUtils.isNotBlank(message) ? message : "Error occurred while requesting Directory WS";
            // The exception carries both the formatted lines and the raw collection, so callers
            // can read structured data as well as text; the lines include non-error entries
            // alongside the errors.
            throw new DirectoryOperationException(errorMessage, messageLog, logMessageCollection);
        }
    }

    /**
     * Method handles message structure for any kind of errors
     *
     * @param messageLog           - list of readable error log
     * @param logMessageCollection - collection of error messages
     * @return whether there are any errors or not
     */
    protected boolean handleErrors(List<String> messageLog, LogMessageCollection logMessageCollection) {

        // Starts false and only ever flips to true; no branch resets it, so the result is an OR
        // over all entries in all categories.
        boolean errorExist = false;
        if (logMessageCollection == null) {
            // A null collection counts as a clean result, and messageLog is left untouched.
            return errorExist;
        }

        // isNotEmpty is false for both null and empty lists, so absent categories are skipped
        // without entering a loop.
        if (CollectionUtils.isNotEmpty(logMessageCollection.getLogMessage())) {
            for (LogMessage logMessage : logMessageCollection.getLogMessage()) {
                // The comparison is made on the string "3", so a null severity code does not
                // match; once the flag is set, the !errorExist guard skips further comparisons
                // while entries keep being logged.
                if (!errorExist && "3".equals(logMessage.getLogMessageItem().getSeverityCode())) {
                    errorExist = true;
                }
                // Generic entries carry no object identifier, so only severity, classification and
                // text are shown; with severity "3", classification "X" and text "failed" the line
                // reads "Error (SEVERITY: 3). X : failed".
                messageLog.add(String.format("Error (SEVERITY: %s). %s : %s",
                        logMessage.getLogMessageItem().getSeverityCode(),
                        logMessage.getLogMessageItem().getClassificationCode(),
                        logMessage.getLogMessageItem().getMessage().getValue()));
            }
        }

        // Business component, business system and integration process entries share one entry type
        // and so the same party/component identifier pair in their lines; only the prefix text
        // differs.
        if (CollectionUtils.isNotEmpty(logMessageCollection.getLogMessageBusinessComponent())) {
            for (LogMessageCommunicationComponent logMessage : logMessageCollection.getLogMessageBusinessComponent()) {
                if (!errorExist && "3".equals(logMessage.getLogMessageItem().getSeverityCode())) {
                    errorExist = true;
                }
                // The prefix names the category so that lines from different lists stay
                // distinguishable once merged into one messageLog in this fixed category order.
                messageLog.add(String.format("Business component error (SEVERITY: %s): (%s, %s): %s : %s",
                        logMessage.getLogMessageItem().getSeverityCode(),
                        logMessage.getCommunicationComponentID().getPartyID(),
                        logMessage.getCommunicationComponentID().getComponentID(),
                        logMessage.getLogMessageItem().getClassificationCode(),
                        logMessage.getLogMessageItem().getMessage().getValue()));
            }
        }

        // Same handling as the business component list; only the label differs.
        if (CollectionUtils.isNotEmpty(logMessageCollection.getLogMessageBusinessSystem())) {
            for (LogMessageCommunicationComponent logMessage : logMessageCollection.getLogMessageBusinessSystem()) {
                if (!errorExist && "3".equals(logMessage.getLogMessageItem().getSeverityCode())) {
                    errorExist = true;
                }
                messageLog.add(String.format("Business system error (SEVERITY: %s): (%s, %s): %s : %s",
                        logMessage.getLogMessageItem().getSeverityCode(),
                        logMessage.getCommunicationComponentID().getPartyID(),
                        logMessage.getCommunicationComponentID().getComponentID(),
                        logMessage.getLogMessageItem().getClassificationCode(),
                        logMessage.getLogMessageItem().getMessage().getValue()));
            }
        }

        // Change list entries are labelled with their change list identifier as the single
        // bracketed field.
        if (CollectionUtils.isNotEmpty(logMessageCollection.getLogMessageChangeList())) {
            for (LogMessageChangeList logMessage : logMessageCollection.getLogMessageChangeList()) {
                if (!errorExist && "3".equals(logMessage.getLogMessageItem().getSeverityCode())) {
                    errorExist = true;
                }
                messageLog.add(String.format("Changelist error (SEVERITY: %s): (%s): %s : %s",
                        logMessage.getLogMessageItem().getSeverityCode(),
                        logMessage.getChangeListID().getChangeListID(),
                        logMessage.getLogMessageItem().getClassificationCode(),
                        logMessage.getLogMessageItem().getMessage().getValue()));
            }
        }

        // Channel entries are the one category here whose identifier is checked for null before
        // use.
        if (CollectionUtils.isNotEmpty(logMessageCollection.getLogMessageCommunicationChannel())) {
            for (LogMessageCommunicationChannel logMessage : logMessageCollection.getLogMessageCommunicationChannel()) {
                if (!errorExist && "3".equals(logMessage.getLogMessageItem().getSeverityCode())) {
                    errorExist = true;
                }
                // When the channel identifier is absent, the three identifier slots print the
                // literal text "null", giving "(null, null, null)", so the line is still produced.
                boolean isNotNull = logMessage.getCommunicationChannelID() != null;
                messageLog.add(String.format("Communication channel error (SEVERITY: %s) (%s, %s, %s): %s : %s",
                        logMessage.getLogMessageItem().getSeverityCode(),
                        isNotNull ? logMessage.getCommunicationChannelID().getPartyID() : "null",
                        isNotNull ? logMessage.getCommunicationChannelID().getComponentID() : "null",
                        isNotNull ? logMessage.getCommunicationChannelID().getChannelID() : "null",
                        logMessage.getLogMessageItem().getClassificationCode(),
                        logMessage.getLogMessageItem().getMessage().getValue()));
            }
        }

        // The scenario identifier object is passed to %s whole, so its text comes from its own
        // string conversion rather than from selected fields.
        if (CollectionUtils.isNotEmpty(logMessageCollection.getLogMessageConfigurationScenario())) {
            for (LogMessageConfigurationScenario logMessage : logMessageCollection.getLogMessageConfigurationScenario()) {
                if (!errorExist && "3".equals((logMessage.getLogMessageItem().getSeverityCode()))) {
                    errorExist = true;
                }
                messageLog.add(String.format("Configuration scenario error (SEVERITY: %s): (%s): %s : %s",
                        logMessage.getLogMessageItem().getSeverityCode(),
                        logMessage.getConfigurationScenarioID(),
                        logMessage.getLogMessageItem().getClassificationCode(),
                        logMessage.getLogMessageItem().getMessage().getValue()));
            }
        }

        // Direct connection, integrated configuration and interface determination entries all
        // carry a message header; the six bracketed values are sender party, sender component,
        // interface name, interface namespace, receiver party and receiver component, in that
        // order.
        if (CollectionUtils.isNotEmpty(logMessageCollection.getLogMessageDirectConnection())) {
            for (LogMessageMessageHeader logMessage : logMessageCollection.getLogMessageDirectConnection()) {
                if (!errorExist && "3".equals(logMessage.getLogMessageItem().getSeverityCode())) {
                    errorExist = true;
                }
                messageLog.add(String.format("Direct connection error (SEVERITY: %s): (%s, %s, %s, %s, %s, %s): %s : %s",
                        logMessage.getLogMessageItem().getSeverityCode(),
                        logMessage.getMessageHeader().getSenderPartyID(),
                        logMessage.getMessageHeader().getSenderComponentID(),
                        logMessage.getMessageHeader().getInterfaceName(),
                        logMessage.getMessageHeader().getInterfaceNamespace(),
                        logMessage.getMessageHeader().getReceiverPartyID(),
                        logMessage.getMessageHeader().getReceiverComponentID(),
                        logMessage.getLogMessageItem().getClassificationCode(),
                        logMessage.getLogMessageItem().getMessage().getValue()));
            }
        }

        // Same header-based layout as direct connections, under its own label.
        if (CollectionUtils.isNotEmpty(logMessageCollection.getLogMessageIntegratedConfiguration())) {
            for (LogMessageMessageHeader logMessage : logMessageCollection.getLogMessageIntegratedConfiguration()) {
                if (!errorExist && "3".equals(logMessage.getLogMessageItem().getSeverityCode())) {
                    errorExist = true;
                }
                messageLog.add(String.format("Integrated configuration error (SEVERITY: %s): (%s, %s, %s, %s, %s, %s): %s : %s",
                        logMessage.getLogMessageItem().getSeverityCode(),
                        logMessage.getMessageHeader().getSenderPartyID(),
                        logMessage.getMessageHeader().getSenderComponentID(),
                        logMessage.getMessageHeader().getInterfaceName(),
                        logMessage.getMessageHeader().getInterfaceNamespace(),
                        logMessage.getMessageHeader().getReceiverPartyID(),
                        logMessage.getMessageHeader().getReceiverComponentID(),
                        logMessage.getLogMessageItem().getClassificationCode(),
                        logMessage.getLogMessageItem().getMessage().getValue()));
            }
        }

        // Integration process entries reuse the communication component layout of business
        // components and systems.
        if (CollectionUtils.isNotEmpty(logMessageCollection.getLogMessageIntegrationProcess())) {
            for (LogMessageCommunicationComponent logMessage : logMessageCollection.getLogMessageIntegrationProcess()) {
                if (!errorExist && "3".equals(logMessage.getLogMessageItem().getSeverityCode())) {
                    errorExist = true;
                }
                messageLog.add(String.format("Integration process error (SEVERITY: %s): (%s, %s): %s : %s",
                        logMessage.getLogMessageItem().getSeverityCode(),
                        logMessage.getCommunicationComponentID().getPartyID(),
                        logMessage.getCommunicationComponentID().getComponentID(),
                        logMessage.getLogMessageItem().getClassificationCode(),
                        logMessage.getLogMessageItem().getMessage().getValue()));
            }
        }

        // Another header-based category; the six header fields appear in the same order as for
        // direct connections.
        if (CollectionUtils.isNotEmpty(logMessageCollection.getLogMessageInterfaceDetermination())) {
            for (LogMessageMessageHeader logMessage : logMessageCollection.getLogMessageInterfaceDetermination()) {
                if (!errorExist && "3".equals(logMessage.getLogMessageItem().getSeverityCode())) {
                    errorExist = true;
                }
                messageLog.add(String.format("Interface determination error (SEVERITY: %s): (%s, %s, %s, %s, %s, %s): %s : %s",
                        logMessage.getLogMessageItem().getSeverityCode(),
                        logMessage.getMessageHeader().getSenderPartyID(),
                        logMessage.getMessageHeader().getSenderComponentID(),
                        logMessage.getMessageHeader().getInterfaceName(),
                        logMessage.getMessageHeader().getInterfaceNamespace(),
                        logMessage.getMessageHeader().getReceiverPartyID(),
                        logMessage.getMessageHeader().getReceiverComponentID(),
                        logMessage.getLogMessageItem().getClassificationCode(),
                        logMessage.getLogMessageItem().getMessage().getValue()));
            }
        }

        // Party entries form the last category, so their lines are the last ones added in this
        // call; the party identifier is formatted whole through %s.
        if (CollectionUtils.isNotEmpty(logMessageCollection.getLogMessageParty())) {
            for (LogMessageCommunicationParty logMessage : logMessageCollection.getLogMessageParty()) {
                if (!errorExist && "3".equals(logMessage.getLogMessageItem().getSeverityCode())) {
                    errorExist = true;
                }
                messageLog.add(String.format("Communication party error (SEVERITY: %s): (%s): %s : %s",
                        logMessage.getLogMessageItem().getSeverityCode(),
                        logMessage.getPartyID(),
                        logMessage.getLogMessageItem().getClassificationCode(),
                        logMessage.getLogMessageItem().getMessage().getValue()));
            }
        }

        // True as soon as any entry in any of the eleven categories had severity code "3";
        // messageLog by then holds one line per entry across all of them.
        return errorExist;
    }
}
