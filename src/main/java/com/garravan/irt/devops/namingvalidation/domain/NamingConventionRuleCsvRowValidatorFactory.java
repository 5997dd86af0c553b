package com.garravan.irt.devops.namingvalidation.domain;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.namingvalidation.domain.validators.NamingConventionRuleCsvRowValidator;

import static com.garravan.irt.devops.namingvalidation.constants.NamingConventionRulesConstants.COUNT_OF_NAME_KEYS_BY_OBJECT_TYPE;

public class NamingConventionRuleCsvRowValidatorFactory {

    public NamingConventionRuleCsvRowValidator instantiateRowValidatorPerObjectType(TrackedObjectType trackedObjectType) {
        return new NamingConventionRuleCsvRowValidator(COUNT_OF_NAME_KEYS_BY_OBJECT_TYPE.get(trackedObjectType));
    }
}
