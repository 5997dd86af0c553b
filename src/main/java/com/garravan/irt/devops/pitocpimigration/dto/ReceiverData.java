/*
 * Describes one receiver for migration: party, system, channel, type, module, adapter and protocol
 * strings, plus lists of operation mappings, interface determination names and receiver
 * interfaces. The operation mapping getter and the three list getters in the nested item create an
 * empty list on first read and store it, so callers can append without null checks.
 * interfaceDeterminationNames and receiverInterfaces get no such treatment and stay null until
 * set.
 */
package com.garravan.irt.devops.pitocpimigration.dto;

import com.garravan.integration.directory.dto.DesignObjectID;
import com.garravan.irt.common.model.ctt.TrackedObjectShortInfo;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;

@Getter
@Setter
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class ReceiverData {

    private String partyID;

    private String receiverSystem;

    private String receiverChannel;

    private String receiverType;

    private String receiverModules;

    private String adapterConfiguration;

    private String messageProtocol;

    private String transportProtocol;

    private List<OperationMappingItem> operationMappingItems;

    private List<String> interfaceDeterminationNames;

    private List<DesignObjectID> receiverInterfaces;

    /**
     * Replaces the generated getter. The new list is kept in the field, so items added to it stay
     * on this object and later reads return the same list. Setting null clears it until the next
     * read.
     */
    public List<OperationMappingItem> getOperationMappingItems() {
        if (operationMappingItems == null) {
            operationMappingItems = new ArrayList<>();
        }
        return operationMappingItems;
    }

    @Getter
    @Setter
    @ToString
    public static class OperationMappingItem {

        private String name;

        private List<TrackedObjectShortInfo> mappingPrograms;

        private List<OperationMappingParameterWithValue> operationMappingParameters;

        private List<String> operationMappingParameterHumanReadableStrings;

        private String multiplicity;

        public List<TrackedObjectShortInfo> getMappingPrograms() {
            if (mappingPrograms == null) {
                mappingPrograms = new ArrayList<>();
            }
            return mappingPrograms;
        }

        public List<OperationMappingParameterWithValue> getOperationMappingParameters() {
            if (operationMappingParameters == null) {
                operationMappingParameters = new ArrayList<>();
            }
            return operationMappingParameters;
        }

        public List<String> getOperationMappingParameterHumanReadableStrings() {
            if (operationMappingParameterHumanReadableStrings == null) {
                operationMappingParameterHumanReadableStrings = new ArrayList<>();
            }
            return operationMappingParameterHumanReadableStrings;
        }
    }

    @Getter
    @Setter
    @AllArgsConstructor
    @NoArgsConstructor
    @ToString
    public static class OperationMappingParameterWithValue {
        private String name;
        private String type;
        /**
         * Held as Object, so readers must cast it to the kind they expect.
         */
        private Object value;
    }
}
