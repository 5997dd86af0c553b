/*
 * Loads the default organization's outgoing-mail settings from stored properties and turns them
 * into a MailProperties. getMailProperties fetches every name in SMTP_PROPERTIES with one mapper
 * query and indexes the rows by name. It then reads each setting through getPropertyValue, which
 * returns null for a missing name and decrypts values whose name starts with "pwd". Protocol and
 * port are parsed from text, so both must be present and well formed.
 */
package com.garravan.irt.service;

import com.garravan.commons.Utils;
import com.garravan.irt.common.model.Property;
import com.garravan.irt.common.model.enumeration.MailProtocol;
import com.garravan.irt.dao.PropertyMapper;
import com.garravan.irt.service.mail.MailProperties;
import com.garravan.irt.util.cipher.GarravanCipher;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class OnPremiseMailPropertiesService implements MailPropertiesService {

    private static final Logger log = LoggerFactory.getLogger(OnPremiseMailPropertiesService.class);

    public static final String SMTP_HOST_PROPERTY = "smtpHost";
    public static final String SMTP_PORT_PROPERTY = "smtpPort";
    public static final String SMTP_USERNAME_PROPERTY = "smtpUsername";
    public static final String SMTP_PASSWORD_PROPERTY = "pwdSmtpPassword";
    public static final String MAIL_PROTOCOL_PROPERTY = "mailProtocol";
    public static final String SMTP_ENABLE_START_TLS_PROPERTY = "enableStartTLS";
    public static final String EMAIL_FROM_PROPERTY = "emailFrom";

    public static final String EMAIL_TO_PROPERTY = "emailTo";

    /**
     * Names used to filter the query; a name added here reaches MailProperties only if
     * getMailProperties also reads it.
     */
    public static final List<String> SMTP_PROPERTIES = Arrays.asList(
        SMTP_HOST_PROPERTY,
        SMTP_PORT_PROPERTY,
        SMTP_USERNAME_PROPERTY,
        SMTP_PASSWORD_PROPERTY,
        MAIL_PROTOCOL_PROPERTY,
        SMTP_ENABLE_START_TLS_PROPERTY,
        EMAIL_FROM_PROPERTY,
        EMAIL_TO_PROPERTY
    );

    private final PropertyMapper propertyMapper;
    /**
     * Injected from organization.default.id; every lookup is scoped to this one organization.
     */
    private final String defaultOrganizationId;

    public OnPremiseMailPropertiesService(PropertyMapper propertyMapper,
                                          @Value("${organization.default.id}") String defaultOrganizationId) {
        this.propertyMapper = propertyMapper;
        this.defaultOrganizationId = defaultOrganizationId;
    }


    @Override
    public MailProperties getMailProperties() {
        List<Property> smtpProperties = propertyMapper.getByOrganizationIdAndNames(defaultOrganizationId, SMTP_PROPERTIES);
        // Rows are keyed by Property::getName so each constant above can look up its own setting.
        Map<String, Property> smtpPropertiesMap = Utils.buildIdToObjectMap(smtpProperties, Property::getName);

        // "true".equals is null-safe and case-sensitive, so a missing value or "TRUE" gives false.
        String smtpEnableStartTlsProperty = getPropertyValue(smtpPropertiesMap, SMTP_ENABLE_START_TLS_PROPERTY);

        // valueOf needs the exact constant name and throws on null. parseInt turns "587" into 587
        // but throws on null or non-numeric text.
        return new MailProperties(
            getPropertyValue(smtpPropertiesMap, EMAIL_FROM_PROPERTY),
            getPropertyValue(smtpPropertiesMap, EMAIL_TO_PROPERTY),
            MailProtocol.valueOf(getPropertyValue(smtpPropertiesMap, MAIL_PROTOCOL_PROPERTY)),
            getPropertyValue(smtpPropertiesMap, SMTP_HOST_PROPERTY),
            Integer.parseInt(getPropertyValue(smtpPropertiesMap, SMTP_PORT_PROPERTY)),
            getPropertyValue(smtpPropertiesMap, SMTP_USERNAME_PROPERTY),
            getPropertyValue(smtpPropertiesMap, SMTP_PASSWORD_PROPERTY),
            "true".equals(smtpEnableStartTlsProperty)
        );
    }

    // Properties whose name starts with "pwd" are stored encrypted
    private String getPropertyValue(Map<String, Property> smtpPropertiesMap, String propertyName) {
        Property property = smtpPropertiesMap.get(propertyName);
        if (property == null) {
            // A missing row yields null instead of an exception, so each caller decides how to
            // treat it.
            return null;
        }
        // Among SMTP_PROPERTIES only pwdSmtpPassword matches this prefix.
        if (propertyName.startsWith("pwd")) {
            // A new cipher instance is created for each decryption.
            return GarravanCipher.create().decrypt(property.getValue());
        } else {
            return property.getValue();
        }
    }
}
