/*
 * Turns one PI routing condition into a CPI condition string for a named router. convert maps the
 * PI operator, copies the left extractor, and rewrites the copy's value according to its type. It
 * logs manual-action messages to the shared log data, then lets the operator build the string from
 * both extractors. The router name and log data are passed to every such message, so set them
 * through the with-methods before calling convert.
 */
package com.garravan.irt.devops.pitocpimigration.conditionextractor;

import com.garravan.integration.directory.dto.AtomicCondition;
import com.garravan.integration.directory.dto.Extractor;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogData;
import com.garravan.irt.devops.pitocpimigration.logging.MigrationLogger;
import com.garravan.irt.devops.pitocpimigration.model.component.PiConditionalOperators;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;

import static com.garravan.irt.devops.pitocpimigration.logging.MigrationLogStage.CONDITIONAL_ROUTING_HANDLING;
import static com.garravan.irt.devops.pitocpimigration.logging.MigrationLogType.MANUAL_ACTION_REQUIRED;
import static java.lang.String.format;

public class RoutingRuleToStringConverter {

    private String routerName;
    private MigrationLogData migrationLogData;

    public RoutingRuleToStringConverter withRouterName(String routerName) {
        this.routerName = routerName;
        return this;
    }

    public RoutingRuleToStringConverter withMigrationLogData(MigrationLogData migrationLogData) {
        this.migrationLogData = migrationLogData;
        return this;
    }

    public String convert(AtomicCondition atomicCondition) {
        // The PI operator text is mapped to the enum whose fromPiToCpiForm produces the final
        // string.
        PiConditionalOperators operator = PiConditionalOperators.fromPiForm(atomicCondition.getOperator());
        // a copy: the extractor's value is rewritten for CPI, the ICO's condition stays as in PI
        Extractor leftExtractor = new Extractor();
        BeanUtils.copyProperties(atomicCondition.getLeftExtractor(), leftExtractor);

        this.validateLeftExtractor(leftExtractor);

        // Only the left extractor is copied and adjusted; the right extractor is passed on exactly
        // as the condition holds it.
        return operator.fromPiToCpiForm(leftExtractor, atomicCondition.getRightExtractor());
    }

    /**
     * Works on the copy in place, so convert sees the new value afterwards; only X_PATH and
     * CONSTANT pass through without a log message.
     */
    private void validateLeftExtractor(Extractor leftExtractor) {
        switch (leftExtractor.getTypeID()) {
            case X_PATH:
            case CONSTANT:
                break;
            case TECHNICAL_CONTEXT_OBJECT:
            case CONTEXT_OBJECT: {
                // For example, a context object named Foo becomes the path /Context/Foo.
                leftExtractor.setValue(format("/Context/%s", leftExtractor.getContextObjectName()));
                MigrationLogger.addMessage(
                        migrationLogData,
                        MANUAL_ACTION_REQUIRED,
                        CONDITIONAL_ROUTING_HANDLING,
                        format("Condition contains %s. It was replaced with XPath", leftExtractor.getTypeID()),
                        routerName
                );
                break;
            }
            case MESSAGE_HEADER_FIELD: {
                // Prefers the context object name when it is not blank; either way the condition
                // is flagged for manual action.
                if (StringUtils.isNotBlank(leftExtractor.getContextObjectName())) {
                    leftExtractor.setValue(leftExtractor.getContextObjectName());
                } else {
                    leftExtractor.setValue(leftExtractor.getValue());
                }
                MigrationLogger.addMessage(
                        migrationLogData,
                        MANUAL_ACTION_REQUIRED,
                        CONDITIONAL_ROUTING_HANDLING,
                        format("Condition contains %s (%s) which can't be migrated to CPI automatically", leftExtractor.getTypeID(), leftExtractor.getValue()),
                        routerName
                );
                break;
            }
            // Any other type keeps its value unchanged but is still logged as unexpected.
            default: {
                MigrationLogger.addMessage(
                        migrationLogData,
                        MANUAL_ACTION_REQUIRED,
                        CONDITIONAL_ROUTING_HANDLING,
                        format("Condition contains unexpected left extractor: %s", leftExtractor.getTypeID()),
                        routerName
                );
            }
        }
    }

}
