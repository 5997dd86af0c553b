package com.garravan.irt.common.model.util;

import com.garravan.integration.directory.dto.AtomicCondition;
import com.garravan.integration.directory.dto.AtomicConditionBlock;
import com.garravan.integration.directory.dto.CommunicationPartnerExtractor;
import com.garravan.integration.directory.dto.Condition;
import com.garravan.integration.directory.dto.Extractor;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads the parts of a PI/PO integrated configuration as the application shows them.
 */
public final class ProIcoParser {

    private ProIcoParser() {
    }

    /**
     * @return "party|component" of a receiver, as {@link com.garravan.integration.directory.dto.CommunicationComponentID#toString()}
     */
    public static String getComponentName(CommunicationPartnerExtractor communicationPartnerExtractor) {
        return StringUtils.joinWith(
            "|",
            getValue(communicationPartnerExtractor.getCommunicationParty()),
            getValue(communicationPartnerExtractor.getCommunicationComponent())
        );
    }

    /**
     * @return the condition as the PI condition editor shows it: blocks joined by OR, their conditions by AND;
     * empty when there is none
     */
    public static String parseCondition(Condition condition) {
        if (condition == null) {
            return "";
        }
        List<String> blocks = new ArrayList<>();
        for (AtomicConditionBlock atomicConditionBlock : condition.getAtomicConditionBlock()) {
            List<String> atomicConditions = new ArrayList<>();
            for (AtomicCondition atomicCondition : atomicConditionBlock.getAtomicCondition()) {
                atomicConditions.add(StringUtils.joinWith(
                    " ",
                    getValue(atomicCondition.getLeftExtractor()),
                    atomicCondition.getOperator(),
                    getValue(atomicCondition.getRightExtractor())
                ).trim());
            }
            blocks.add(String.join(" AND ", atomicConditions));
        }
        return blocks.size() > 1 ? "(" + String.join(") OR (", blocks) + ")" : String.join("", blocks);
    }

    private static String getValue(Extractor extractor) {
        return extractor == null ? null : StringUtils.firstNonEmpty(extractor.getValue(), extractor.getContextObjectName());
    }
}
