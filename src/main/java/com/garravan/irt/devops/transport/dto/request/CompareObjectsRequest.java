package com.garravan.irt.devops.transport.dto.request;

import com.garravan.irt.devops.transport.diff.ComparisonMode;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * A request to compare the versions of a transport item
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class CompareObjectsRequest {

    private String transportId;
    private String transportItemId;
    private ComparisonMode comparisonMode;
}
