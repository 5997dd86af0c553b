package com.garravan.irt.common.model.ctt;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * An artifact an iFlow refers to (script collection, value mapping, message mapping, function library): its CPI
 * reference type, bundle symbolic name (the artifact's technical name) and name.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
@ToString
public class CpiArtifactReference implements Serializable {

    private String type;
    private String bundleSymbolicName;
    private String name;
}
