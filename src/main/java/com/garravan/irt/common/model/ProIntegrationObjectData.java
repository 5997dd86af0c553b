package com.garravan.irt.common.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.garravan.irt.common.model.exception.DataDeserializationException;
import com.garravan.irt.common.model.exception.DataSerializationException;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import org.apache.commons.lang3.StringUtils;

/**
 * The data of a PI/PO integration object (ICO, receiver determination), with the migration settings saved for it.
 */
@Getter
@Setter
@ToString(callSuper = true, of = "name")
public class ProIntegrationObjectData extends IntegrationObjectData {

    public static final String TYPE = "ProIntegrationObjectData";

    private String name;
    private String additionalData;
    @JsonIgnore
    private AdditionalData deserializedAdditionalData;

    @Override
    public String getIntegrationObjectDataType() {
        return TYPE;
    }

    @Override
    public String getTitle() {
        return name;
    }

    public void setAdditionalData(String additionalData) {
        this.additionalData = additionalData;
        this.deserializedAdditionalData = null;
    }

    public AdditionalData getDeserializedAdditionalData() {
        if (deserializedAdditionalData == null) {
            try {
                deserializedAdditionalData = additionalData == null ? new AdditionalData() : jsonMapper.readValue(additionalData, AdditionalData.class);
            } catch (JsonProcessingException ex) {
                throw new DataDeserializationException(String.format(
                    "Error occurred while deserializing additional data %s of ProIntegrationObjectData %s", additionalData, id), ex);
            }
        }
        return deserializedAdditionalData;
    }

    public void serializeAdditionalData() {
        try {
            additionalData = jsonMapper.writeValueAsString(getDeserializedAdditionalData());
        } catch (JsonProcessingException ex) {
            throw new DataSerializationException(String.format(
                "Error occurred while serializing additional data of ProIntegrationObjectData %s", id), ex);
        }
    }

    /**
     * @return the migration settings saved for a migration to the CPI agent with the iFlow name prefix, else null
     */
    public AdditionalData.MigrationSettingsItem findMigrationSettingsItem(String cpiAgentId, String iflowTechnicalNamePrefix) {
        return getDeserializedAdditionalData().getMigrationSettingsItems().stream()
            .filter(item -> StringUtils.equals(item.getCpiAgentId(), cpiAgentId)
                && StringUtils.equals(item.getIflowTechnicalNamePrefix(), iflowTechnicalNamePrefix))
            .findFirst()
            .orElse(null);
    }

    @Getter
    @Setter
    @ToString
    public static class AdditionalData {

        private String trackedObjectId;
        /** set on an object known as a part of another (a dual-stack sender agreement or interface determination) */
        private String primaryIntegrationObjectId;
        private List<MigrationSettingsItem> migrationSettingsItems;

        public List<MigrationSettingsItem> getMigrationSettingsItems() {
            if (migrationSettingsItems == null) {
                migrationSettingsItems = new ArrayList<>();
            }
            return migrationSettingsItems;
        }

        @Getter
        @Setter
        @NoArgsConstructor
        @AllArgsConstructor
        @ToString
        public static class MigrationSettingsItem {
            private String cpiAgentId;
            private String iflowTechnicalNamePrefix;
            /** id of the blob store entry holding the settings */
            private String migrationConfigId;
        }
    }
}
