package com.garravan.irt.common.facade;

import com.garravan.irt.common.dto.request.CreateIFlowChainRequest;
import com.garravan.irt.common.model.IntegrationObject;

public interface IFlowChainServiceFacade {

    /**
     * @return the stored chain of the request's sender and chained iFlows
     */
    IntegrationObject createIFlowChain(CreateIFlowChainRequest createIFlowChainRequest, String organizationId, String currentUserName);
}
