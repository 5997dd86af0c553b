/*
 * Holds the outcome of a migration run and turns it into a preview split by direction. The run's
 * outcome is made up of per-flow results, channel mappings, templates and log data, plus settings
 * attached later through setters. Callers build it with one of the constructors, fill in the
 * optional parts through setters, and then call toMigrationPreview, which only reads the fields.
 * Each nested per-flow result carries the generated BPMN XML, a bundled model and that flow's own
 * channel mappings.
 */
package com.garravan.irt.devops.pitocpimigration.dto;

import com.garravan.irt.common.model.MigrationTemplate;
import com.garravan.irt.devops.pitocpimigration.domain.MigrationTemplatesDirectoryExistenceValidationResult;
import com.garravan.irt.devops.pitocpimigration.dto.response.MigrationPreview;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogData;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.IFlowMigrationData;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.ReceiverSettings;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Getter
@ToString
@AllArgsConstructor
public class MigrationResult {

    private List<IFlowMigrationResult> iflowMigrationResults;
    private Set<ChannelMapping> channelsMapping;
    @Setter
    private List<MigrationTemplate> migrationTemplates;
    private MigrationLogData migrationLogData;
    @Setter
    private String inputDataArchiveName;
    @Setter
    private MigrationTemplatesDirectoryExistenceValidationResult migrationTemplatesDirectoryExistenceValidationResult;
    @Setter
    private List<ReceiverSettings> receiverSettingsList;
    @Setter
    private List<CpiResource> cpiResources;
    @Setter
    private MigrationOptions migrationOptions;

    /**
     * The archive name, validation result, receiver settings, resources and options stay null
     * until their setters run, and toMigrationPreview passes those nulls on unchanged.
     */
    public MigrationResult(
        List<IFlowMigrationResult> iflowMigrationResults,
        Set<ChannelMapping> channelsMapping,
        List<MigrationTemplate> migrationTemplates,
        MigrationLogData migrationLogData) {
        this.iflowMigrationResults = iflowMigrationResults;
        this.channelsMapping = channelsMapping;
        this.migrationTemplates = migrationTemplates;
        this.migrationLogData = migrationLogData;
    }

    /**
     * Starts with an empty mutable list, so a preview built from this form alone has two empty
     * flow lists. channelsMapping has no setter, so it stays null here.
     */
    public MigrationResult(
        MigrationLogData migrationLogData,
        String inputDataArchiveName) {
        this.migrationLogData = migrationLogData;
        this.inputDataArchiveName = inputDataArchiveName;
        this.iflowMigrationResults = new ArrayList<>();
    }

    /**
     * A flow goes to the outbound list only when its options name PIPELINE_OUTBOUND, and every
     * other profile goes to the inbound list. For example, flows with PIPELINE_INBOUND,
     * PIPELINE_OUTBOUND and B2B_SCENARIO give two inbound entries and one outbound entry. Each
     * flow result must carry flow data with options, since the profile is read through them.
     */
    public MigrationPreview toMigrationPreview() {
        List<MigrationPreview.IFlowPreviewData> inboundIflowPreviewDataList = new ArrayList<>();
        List<MigrationPreview.IFlowPreviewData> outboundIflowPreviewDataList = new ArrayList<>();
        for (MigrationResult.IFlowMigrationResult iflowMigrationResult : iflowMigrationResults) {
            MigrationPreview.IFlowPreviewData iFlowPreviewData = new MigrationPreview.IFlowPreviewData(
                iflowMigrationResult.getBpmnXml(),
                iflowMigrationResult.getIflowMigrationData(),
                iflowMigrationResult.getInputDataArchiveName()
            );
            // Calling equals on the constant keeps a null profile type from throwing; such a flow
            // counts as inbound.
            if (ProfileType.PIPELINE_OUTBOUND.equals(iflowMigrationResult.getIflowMigrationData().getMigrationOptions().getProfileType())) {
                outboundIflowPreviewDataList.add(iFlowPreviewData);
            } else {
                inboundIflowPreviewDataList.add(iFlowPreviewData);
            }
        }
        return new MigrationPreview(
            inboundIflowPreviewDataList,
            outboundIflowPreviewDataList,
            channelsMapping,
            migrationTemplates,
            migrationLogData,
            inputDataArchiveName,
            migrationTemplatesDirectoryExistenceValidationResult,
            receiverSettingsList,
            cpiResources,
            migrationOptions
        );
    }

    /**
     * toString prints only the flow data, so the XML, the byte model and the maps are left out of
     * its output.
     */
    @Getter
    @Setter
    @ToString(of = "iflowMigrationData")
    @AllArgsConstructor
    public static class IFlowMigrationResult {
        private IFlowMigrationData iflowMigrationData;
        private String bpmnXml;
        private Map<String, String> piReceiverInfoToIFlowElementId;
        private byte[] bundledModel;
        private Set<ChannelMapping> channelMappings;
        private String inputDataArchiveName;

        public IFlowMigrationResult(
            IFlowMigrationData iflowMigrationData,
            String bpmnXml,
            Map<String, String> piReceiverInfoToIFlowElementId,
            byte[] bundledModel,
            Set<ChannelMapping> channelMappings
        ) {
            this.iflowMigrationData = iflowMigrationData;
            this.bpmnXml = bpmnXml;
            this.piReceiverInfoToIFlowElementId = piReceiverInfoToIFlowElementId;
            this.bundledModel = bundledModel;
            this.channelMappings = channelMappings;
        }

        /**
         * Sets only the archive name and leaves the flow data null, so flow data must be set
         * through its setter before toMigrationPreview reads the profile.
         */
        public IFlowMigrationResult(String inputDataArchiveName) {
            this.inputDataArchiveName = inputDataArchiveName;
        }

        /**
         * The XML, model, mappings and archive name stay null, so the preview gets a null BPMN
         * string for such a flow.
         */
        public IFlowMigrationResult(IFlowMigrationData iflowMigrationData) {
            this.iflowMigrationData = iflowMigrationData;
        }
    }
}
