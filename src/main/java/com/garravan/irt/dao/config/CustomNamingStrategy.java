/*
 * Jackson naming strategy that gives a set of property names fixed, shorter snake_case forms and
 * sends every other name through the normal snake_case conversion. The match is exact and
 * case-sensitive on the whole property name, so only a name spelled exactly as a case gets the
 * special form.
 */
package com.garravan.irt.dao.config;

import com.fasterxml.jackson.databind.PropertyNamingStrategy;

public class CustomNamingStrategy extends PropertyNamingStrategy.SnakeCaseStrategy {

    @Override
    public String translate(String input) {
        // A switch expression with a default branch, so every input gets a result and none falls
        // through.
        return switch (input) {
            case "value" -> "val";
            case "lastSynchronizationDate" -> "last_sync_date";
            case "testConfigurationModificationDate" -> "test_config_mod_date";
            case "testConfigurationModifiedBy" -> "test_config_mod_by";
            case "recordingConfigurationId" -> "rec_config_id";
            case "testConfigurationId" -> "test_config_id";
            case "recordingRequestId" -> "rec_request_id";
            case "messageCount" -> "msg_count";
            // Common single words get a prefix or suffix, so "state" becomes "rec_state" rather
            // than staying "state".
            case "state" -> "rec_state";
            case "outboundGroupId" -> "outb_group_id";
            case "orderNumber" -> "order_num";
            case "messageType" -> "msg_type";
            case "inboundMessageId" -> "inbound_msg_id";
            case "expectedMessageId" -> "expected_msg_id";
            case "testingTemplateId" -> "test_template_id";
            case "testingTemplateRunId" -> "test_template_run_id";
            case "password" -> "passwd";
            case "passwordChangeRequired" -> "pwd_change_required";
            case "clientReceivedStartTime" -> "client_rec_start_time";
            // This name is shortened a lot, not just put into snake_case; the default rule would
            // give "time_passed_after_client_received_start_time".
            case "timePassedAfterClientReceivedStartTime" -> "time_passed_after_start";
            case "apiProxyTrackedObjectGroupId" -> "tr_object_group_id";
            case "defaultAssigneeEmail" -> "def_assignee_email";
            case "defaultTicketType" -> "def_ticket_type";

            case "defaultSourceLandscapeId" -> "def_src_landscape_id";
            case "defaultTargetLandscapeId" -> "def_tgt_landscape_id";
            case "defaultMigrationLandscapeId" -> "def_migr_landscape_id";

            case "useIntegratedTransportManagement" -> "integrated_transport_mgmt";

            case "proMonitoredMessageMetadataId" -> "pro_mon_message_metadata_id";
            case "cpiMonitoredMessageMetadataId" -> "cpi_mon_message_metadata_id";
            case "cpiMonitoredMessageRunId" -> "cpi_mon_message_run_id";
            case "cpiMonitoredMessageRunStepId" -> "cpi_mon_message_run_step_id";

            // These generic names gain a qualifier: "binary" becomes "binary_landscape", and the
            // same holds for "idempotent" and "source".
            case "binary" -> "binary_landscape";

            case "idempotent" -> "idempotent_landscape";

            case "source" -> "source_tracked_object";

            // All other names use plain snake_case, for example "organizationId" becomes
            // "organization_id".
            default -> super.translate(input);
        };
    }
}
