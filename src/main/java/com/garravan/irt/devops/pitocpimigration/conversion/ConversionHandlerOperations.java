package com.garravan.irt.devops.pitocpimigration.conversion;

import com.garravan.irt.devops.pitocpimigration.model.component.CPIComponentType;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.edge.SequenceFlowEdge;
import com.garravan.irt.devops.pitocpimigration.utils.MigrationUtils;

/**
 * Graph steps the conversion handlers share.
 */
public abstract class ConversionHandlerOperations {

    /**
     * Adds the component after the parent vertex.
     *
     * @return the component, the parent of what follows
     */
    protected CPIFlowComponent addNextVertex(MainProcessConversionResult result, CPIFlowComponent parentVertex, CPIFlowComponent nextVertex) {
        result.addVertex(nextVertex);
        result.addEdge(parentVertex, nextVertex, new SequenceFlowEdge(result.defineSequenceFlowEdgeNameByCPIFlowComponent(parentVertex)));
        return nextVertex;
    }

    /**
     * For a channel with file content conversion (FileCSV) adds the step running its Groovy content converter
     * (see FileContentConverterGenerator).
     *
     * @return the converter step, or the parent vertex when the channel has no content conversion
     */
    protected CPIFlowComponent addFileContentConverterIfNecessary(MainProcessConversionResult result,
                                                                 CPIFlowComponent parentVertex,
                                                                 ChannelData channelData,
                                                                 String stepName,
                                                                 RoutingInfo routingInfo) {
        if (channelData == null || !MigrationUtils.hasFileContentConversion(channelData.getCommunicationChannel())) {
            return parentVertex;
        }
        String scriptName = MigrationUtils.buildContentConverterGroovyScriptName(channelData.getCommunicationChannel().getCommunicationChannelID());
        CPIFlowComponent converter = CPIFlowComponentUtils.createGroovyScript(stepName, scriptName, routingInfo);
        return addNextVertex(result, parentVertex, converter);
    }
}
