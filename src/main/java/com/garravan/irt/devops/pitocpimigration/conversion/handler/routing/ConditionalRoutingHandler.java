/*
 * Turns a routing condition from the input into a router vertex in the CPI flow graph being built,
 * links it from the input's parent vertex, and passes on a copy of the input that hangs off the
 * new router. Subclasses decide where the condition and branch id come from and which split type
 * the router carries. For B2B scenario or pipeline outbound profiles, or when no condition or
 * condition string is obtained, the input is returned unchanged as a one-element list. Otherwise
 * the shared conversion result is changed: it gains a vertex and an edge, and its default end
 * event counter goes up.
 */
package com.garravan.irt.devops.pitocpimigration.conversion.handler.routing;

import com.garravan.integration.directory.dto.Condition;
import com.garravan.irt.devops.pitocpimigration.conditionextractor.ConditionExtractor;
import com.garravan.irt.devops.pitocpimigration.conditionextractor.RoutingRuleToStringConverter;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionHandler;
import com.garravan.irt.devops.pitocpimigration.conversion.ConversionInputData;
import com.garravan.irt.devops.pitocpimigration.conversion.MainProcessConversionResult;
import com.garravan.irt.devops.pitocpimigration.conversion.handler.dto.SplitType;
import com.garravan.irt.devops.pitocpimigration.dto.ProfileType;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogStage;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogType;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogger;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIComponentType;
import com.garravan.irt.devops.pitocpimigration.model.component.CPIFlowComponent;
import com.garravan.irt.devops.pitocpimigration.model.component.CpiEndEventComponent;
import com.garravan.irt.devops.pitocpimigration.model.component.CpiRouterComponent;
import com.garravan.irt.devops.pitocpimigration.model.component.RoutingRule;
import com.garravan.irt.devops.pitocpimigration.model.edge.CPIIFlowEdge;
import com.garravan.irt.devops.pitocpimigration.model.edge.SequenceFlowEdge;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ConditionalRoutingHandler extends ConversionHandler {

    private static final Logger log = LoggerFactory.getLogger(ConditionalRoutingHandler.class);
    /**
     * An extracted condition equal to this exact string leads to a manual-action log message for
     * the router.
     */
    private static final String CHANGE_IT_MANUALLY_CONDITION = "changeit = 'manually'";

    /**
     * Empty means there is no condition, and handle then returns the input untouched.
     */
    protected abstract Optional<Condition> extractConditionsFromInput(ConversionInputData inputData);

    /**
     * Optional label for the router name; when it is empty, the plain numbered name is used.
     */
    protected abstract Optional<String> fetchRoutingBranchId(ConversionInputData inputData);

    protected abstract SplitType getSplitType();

    @Override
    public List<ConversionInputData> handle(MainProcessConversionResult resultFromPreviousStage, ConversionInputData input) {

        // These profiles skip router creation entirely.
        if (ProfileType.isB2bScenarioOrPipelineOutbound(input.getMigrationOptions().getProfileType())) {
            return Collections.singletonList(input);
        }

        return extractConditionsFromInput(input)
                .map((Condition condition) -> {
                    // Numbered from the routers already in the result, so with two routers present
                    // this one gets 3.
                    int routerNumber = resultFromPreviousStage.calculateCountOfComponentsByType(CPIComponentType.ROUTER) + 1;

                    // For example, router 3 with branch id X is named "R3: X", and without an id
                    // it is "Router 3".
                    String routerName = fetchRoutingBranchId(input)
                            .map(routingBranchId -> String.format("R%d: %s", routerNumber, routingBranchId))
                            .orElse(String.format("Router %d", routerNumber));

                    // The converter carries this router's name and the input's log data.
                    RoutingRuleToStringConverter routingRuleToStringConverter = new RoutingRuleToStringConverter()
                            .withRouterName(routerName)
                            .withMigrationLogData(input.getMigrationLogData());

                    ConditionExtractor conditionExtractor = new ConditionExtractor(routingRuleToStringConverter);
                    // If the atomic condition block yields no string, no router is built and the
                    // input passes on unchanged.
                    return conditionExtractor.extractCondition(condition.getAtomicConditionBlock())
                            .map(conditionAsString -> {
                                //Create router
                                CpiRouterComponent routerVertex = new CpiRouterComponent(
                                        routerName,
                                        RoutingRule
                                                .builder()
                                                .rule(conditionAsString)
                                                .type(definePIRoutingRuleType(conditionAsString))
                                                .build(),
                                        input.calculateRoutingInfo(),
                                        getSplitType()
                                );
                                //Create and add default end
                                CpiEndEventComponent defaultEnd = new CpiEndEventComponent(CPIComponentType.END_EVENT, "End");
                                // Each router gets its own default End event, indexed by a counter
                                // held in the shared result.
                                defaultEnd.setElementIndex(resultFromPreviousStage.incAndGetDefaultEndEventsCounter());
                                routerVertex.setDefaultEndEvent(defaultEnd);
                                // The router is added to the graph before the edge from the parent
                                // is created.
                                resultFromPreviousStage.addVertex(routerVertex);
                                //Add connection between parent vertex and router
                                CPIFlowComponent parentVertex = input.getParentVertex();
                                // The edge name is derived from the parent vertex.
                                CPIIFlowEdge connection = new SequenceFlowEdge(resultFromPreviousStage.defineSequenceFlowEdgeNameByCPIFlowComponent(parentVertex));
                                resultFromPreviousStage.addEdge(parentVertex, routerVertex, connection);
                                // Only an exact match triggers the message; a longer condition
                                // containing this text does not.
                                if (CHANGE_IT_MANUALLY_CONDITION.equals(conditionAsString)) {
                                    MigrationLogger.addMessage(
                                            input.getMigrationLogData(),
                                            MigrationLogType.MANUAL_ACTION_REQUIRED,
                                            MigrationLogStage.RECEIVER_PROCESSING_HANDLING,
                                            "It was created from an external Receiver Rule which is not fully supported. It must be changed manually.",
                                            routerName
                                    );
                                }
                                // The copy's parent is the new router, so later handlers attach
                                // after it. Its receiver rule is set from the receiver
                                // determination rule, and its flow label gains an "r:" prefix, so
                                // "main" becomes "r:main".
                                return Collections.singletonList(new ConversionInputData(input)
                                        .withReceiverRule(input.getReceiverDeterminationRule())
                                        .withParentVertex(routerVertex)
                                        .withFlowLabel("r:" + input.getFlowLabel())
                                );
                            })
                            .orElseGet(() -> Collections.singletonList(input));
                }).orElseGet(() -> Collections.singletonList(input));
    }


    /**
     * A rule that references a header or property expression, such as ${header.x}, is NON_XML; any
     * other string is XML.
     */
    private RoutingRule.PIRoutingRuleType definePIRoutingRuleType(String conditionAsString) {
        if (conditionAsString.contains("${header.") || conditionAsString.contains("${property.")) {
            return RoutingRule.PIRoutingRuleType.NON_XML;
        }else {
            return RoutingRule.PIRoutingRuleType.XML;
        }
    }

}
