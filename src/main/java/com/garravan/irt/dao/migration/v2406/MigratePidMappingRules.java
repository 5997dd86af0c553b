/*
 * Adds a PID name mapping rule to the object name mapping rules of some CPI landscapes in one
 * organization. processForOrganization selects landscapes on the CPI platform, then keeps only
 * those that are binary and have a non-blank composite landscape id. A landscape is updated only
 * when its deserialized additional data has mapping rules but no PID rule yet. In that case the
 * rule is added, the additional data is re-serialized, and the landscape is saved with the given
 * batchMode. An AtomicInteger counts the updates, because the forEach lambda cannot reassign a
 * local int.
 */
package com.garravan.irt.dao.migration.v2406;

import com.garravan.irt.common.dto.criteria.LandscapeSearchCriteria;
import com.garravan.irt.common.model.Landscape;
import com.garravan.irt.common.model.devops.parametermappingrules.ParameterMappingRules;
import com.garravan.irt.common.model.enumeration.Platform;
import com.garravan.irt.dao.daowrapper.LandscapeDao;
import com.garravan.irt.dao.daowrapper.OrganizationDao;
import com.garravan.irt.dao.daowrapper.PropertyDao;
import com.garravan.irt.dao.migration.DataMigration;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;

@Slf4j
@Service
public class MigratePidMappingRules extends DataMigration {

    private final LandscapeDao landscapeDao;

    private static final String PROPERTY_NAME = "migratePidMappingRules";

    public MigratePidMappingRules(
        PlatformTransactionManager platformTransactionManager,
        OrganizationDao organizationDao,
        PropertyDao propertyDao,
        @Value("${irt.deployment-type}") String deploymentType,
        LandscapeDao landscapeDao
    ) {
        super(platformTransactionManager, organizationDao, propertyDao, deploymentType);
        this.landscapeDao = landscapeDao;
    }

    @Override
    protected String getPropertyName() {
        return PROPERTY_NAME;
    }

    @Override
    protected void processForOrganization(String organizationId, boolean batchMode) {
        // The criteria ask the DAO only for landscapes whose platform is CPI.
        List<Landscape> landscapes = landscapeDao.searchByCriteria(LandscapeSearchCriteria
            .builder(organizationId)
            .platforms(Collections.singletonList(Platform.CPI))
            .build(), batchMode);

        AtomicInteger numberOfUpdatedLandscapes = new AtomicInteger(0);

        landscapes.stream()
            .filter(landscape -> landscape.isBinary() && StringUtils.isNotBlank(landscape.getCompositeLandscapeId()))
            .forEach(landscape -> {
                ParameterMappingRules parameterMappingRules = landscape.getDeserializedAdditionalData().getCommonObjectNameMappingRules();
                // Landscapes with no mapping rules at all are skipped, and so are those that
                // already have a PID rule. A second run therefore adds no duplicate rule.
                if (Optional.ofNullable(parameterMappingRules).isPresent()
                    && !Optional.ofNullable(parameterMappingRules.getPidNameMappingRule()).isPresent()) {
                    parameterMappingRules.addPidMappingRule();
                    // The rule was added to the deserialized object, so the additional data is
                    // serialized again before the update is issued.
                    landscape.serializeAdditionalData();
                    landscapeDao.update(landscape, batchMode);
                    numberOfUpdatedLandscapes.incrementAndGet();
                }
            });

        log.info("{} landscapes were updated", numberOfUpdatedLandscapes.get());
    }

}
