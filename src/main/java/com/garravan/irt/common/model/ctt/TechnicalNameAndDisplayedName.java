package com.garravan.irt.common.model.ctt;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

/**
 * The technical and the displayed name of an object
 */
@Getter
@AllArgsConstructor
@ToString
public class TechnicalNameAndDisplayedName {

    private final String technicalName;
    private final String displayedName;
}
