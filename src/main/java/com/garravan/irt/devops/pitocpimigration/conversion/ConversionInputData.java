package com.garravan.irt.devops.pitocpimigration.conversion;

import com.garravan.integration.directory.dto.CommunicationChannelID;
import com.garravan.integration.directory.dto.CommunicationComponentID;
import com.garravan.integration.directory.dto.DesignObjectID;
import com.garravan.integration.directory.dto.IntegratedConfiguration750;
import com.garravan.integration.directory.dto.IntegratedConfigurationReceiverInterfaceRule;
import com.garravan.integration.directory.dto.ReceiverDeterminationRule;
import com.garravan.irt.devops.pitocpimigration.conversion.xslt.XsltData;
import com.garravan.irt.devops.pitocpimigration.conversion.xslt.XsltKey;
import com.garravan.irt.devops.pitocpimigration.dto.CpiScriptResource;
import com.garravan.irt.devops.pitocpimigration.dto.MigrationOptions;
import com.garravan.irt.devops.pitocpimigration.dto.ModuleReplacement;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogData;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.operation.OperationEntity;
import com.garravan.irt.devops.pitocpimigration.model.operation.OperationMappingEntity;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a conversion handler works on: the PI integrated configuration (ICO) with the objects it refers to, the
 * migration options, and where in the graph the handler goes on (parent vertex, receiver rule, receiver, interface
 * rule of the branch). Handlers pass copies on to the next stages.
 */
@Getter
@Setter
@NoArgsConstructor
public class ConversionInputData {

    private IntegratedConfiguration750 integratedConfiguration;
    private MigrationOptions migrationOptions = new MigrationOptions();
    private IFlowParameters iFlowParameters = new IFlowParameters();
    private Map<XsltKey, XsltData> xsltMap = new HashMap<>();
    private Map<CommunicationChannelID, ChannelData> channelsMap = new HashMap<>();
    private List<ModuleReplacement> moduleReplacements = new ArrayList<>();
    private Map<DesignObjectID, OperationEntity> operationEntityMap = new HashMap<>();
    private Map<DesignObjectID, OperationMappingEntity> operationMappingEntityMap = new HashMap<>();
    private Map<String, CpiScriptResource> archiveProgramNameToCpiScriptResourceMap = new HashMap<>();
    private MigrationLogData migrationLogData;

    private CPIFlowComponent parentVertex;
    private ReceiverDeterminationRule receiverDeterminationRule;
    private CommunicationComponentID receiver;
    private IntegratedConfigurationReceiverInterfaceRule receiverInterfaceRule;
    private String flowLabel = "";

    public ConversionInputData(ConversionInputData other) {
        integratedConfiguration = other.integratedConfiguration;
        migrationOptions = other.migrationOptions;
        iFlowParameters = other.iFlowParameters;
        xsltMap = other.xsltMap;
        channelsMap = other.channelsMap;
        moduleReplacements = other.moduleReplacements;
        operationEntityMap = other.operationEntityMap;
        operationMappingEntityMap = other.operationMappingEntityMap;
        archiveProgramNameToCpiScriptResourceMap = other.archiveProgramNameToCpiScriptResourceMap;
        migrationLogData = other.migrationLogData;
        parentVertex = other.parentVertex;
        receiverDeterminationRule = other.receiverDeterminationRule;
        receiver = other.receiver;
        receiverInterfaceRule = other.receiverInterfaceRule;
        flowLabel = other.flowLabel;
    }

    public ConversionInputData withParentVertex(CPIFlowComponent parentVertex) {
        this.parentVertex = parentVertex;
        return this;
    }

    public ConversionInputData withReceiverRule(ReceiverDeterminationRule receiverDeterminationRule) {
        this.receiverDeterminationRule = receiverDeterminationRule;
        return this;
    }

    public ConversionInputData withReceiver(CommunicationComponentID receiver) {
        this.receiver = receiver;
        return this;
    }

    public ConversionInputData withReceiverInterfaceRule(IntegratedConfigurationReceiverInterfaceRule receiverInterfaceRule) {
        this.receiverInterfaceRule = receiverInterfaceRule;
        return this;
    }

    public ConversionInputData withFlowLabel(String flowLabel) {
        this.flowLabel = flowLabel;
        return this;
    }

    /**
     * @return the (first) interface of the branch's receiver interface rule, null when none
     */
    public DesignObjectID getReceiverInterface() {
        return receiverInterfaceRule != null && !receiverInterfaceRule.getInterface().isEmpty() ? receiverInterfaceRule.getInterface().get(0) : null;
    }

    /**
     * @return the branch the components made from this input belong to: the flow label and the receiver
     */
    public RoutingInfo calculateRoutingInfo() {
        return new RoutingInfo(flowLabel, receiver != null ? receiver.toString() : null);
    }
}
