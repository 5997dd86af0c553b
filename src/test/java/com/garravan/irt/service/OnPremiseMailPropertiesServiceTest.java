package com.garravan.irt.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garravan.irt.IrtTestContext;
import com.garravan.irt.common.model.enumeration.MailProtocol;
import com.garravan.irt.service.mail.MailProperties;
import com.garravan.irt.util.cipher.GarravanCipher;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The SMTP settings are the default organization's properties; the password is stored encrypted and read decrypted.
 */
@IrtTestContext
class OnPremiseMailPropertiesServiceTest {

    @Autowired
    private MailPropertiesService mailPropertiesService;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Value("${organization.default.id}")
    private String organizationId;

    @Test
    void mailSettingsAreReadFromTheDatabaseWithThePasswordDecrypted() {
        String encryptedPassword = GarravanCipher.create().encrypt("smtp-secret");
        Map<String, String> settings = Map.of(
            "smtpHost", "localhost",
            "smtpPort", "2525",
            "smtpUsername", "irt",
            "pwdSmtpPassword", encryptedPassword,
            "mailProtocol", "SMTPS",
            "enableStartTLS", "true",
            "emailFrom", "irt@example.com",
            "emailTo", "ops@example.com"
        );
        settings.forEach((name, value) -> jdbcTemplate.update("INSERT INTO property (organization_id, name, val) VALUES (?, ?, ?)",
            organizationId, name, value));
        try {
            MailProperties mailProperties = mailPropertiesService.getMailProperties();
            assertEquals("irt@example.com", mailProperties.getEmailFrom());
            assertEquals("ops@example.com", mailProperties.getEmailTo());
            assertEquals(MailProtocol.SMTPS, mailProperties.getProtocol());
            assertEquals("localhost", mailProperties.getHost());
            assertEquals(2525, mailProperties.getPort());
            assertEquals("irt", mailProperties.getUsername());
            assertEquals("smtp-secret", mailProperties.getPassword());
            assertTrue(mailProperties.isEnableStartTls());
        } finally {
            jdbcTemplate.update("DELETE FROM property WHERE organization_id = ?", organizationId);
        }
    }
}
