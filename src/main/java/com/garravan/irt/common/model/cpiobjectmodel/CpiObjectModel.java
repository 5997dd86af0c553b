package com.garravan.irt.common.model.cpiobjectmodel;

import com.garravan.irt.common.model.TrackedObject;

import lombok.Getter;
import lombok.Setter;
import org.apache.commons.lang3.tuple.Pair;

/**
 * A CPI artifact (iFlow, value mapping, script collection, package, Partner Directory parameter ...) read from its
 * bundle, as a transport compares and uploads it.
 */
@Getter
@Setter
public abstract class CpiObjectModel {

    /** the tracked object this model was loaded for, when it comes from a target system */
    private TrackedObject trackedObject;

    /**
     * @return the name of the model's main file and its content
     */
    public abstract Pair<String, byte[]> getModelXml();

    public abstract String getContentType();
}
