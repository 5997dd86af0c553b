package com.garravan.irt.devops.namingvalidation.domain;

import com.garravan.irt.common.model.enumeration.TrackedObjectType;
import com.garravan.irt.devops.namingvalidation.domain.validators.NamingConventionRuleCsvRowValidator;
import com.garravan.irt.devops.namingvalidation.exception.NamingConventionRulesException;

import static com.garravan.irt.devops.namingvalidation.constants.NamingConventionRulesConstants.COUNT_OF_NAME_KEYS_BY_OBJECT_TYPE;

public class NamingConventionRuleCsvRowValidatorFactory {

    public NamingConventionRuleCsvRowValidator instantiateRowValidatorPerObjectType(TrackedObjectType trackedObjectType) {
        Integer countOfNameKeys = COUNT_OF_NAME_KEYS_BY_OBJECT_TYPE.get(trackedObjectType);
        if (countOfNameKeys == null) {
            throw new NamingConventionRulesException("Naming convention rules are not supported for the object type " + trackedObjectType);
        }
        return new NamingConventionRuleCsvRowValidator(countOfNameKeys);
    }
}
