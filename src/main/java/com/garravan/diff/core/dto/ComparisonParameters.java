package com.garravan.diff.core.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ComparisonParameters {

    private String expectedMessageEncoding;
    private String actualMessageEncoding;
    private boolean trimWhitespacesInXml;
    private boolean ignoreXmlAttributes;
    private int[] arrayOfCountsCharsInComparingBlock;
    private String groupCorrelationKey;
    private String messageCorrelationKey;
}
