package com.garravan.irt.common.model.cpiobjectmodel;

import lombok.AllArgsConstructor;
import org.apache.commons.lang3.tuple.Pair;

/**
 * A binary parameter of a CPI Partner Directory; its model is its (decoded) value of its content type.
 */
@AllArgsConstructor(staticName = "create")
public class BinaryParameterModel extends CpiObjectModel {

    private final String name;
    private final String contentType;
    private final byte[] value;

    @Override
    public Pair<String, byte[]> getModelXml() {
        return Pair.of(name, value);
    }

    @Override
    public String getContentType() {
        return contentType;
    }
}
