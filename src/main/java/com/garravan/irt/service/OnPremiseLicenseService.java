/*
 * Spring bean that plugs the on-premise values into the license logic inherited from
 * AbstractLicenseService. It overrides three hooks that return a fixed salt, a fixed public key
 * and an on-premise flag of true. It also forwards every collaborator it receives, unchanged and
 * in the same order, to the superclass constructor, and holds no other state.
 */
package com.garravan.irt.service;

import com.garravan.irt.changetracking.TrackedObjectsHierarchyService;
import com.garravan.irt.dao.daowrapper.AgentDao;
import com.garravan.irt.dao.daowrapper.ConsumerDao;
import com.garravan.irt.dao.daowrapper.TrackedObjectDao;
import com.garravan.irt.devops.landscape.LandscapeSearchService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * The explicit bean name "licenseService" replaces the default name Spring would derive from the
 * class name.
 */
@Service(value = "licenseService")
public class OnPremiseLicenseService extends AbstractLicenseService {

    private static final Logger log = LoggerFactory.getLogger(OnPremiseLicenseService.class);

    /**
     * Key material returned as-is by getPublicKey; any change here alters what the inherited
     * checks use.
     */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3VICOCc3R7KG7wZitMVv12QpgITIRAAst7t02L43Qf74dWwoiEs/UTWJv38QSfyihbXrHVh/By+0PLrGfkvwFZzoNTzMR1+GLGufF7NE0essRXYPS/LcKQD+asfNe8l4EWHI0IQz+tnn8Fo+08mbN6of38IPtdB2ekNCI3YO4ipn5sxu3COSxO0faW0punUNThilKlPbcrSETc1ZHU4NFDs+3wGdJjvwDHE5eDqSbnhDsIXkl2GIdL+a2SVFd861gNJLR5Xch66wQZKsDiDFZW4/5uUit7NDwM94l5Pmu5gBSLbQjGRrmr4N4DKOTtYKYOyJruIkqm6bTnB+uDZZQwIDAQAB";
    private static final String LICENSE_SALT = "MkpUZnJ6SNUYQrMBRjO5C7ABaqViSMSkEOsHfCrRjyP3bIF1HuKMUhkSDgP4dyust3SSB4Z8OFNRfaPEEM80lfhNH9G0wdlirjFbVXHBEVR2RsGEP99GlH5RtISpHIG3KPt1kUkKkIy";

    /**
     * The throws clause lets any exception from the superclass constructor pass up and stop bean
     * creation.
     */
    public OnPremiseLicenseService(TrackedObjectDao trackedObjectDao,
                                   ConsumerDao consumerDao,
                                   AgentDao agentDao,
                                   LicensePersistenceService licensePersistenceService,
                                   TrackedObjectsHierarchyService trackedObjectsHierarchyService,
                                   IntegrationObjectService integrationObjectService,
                                   LandscapeSearchService landscapeSearchService) throws Exception {
        super(trackedObjectDao, consumerDao, agentDao, licensePersistenceService, trackedObjectsHierarchyService, integrationObjectService, landscapeSearchService);
    }

    @Override
    protected String getLicenseSalt() {
        // The same constant is returned on every call, so results that depend on the salt do not
        // change between calls.
        return LICENSE_SALT;
    }

    @Override
    protected String getPublicKey() {
        return PUBLIC_KEY;
    }

    @Override
    protected boolean isOnPremise() {
        // This subclass never reports false here.
        return true;
    }
}
