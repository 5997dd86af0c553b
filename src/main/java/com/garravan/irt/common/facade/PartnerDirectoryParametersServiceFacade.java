package com.garravan.irt.common.facade;

import com.garravan.integration.common.entity.RequestContext;
import com.garravan.integration.cpi.entity.partner_directory.PartnerDirectoryParameter;
import com.garravan.irt.common.model.Landscape;

import java.util.Optional;

/**
 * The Partner Directory operations that transports use
 */
public interface PartnerDirectoryParametersServiceFacade {

    Optional<PartnerDirectoryParameter> retrieveBinaryParameter(String paramId, String pid, RequestContext requestContext);

    Optional<PartnerDirectoryParameter> retrieveStringParameter(String paramId, String pid, RequestContext requestContext);

    /**
     * @return the interfaceDetermination XSLT with the sender URL that its Interface/Service names mapped to the
     * target stage by the landscape's URL path rule
     */
    byte[] updateInterfaceDeterminationParamPayloadByLandscapeRule(Landscape landscape, byte[] model);
}
