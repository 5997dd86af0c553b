/*
 * Compares two element versions by hashing each one's text value, marking both CHANGED when the
 * hashes differ, or marking a lone side DELETED or CREATED.
 */
package com.garravan.diff.core.comparator.xml;

import com.garravan.commons.Assert;
import com.garravan.diff.core.comparator.AbstractItemComparator;
import com.garravan.diff.core.comparator.ItemComparator;
import com.garravan.diff.core.dto.xml.XmlElementDto;
import com.garravan.diff.core.enumeration.DiffType;

import org.apache.commons.lang3.StringUtils;

/**
 * Default principal to compare every two elements.
 * It compares them by hashes of the string values of the xml elements.
 *
 */
public class XMLDefaultComparator extends AbstractItemComparator<XmlElementDto> implements ItemComparator<XmlElementDto> {

    @Override
    public void compare(XmlElementDto oldVersion, XmlElementDto newVersion) {
        // At least one side must be present; which side is null decides between DELETED and
        // CREATED.
        Assert.isTrue(oldVersion != null || newVersion != null, "Both elements are null!");

        if (oldVersion != null) {
            oldVersion.setTargetXmlElementDto(newVersion);
        }
        if (newVersion != null) {
            newVersion.setTargetXmlElementDto(oldVersion);
        }

        if (oldVersion != null && newVersion != null) {
            // getStringValue is the concatenated text of the element and its descendants, so
            // attribute and tag-name differences do not count here; each side hashes with its own
            // encoding. Equal hashes leave both DiffTypes untouched.
            if (
                !StringUtils.equals(
                    hash(oldVersion.getCurrentElement().getStringValue(), oldVersion.getEncoding()),
                    hash(newVersion.getCurrentElement().getStringValue(), newVersion.getEncoding())
                )
            ) {
                oldVersion.setDiffType(DiffType.CHANGED);
                newVersion.setDiffType(DiffType.CHANGED);
            }
        } else if (oldVersion != null) {
            oldVersion.setDiffType(DiffType.DELETED);
        } else if (newVersion != null) {
            newVersion.setDiffType(DiffType.CREATED);
        }
    }

}
