package com.garravan.diff.core.comparator.edi;

import com.garravan.commons.Assert;
import com.garravan.diff.core.comparator.AbstractItemComparator;
import com.garravan.diff.core.comparator.ItemComparator;
import com.garravan.diff.core.dto.edi.EdiSegment;
import com.garravan.diff.core.enumeration.DiffType;

import org.apache.commons.lang3.StringUtils;

/**
 * Compares two EDI segments component by component. Both segments are linked to each other; changed components
 * remember the value they were compared with, so that ignore rules can match the pair.
 */
public class EdiSegmentComparator extends AbstractItemComparator<EdiSegment> implements ItemComparator<EdiSegment> {

    private static final EdiSegment.ComponentElement[] NO_COMPONENTS = new EdiSegment.ComponentElement[0];

    @Override
    public void compare(EdiSegment oldVersion, EdiSegment newVersion) {
        Assert.isTrue(oldVersion != null || newVersion != null, "Both segments are null!");
        if (oldVersion == null) {
            newVersion.setDiffTypeToAllComponents(DiffType.CREATED);
            return;
        }
        if (newVersion == null) {
            oldVersion.setDiffTypeToAllComponents(DiffType.DELETED);
            return;
        }
        oldVersion.setLinkedSegment(newVersion);
        newVersion.setLinkedSegment(oldVersion);

        EdiSegment.DataElement[] oldDataElements = oldVersion.getParsedSegment();
        EdiSegment.DataElement[] newDataElements = newVersion.getParsedSegment();
        boolean sameSegmentName = StringUtils.equals(oldVersion.getSegmentName(), newVersion.getSegmentName());
        boolean differs = !sameSegmentName;
        for (int dataElementIndex = 0; dataElementIndex < Math.max(oldDataElements.length, newDataElements.length); dataElementIndex++) {
            EdiSegment.ComponentElement[] oldComponents = componentsOf(oldDataElements, dataElementIndex);
            EdiSegment.ComponentElement[] newComponents = componentsOf(newDataElements, dataElementIndex);
            for (int componentIndex = 0; componentIndex < Math.max(oldComponents.length, newComponents.length); componentIndex++) {
                EdiSegment.ComponentElement oldComponent = componentIndex < oldComponents.length ? oldComponents[componentIndex] : null;
                EdiSegment.ComponentElement newComponent = componentIndex < newComponents.length ? newComponents[componentIndex] : null;
                if (oldComponent != null && newComponent != null) {
                    if (!sameSegmentName || !StringUtils.equals(oldComponent.getValue(), newComponent.getValue())) {
                        oldComponent.setDiffType(DiffType.CHANGED);
                        oldComponent.setComparedWith(newComponent.getValue());
                        newComponent.setDiffType(DiffType.CHANGED);
                        newComponent.setComparedWith(oldComponent.getValue());
                        differs = true;
                    }
                } else if (oldComponent != null) {
                    oldComponent.setDiffType(DiffType.DELETED);
                    differs = true;
                } else if (newComponent != null) {
                    newComponent.setDiffType(DiffType.CREATED);
                    differs = true;
                }
            }
        }
        // a segment without data elements has no components to carry the result
        if (differs && oldDataElements.length == 0) {
            oldVersion.setDiffTypeToAllComponents(DiffType.CHANGED);
        }
        if (differs && newDataElements.length == 0) {
            newVersion.setDiffTypeToAllComponents(DiffType.CHANGED);
        }
    }

    private EdiSegment.ComponentElement[] componentsOf(EdiSegment.DataElement[] dataElements, int dataElementIndex) {
        if (dataElementIndex >= dataElements.length || dataElements[dataElementIndex] == null) {
            return NO_COMPONENTS;
        }
        return dataElements[dataElementIndex].getComponentElements();
    }
}
