package com.garravan.irt.common.model.cpiobjectmodel;

import lombok.AllArgsConstructor;
import org.apache.commons.lang3.tuple.Pair;

/**
 * A string parameter of a CPI Partner Directory; its model is its value.
 */
@AllArgsConstructor(staticName = "create")
public class StringParameterModel extends CpiObjectModel {

    private final String name;
    private final byte[] value;

    @Override
    public Pair<String, byte[]> getModelXml() {
        return Pair.of(name, value);
    }

    @Override
    public String getContentType() {
        return "text";
    }
}
