package com.garravan.irt.devops.pitocpimigration.conversion;

import com.garravan.integration.directory.dto.ProcessStep;
import com.garravan.irt.devops.pitocpimigration.dto.GroovyScriptForModuleReplacement;
import com.garravan.irt.devops.pitocpimigration.dto.ModuleReplacement;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogData;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogStage;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogType;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogger;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the custom adapter modules of a PI channel (all but SAP's own) with the Groovy scripts the user chose for
 * them; a module without replacement is logged for manual action.
 */
public class ModulesReplacementHandler extends ConversionHandlerOperations {

    private final List<ModuleReplacement> moduleReplacements;
    private final MigrationLogData migrationLogData;
    private final MainProcessConversionResult result;
    private final RoutingInfo routingInfo;

    public ModulesReplacementHandler(List<ModuleReplacement> moduleReplacements, MigrationLogData migrationLogData,
                                     MainProcessConversionResult result, RoutingInfo routingInfo) {
        this.moduleReplacements = moduleReplacements;
        this.migrationLogData = migrationLogData;
        this.result = result;
        this.routingInfo = routingInfo;
    }

    public CPIFlowComponent replaceCustomModulesWithGroovyScripts(ChannelData channelData, CPIFlowComponent parentVertex,
                                                                  GroovyScriptForModuleReplacement.Position position) {
        if (channelData == null || channelData.getCommunicationChannel().getModuleProcess() == null) {
            return parentVertex;
        }
        for (ProcessStep step : customModulesAt(channelData.getCommunicationChannel().getModuleProcess().getProcessStep(), position)) {
            ModuleReplacement replacement = moduleReplacements.stream()
                .filter(candidate -> step.getModuleName().equals(candidate.getModuleName()) && candidate.getCpiScript() != null)
                .findFirst().orElse(null);
            if (replacement == null) {
                MigrationLogger.addMessage(migrationLogData, MigrationLogType.MANUAL_ACTION_REQUIRED, MigrationLogStage.SENDER_PROCESSING_HANDLING,
                    String.format("Adapter module %s has no replacement in CPI", step.getModuleName()),
                    channelData.getCommunicationChannel().getCommunicationChannelID().toString());
                continue;
            }
            CPIFlowComponent script = CPIFlowComponentUtils.createGroovyScript(step.getModuleName(), step.getModuleName(), routingInfo);
            script.getProperties().put("scriptBundleId", replacement.getCpiScript().getScriptCollectionName());
            result.getLinkedScriptCollectionNames().add(replacement.getCpiScript().getScriptCollectionName());
            parentVertex = addNextVertex(result, parentVertex, script);
        }
        return parentVertex;
    }

    private static List<ProcessStep> customModulesAt(List<ProcessStep> steps, GroovyScriptForModuleReplacement.Position position) {
        List<ProcessStep> before = new ArrayList<>();
        List<ProcessStep> after = new ArrayList<>();
        boolean standardSeen = false;
        for (ProcessStep step : steps) {
            if (isStandardModule(step.getModuleName())) {
                standardSeen = true;
            } else {
                (standardSeen ? after : before).add(step);
            }
        }
        return position == GroovyScriptForModuleReplacement.Position.BEFORE_DEFAULT_MODULES ? before : after;
    }

    private static boolean isStandardModule(String moduleName) {
        return moduleName.startsWith("sap.com/") || moduleName.startsWith("localejbs/sap.com/")
            || moduleName.startsWith("localejbs/AF_Modules/") || moduleName.endsWith("CallSapAdapter");
    }
}
