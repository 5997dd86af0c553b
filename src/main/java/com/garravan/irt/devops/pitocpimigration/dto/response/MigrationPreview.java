/*
 * Carries a migration preview: inbound and outbound iflow previews, channel mappings, templates,
 * receiver settings, CPI resources, options, the template directory validation result, log data
 * and the input archive name. Lombok gives getters but no setters, so the content is fixed once a
 * constructor has run. The short constructor covers a partial result, and the full one sets all
 * ten fields.
 */
package com.garravan.irt.devops.pitocpimigration.dto.response;

import com.garravan.irt.common.model.MigrationTemplate;
import com.garravan.irt.devops.pitocpimigration.domain.MigrationTemplatesDirectoryExistenceValidationResult;
import com.garravan.irt.devops.pitocpimigration.dto.ChannelMapping;
import com.garravan.irt.devops.pitocpimigration.dto.CpiResource;
import com.garravan.irt.devops.pitocpimigration.dto.MigrationOptions;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogData;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.IFlowMigrationData;
import com.garravan.irt.devops.pitocpimigration.migrationprocess.api.ReceiverSettings;
import lombok.Getter;
import lombok.ToString;

import java.util.List;
import java.util.Set;

@Getter
@ToString
public class MigrationPreview {

    private List<IFlowPreviewData> inboundIflowPreviewDataList;
    private List<IFlowPreviewData> outboundIflowPreviewDataList;
    private Set<ChannelMapping> channelsMapping;
    private List<MigrationTemplate> migrationTemplates;
    private MigrationLogData migrationLogData;
    private String inputDataArchiveName;
    private MigrationTemplatesDirectoryExistenceValidationResult migrationTemplatesDirectoryExistenceValidationResult;
    private List<ReceiverSettings> receiverSettingsList;
    private List<CpiResource> cpiResources;
    private MigrationOptions migrationOptions;

    /**
     * Partial form: the iflow lists, channel mappings, templates, receiver settings, options and
     * validation result stay null, so their getters return null rather than empty collections.
     */
    public MigrationPreview(MigrationLogData migrationLogData, String inputDataArchiveName, List<CpiResource> cpiResources) {
        this.migrationLogData = migrationLogData;
        this.inputDataArchiveName = inputDataArchiveName;
        this.cpiResources = cpiResources;
    }

    /**
     * Stores each argument as given, with no copying, so later changes to the passed lists or set
     * show through the getters.
     */
    public MigrationPreview(List<IFlowPreviewData> inboundIflowPreviewDataList,
                            List<IFlowPreviewData> outboundIflowPreviewDataList,
                            Set<ChannelMapping> channelsMapping,
                            List<MigrationTemplate> migrationTemplates,
                            MigrationLogData migrationLogData,
                            String inputDataArchiveName,
                            MigrationTemplatesDirectoryExistenceValidationResult migrationTemplatesDirectoryExistenceValidationResult,
                            List<ReceiverSettings> receiverSettingsList,
                            List<CpiResource> cpiResources,
                            MigrationOptions migrationOptions) {
        this.inboundIflowPreviewDataList = inboundIflowPreviewDataList;
        this.outboundIflowPreviewDataList = outboundIflowPreviewDataList;
        this.channelsMapping = channelsMapping;
        this.migrationTemplates = migrationTemplates;
        this.migrationLogData = migrationLogData;
        this.inputDataArchiveName = inputDataArchiveName;
        this.migrationTemplatesDirectoryExistenceValidationResult = migrationTemplatesDirectoryExistenceValidationResult;
        this.receiverSettingsList = receiverSettingsList;
        this.cpiResources = cpiResources;
        this.migrationOptions = migrationOptions;
    }

    /**
     * One iflow preview entry pairing BPMN XML text with its IFlowMigrationData and the input
     * archive name; like the outer class it has getters only.
     */
    @Getter
    @ToString
    public static class IFlowPreviewData {

        private String bpmnXml;
        private IFlowMigrationData iflowMigrationData;
        private String inputDataArchiveName;

        public IFlowPreviewData(String bpmnXml, IFlowMigrationData iflowMigrationData, String inputDataArchiveName) {
            this.bpmnXml = bpmnXml;
            this.iflowMigrationData = iflowMigrationData;
            this.inputDataArchiveName = inputDataArchiveName;
        }
    }
}
