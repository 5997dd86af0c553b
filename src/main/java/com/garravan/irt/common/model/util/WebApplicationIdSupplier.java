package com.garravan.irt.common.model.util;

import com.garravan.irt.common.model.Property;
import com.garravan.irt.dao.daowrapper.PropertyDao;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.springframework.stereotype.Component;

/**
 * The id of this web application for an organization, by which PI/PO components tell its messages from those of
 * other installations: the organization's property "webApplicationId", created on first use
 */
@Component
public class WebApplicationIdSupplier {

    static final String WEB_APPLICATION_ID_PROPERTY = "webApplicationId";

    private final PropertyDao propertyDao;

    public WebApplicationIdSupplier(PropertyDao propertyDao) {
        this.propertyDao = propertyDao;
    }

    public synchronized String getWebApplicationId(String organizationId, boolean batchMode) {
        List<Property> properties = propertyDao.getByOrganizationIdAndNames(
            organizationId, Collections.singletonList(WEB_APPLICATION_ID_PROPERTY), batchMode
        );
        if (!properties.isEmpty()) {
            return properties.get(0).getValue();
        }
        Property property = new Property(organizationId, WEB_APPLICATION_ID_PROPERTY, UUID.randomUUID().toString());
        propertyDao.insert(property, batchMode);
        return property.getValue();
    }
}
