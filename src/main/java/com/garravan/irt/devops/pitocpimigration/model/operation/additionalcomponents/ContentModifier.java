package com.garravan.irt.devops.pitocpimigration.model.operation.additionalcomponents;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

/**
 * A content modifier: its body (wrapContent of the body type) and its header and property tables (rows of cells, as
 * CPI keeps them).
 */
@Getter
@Builder
@ToString
public class ContentModifier {

    private ContentModifierBodyType bodyType;
    private String propertyTable;
    private String headerTable;
    private String wrapContent;
}
