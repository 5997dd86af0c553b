/*
 * Bundles several parameter requests under one pid; Lombok adds only accessors.
 */
package com.garravan.irt.common.model.partnerdirectory;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class PartnerDirectoryParameterBatchRequest {

    private List<PartnerDirectoryParameterRequest> partnerDirectoryParameterRequests;
    private String pid;
    /**
     * Primitive, so it reads false unless set.
     */
    private boolean copyFromSource;
}
