package com.garravan.irt.service;

import com.garravan.irt.common.model.Property;
import com.garravan.irt.common.util.Constants;
import com.garravan.irt.dao.daowrapper.PropertyDao;
import com.garravan.irt.util.cipher.GarravanCipher;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * The settings of an organization (table property). Values of properties whose name starts with "pwd" are stored
 * encrypted and read back as {@link Constants#SECURED_PASS_STUB}; writing that stub back keeps the stored value.
 */
@Service
@RequiredArgsConstructor
public class PropertyService {

    private static final String SECRET_PREFIX = "pwd";

    private final PropertyDao propertyDao;

    public List<Property> getByOrganizationIdAndNames(String organizationId, List<String> names) {
        List<Property> properties = propertyDao.getByOrganizationIdAndNames(organizationId, names, false);
        for (Property property : properties) {
            if (property.getName().startsWith(SECRET_PREFIX) && property.getValue() != null) {
                property.setValue(Constants.SECURED_PASS_STUB);
            }
        }
        return properties;
    }

    public Property getByOrganizationIdAndName(String organizationId, String name) {
        List<Property> properties = getByOrganizationIdAndNames(organizationId, Collections.singletonList(name));
        return properties.isEmpty() ? null : properties.get(0);
    }

    @Transactional
    public void addOrUpdate(String organizationId, Map<String, String> properties) {
        GarravanCipher cipher = GarravanCipher.create();
        properties.forEach((name, value) -> {
            if (name.startsWith(SECRET_PREFIX)) {
                if (Constants.SECURED_PASS_STUB.equals(value)) {
                    return;
                }
                value = cipher.encrypt(value);
            }
            Property property = new Property(organizationId, name, value);
            if (propertyDao.update(property, false) == 0) {
                propertyDao.insert(property, false);
            }
        });
    }

    public void deleteByNames(String organizationId, List<String> names) {
        if (!names.isEmpty()) {
            propertyDao.deleteByOrganizationIdAndNames(organizationId, names, false);
        }
    }
}
